/*
 * Shows a paged, staggered grid of ranking entries found by searching for the key passed in the
 * launching intent, with pull-to-refresh and paging that loads more when the grid is scrolled to
 * its end. Every request goes through searchMaster with the current pageid and an AsyncHttp reply
 * handler tagged as refresh or load-more. Replies update the shared ranks list and post codes to
 * the main handler, which switches between the grid and the empty message, and to footHandler,
 * which sets the footer text. The mHasRequestedMore flag gates scroll paging: it starts true, is
 * cleared once a first page of more than 10 items is shown, is set when a load starts, and is
 * cleared again by replies that bring data or fail. pageid is rolled back whenever a load-more
 * reply brings no rows or fails.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.TiltTextView;
import com.galbedex.sm.ui.util.staggered.StaggeredGridView;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;

/**
 * Acts as its own click listener, used only by the back button, and as the swipe layout's refresh
 * listener.
 */
public class RankSearchResultActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private ImageButton backBtn;
	private TextView searchTitle;
	private StaggeredGridView dataView;
	private LinearLayout noLinear;
	private TextView noText;
	private DataLoadingView loadView;
	private RankingListAdapter adapter;
	private List<TotalRank> ranks;
	View footer;
	ProgressBar footer_loading;
	TextView load_more_text;
	private SwipeRefreshLayout id_swipe_ly = null;
	private String searchKey;
	/**
	 * Zero-based page index sent with each search: refresh resets it to 0 and load-more bumps it
	 * before the request, so failing paths undo the bump by decrementing.
	 */
	private int pageid = 0;
	/**
	 * True blocks scroll paging, so the first load cannot chain into a load-more until the handler
	 * shows more than 10 results.
	 */
	private boolean mHasRequestedMore = true;
	/**
	 * Guards against a second addFooterView, because the handler's show step runs again on every
	 * refresh.
	 */
	private boolean footerAdded = false;

	/**
	 * Maps codes 0, 1 and 2 to the loading, all-loaded and failed footer states; other codes do
	 * nothing.
	 */
	Handler footHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					footer_loading.setVisibility(View.VISIBLE);
					load_more_text.setText("获取数据中···");
					break;
				case 1:
					footer_loading.setVisibility(View.GONE);
					load_more_text.setText("数据已获取完毕");
					break;
				case 2:
					footer_loading.setVisibility(View.GONE);
					load_more_text.setText("获取数据失败");
					break;


			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_quiz);
		// If the extra is absent this is null, and string concatenation then puts the text null
		// into the title and empty message.
		searchKey = getIntent().getStringExtra("searchKey");
		initImageLoader();
		// init must run before getData and setListener because both use the views it looks up.
		init();
		getData();
		setListener();
	}

	private void init(){
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		searchTitle = (TextView) findViewById(R.id.user_quiz_title_txt);
		searchTitle.setText("\""+ searchKey +"\"总榜搜索结果");
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		dataView = (StaggeredGridView) findViewById(R.id.listView);
		dataView.setSelector(R.color.bg_item);
		// Inflated once here but attached to the grid only later, by the handler.
		footer = getLayoutInflater().inflate(R.layout.ablistview_footview,null);
		load_more_text = (TextView) footer.findViewById(R.id.footview_text);
		footer_loading = (ProgressBar) footer.findViewById(R.id.footer_loading);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		// Ended by code 2, which every reply's onFinish posts.
		loadView.startLoading("数据加载中...");
		noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noText = (TextView) findViewById(R.id.no_msg_txt);
	}

	/**
	 * Sent as a refresh reply, so its result replaces the list rather than appending to it.
	 */
	private void getData(){
		FactoryManager.getGetObject().searchMaster(this, searchKey, getUserSystem(this).getUserId(),
				pageid, new AsyncHttp(0));
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from the first page.
		pageid = 0;
		FactoryManager.getGetObject().searchMaster(this, searchKey, getUserSystem(this).getUserId(),
				pageid, new AsyncHttp(0));
	}

	private void setFootViewStates(int states){
		switch (states) {
			case 0:
				footHandler.sendEmptyMessage(0);
				break;
			case 1:
				footHandler.sendEmptyMessage(1);
				break;
			case 2:
				footHandler.sendEmptyMessage(2);
				break;
		}
	}

	private void setListener(){
		backBtn.setOnClickListener(this);

		//监听滚动到底部
		PauseOnScrollListener scrollListener =
				new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll,pauseOnFling) {
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						if(!mHasRequestedMore) { // mHasRequestedMore是个成员变量，默认为true
							// Example: first item 4 with 6 visible out of 10 total gives 10, which
							// reaches the end and triggers a load.
							int lastInScreen = firstVisibleItem + visibleItemCount;
							if(lastInScreen >= totalItemCount) {
								mHasRequestedMore = true; // 防止不停的回调onLoadMore
								onLoadMore();
							}
						}
					}
				};
		dataView.setOnScrollListener(scrollListener);

		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a return value of 10 opens the profile; any other value shows the login
				// dialog instead.
				if(FactoryManager.getUserManager().getUserWin(RankSearchResultActivity.this,getUserSystem(RankSearchResultActivity.this))==10) {
					// Positions outside the list are ignored, so a click before data arrives or
					// past the last item does nothing.
					if(ranks != null && ranks.size() > 0 && position < ranks.size()){
						Intent intent = new Intent(RankSearchResultActivity.this, OtherUserInfoActivity.class);
						intent.putExtra("otherUserId", ranks.get(position).getAppuserId());
						startActivity(intent);
					}
				}else{
					LoginDialog.initDialog(RankSearchResultActivity.this,0);
				}
			}
		});
	}

	public void onLoadMore(){
		// Incremented before the request; each failing path in AsyncHttp decrements it so the same
		// page is requested next time.
		pageid++;
		FactoryManager.getGetObject().searchMaster(this, searchKey, getUserSystem(this).getUserId(),
				pageid, new AsyncHttp(1));
	}

	private class AsyncHttp extends AsyncHttpResponseHandler {

		private int from; //0:刷新，1：加载更多

		public AsyncHttp(int from){
			this.from = from;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				if(responseBody !=null){
					String content = new String(responseBody);
					if(from ==0)
					{
						if(HasDatas(content))
						{
							// Replaces ranks with a newly parsed list; code 0 shows it, code 1
							// shows the no-results message.
							ranks = FactoryManager.getFromJson().fromJson(content,"TotalRank");
							if(ranks!=null && ranks.size()>0)
							{
								handler.sendEmptyMessage(0);
							}else{
								handler.sendEmptyMessage(1);
							}
						}
						else
						{
							handler.sendEmptyMessage(1);
						}
						id_swipe_ly.setRefreshing(false);
					}
					else if(from==1)
					{
						// Scroll paging is re-enabled on any load-more reply unless it reports no more data.
						// It stays disabled if the body is null or parsing throws.
						mHasRequestedMore = false;
						if(HasDatas(content))
						{
							List<TotalRank> moreData = (ArrayList<TotalRank>) FactoryManager.getFromJson().fromJson(content,"TotalRank");
							if(moreData!=null && moreData.size()>0)
							{
								// The adapter holds this same list object, so appending and
								// posting code 3 is enough to show the new rows.
								ranks.addAll(moreData);
								handler.sendEmptyMessage(3);
							}
							else
							{
								pageid--;
								showErrorMsg("加载数据失败,请重试!");
								setFootViewStates(2);
							}
						}
						else
						{
							pageid--;
							// Leaves scroll paging blocked after the server reports no more data,
							// until a later refresh shows more than 10 items.
							mHasRequestedMore = true;
							showErrorMsg("无更多数据!");
							setFootViewStates(1);
						}
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
				// A refresh only needs its spinner stopped; a load-more undoes its page bump.
				if(from == 0){
					id_swipe_ly.setRefreshing(false);
				}else{
					pageid--;
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if(from == 0){
				id_swipe_ly.setRefreshing(false);
			}else{
				// Undoes the page bump and re-enables scroll paging, so scrolling to the end again
				// retries the same page.
				pageid--;
				mHasRequestedMore = false;
				setFootViewStates(2);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after both success and failure, so the loading view is dismissed in
			// either case.
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Main-thread view updates keyed by code: 0 shows results, 1 shows the empty message, 2 ends
	 * the loading view, 3 redraws the grid after an append.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				dataView.setVisibility(View.VISIBLE);
				noLinear.setVisibility(View.GONE);
				// The footer is added only once, the first time more than 10 items come back.
				if(ranks != null && ranks.size() > 10){
					if(!footerAdded){
						dataView.addFooterView(footer);
						footerAdded = true;
					}
					mHasRequestedMore = false;
				}
				if(adapter == null) {
					adapter = new RankingListAdapter();
				}
				// setRanks is needed on every show because a refresh replaces ranks with a new
				// list object.
				dataView.setAdapter(adapter);
				adapter.setRanks(ranks);
				adapter.notifyDataSetChanged();
			}else if(msg.what == 1){
				dataView.setVisibility(View.GONE);
				noLinear.setVisibility(View.VISIBLE);;
				noText.setText("没有查询到与\"" + searchKey + "\"相关的大师");
			}else if(msg.what == 2) {
				loadView.endLoading();
			} else if (msg.what == 3){
				adapter.notifyDataSetChanged();
			}
			return false;
		}

	});

	@Override
	public void onClick(View v) {
		finish();
	}


	/**
	 * Holds its own reference to the activity's list, given through setRanks.
	 */
	private class RankingListAdapter extends BaseAdapter{

		private ViewHolder holder = null;
		private LayoutInflater inflater;
		//重新定义控件的边长
		private float density;
		private int height;
		private int screenWidth;
		private List<TotalRank> ranks;

		public RankingListAdapter() {
			inflater = LayoutInflater.from(RankSearchResultActivity.this);
			//动态适配图片
			density = getResources().getDisplayMetrics().density;
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			// Square avatar side is half the screen width less 12 dp. Example: 1080 px wide at
			// density 3 gives (1080 - 36) / 2 = 522 px.
			height = (int) ((screenWidth - 12*density)/2);
		}

		public void setRanks(List<TotalRank> ranks) {
			this.ranks = ranks;
		}

		@Override
		public int getCount() {
			return ranks!=null&&ranks.size()>0?ranks.size():0;
		}

		@Override
		public TotalRank getItem(int position) {
			return ranks!=null&&ranks.size()>position?ranks.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row builds and tags its holder; a recycled row reuses the holder stored in its
			// tag.
			if(			convertView == null){
				convertView = inflater.inflate(R.layout.new_ranking_item1, null);
				holder = new ViewHolder();
				holder.ranking_img = (ImageView) convertView.findViewById(R.id.user_head);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height,height);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);//使控件水平居中
				params.setMargins(0, (int) (1 * density), 0, 0);//控件的左上右下的间距
				holder.ranking_img.setLayoutParams(params);//设置头像的边长和上边距
				holder.ranking_name = (TextView) convertView.findViewById(R.id.ranking_name);
				holder.ranking_num = (TiltTextView) convertView.findViewById(R.id.rank_pm_text);
				holder.ranking_gold = (TextView) convertView.findViewById(R.id.ranking_gold);
				holder.ranking_parise = (TextView) convertView.findViewById(R.id.rank_hpl_txt);
				holder.ranking_accept = (TextView) convertView.findViewById(R.id.ranking_accept);
				holder.ranking_sign = (TextView) convertView.findViewById(R.id.ranking_sign);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			TotalRank user = ranks.get(position);
			String headurl =null;
			if(user.getUserHeadUrl()!=null)
			{
				// Relative paths get the media host prefix; a null path passes null to the image
				// loader.
				if(user.getUserHeadUrl().startsWith("http")){
					headurl = user.getUserHeadUrl();
				}else{
					headurl = "http://media-host.example/sm/media/"+user.getUserHeadUrl();
				}
			}
			imageLoader.displayImage(headurl, holder.ranking_img, options);

			if(user.getFirstname()!=null){
				holder.ranking_name.setText(user.getFirstname());
			}

			//设置排行榜
			if(position<3){
				holder.ranking_num.setVisibility(View.GONE);
				holder.ranking_num.setText("NO."+(position+1));
			}else{
				holder.ranking_num.setVisibility(View.GONE);
			}
			//设置金币总收入
			holder.ranking_gold.setText("总收入 : "+user.getTotalPoints()+" 金币");
			//设置好评率
			String hpl = "好评率 : " + user.getGoodOdds();
			// The start indexes 6 and 5 equal the lengths of the two label prefixes, so the range
			// passed covers only the value after each label.
			holder.ranking_parise.setText(TextUtils.getBuilder(hpl, "#FF0200", 6, hpl.length()));
			//设置采纳数
			String cn = "采纳 : " + user.getCnts();
			holder.ranking_accept.setText(TextUtils.getBuilder(cn, "#FF0200", 5, cn.length()));

			//设置个人签名
			if(user.getFrameOfMind()!=null && user.getFrameOfMind().length()>0) {
				// The signature is trimmed, full-width characters are narrowed, then punctuation
				// is normalized before display.
				String rank_sign_sempl=user.getFrameOfMind().toString().trim();
				String rank_sign_temp=ToDBC(rank_sign_sempl);
				String rank_sign=StringFilter(rank_sign_temp);
				holder.ranking_sign.setText(rank_sign);
			}else{
				holder.ranking_sign.setText("这位大师太忙了，一直没更新自己的状态！");
			}
			return convertView;
		}

		//全角字符转半角字符
		public String ToDBC(String input) {
			char[] c = input.toCharArray();
			for (int i = 0; i< c.length; i++) {
				// 12288 is the ideographic space, mapped to an ASCII space. 65281 to 65374 are the
				// full-width forms of ASCII 33 to 126, shifted down by 65248; for example, 65313
				// becomes 65, the letter A.
				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}if (c[i]> 65280&& c[i]< 65375)
					c[i] = (char) (c[i] - 65248);
			}
			return new String(c);
		}

		//过滤特殊字符串
		public String StringFilter(String str) throws PatternSyntaxException {
			// Full-width square brackets and the exclamation mark become ASCII; the regex then
			// deletes corner brackets and the result is trimmed.
			String s=str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
			String regEx="[『』]"; // 清除掉特殊字符
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(s);
			return m.replaceAll("").trim();
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		private class ViewHolder{
			ImageView ranking_img;
			TextView ranking_name;
			TiltTextView ranking_num;
			TextView ranking_gold;
			TextView ranking_parise;
			TextView ranking_accept;
			TextView ranking_sign;
		}
	}


}
