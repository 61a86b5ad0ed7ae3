/*
 * Shows a paged list of forum posts fetched over HTTP: swipe-to-refresh reloads page 0, and the
 * list's get-more callback appends the next page. onRefresh and loadMore both make the same
 * manager request and wrap the shared asyncHttp handler through handlerFor. The wrapper sets
 * ispullUp before delegating, so the shared handler knows whether to replace the list (true) or
 * append to it (false). The page counter is advanced before a load-more request and rolled back
 * when that request fails or returns no data. Tapping a row opens its detail screen, and the post
 * button opens the editor for logged-in users and reloads the list on result code 22.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.json.bean.SmFtJson;
import com.galbedex.sm.json.bean.SmFtReplyJson;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WaterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	private String TAG = "WaterActivity";
	private PullListView listView;
	private WaterAdapter adapter;
	private ImageButton backBtn = null;
	private Button postBtn = null;
	private SwipeRefreshLayout id_swipe_ly = null;
	
	/**
	 * Shared post list: a refresh replaces it with the parsed page, a load-more appends to it, and
	 * the adapter is pointed at it after each change.
	 */
	private List<SmFtJson> list;
	//第几页数据
	private int page=0 ;
	//是否刷新中
	private boolean ispullUp;
	//当前滑到第几行
	private int position = 0;
	private RelativeLayout loadView;
	private String send_event_id = "shequ";
	private String send_event_txt = "社区发帖";
	
	
	/**
	 * Shared response logic for both request kinds; it reads ispullUp, so it is reached through
	 * handlerFor, which sets that flag first.
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			try {
				// Refresh branch: the parsed page replaces list, but the adapter and loading view
				// are updated only when that page is non-empty, so an empty refresh leaves the
				// earlier rows on screen.
				if(ispullUp){
					if(content != null && HasData(content)){
						//解析出帖子列表
						list  = FactoryManager.getSmFtJsonManager().getSmFtJson(WaterActivity.this, content);
						if(list != null && list.size() > 0){
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);
						}
					}
				}else{
					if(content != null && HasData(content)){
						
						if(list==null){
							list = new ArrayList<SmFtJson>();
						}
						// Load-more branch appends the parsed page to the existing rows, creating
						// the list on first use.
						list.addAll(FactoryManager.getSmFtJsonManager().getSmFtJson(WaterActivity.this, content));
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}else{
						// With no more data, the page counter steps back so the next get-more asks
						// for the same page again; e.g. page 3 returning nothing sets page to 2,
						// and the next loadMore requests 3 again.
						if(page!=0){
							page--;
						}
						showErrorMsg("无更多数据");
					}
				}
			} catch (BearException e) {
				// A parse error is shown through showErrorMsg and leaves page as it was.
				showErrorMsg(e);
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// Only a failed load-more rolls page back; a refresh always restarts at 0.
			if(!ispullUp && page!=0){
				page--;
			}
			showErrorMsg("网络连接失败");
		}
		
		@Override
		public void onFinish() {
			// The get-more footer and the swipe spinner are both stopped after every request,
			// whether it succeeded or failed.
			listView.getMoreComplete();
			id_swipe_ly.setRefreshing(false);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water);
		loadView = (RelativeLayout) findViewById(R.id.progressView);
		// The loading view stays visible until a refresh returns a non-empty page.
		loadView.setVisibility(View.VISIBLE);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		postBtn = (Button) findViewById(R.id.post_btn);
		
        id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        id_swipe_ly.setOnRefreshListener(this);
        id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		
		listView = (PullListView) findViewById(R.id.listView);
		// Blocking focus in row children lets taps reach the list's item click listener.
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setAdaper();
		// The first page is requested right away through the same path as a swipe refresh.
		downListView();
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				loadMore();
			}
		});
		setListener();
	}
	
	private void downListView()
	{
		//刷新数据
		onRefresh();
	}
	
	/**
	 * 加载更多
	 */
	private void loadMore() {
		ispullUp=false;
		// page advances only when rows are already loaded and restarts at 0 otherwise; e.g. 10
		// rows loaded from page 0 make this request ask for page 1.
		if(list!=null && list.size()>0){
			page=page+1;
		}else
		{
			page = 0;
		}
		//发起网络请求
		FactoryManager.getSmFtJsonManager().getSmFtJson(this, getUserSystem(this), page, handlerFor(false));
	}

	/**
	 * Each request gets its own wrapper carrying the mode it was made in, and the wrapper writes
	 * the flag just before delegating, so the shared handler sees the mode of the response it is
	 * handling.
	 */
	private AsyncHttpResponseHandler handlerFor(final boolean pullUp) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ispullUp = pullUp;
				asyncHttp.onSuccess(arg0, arg1, arg2);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ispullUp = pullUp;
				asyncHttp.onFailure(arg0, arg1, arg2, arg3);
			}

			@Override
			public void onFinish() {
				asyncHttp.onFinish();
			}
		};
	}

	private void setAdaper() {
		// list is still null at this point, which the adapter's getCount treats as zero rows until
		// setList supplies data.
		adapter = new WaterAdapter(list);
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);
		listView.setSelection(position);	
	}
	
    /**
     * The callback handles no message kinds and returns false, so the Handler's own handleMessage
     * would also run for any message sent to it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				break;
			}
			return false;
		}
	});
    
	
	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		postBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap is recorded with both analytics services before the login check.
				StatService.onEventDuration(WaterActivity.this, send_event_id, send_event_txt, 100);
				MobclickAgent.onEventDuration(WaterActivity.this, send_event_id, send_event_txt, 100);
				//判断是否登陆
				if(FactoryManager.getUserManager().getUserWin(WaterActivity.this, getUserSystem(WaterActivity.this)) !=10){
					//弹出登录框，显示登录界面
					LoginDialog.initDialog(WaterActivity.this, 1);
				}else{
					// Reached only when getUserWin returns 10; request code 0 lets
					// onActivityResult reload the list after posting.
					Intent intent = new Intent(WaterActivity.this,PostActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The clicked position is treated as one past the list index, so position 1 opens
				// list.get(0), and the check keeps position minus one inside the list.
				if(arg2<=list.size()){
					SmFtJson sm = list.get(arg2-1);
					Intent intent = new Intent(WaterActivity.this,WaterDetailActivity.class);
					intent.putExtra("SmFtJson", sm);
					startActivity(intent);
				}
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only request code 0 with result code 22 reloads from page 0; other results are ignored.
		if(arg0==0 && arg1==22){
			downListView();		
		}
	}
	
	class WaterAdapter extends BaseAdapter{
		private LayoutInflater inflater = LayoutInflater.from(WaterActivity.this);
		/**
		 * The adapter reads whichever list setList last gave it, separate from the activity's
		 * field of the same name.
		 */
		private List<SmFtJson> list ;
		private ViewHolder holder;
		public WaterAdapter(List<SmFtJson> list){
			this.list = list;
		}
		
		public void setList(List<SmFtJson> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the post.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.water_item, null);
				holder = new ViewHolder();
				holder.relative = (RelativeLayout) convertView.findViewById(R.id.water_relatvie);
				holder.nameText = (TextView) convertView.findViewById(R.id.watername_txt);
				holder.textTitle = (TextView) convertView.findViewById(R.id.watertitle_txt);
				holder.dateText = (TextView) convertView.findViewById(R.id.waterdate_txt);
				holder.visitText = (TextView) convertView.findViewById(R.id.visit_txt);
				holder.answerText = (TextView) convertView.findViewById(R.id.wateranswer_txt);			
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(position % 2 == 0){
				holder.relative.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bg_selector1));
			}else {
				holder.relative.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bg_selector2));
			}
			
			SmFtJson sm = list.get(position);
			if(sm != null){
				// The title is built as an optional image marker followed by ftName, so a post
				// with an image and title T shows "[图]T".
				String faname = "";
				if(sm.getUsername() != null && sm.getUsername().length() > 0){
					holder.nameText.setText(sm.getUsername());
				}
				//有图
				if(sm.getImgUrl() != null && sm.getImgUrl().length() > 0){
					faname += "[图]";
				}
				if(sm.getFtName()!=null && sm.getFtName().length() > 0){
					faname+=sm.getFtName();
				}
				holder.textTitle.setText(faname);
				// The date is set only when ftTime is present; it then shows the first reply's
				// repTime if any reply exists, otherwise ftTime.
				if(sm.getFtTime()!=null && sm.getFtTime().length() > 0){
					List<SmFtReplyJson> list = sm.getSmFtReplys();
					if(list != null && list.size() > 0){
						holder.dateText.setText(""+sm.getSmFtReplys().get(0).getRepTime());
					}else {
						holder.dateText.setText(""+sm.getFtTime());
					}
				}
				// Counts are written only when present, so a null count leaves whatever text the
				// row already had.
				if(sm.getLookCount() != null){
					holder.visitText.setText(""+sm.getLookCount());

				}
				if(sm.getReplyCount() != null){
					holder.answerText.setText(""+sm.getReplyCount());
				}
			}
			return convertView;
		}
		class ViewHolder{
			RelativeLayout relative;
			TextView nameText,textTitle,dateText,visitText,answerText;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 0 and marks its response to replace the list.
		page=0;
		ispullUp=true;
		FactoryManager.getSmFtJsonManager().getSmFtJson(this, getUserSystem(this), page, handlerFor(true));
	}
}
