/*
 * Shows the current user's name and gold balance and lets them pick a recharge channel, opening
 * the WeChat, Alipay or SMS recharge screens for a result. HTTP callbacks hand their work to
 * myHandler by message code: 0 fetches gold, 1 closes the dialog and shows the refreshed gold, 2
 * closes the dialog, 3 shows the maintenance notice, 4 shows the progress dialog and 5 acts on the
 * SMS switch value. When a child screen returns result code 88, isSucRecharge is set and the
 * balance is fetched again through async, whose onFinish stores it and posts code 1. Leaving the
 * screen always returns RECHARGE_RESULTCODE with the isSucRecharge flag to the caller.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.manager.impl.ParameterManagerImpl;
import com.galbedex.sm.sf.SIMCardInfo;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.LoginDialog;

import java.sql.SQLException;

import org.apache.http.Header;

/**
 * 充值方式选择界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Boolean extra; when true, the tip about filling in a missed check-in is shown.
	 */
	public static final String IS_FILL_CHECKIN = "isFillCheckin";
	/**
	 * Extra name and result code used on both exit paths, the back button and system back, to
	 * report whether a recharge succeeded.
	 */
	public static final String IS_SUC_RECHARGE_EXTRA_NAME = "isSucRecharge";
	public static final int RECHARGE_RESULTCODE = 1314;
	private TextView userName, userGold;
	private UserSystem user;
	private ProgressDialog progressDialog;
	//是否充值成功
	private boolean isSucRecharge = false;
	private ParameterManager paraManager;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asking_ques_recharge_popwin);
		((TextView) findViewById(R.id.titlename_text)).setText("请选择充值方式");
		findViewById(R.id.back_btn).setOnClickListener(this);
		paraManager = new ParameterManagerImpl();

		user = getUserSystem(this);
		// Without a logged-in user the views are left unbound and only the login dialog is shown,
		// which is why later handler code checks userGold and user for null.
		if (user == null) {
			LoginDialog.initDialog(this, 0);
		} else {
			userName = (TextView) findViewById(R.id.userName);
			userName.setText(user.getUserName());
			userGold = (TextView) findViewById(R.id.userGold);
			userGold.setText(user.getUserPoints()+"");

			// The SMS entry is hidden and gets no click listener here, unlike the WeChat and
			// Alipay entries.
			findViewById(R.id.sms).setVisibility(View.GONE);

			//这里微信充值和支付宝充值都进入充值界面
			findViewById(R.id.wx).setOnClickListener(this);
			findViewById(R.id.alipay).setOnClickListener(this);
			
			Intent intent = getIntent();
			// A missing or false extra leaves the tip hidden.
			if(intent.hasExtra(IS_FILL_CHECKIN)){
				boolean isFillCheckin = intent.getBooleanExtra(IS_FILL_CHECKIN, false);
				if(isFillCheckin)
					findViewById(R.id.fillCheckinTips).setVisibility(View.VISIBLE);
			}
			
			
			myHandler.sendEmptyMessageDelayed(0, 500);  //0.5s后再获取金币数据

		}
	}

	@Override
	public void onClick(View v) {
		// Each channel screen is started with request code 0, and onActivityResult looks only at
		// resultCode, so it does not matter which channel finished.
		int id = v.getId();
		if (R.id.back_btn == id) { // 返回
			Intent intent = new Intent();
			intent.putExtra(IS_SUC_RECHARGE_EXTRA_NAME, isSucRecharge);
			setResult(RECHARGE_RESULTCODE, intent);
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		} else if (R.id.sms == id) { // 短信充值
			try {
				// Message 4 shows the progress dialog, and message 5 later closes it through
				// message 2 whether the cached or the fetched value is used.
				myHandler.sendEmptyMessage(4);
				Syhc syhc = FactoryManager.getSyhcDao(this)
						.selectByTableName(syhcDao, "IsFreeTb");
				boolean isUpdated = FactoryManager.getSyhcDao(this)
					.isUpdateToday(syhcDao, "IsUpdateFreeTb");
				// The cached switch value is used only when a record with a stored value exists
				// and isUpdateToday confirms the flag; otherwise the server is asked and AsyncHttp
				// posts message 5.
				if (syhc != null && syhc.getUpdateDate() != null && isUpdated) {// 更新不是今天就从网络获取
					String isFree = syhc.getUpdateDate();
					Message msg = new Message();
					msg.what = 5;
					msg.obj = isFree;
					myHandler.sendMessage(msg);
				} else {
					FactoryManager.getGetObject().getIsFree_String(this,
						new AsyncHttp());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (R.id.wx == id) { // 微信充值
			Intent wx = new Intent(RechargeActivity.this, WXRechargeActivity.class);
			startActivityForResult(wx, 0);
		} else if (R.id.alipay == id) { // 支付宝充值		
			Intent intent = new Intent(this, 
					AlipayRechargeActivity.class);
			intent.putExtra("isFromAsk", true);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 处理短信充值开关接口的返回结果并缓存
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {

		/**
		 * Any network failure is treated like the switch value "1", so the user sees the
		 * maintenance notice.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = "1";
			myHandler.sendMessage(msg);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				if (responseBody != null) {
					String content = new String(responseBody);
					// Only content that HasDatas accepts is cached under IsFreeTb and passed on;
					// empty or null bodies fall back to "1".
					if (HasDatas(content)) {
						FactoryManager.getSyhcDao(RechargeActivity.this)
								.saveUpdateDate(syhcDao, "IsFreeTb", content);
						Message msg = new Message();
						msg.what = 5;
						msg.obj = content;
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 5;
						msg.obj = "1";
						myHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 5;
					msg.obj = "1";
					myHandler.sendMessage(msg);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取充值积分的数据
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				FactoryManager.getGetObject().getMyChangeValue(
						RechargeActivity.this, user, async);
			} else if (msg.what == 1) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				// obj is the Boolean autoboxed by obtainMessage in async.onFinish, so it is never
				// null for code 1.
				boolean success = (Boolean) msg.obj;
				if (success) {
					if (userGold != null && user != null) {
						userName.setText(user.getUserName());
						userGold.setText(user.getUserPoints() + "");						
					}
				} else {
					showErrorMsg("金币更新失败");
				}
			} else if (msg.what == 2) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			} else if (msg.what == 3) {
				initMsgDialog("正在维护...");
			} else if (msg.what == 4) {
				progressDialog = CustomProgressDialog.show(
						RechargeActivity.this, null, "请稍候...");
			} else if (msg.what == 5) {
				final String isFree = (String) msg.obj;
				// "1" comes from the server, the cache or any failure fallback; any other value
				// goes on to the SMS screen.
				if ("1".equals(isFree)) {// 1，提示正在维护
					myHandler.sendEmptyMessage(2);
					myHandler.sendEmptyMessage(3);
				} else {
					SIMCardInfo sci = new SIMCardInfo(
							RechargeActivity.this);
					// The carrier string from SIMCardInfo is passed to NewSmsActivity; when it is
					// null, a toast from LoginDialog is shown instead.
					String yys = sci.getYYS(RechargeActivity.this);
					myHandler.sendEmptyMessage(2);
					if (yys != null) {
						Intent intent = new Intent(RechargeActivity.this,
								NewSmsActivity.class);
						intent.putExtra("yys", yys);
						startActivityForResult(intent, 0);
					} else {
						LoginDialog.LTToast(RechargeActivity.this);
					}

				}
			}
		}
	};

	/**
	 * Shared callback for every gold refresh, whether from the delayed message 0 or from
	 * onActivityResult; onSuccess and onFailure only record the body, and onFinish acts on it.
	 */
	private AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		String sucContent;

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			sucContent = null;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			sucContent = content;
		}

		@Override
		public void onFinish() {
				if (sucContent != null) {
					try {
						// The '#'-separated reply is handed to the user manager to store, then the
						// user is reloaded so message 1 displays the new points.
						String[] rs = sucContent.split("#");
						FactoryManager.getUserManager().getMyChangeValue(
								RechargeActivity.this, rs, dao);
						user = getUserSystem(RechargeActivity.this);
						myHandler.obtainMessage(1, true).sendToTarget();
						//通知我的信息界面更新
						Intent intent = new Intent("com.myinfo.fragment");
						intent.putExtra("is_refresh", true);
						sendBroadcast(intent);
						return;
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// Reached when the request failed or storing threw SQLException; message 1 closes
				// the dialog and shows the update error.
				myHandler.obtainMessage(1, false).sendToTarget();
		}
	};

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(IS_SUC_RECHARGE_EXTRA_NAME, isSucRecharge);
		setResult(RECHARGE_RESULTCODE, intent);
		finish();
		overridePendingTransition(0, R.anim.roll_down);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("RechargeActivity", "resultCode   " + resultCode);
		// Only result code 88 counts as a successful recharge; any other code leaves the balance
		// and the flag unchanged.
		if (resultCode == 88) {
			isSucRecharge = true;
			// The dialog is kept in progressDialog so message 1 can close it when async finishes.
			progressDialog = CustomProgressDialog.show(
					RechargeActivity.this, null, "正在更新金币数,请稍等...");
			FactoryManager.getGetObject().getMyChangeValue(this,
					user, async);
		}
	}
}
