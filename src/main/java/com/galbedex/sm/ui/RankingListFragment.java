/*
 * Shows a two-column grid of ranking entries fetched through the rank manager, with
 * pull-to-refresh and a retry view. loadData asks the manager for rankings, and the response
 * handler keeps the body. onFinish then parses it on a worker thread and posts one of three
 * messages to myHandler: 0 carries the parsed list, 1 shows the failure view and 2 only stops the
 * refresh spinner. isHand chooses between 1 and 2, so only the first load and retries from the
 * failure view show the failure view. Tapping a cell opens that user's profile or a login dialog.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.manager.TotalRankManager;
import com.galbedex.sm.manager.impl.TotalRankManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.TiltTextView;
import com.galbedex.sm.util.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;

public class RankingListFragment extends BaseFragment implements DataLoadingView.OnLoadingAgain,SwipeRefreshLayout.OnRefreshListener {
	private DataLoadingView loadingView;
	private GridView gridView;
	private List<TotalRank> ranks;
	private RankingListAdapter adapter;
	private TotalRankManager rankManager;
	private float density;
	/**
	 * Starts true so that a failed first load shows the failure view instead of leaving an empty
	 * grid.
	 */
	private boolean isHand=true;
	private SwipeRefreshLayout id_swipe_ly = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		rankManager=new TotalRankManagerImpl();
		initImageLoader();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v=inflater.inflate(R.layout.ranking_list_layout, container, false);	
		
		id_swipe_ly = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);//下拉控件
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		loadingView=(DataLoadingView) v.findViewById(R.id.loadingView);
		gridView = (GridView) v.findViewById(R.id.listView);
		
		density = getActivity().getResources().getDisplayMetrics().density;
		gridView.setVerticalSpacing((int) (6 * density));
		gridView.setHorizontalSpacing((int) (4 * density));
		adapter=new RankingListAdapter();
		gridView.setAdapter(adapter);
		setListener();
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// A list that is already held is re-posted through myHandler instead of being fetched
		// again, so the same path ends the loading view and refreshes the adapter.
		if(ranks==null||ranks.size()<=0){
			loadingView.startLoading();
			loadData();
		}else{
			myHandler.obtainMessage(0, ranks).sendToTarget();
		}
	}
	private void setListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 弹框判断登陆
				int userState = FactoryManager.getUserManager()
						.getUserWin(getActivity(),((BaseActivity)getActivity()).getUserSystem(getActivity()));
				// Only a user state of 10 opens the profile; any other value shows the login
				// dialog.
				if (userState == 10) {
					// The position indexes ranks directly, the same list the adapter reads in
					// getItem.
					if ((ranks!=null)&&(ranks.size()>0)) {
						Intent intent = new Intent(getActivity(),OtherUserInfoActivity.class);
						intent.putExtra("otherUserId", ranks.get(position).getAppuserId());
						startActivity(intent);
					}

				} else {
					LoginDialog.initDialog(getActivity(), 0);
				}
			}
		});
		
	}
	@Override
	public void againLoading() {
		id_swipe_ly.setRefreshing(false);
		// Setting isHand back to true means a failure of this retry shows the failure view again.
		isHand=true;
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData(){
		rankManager.getTotalRankings(getActivity(), new AsyncHttpResponseHandler() {
			// Stays null when onFailure runs, so onFinish falls through to the failure branch.
			private String sucContent;
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] content) {
				String contentInfo = new String(content);
				sucContent=contentInfo;
		}

			@Override
			public void onFinish() {
				// Parsing runs on a worker thread, and its results reach the views only through
				// myHandler messages handled on the handler's thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A null body, a body that HasData rejects, and a parse exception all end
						// in the same message 1 or 2 choice.
						if(sucContent!=null&&HasData(sucContent)){
							try{		
									// The parsed list travels with message 0 and replaces the ranks
									// field on the main thread, just before
									// notifyDataSetChanged runs.
									myHandler.obtainMessage(0, FactoryManager.getFromJson().fromJson(sucContent, "TotalRank")).sendToTarget();
								
							}catch (Exception e) {
								if(isHand){
									myHandler.sendEmptyMessage(1);
								}else{
									myHandler.sendEmptyMessage(2);
								}
								
							}
						}else if(isHand){
							myHandler.sendEmptyMessage(1);
						}else{
							myHandler.sendEmptyMessage(2);
						}
						// isHand is cleared after the first outcome, whether it succeeded or
						// failed, so later pull-to-refresh failures send only message 2.
						if(isHand){
							isHand=false;
						}
					}
				}).start();
			}
		});
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
	 * which is where the list swap and view updates run.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what==0){
				ranks=(List<TotalRank>) msg.obj;
				// Both the success and failure branches stop the spinner, so it can't stay visible
				// after any reply.
				id_swipe_ly.setRefreshing(false);
				loadingView.endLoading();
				adapter.notifyDataSetChanged();
			}else if(msg.what==1){
				id_swipe_ly.setRefreshing(false);
				loadingView.failedLoading(RankingListFragment.this);
			}else if(msg.what==2){
				id_swipe_ly.setRefreshing(false);
			}
		}
	};
	private class RankingListAdapter extends BaseAdapter{
		/**
		 * getItemViewType returns position % 2, so even positions are type 0 and odd positions are
		 * type 1, matching the count of 2.
		 */
		private static final int ITEM_TYPE_FIRST=0;
		private static final int ITEM_TYPE_SECOND=1;
		private LayoutInflater inflater=LayoutInflater.from(getActivity());
		private int screenWidth = getActivity().getWindowManager()
		.getDefaultDisplay().getWidth();
		/**
		 * Side of the square avatar in pixels, half the screen width less 16dp. For example, a
		 * 1080px screen at density 3 gives (1080 - 48) / 2 = 516.
		 */
		private int height = (int) ((screenWidth-16*density)/2);

		public RankingListAdapter(){
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position%2;
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero cells.
			return ranks!=null&&ranks.size()>0?ranks.size():0;
		}

		@Override
		public TotalRank getItem(int position) {
			// Returns null for a position past the end of ranks.
			return ranks!=null&&ranks.size()>position?ranks.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
				if(convertView==null){
					convertView=inflater.inflate(R.layout.new_ranking_item, null);
					holder=new ViewHolder();
				
					holder.ranking_img=(ImageView) convertView.findViewById(R.id.user_head);
					
	                // Layout params are set only when a cell is first inflated, because recycled
	                // cells keep their avatar size.
	                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);  
	                params.addRule(RelativeLayout.CENTER_HORIZONTAL);  
	                params.setMargins(0, (int) (1 * density), 0, 0); 
	                holder.ranking_img.setLayoutParams(params); 
	                
					holder.ranking_name=(TextView) convertView.findViewById(R.id.ranking_name);
					holder.ranking_num=(TiltTextView) convertView.findViewById(R.id.rank_pm_text);
					holder.ranking_gold=(TextView) convertView.findViewById(R.id.ranking_gold);
					holder.ranking_parise=(TextView) convertView.findViewById(R.id.rank_hpl_txt);
					holder.ranking_accept=(TextView) convertView.findViewById(R.id.ranking_accept);
					holder.ranking_sign=(TextView) convertView.findViewById(R.id.ranking_sign);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
				TotalRank user=getItem(position);
			    String headurl = null;
				// A head URL starting with "http" is used as is, and any other non-null value is
				// appended to the media base URL. A null URL stays null and is passed to the image
				// loader that way.
				if(user.getUserHeadUrl()!= null) { 
					if(user.getUserHeadUrl().startsWith("http")) { 
						headurl = user.getUserHeadUrl();	 
					} else { 
						headurl = "http://test.media-host.example/sm/media/" + user.getUserHeadUrl(); 
					} 
			    }
				imageLoader.displayImage(headurl, holder.ranking_img, options);
				
				if (user.getFirstname() != null) {
					holder.ranking_name.setText(user.getFirstname());
				}
				// Only the first three positions show a badge, reading "NO.1" to "NO.3". Other
				// positions hide it, since a recycled cell may still show one.
				if (position < 3) {
					holder.ranking_num.setVisibility(View.VISIBLE);
					holder.ranking_num.setText("NO."+(position+1));
				}else{
					holder.ranking_num.setVisibility(View.GONE);
				}
				holder.ranking_gold.setText("总收入 : "+user.getTotalPoints()+" 金币");
				String hpl="好评率 : "+user.getGoodOdds();
				// The highlight starts at index 6 because "好评率 : " is six characters, so only the
				// value is colored.
				holder.ranking_parise.setText(TextUtils.getBuilder(hpl, "#FF0200", 6, hpl.length()));
				String cn="采纳 : "+user.getCnts();
				// "采纳 : " is five characters, so coloring starts at index 5.
				holder.ranking_accept.setText(TextUtils.getBuilder(cn, "#FF0200", 5, cn.length()));
				// The mood text is trimmed, converted to half-width, and filtered. A null or empty
				// value shows the fixed placeholder text.
				if(user.getFrameOfMind()!=null&&user.getFrameOfMind().length()>0){
					String rank_sign_sempl = user.getFrameOfMind().toString().trim();
					String rank_sign_temp = ToDBC(rank_sign_sempl);
					String rank_sign = StringFilter(rank_sign_temp);
					holder.ranking_sign.setText(rank_sign);
				}else{
					holder.ranking_sign.setText("这位大师太忙了，一直没更新自己的状态！");
				}
			return convertView;
		}
		private class ViewHolder{
			ImageView ranking_img;
			TextView ranking_name,ranking_gold,ranking_sign,
			ranking_parise,ranking_accept;
			TiltTextView ranking_num;
		}
		
		/***
		 * 全角转半角
		 */
		public  String ToDBC(String input) {
	         char[] c = input.toCharArray();
	         for (int i = 0; i< c.length; i++) {
	           // U+3000 (12288), the ideographic space, becomes an ASCII space.
	           if (c[i] == 12288) {
	             c[i] = (char) 32;
	             continue;
	           }
	          
	         // Full-width forms 65281 to 65374 shift down by 65248 onto ASCII 33 to 126; for
	         // example, '！' (65281) becomes '!' (33).
	         if (c[i]> 65280&& c[i]< 65375)
	            c[i] = (char) (c[i] - 65248);
	           }
	           return new String(c);
	        }
		
		/***
		 * 过滤特殊字符
		 */
		public String StringFilter(String text) throws PatternSyntaxException {
			// The full-width brackets become ASCII brackets, and then any 『 or 』 is removed before
			// the result is trimmed.
			text = text.replaceAll("【", "[").replaceAll("】", "]")
					.replaceAll("！", "!");
			String regEx = "[『』]"; // 清除掉特殊字符
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(text);
			return m.replaceAll("").trim();
		}

	}
	@Override
	public void onRefresh() {
		// isHand is not reset here, so after the first load a failed pull-to-refresh only stops
		// the spinner and keeps the current grid.
		loadData();
	}
}
