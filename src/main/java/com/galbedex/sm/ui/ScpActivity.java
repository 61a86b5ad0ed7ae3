/*
 * Shows a list of users loaded through SearchManager and a button whose visibility follows the
 * current user's appraise type. onCreate shows a loading view, sets the button from the is_master
 * extra, then starts two requests: one refreshes the local user's appraise type and saves it, the
 * other fetches the list the adapter displays. Once the type is saved, handler message 0 rereads
 * the user from the database and hides the button for types 1 and 2. The button opens
 * ApplyForForecasterActivity only for a user with at least 50 accepted answers, and the is_master
 * it returns updates the button again.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SearchManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.http.Header;

public class ScpActivity extends AbListViewActivity {
	
	private String TAG = "ScpActivity";
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private SearchManager manager;
	private ImageButton btn = null;
	/**
	 * "1" or "2" hides the button in init; after an activity result only "2" hides it.
	 */
	private String is_master = null;
	private ScpAdapter adapter;
	/**
	 * Null until the list request succeeds, so the adapter starts with no list.
	 */
	ArrayList<UserSystem> userList;
	private RelativeLayout loadView;
	private UserSystem user;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// 本地数据库有用户信息
				try {
					// 从服务器端返回的用户信息,在此查询用户是否是命师，控制“我要成为命师”显示与隐藏
					user = FactoryManager.getUserManager().getUserSystem(dao,
							ScpActivity.this);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// The type is turned into a string before comparing; for example type 2 becomes
				// "2" and hides the button.
				if ("1".equals(user.getAppraiseType() + "")||"2".equals(user.getAppraiseType() + "")) {
					btn.setVisibility(View.GONE);
				} else {
					btn.setVisibility(View.VISIBLE);
				}
				
			}
		}
		
	};
	
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			// Only a response that passes HasData is parsed; otherwise the list and the loading
			// view stay as they are.
			if (content != null && HasData(content)) {
				try {
					userList = manager.getZJdata(content);
					adapter.setList(userList);
					adapter.notifyDataSetChanged();
					loadView.setVisibility(View.GONE);
				} catch (BearException e) {
					// A parse error from getZJdata is shown to the user.
					showErrorMsg(e);
					e.printStackTrace();
				}
			}
			
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {

			loadView.setVisibility(View.GONE);
		}
		@Override
		public void onFinish() {
			super.onFinish();
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scp);
		loadView = (RelativeLayout) findViewById(R.id.progressView);
		loadView.setVisibility(View.VISIBLE);
		is_master = getIntent().getStringExtra("is_master");
		initImageLoader();
		manager = FactoryManager.getSearchManager();
		init();
		setListener();
		// Both requests are asynchronous, so the button refresh and the list load can finish in
		// either order.
		getUserFromServer();
		manager.getZJjson(this, getUserSystem(this), asyncHttp);
		
	}
	
	private void getUserFromServer() {
		try {
			// The server is asked for the appraise type only when a local user exists.
			user = FactoryManager.getUserManager().getUserSystem(dao, this);
			//获取用户信息
			if(user!=null){
				FactoryManager.getGetObject().getUserAppriseType(this, user, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String content = new String(arg2);
							// An empty body or the literal "null" is ignored; otherwise the body
							// is parsed as a short, e.g. "2" gives 2.
							if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
								try {
									user.setAppraiseType(Short.parseShort(content));
									//保存到本地数据库
									FactoryManager.getUserSystemDao(ScpActivity.this)
											.InsertOrUpdate(dao, user, 1);
									//从数据库拿用户，处理对应类型是否显示申请命师按钮
									handler.sendEmptyMessage(0);
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Absent keys default to false for scroll and true for fling.
		pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL", false);
		pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING", true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
		outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
		imageLoader.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.pause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without result data the button keeps its current visibility.
		if (data == null)
			return;
		is_master = data.getExtras().getString("is_master");
		if("2".equals(is_master))
			btn.setVisibility(View.GONE);
		else 
			btn.setVisibility(View.VISIBLE);
	};
	
	private void applyScrollListener() {

	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("知命认证大师");
		listView = (PullListView) findViewById(R.id.listView);
		adapter = new ScpAdapter(this, userList, imageLoader, options);
		listView.setAdapter(adapter);
		btn = (ImageButton) findViewById(R.id.btn);
		if ("1".equals(is_master)||"2".equals(is_master)) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
	}
	
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user with 50 accepted answers can apply; one with 49, or no user at all, gets
				// the message dialog instead.
				if((user != null)&&(user.getAcceptCount() >= 50)){
					Intent intent = new Intent();
					intent.setClass(ScpActivity.this,ApplyForForecasterActivity.class);
					startActivityForResult(intent,0);
				}else{
					initMsgDialog("您的采纳数不满足50个,快去回答问题吧!");
				}
			}
		});
	}

}
