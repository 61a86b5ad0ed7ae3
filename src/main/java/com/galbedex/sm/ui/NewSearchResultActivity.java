/*
 * Lists questions matching the keyword passed as "search_content" in a StaggeredGridView, with
 * swipe-to-refresh and paging when scrolled to the bottom. Each request goes through
 * SmAskQuestionManager.getSearchJson with the current page and a QuizAsyncHttp. That handler keeps
 * the body in onSuccess and processes it in onFinish: position 0 replaces listData, position 1
 * appends to it. UI changes go through handler (messages 0–3) and the footer text through
 * footHandler. page and mHasRequestedMore are shared by the scroll listener, onRefresh, onLoadMore
 * and the response handler.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.IndexAdapter;
import com.galbedex.sm.ui.util.staggered.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewSearchResultActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout id_swipe_ly=null;
    /** 退出按钮*/
		private ImageButton backBtn;
		/** 标题*/
		private TextView titleText;
    /** 当前页数 */
	private int page = 0;
		/** 搜索关键字*/
		private String search;
		/** 数据*/
		private ArrayList<SmAskQuestionJson> listData;		
    TextView load_more_text;
    ProgressBar footer_loading;
    /** 获取数据 接口*/
    private SmAskQuestionManager manager;
		 /** 瀑布流*/
		private StaggeredGridView dataView;
    /**
     * 适配器
     */
    private IndexAdapter adapter;
 
    /**
     * 正在加载...
     */
    private DataLoadingView loadView;
    
    /** 没有数据时 显示的布局*/
    private LinearLayout noLinear;
    /** 没记录*/
    private TextView noText;
 
    /**
     * 是否已经请求更多
     */
    private boolean mHasRequestedMore;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_quiz);
		
		// May be null if the extra is absent; it is used both as the title and as the keyword in
		// every request.
		search = getIntent().getStringExtra("search_content");
		
		manager = new SmAskQuestionManagerImpl();
        // Runs before getData, so it precedes any response that builds an adapter from imageLoader
        // and options.
        initImageLoader();
        init();
		getData();
		setListener();
	}
	
	private void init() {
		backBtn=(ImageButton)findViewById(R.id.back_btn);	
		titleText=(TextView)findViewById(R.id.user_quiz_title_txt);
		titleText.setText(search);
		id_swipe_ly=(SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light,android.R.color.holo_red_light);
		dataView = (StaggeredGridView) findViewById(R.id.listView);
		dataView.setSelector(R.color.bg_item);
		View footer =getLayoutInflater().inflate(R.layout.ablistview_footview, null); 
		load_more_text = (TextView) footer.findViewById(R.id.footview_text);
		footer_loading = (ProgressBar)footer.findViewById(R.id.footer_loading);
		dataView.addFooterView(footer);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		// The indicator stays until message 2, which every position-0 onFinish sends unless
		// parsing throws first.
		loadView.startLoading("数据加载中...");
		
		noLinear=(LinearLayout)findViewById(R.id.public_nomsg_linear);
		noText=(TextView)findViewById(R.id.no_msg_txt);
	}
	
	private void getData() {
		// Used for both the first load and refresh; QuizAsyncHttp(0) makes the response replace
		// listData and build a new adapter.
		manager.getSearchJson(this, null, search,null, "0", page, new QuizAsyncHttp(0));

	}
	
	 /**
	  * 0 shows the loading text, 1 "no more data" and 2 "load failed"; any other value is ignored.
	  */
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
	    
	    Handler footHandler=new Handler(){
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
	        };
	    };
	    
	private void setListener(){
		backBtn.setOnClickListener(this);

		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling) {    
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 尚未请求更多且已滚动到底部时加载下一页
                if (!mHasRequestedMore) {
                    // Example: first visible 10 plus 6 visible gives 16, and with totalItemCount
                    // 16 the bottom is reached and the next page is requested.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    if((lastInScreen >= totalItemCount)){
                        mHasRequestedMore = true;
                    	onLoadMore();
                    }
                }
            };
        };
        dataView.setOnScrollListener(listener);
	
        // set item click listener
        dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits after the data items, so positions at or beyond listData.size()
				// are footer clicks and are ignored.
				if (position < listData.size()) {
					
					SmAskQuestionJson bean = listData.get(position);
					
					Intent intent = new Intent();
					intent.setClass(NewSearchResultActivity.this, AnswerQuesActivity.class);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	 
		private class QuizAsyncHttp extends AsyncHttpResponseHandler {
	  		/** 0 或 1 表示刷新还是加载更多*/
	  		private int position;
			/** 获得的 值*/
			private String content;
			public QuizAsyncHttp(int position){
				this.position=position;
			}
	
			/**
			 * Nothing is stored here, so content stays null and onFinish treats a failed first
			 * load as empty.
			 */
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] content,
					Throwable error) {		
			}

			
			@Override
			public void onSuccess(int arg0, Header[] head, byte[] bytes) {
				// The body is only kept here; onFinish runs after both success and failure and
				// does the processing.
				if (bytes != null) {
					String content = new String(bytes);
					this.content=content;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				try {
					// First load or refresh: a non-empty parse shows the grid (message 0);
					// otherwise the empty layout appears (message 1). Either way message 2 then
					// ends the loading view, and the swipe spinner stops.
					if(position == 0){						
						if (content != null && HasData(content)) {							
							listData = (ArrayList<SmAskQuestionJson>) FactoryManager
											.getFromJson().fromJson(content,
													"SmAskQuestionJson");
							
							if (listData != null&& listData.size() > 0) {
								handler.sendEmptyMessage(0);
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(1);
								handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(2);
						}
						id_swipe_ly.setRefreshing(false);
					}else if(position==1){
						// Cleared before any outcome is checked, so scrolling to the bottom again
						// can retry after success, failure or end of data.
						mHasRequestedMore=false;//重新加载开启数据
						if(HasDatas(content)){
							// A body of exactly "1" means no more pages. Example: a request for
							// page 3 that gets "1" sets page back to 2 and switches the footer to
							// "data finished".
							if ( "1".equals(content)) {//表示无更多数据了
								page--;
								showErrorMsg("无更多数据!");
								setFootViewStates(1);	
							} else{
								List<SmAskQuestionJson> Datas=(ArrayList<SmAskQuestionJson>) FactoryManager
										.getFromJson().fromJson(content,
												"SmAskQuestionJson");
								if(Datas!=null&&Datas.size()>0){
									// Appends to the existing list, then message 3 rebinds it to
									// the current adapter, or message 0 builds one if none exists.
									listData.addAll(Datas);
									handler.sendEmptyMessage(adapter == null ? 0 : 3);
								}else{
									setFootViewStates(2);
									page--;
									showErrorMsg("加载数据失败,请重试!");
								}
							}
						}else{
							setFootViewStates(2);
							page--;
						}
					}
					}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	 
		/**
		 * Created on the main thread, so all view updates in this callback run there; messages are
		 * handled in the order sent.
		 */
		private Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){
					dataView.setVisibility(View.VISIBLE);
	    			noLinear.setVisibility(View.GONE);
					// Each successful refresh builds a new adapter. Load-more (message 3) reuses
					// it when one exists.
					adapter=new IndexAdapter(NewSearchResultActivity.this, imageLoader, options);
					dataView.setAdapter(adapter);
	  	            adapter.setData(listData);
	  	            adapter.notifyDataSetChanged();
				}else if (msg.what == 1) {
					dataView.setVisibility(View.GONE);
					noLinear.setVisibility(View.VISIBLE);
					noText.setText("暂时没有数据！");
				}else if (msg.what == 2) {
					// Hides the loading view.
					loadView.endLoading();
				}else if (msg.what == 3) {
					adapter.setData(listData);
	  	            adapter.notifyDataSetChanged();
				}
				return false;
			}
		});


		/**
		 * Resets to page 0 and reissues the first-page request, which replaces listData and the
		 * adapter; mHasRequestedMore is left as it is.
		 */
		public void onRefresh() {
			page = 0;
			getData();
		}

		/**
		 * Called from the scroll listener. page is raised before the request so it names the page
		 * being fetched, and the failure paths in onFinish lower it again.
		 */
		public void onLoadMore() {
			page = page + 1;
			manager.getSearchJson(this, null, search,null, "0", page, new QuizAsyncHttp(1));
		}
	
}
