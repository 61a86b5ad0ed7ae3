/*
 * Shows a pull-to-refresh, paged list of recommended apps fetched through AppTjManager. A refresh
 * resets to page 0 and replaces the list, while scrolling to the end asks for the next page and
 * appends it. Both responses reach the main-thread handler, whose message codes decide how the
 * adapter is updated. The load-more listener is registered only after a first page arrives with
 * items.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.AppTj;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.AppTjManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.adapter.AppTjAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 *  应用推荐Activity
 */
public class AppTJActivity extends AbListViewActivity implements SwipeRefreshLayout.OnRefreshListener{
	private LayoutInflater inflater;
	private ArrayList<AppTj> list;
	private AppTjManager manager;
	private UserSystem user;
	private AppTjAdapter adapter;
	/**
	 * Page last requested; loadMore raises it before asking and lowers it again on failure, on an
	 * empty page or on a parse error, so the same page is requested next time.
	 */
	private int pageid;

	/** ********* 下拉刷新 ********* */
	private SwipeRefreshLayout id_swipe_ly = null;
	
	/**
	 * Message 1 means the first page loaded and sets adapter state 1; message 2 means items were
	 * appended to list; message 3 means the refresh failed and sets state 2 with whatever list
	 * already holds.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				adapter.setList(list);
				adapter.setState(1);
				adapter.notifyDataSetChanged();
				if (list != null && list.size() > 0) {
					listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

						@Override
						public void onGetMore() {
							loadMore();
						}
					});
				} 
			} else if (msg.what == 2) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == 3) {
				adapter.setList(list);
				adapter.setState(2);
				adapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		};
	};

	AsyncHttpResponseHandler loadMoreAsync = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content;
			content = new String(responseBody);
			try {
				ArrayList<AppTj> morelist = manager.getAppTjByJson(content);
				if (morelist != null && morelist.size() > 0) {
					// Appends to the same list the adapter was given, so message 2 only needs to
					// redraw.
					list.addAll(morelist);
					handler.sendEmptyMessage(2);
				} else {
					pageid--;
				}

			} catch (BearException e) {
				e.printStackTrace();
				pageid--;
			}
		}

		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			pageid--;
		}

		public void onFinish() {
			super.onFinish();
			listView.getMoreComplete();
		};
	};

	/**
	 * onFinish runs after success or failure, so the refresh spinner always stops.
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content;
			content = new String(responseBody);
			try {
				list = manager.getAppTjByJson(content);
				handler.sendEmptyMessage(1);
			} catch (BearException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}

		}

		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			
			handler.sendEmptyMessage(3);
		}
		
		public void onFinish() {
			super.onFinish();
			id_swipe_ly.setRefreshing(false);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apptj_layout);
		initImageLoader();
		user = getUserSystem(this);
		manager = FactoryManager.getAppTjManager();
		inflater = getLayoutInflater();

		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);

		// 设置下拉刷新进度条颜色分布
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		listView = (PullListView) findViewById(R.id.listView);
		setAdapter_Foot(0);

		// Loads page 0 right away, so the list fills without a swipe.
		onRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 44 reloads from page 0 when the launched screen returns.
		case 44:
			onRefresh();
			break;
		}
	}
	
	public void loadMore() {
		pageid++;
		// Looks up the user afresh here, while onRefresh passes the user cached in onCreate.
		manager.getAppTjByNet(loadMoreAsync, this, getUserSystem(this), pageid, 1);
	}

	private void setAdapter_Foot(int state) {
		// Starts in footer state 0; the handler later switches it to 1 when data arrives or 2 on
		// failure.
		adapter = new AppTjAdapter(imageLoader,options,manager,user,this);
		adapter.setState(state);
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		pageid = 0;
		manager.getAppTjByNet(asyncHttp, this,user,pageid,1);
	}
}
