/*
 * Lists notice search results for the term in the "search" extra, page by page, with
 * pull-to-refresh and load-more. Each request goes through searchNotice with a new AsyncHttp whose
 * mode decides whether the page replaces the results (0) or is appended (1). When a request
 * finishes, the body is parsed into pages of SmAskQuestionJson, kept in listData and in a
 * flattened no3gList, and a message to the Handler switches between the list and the empty-result
 * text. Tapping a row opens IndexNoticeActivity for the matching item in no3gList.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.adapter.MoreInfoAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class InforSearchResultActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	
	private PullListView listView;
	private MoreInfoAdapter adapter;
	private SwipeRefreshLayout id_swipe_ly = null;
	
	private String search; //搜索内容
	private ImageButton backBtn;
	private TextView titleText;
	private DataLoadingView loadView;
	private TextView noMsgText;
	
	/**
	 * Results grouped as each response parses them. The adapter gets this nested list, while
	 * no3gList holds the same items in one flat list for the click handler.
	 */
	private List<List<SmAskQuestionJson>> listData;
	/**
	 * The last page requested. Load-more raises it before the request and lowers it again when
	 * that page brings nothing, so the next pull asks for the same page.
	 */
	private int pageId = 1;
	
	private List<SmAskQuestionJson> no3gList;
	
	/**
	 * Created during field setup on the main thread, so messages are handled there and may touch
	 * views. Message 0 shows the list with listData and message 1 shows the no-result text. Both
	 * end the loading view and the refresh spinner.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				id_swipe_ly.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				noMsgText.setVisibility(View.GONE);
				loadView.endLoading();
				adapter.setInfoList(listData);
				adapter.notifyDataSetChanged();
				id_swipe_ly.setRefreshing(false);
			}else if(msg.what==1){
				id_swipe_ly.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				noMsgText.setVisibility(View.VISIBLE);
				loadView.endLoading();
				id_swipe_ly.setRefreshing(false);
			}
			return false;
		}
	});
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_searchresult);
		
		// The value read here is used in the title and in the empty-result text.
		search = this.getIntent().getStringExtra("search");
		
		mRecorder = new Recorder(this);
		initImageLoader();
		// init creates the views and adapter that setListener and the response handling started by
		// getData rely on.
		init();
		getData();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.search_result_title_txt);
		titleText.setText("\""+search+"\"活动搜索内容");
		
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		listView = (PullListView) findViewById(R.id.listView);
		adapter = new MoreInfoAdapter(this, getUserSystem(this), mRecorder, imageLoader, options);
		listView.setAdapter(adapter);
		
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		loadView.startLoading("搜索数据加载中...");
		
		noMsgText = (TextView) findViewById(R.id.infor_nomsg_txt);
		noMsgText.setText("没有搜索到与\""+search+"\"相关的资讯活动");
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			
			@Override
			public void onGetMore() {
				// Raised before the request. AsyncHttp(1) appends the page, or lowers pageId again
				// if the page came back empty.
				pageId++;
				FactoryManager.getGetObject().searchNotice(InforSearchResultActivity.this, 
						search, pageId, new AsyncHttp(1));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The list seems to have one header row, so position p maps to no3gList[p-1]. For
				// example, with 3 items, positions 1..3 are valid. position 0 is the header and
				// is ignored.
				if (no3gList == null || no3gList.size() == 0 || position < 1 || position > no3gList.size()) {
					return;
				}
				SmAskQuestionJson bean = no3gList.get(position-1);
				Intent it = new Intent(InforSearchResultActivity.this, IndexNoticeActivity.class);
				it.putExtra("quesId", bean.getSmAskQuestionId());
				startActivity(it);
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
	
	private void getData() {
		FactoryManager.getGetObject().searchNotice(this, 
				search, pageId, new AsyncHttp(0));
	}
	
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1, and mode 0 replaces listData and rebuilds no3gList.
		pageId = 1;
		FactoryManager.getGetObject().searchNotice(this, 
				search, pageId, new AsyncHttp(0));
	}
	
	private class AsyncHttp extends AsyncHttpResponseHandler{

		private int from; // 0 为搜索 1为加载更多

		public AsyncHttp(int from) {
			this.from = from;
		}

		/**
		 * Body of the successful response. Each request has its own AsyncHttp, so a body never
		 * carries over to another request, and after a failure it stays null.
		 */
		private String sucContent;
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Decoded with the platform default charset.
			String content = new String(arg2);
			sucContent = content;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if (from == 0) { 
					if (HasDatas(sucContent)) {
						// A body of "1" is treated as no results and shows the empty-result text.
						if (sucContent.equals("1")) {
							handler.sendEmptyMessage(1);
						} else {
							listData = FactoryManager.getFromJson().fromNoticeJson(sucContent);
							if(listData != null && listData.size() > 0){
								// For example, pages [[a,b],[c]] flatten to [a,b,c], so list
								// position 3 maps to c.
								no3gList = new ArrayList<SmAskQuestionJson>();
								for(int i=0;i<listData.size();i++){
									List<SmAskQuestionJson> list = listData.get(i);
									no3gList.addAll(list);
								}
								handler.sendEmptyMessage(0);
							}else{
								handler.sendEmptyMessage(1);
							}
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} else if (from == 1) {
					if (HasDatas(sucContent)) {
						if ("1".equals(sucContent)) {
							// For example, load-more raised pageId from 2 to 3, and a "1" reply
							// sets it back to 2.
							pageId--;
							showErrorMsg("无更多数据!");
						} else {
							List<List<SmAskQuestionJson>> moreData = FactoryManager.getFromJson().fromNoticeJson(sucContent);
							if (moreData != null && moreData.size() > 0) {
								// New pages are appended to both lists, so row positions keep
								// matching the flat list.
								listData.addAll(moreData);
								if (no3gList != null) {
									for (int i=0;i<moreData.size();i++) {
										List<SmAskQuestionJson> list = moreData.get(i);
										no3gList.addAll(list);
									}
								}
								handler.sendEmptyMessage(0);
							} else {
								pageId--;
								showErrorMsg("加载数据失败,请重试!");
							}
						}
					} else {
						pageId--;
						showErrorMsg("无更多数据!");
					}
					// Called on each load-more path that does not throw, so the list's load-more
					// state is ended even after an error message.
					listView.getMoreComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
