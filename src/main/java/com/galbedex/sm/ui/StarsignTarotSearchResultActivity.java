/*
 * Shows the results of a text search in a pull-to-refresh list, one page at a time, with rows that
 * open a detail screen. Requests run on plain threads. Each request reports back through a
 * MyAsyncHttpResponseHandler, which turns the outcome into a message for mHandler, so the list,
 * footer and tip text change only on the main thread. jsonList, page and refreshGen are shared
 * between refresh and load-more. refreshGen lets handleMessage ignore load-more replies that
 * belong to a list a refresh has since replaced. afterCreate must run before any request, because
 * the request threads read the user and the manager it loads.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.StarsignTarotManager;
import com.galbedex.sm.ui.util.adapter.StarsignTarotSubTabListAdapter;

import java.util.List;

import org.apache.http.Header;

public class StarsignTarotSearchResultActivity extends Activity implements Handler.Callback, View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Intent extra key for the search text, which fills the title and is sent with each request.
	 */
	public static final String SEARCH_CONTENT_EXTRA_NAME = "search";
	private static final String TAG = "StarsignTarotSearchResultActivity";
	private String search;
	private SwipeRefreshLayout srlSearchResult;
	private ListView lvSearchResult;
	private TextView tvDataLoadTip;
	private UserSystem userSystem;
	private Handler mHandler;
	private StarsignTarotManager starsignTarotManager;
	/**
	 * Page of the latest load-more request. It is raised on each load-more tap, lowered when that
	 * request fails, and reset to 1 by a refresh.
	 */
	private int page = 1;
	// Grows each time a refresh replaces the list. Load-more results carry the value they started with.
	private int refreshGen;
	private View footerView;
	private FooterViewHolder footerViewHolder;
	private StarsignTarotSubTabListAdapter listAdapter;
	private int kind = 5;
	private int status;
	private List<SmAskQuestionJson> jsonList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starsign_tarot_search_result);
		
		Intent intent = getIntent();
		// When the "kind" extra is absent this falls back to 5; the same value goes to the search
		// call, the adapter and the detail screen.
		kind = intent.getIntExtra("kind", 5);
		search = intent.getStringExtra(SEARCH_CONTENT_EXTRA_NAME);
		
		mHandler = new Handler(this);
		findViewById(R.id.ib_back).setOnClickListener(this);
		TextView searchTitle = (TextView) findViewById(R.id.tv_search_title);
		searchTitle.setText("\""+search+"\"搜索");
		tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);
		srlSearchResult = (SwipeRefreshLayout) findViewById(R.id.srl_search_result);
		lvSearchResult = (ListView) findViewById(R.id.lv_search_result);
		
		// afterCreate runs about 100 ms later on the main thread, and no request can start before
		// it sets userSystem and starsignTarotManager.
		mHandler.sendEmptyMessageDelayed(MSG_AFTER_CREATE, 100);
	}

	private static final int MSG_AFTER_CREATE = 0;
	private static final int MSG_SWIPEREFRESHLAYOUT_REFRESHING_SETFALSE = 1;
	private static final int MSG_NO_DATA_LOAD = 2;
	private static final int MSG_DATA_LOAD_SETADAPTER = 3;
	private static final int MSG_SWIPEREFRESHLAYOUT_REFRESH_FAILED = 4;
	/**
	 * Codes from here up are load-more results that carry the handler's gen in arg1. handleMessage
	 * filters on what >= MSG_NO_MORE_DATA, so new load-more codes must stay at or above this value
	 * and refresh codes below it.
	 */
	private static final int MSG_NO_MORE_DATA = 5;
	private static final int MSG_LOAD_MORE_DATA = 6;
	private static final int MSG_LOAD_MORE_DATA_FAILED = 7;
	
	/**
	 * Runs on the main thread, because mHandler was built there in onCreate; network results reach
	 * the views only through here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Load-more results that started before the latest refresh are dropped.
		if (msg.what >= MSG_NO_MORE_DATA && msg.arg1 != refreshGen) {
			return true;
		}
		switch (msg.what) {
		case MSG_AFTER_CREATE:
			afterCreate();
			break;
		case MSG_SWIPEREFRESHLAYOUT_REFRESHING_SETFALSE:
			srlSearchResult.setRefreshing(false);
			break;
		case MSG_NO_DATA_LOAD:
			tvDataLoadTip.setText(R.string.str_data_empty);
			break;
		case MSG_DATA_LOAD_SETADAPTER:
			setAdapter();
			tvDataLoadTip.setVisibility(View.GONE);
			break;
		case MSG_SWIPEREFRESHLAYOUT_REFRESH_FAILED:
			// The tip stays visible until the first successful load hides it. A failure before any
			// rows exist replaces the tip text, while a later failure keeps the old rows and shows
			// a toast.
			if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
				tvDataLoadTip.setText(R.string.str_data_failed);
			}else {
				Toast.makeText(this, "刷新失败,请重试!", Toast.LENGTH_SHORT).show();
			}
			break;
		case MSG_NO_MORE_DATA:
			footerViewHolder.ll_loading.setVisibility(View.GONE);
			footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
			break;
		case MSG_LOAD_MORE_DATA_FAILED:
			// Example: page 3 fails, page drops to 2, and the next tap raises it back to 3, so the
			// same page is asked for again.
			--page;
			Toast.makeText(this, "加载失败,请重试!", Toast.LENGTH_SHORT).show();
			footerViewHolder.ll_loading.setVisibility(View.GONE);
			footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
			break;
		case MSG_LOAD_MORE_DATA:
			// Appending here also grows the list that onItemClick indexes into.
			jsonList.addAll((List<SmAskQuestionJson>) msg.obj);
			moreData();
			break;
		default:
			break;
		}
		return true;
	}

	private void afterCreate() {
		// Set the color scheme of the SwipeRefreshLayout by providing 4 color resource ids
		srlSearchResult.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		srlSearchResult.setOnRefreshListener(this);
		lvSearchResult.setOnItemClickListener(this);
		
		userSystem = FactoryManager.getUserManager().getLoginUserInfo();
		starsignTarotManager = FactoryManager.getStarsignTarotManager();
		// setRefreshing does not call onRefresh, so the first load is started directly below while
		// this only shows the spinner.
		srlSearchResult.post(new Runnable() {

			@Override
			public void run() {
				srlSearchResult.setRefreshing(true);
			}
		});
		pullDownToRefreshData();
	}
	
	private class FooterViewHolder{
		LinearLayout ll_footer_bg;
		LinearLayout ll_load_more;
		LinearLayout ll_loading;
		LinearLayout ll_no_more;
	}
	
	/**
	 * Builds a fresh footer and holder on each call and replaces footerViewHolder, so footer
	 * updates after a refresh go to the new footer; its load-more row sends clicks to onClick.
	 */
	private View createFooterView(){
		footerViewHolder = new FooterViewHolder();
		footerView = LayoutInflater.from(this).inflate(R.layout.layout_starsign_tarot_detail_footer, null);
		footerViewHolder.ll_footer_bg = (LinearLayout) footerView.findViewById(R.id.ll_footer_bg);
		footerViewHolder.ll_footer_bg.setVisibility(View.VISIBLE);
		footerViewHolder.ll_load_more = (LinearLayout) footerView.findViewById(R.id.ll_load_more);
		footerViewHolder.ll_load_more.setOnClickListener(this);
		footerViewHolder.ll_loading = (LinearLayout) footerView.findViewById(R.id.ll_loading);
		footerViewHolder.ll_no_more = (LinearLayout) footerView.findViewById(R.id.ll_no_more);
		return footerView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ll_load_more://加载更多按钮
			footerViewHolder.ll_load_more.setVisibility(View.GONE);
			footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
			pullUpToLoadMoreData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pullDownToRefreshData();
	}

	/**
	 * No header view is added to this list, so pos indexes jsonList directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// the footer row has no data behind it
		if (pos >= jsonList.size()) {
			return;
		}
		SmAskQuestionJson json = jsonList.get(pos);
		Intent detail = new Intent(this, StarsignTarotDetailActivity.class);
		detail.putExtra("stId", json.getSmAskQuestionId());
		detail.putExtra("kind", kind);
		startActivity(detail);
	}
	
	/**
	 * 下拉刷新
	 * 加载页码应重置为第一页,数据也重新加载
	 */
	private void pullDownToRefreshData() {
		// Only the counter resets here. The list and refreshGen change when a non-empty reply
		// reaches setAdapter, so load-more replies that arrive before then still apply to the old
		// rows.
		page = 1;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//搜索
				starsignTarotManager.searchStarsignTarot(StarsignTarotSearchResultActivity.this, 
						userSystem.getUserId(), 1, kind, 
						status, search, 0, new MyAsyncHttpResponseHandler(0));
			}
		}).start();
	}
	
	/**
	 * 上拉加载更多
	 */
	private void pullUpToLoadMoreData() {
		// page is only read and written on the UI thread. The footer hides its button on click
		// so a second request is not sent while one is pending.
		++page;
		// Captured so the thread sends the page as it was at tap time, even if a refresh resets
		// page meanwhile.
		final int reqPage = page;
		// Built on the main thread, so its gen records the refreshGen current when this load-more
		// starts.
		final MyAsyncHttpResponseHandler handler = new MyAsyncHttpResponseHandler(1);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//搜索
				starsignTarotManager.searchStarsignTarot(
						StarsignTarotSearchResultActivity.this, 
						userSystem.getUserId(), reqPage, kind, 
						status, search, 0, handler);
			}
		}).start();
	}
	
	/**
	 * Handles one search reply. onSuccess only stores the body, and onFinish, which the library
	 * calls after either outcome, does the parsing and routing. A failed request therefore reaches
	 * onFinish with response still null and is treated as a failure.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		
		private int reqType;
		private String response;
		/**
		 * The field initializer reads refreshGen when the handler is constructed; only load-more
		 * messages use the value.
		 */
		private final int gen = refreshGen;

		/**
		 * @param reqType 请求类型，0:下拉刷新; 1:上拉加载更多
		 */
		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.e(TAG, "onFailure reqType "+reqType, error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset.
			response = new String(responseBody);
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "reqType "+reqType+" response "+response);
			switch (reqType) {
			case 0://下拉刷新
			{
				// The spinner stops whatever the outcome, before the body is examined.
				mHandler.sendEmptyMessage(MSG_SWIPEREFRESHLAYOUT_REFRESHING_SETFALSE);
				try {
					if (!TextUtils.isEmpty(response)) {
						// A body of exactly "1" means no results rather than JSON.
						if ("1".equals(response)) {
							mHandler.sendEmptyMessage(MSG_NO_DATA_LOAD);
							return;
						} else {
							// json串不为1 && 有数据
							// 处理数据
							List<SmAskQuestionJson> jsons = FactoryManager.getFromJson().fromJson(response, "SmAskQuestionJson");
							// A null parse result falls through to the failure message, while an
							// empty list counts as no data.
							if (jsons != null) {
								if (jsons.size() == 0) {
									mHandler.sendEmptyMessage(MSG_NO_DATA_LOAD);
								} else {
									jsonList = jsons;
									mHandler.sendEmptyMessage(MSG_DATA_LOAD_SETADAPTER);
								}
								return;
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType "+reqType, e);
				}
				// Reached when the body is empty, the parse returns null, or the parse throws.
				// Refresh messages leave arg1 at 0, which handleMessage does not check for codes
				// below MSG_NO_MORE_DATA.
				mHandler.sendEmptyMessage(MSG_SWIPEREFRESHLAYOUT_REFRESH_FAILED);
			}
				break;
			case 1://上拉更多加载
			{
				try {
					if (!TextUtils.isEmpty(response)) {
						if ("1".equals(response)) {
							// gen goes in arg1 so handleMessage can drop this reply if a refresh
							// has replaced the list since the request began.
							mHandler.obtainMessage(MSG_NO_MORE_DATA, gen, 0).sendToTarget();
							return;
						} else {
							// json串不为1 && 有数据
							List<SmAskQuestionJson> jsons = FactoryManager.getFromJson().fromJson(response, "SmAskQuestionJson");
							if (jsons != null) {
								if (jsons.size() == 0) {
									mHandler.obtainMessage(MSG_NO_MORE_DATA, gen, 0).sendToTarget();
								} else {
									// The new rows are appended to the list that backs the adapter
									// on the UI thread, right before moreData calls
									// notifyDataSetChanged.
									mHandler.obtainMessage(MSG_LOAD_MORE_DATA, gen, 0, jsons).sendToTarget();
								}
								return;
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType "+reqType, e);
				}
				// Reached when the body is empty, the parse returns null, or the parse throws. The
				// footer is set back to "load more" so the user can retry. page is rolled back when
				// the message is handled, so the retry requests the failed page again.
				mHandler.obtainMessage(MSG_LOAD_MORE_DATA_FAILED, gen, 0).sendToTarget();
			}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Reached only after a refresh with a non-empty jsonList. Builds a new adapter on that list
	 * and swaps in a new footer, removing the old one first. The footer is added before
	 * setAdapter, which older Android releases require for a ListView.
	 */
	private void setAdapter() {
		listAdapter = new StarsignTarotSubTabListAdapter(this, true, kind);
		listAdapter.setJsonList(jsonList);
		if (jsonList.size() > 0) {
			// page is reset again because a load-more tap may have raised it while this refresh
			// was pending.
			page = 1;
			// Example: after the first load refreshGen is 1, so a load-more started then has gen
			// 1. If a refresh completes first, refreshGen becomes 2 and page 1, and the late reply
			// with arg1 1 is dropped instead of appending rows or lowering page.
			refreshGen++;
			if (footerView != null) {
				lvSearchResult.removeFooterView(footerView);
			}
			lvSearchResult.addFooterView(createFooterView());
		}
		lvSearchResult.setAdapter(listAdapter);
	}
	
	/**
	 * Runs after new rows were added to jsonList. The adapter is pointed at the list again and
	 * redrawn, and the load-more button returns for the next page. Only a "1" or empty reply swaps
	 * the button for the no-more row.
	 */
	private void moreData(){
		listAdapter.setJsonList(jsonList);
		listAdapter.notifyDataSetChanged();
		footerViewHolder.ll_loading.setVisibility(View.GONE);
		footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
		
	}
	
}
