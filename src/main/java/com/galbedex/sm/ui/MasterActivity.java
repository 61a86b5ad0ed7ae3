/*
 * Shows a pull-to-refresh ranking list of users. onCreate gets the search manager, sets up the
 * image loader, and then init wires the views and fires a first onRefresh before the adapter is
 * built. The request answers later through asyncHttp: onSuccess parses the body into userList,
 * hands it to the adapter and redraws, while onFinish stops the refresh spinner. Every pull calls
 * onRefresh again, which repeats the same request. Tapping a row opens that user's profile or
 * shows a login dialog, depending on getUserWin.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SearchManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;

import org.apache.http.Header;

public class MasterActivity extends AbListViewActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	
	private SwipeRefreshLayout id_swipe_ly=null;
	private String TAG="MasterActivity";
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private ListView listView;
	private SearchManager manager;
	private ArrayList<UserSystem> userList;
	private MasterAdapter adapter;
	private int SIZE=120;
	
	Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master);
		manager = FactoryManager.getSearchManager();
		// initImageLoader runs ahead of init, which passes imageLoader and options into the
		// adapter.
		initImageLoader();
		init();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("用户排行榜");
		
		id_swipe_ly=(SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, 
				android.R.color.holo_green_light, android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		
		listView = (ListView) findViewById(R.id.master_list);
		
		// The first load starts here, before the adapter exists. The adapter is then built from
		// userList, which stays null until a response is parsed, and a null list gives zero rows.
		this.onRefresh();
		
		adapter = new MasterAdapter(MasterActivity.this,
				userList, imageLoader, options);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Opens the profile only when getUserWin returns 10 for the current user; any
				// other value shows the login dialog instead.
				if (FactoryManager.getUserManager().getUserWin(
						MasterActivity.this, MasterActivity.this.getUserSystem(MasterActivity.this))==10) {
					// Ignores taps while the list is still null or empty.
					if (userList != null && userList.size() > 0) {
						Intent intent = new Intent(MasterActivity.this,
								OtherUserInfoActivity.class);
						// Header rows, if any, come ahead of the data, so their count is taken
						// off position to find the tapped user.
						intent.putExtra("otherUserId", userList.get(position - listView.getHeaderViewsCount()).getUserId());
						startActivity(intent);
					}
				}else {
					LoginDialog.initDialog(MasterActivity.this, 0);
				}
			}
		});
	}
	
	 
	 private void loadData() {
		 // Sends the ranking request for the current user; the result comes back through
		 // asyncHttp, not as a return value.
		 manager.getTopJson(MasterActivity.this,MasterActivity.this.getUserSystem(MasterActivity.this), asyncHttp);
	}
	
	/**
	 *  获取用户排名后台数据解析成实体
	 */
	AsyncHttpResponseHandler asyncHttp=new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content=new String(responseBody);
			// HasData decides whether the body is parsed at all; when it returns false, the list
			// and the adapter keep their previous contents.
			if(content!=null && HasData(content)){
				try {
					// The field is replaced before setDate, so item clicks and the adapter read
					// the same list.
					userList = manager.getTopdata(dao, content);
					adapter.setDate(userList);
					adapter.notifyDataSetChanged();
				} catch (BearException e) {
					// On a parse failure, showErrorMsg reports the error and the previous list
					// stays in place, because the assignment above never completes.
					showErrorMsg(e);
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
		
		// The library calls onFinish after either onSuccess or onFailure, so the spinner stops
		// whatever the outcome.
		@Override
		public void onFinish() {
			//去除下拉动作
			id_swipe_ly.setRefreshing(false);
			super.onFinish();
		}
	};
	
	/**
	 * 返回监听
	 */
	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MasterActivity.this.finish();
			}
		});
	}

	/**
	 * Pull-down gestures land here, and init also calls it once for the first load.
	 */
	@Override
	public void onRefresh() {
		Log.d(TAG, "下拉动作");
		loadData();
	}
}
