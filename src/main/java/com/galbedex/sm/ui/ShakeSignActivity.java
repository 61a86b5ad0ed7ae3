/*
 * Runs a screen where a shake of the device, or the auto button, draws a lot through OpenLingUtil,
 * then fetches that lot's reading from the server and shows it with sharing options. The field i
 * tracks the stage: at 0 the button draws, at 1 it requests the reading, showing a login panel
 * first when the user check does not return 10. The async response handler fills the result panel
 * and sets isShaked, which makes back reset to the shake panel instead of closing. Sharing runs
 * through the socialize controller in Configuration, with a message handler driving the progress
 * dialog and a broadcast receiver reporting share results.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.SensorManagerHelper;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.util.OpenLingUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;

/**
 * 摇签界面
 * 
 */
public class ShakeSignActivity extends BaseActivity implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	private ImageButton backBtn = null;

	private TextView titleText = null;

	private ImageView shakeImage = null;

	private Button autoBtn = null;

	private TextView resultText = null;

	private Button reShakeBtn = null;

	/**
	 * Progress dialog for the reading request only; share progress uses dialogs, so the two can be
	 * dismissed independently.
	 */
	private Dialog dialog = null;

	private RelativeLayout shakeRelative;

	private RelativeLayout logoutRelative = null;

	private ScrollView resultRelative;

	private TextView aboutText = null;

	private Button loginBtn = null;

	/**
	 * Stage flag: 0 before a lot is drawn, 1 after; only these two values are set, and any other
	 * value makes the auto button do nothing.
	 */
	private int i = 0;

	private List<SmSelfTestingValuesJson> valuesList = null;

	/**
	 * Set when the login panel is shown so that onResume fetches the reading once the user check
	 * returns 10, then clears it so the fetch happens once.
	 */
	private boolean isLogin = false;

	private OpenLingUtil openling = null;
	
	/**
	 * True while the result panel is shown; back button and back key test it to choose between
	 * resetting and leaving.
	 */
	private boolean isShaked = false;

	/**手势*/
	private SensorManagerHelper sensorHelper;;
	
	private PopupWindow popupWindow;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
		};
	};

	/**
	 * Handles the reading request started in getData; every branch also dismisses the request
	 * dialog.
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String njson = new String(responseBody);
			// HasData decides whether the body holds usable JSON; otherwise it is treated like a
			// network failure.
			if (njson != null && HasData(njson)) {
				try {
					valuesList = FactoryManager.getFromJson().fromJson(njson,
							"SmSelfTestingValuesJson");

					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					logoutRelative.setVisibility(View.GONE);
					shakeRelative.setVisibility(View.GONE);
					resultRelative.setVisibility(View.VISIBLE);

					String str = "";

					// Each message is followed by a break and eight non-breaking spaces, so two
					// messages A and B render as A, then B on an indented line; trim strips only
					// plain whitespace, not the entity text.
					for (int i = 0; i < valuesList.size(); i++) {
						str += valuesList.get(i).getOutMsg()
								+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
					}

					resultText.setText(Html.fromHtml(str.trim()));

					startAnim(ShakeSignActivity.this, resultText);
					// Message 5 scrolls the result view back to the top, so a second reading does
					// not open at the old scroll offset.
					handler.sendEmptyMessage(5);
					isShaked = true;
				} catch (BearException e) {
					e.printStackTrace();
					showErrorMsg("解签失败！");
				}
			} else {
				showErrorMsg("解签失败！");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			showErrorMsg("解签失败！");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}

		// Runs after success or failure; the isShowing check keeps the repeated dismiss harmless.
		public void onFinish() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}

	};

	private LinearLayout linearShake;

	private LinearLayout allLinear;

	/**
	 * init must run before the shake listener and setListener, since both use the views it looks
	 * up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shake);

		// A missing extra leaves the id at -1, which is still passed to the request as is.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);

		openling = new OpenLingUtil(this, R.raw.cq, syhcDao);

		init();
		sensorHelper = new SensorManagerHelper(this);
		// Mirrors the auto button's i == 0 branch, so a shake and a tap draw the same way and both
		// move i to 1.
		sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			@Override
			public void shake(int drgee) {
				
			}
			
			@Override
			public void onShake() {
				// The sensor is stopped so further shakes are ignored until a reset restarts it.
				autoBtn.setEnabled(false);
				//停止摇一摇事件监听
				sensorHelper.stop();
				shakeImage.setBackgroundResource(R.drawable.yq_37);
				try {
					openling.openLing(ShakeSignActivity.this);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				autoBtn.setEnabled(true);
				autoBtn.setText("解签");
				i = 1;
			}
		});

		// The controller is stored in a shared static and used later by doOauthVerify and
		// directShare, so it must be set before any share tap.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://share.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent(
				"http://test.share.example/sm/share/testShare/hxlq.jpg",
				"刚刚在知命求了一签，说我会遇上美女，还挺准的！不信你们也试试！http://share.example",
				"http://share.example");
		
		//注册广播接收者
		receiver = new MyReceiver();
		// Only the com.galbedex.share action is received; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
		
		setListener();
	}

	/**
	 * 广播接收者 负责分享结果
	 */
	private MyReceiver receiver;
	private ProgressDialog dialogs;
	private TextView askText;
	private MyGridView shareGrid;
	
	private int smSelfTestingId;

	/**
	 * Also attaches the share adapter, whose positions index the platforms array used in
	 * onItemClick.
	 */
	private void init() {

		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("狐仙灵签");
		shakeRelative = (RelativeLayout) findViewById(R.id.shake_relative);
		shakeImage = (ImageView) findViewById(R.id.shake_img);
		autoBtn = (Button) findViewById(R.id.auto_shake_btn);
		resultRelative = (ScrollView) findViewById(R.id.result_relative);
		resultText = (TextView) findViewById(R.id.yq_result_text);
		reShakeBtn = (Button) findViewById(R.id.reshake_btn);
		logoutRelative = (RelativeLayout) findViewById(R.id.logout_relative);
		aboutText = (TextView) findViewById(R.id.abouttel_text);
		loginBtn = (Button) findViewById(R.id.numberlogin_btn);
		linearShake = (LinearLayout) findViewById(R.id.linear_shake);
		allLinear = (LinearLayout) findViewById(R.id.all_shake_linear);
		shareGrid = (MyGridView) findViewById(R.id.share_shake_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this);
		shareGrid.setAdapter(selfAdapter);
		askText = (TextView) findViewById(R.id.shake_go_ask_txt);
	}

	/**
	 * Covers the return from the login flow: if the login panel was shown and the user check now
	 * returns 10, the pending reading is fetched.
	 */
	public void onResume() {
		super.onResume();
		
		if (FactoryManager.getUserManager().getUserWin(ShakeSignActivity.this,
				getUserSystem(ShakeSignActivity.this)) == 10) {
			if (isLogin) {
				getData();
				isLogin = false;
			}
		}
	}

	/**
	 * The back button, reshake button and back key each repeat the same reset steps; a change to
	 * one reset should be made in all three.
	 */
	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a result showing, back resets to the shake state and restarts the sensor
				// instead of finishing.
				if(isShaked){
					isShaked = false;
					sensorHelper.start();
					shakeRelative.setVisibility(View.VISIBLE);
					resultRelative.setVisibility(View.GONE);
					logoutRelative.setVisibility(View.GONE);
					autoBtn.setText("自动摇签");
					shakeImage.setBackgroundResource(R.drawable.yq_1);
					i = 0;
				}else{
					finish();
				}
			}
		});
		autoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First tap draws a lot without shaking; the second tap, with i at 1, asks for the
				// reading.
				if (i == 0) {
					sensorHelper.stop();
					autoBtn.setEnabled(false);
					shakeImage.setBackgroundResource(R.drawable.yq_37);
					try {
						openling.openLing(ShakeSignActivity.this);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					autoBtn.setEnabled(true);
					autoBtn.setText("解签");
					i = 1;
				} else if (i == 1) {

					// A value other than 10 shows the login panel instead of fetching; the fetch
					// then waits for onResume.
					if (FactoryManager.getUserManager()
							.getUserWin(ShakeSignActivity.this,
									getUserSystem(ShakeSignActivity.this)) != 10) {
						logoutRelative.setVisibility(View.VISIBLE);
						shakeRelative.setVisibility(View.GONE);
						resultRelative.setVisibility(View.GONE);
						aboutText.setText("");
						isLogin = true;
					} else {
						getData();
					}
				}
			}
		});
		// Returns to the initial drawing state from the result panel, identical to the back-button
		// reset.
		reShakeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isShaked = false;
				sensorHelper.start();
				shakeRelative.setVisibility(View.VISIBLE);
				resultRelative.setVisibility(View.GONE);
				logoutRelative.setVisibility(View.GONE);
				autoBtn.setText("自动摇签");
				shakeImage.setBackgroundResource(R.drawable.yq_1);
				i = 0;

			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginDialog.initDialog(ShakeSignActivity.this, 1);
			}
		});
		//去提问
		askText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The screen finishes after launching the question screen, so back from there does
				// not return here.
				Intent intents = new Intent(ShakeSignActivity.this, OfferRewardActivity.class);
				startActivity(intents);
				finish();
				
			}
		});
		
		shareGrid.setOnItemClickListener(this);
		
	}
	
	/**
	 * Shows the request dialog before sending; asyncHttp dismisses it when the reply arrives.
	 */
	private void getData() {
		dialog = CustomProgressDialog.show(ShakeSignActivity.this, null,
				"测算中···");
		FactoryManager.getGetObject().getSmSelfTestingValuesJson(
				ShakeSignActivity.this, getUserSystem(ShakeSignActivity.this),
				smSelfTestingId, null, asyncHttp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is logged; no result is acted on.
		if (requestCode == 1) {
			Log.e(">>>>>>>>>>>>>>>>>>>>>>>>", requestCode + "  " + resultCode);
		}
	}

	/**
	 * The sensor is stopped outside the try so it stops even if closing OpenLingUtil throws.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		sensorHelper.stop();
		try {
			openling.cloaseLing();
			unregisterReceiver(receiver);
			if (lotteryServiceKey > 0) {
				LotteryService.unregisteredObserver(lotteryServiceKey);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives share outcomes as broadcasts: shareId 0 counts as success, any other value as
	 * failure, and a broadcast without the extra only dismisses the dialog.
	 */
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(dialogs != null){
				dialogs.dismiss();
			}
			// The lottery observer is registered only on success and only when LotteryUtil allows
			// it.
			if(intent != null && intent.hasExtra("shareId")){
				int shareId = intent.getIntExtra("shareId", -1);
				if(shareId == 0){	
					handler.sendEmptyMessage(1); 
					Toast.makeText(ShakeSignActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					if(LotteryUtil.isShownShareLottery(ShakeSignActivity.this)){
						LotteryService.registeredObserver(ShakeSignActivity.this,false);
					}
				}else{
					handler.sendEmptyMessage(1);
					Toast.makeText(ShakeSignActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}
	
	/**
	 * Message codes: 0 shows the sharing dialog, 1 dismisses and clears it, 2 closes the popup, 4
	 * shows the coin dialog and 5 scrolls the result to the top; returning false lets the Handler
	 * still call its own handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(android.os.Message msg) {

			if (0 == msg.what) {
				dialogs = CustomProgressDialog.show(ShakeSignActivity.this, null,
						"分享中...");
			}else if(1 == msg.what){
				try {
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
						dialogs = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else if(msg.what == 4){
				dialogs = CustomProgressDialog.show(ShakeSignActivity.this, null, "分享成功,正在赠送金币...");
			}else if(3 == msg.what){
				
			}else if(2 == msg.what){
				// popupWindow is never assigned here, so the null check keeps this branch from
				// throwing.
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}else if(msg.what == 5){
				resultRelative.scrollTo(0, 0);
			}
			return false;
		}
	});

	/**
	 * The two WeChat platforms share without an authorization check; every other platform shares
	 * at once only if already authorized, or later from the OAuth callback.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SHARE_MEDIA platform = platforms[position];
		if (platform.WEIXIN.equals(platform) || platform.WEIXIN_CIRCLE.equals(platform)) {
			directShare(platform);
		}else {
			boolean isAuthenticated = doOauthVerify(platform);
			if (isAuthenticated) {
				directShare(platform);
			}
		}
	}
	/**
	 * Returns true only when already authorized; otherwise starts OAuth and returns false, and a
	 * successful callback with a non-empty uid calls directShare itself.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		if (OauthHelper.isAuthenticated(this, platform)) {
			return true;
		} else {
			Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
				
				@Override
				public void onStart(SHARE_MEDIA media) {
				}
				
				@Override
				public void onError(SocializeException e, SHARE_MEDIA media) {
					handler.sendEmptyMessage(1);
					showErrorMsg(media + "授权失败");
				}
				
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA media) {
					if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
						handler.sendEmptyMessage(1);
						showErrorMsg(media + "授权失败,请重试!");
					}else {
						directShare(media);
					}
				}
				
				@Override
				public void onCancel(SHARE_MEDIA media) {
					handler.sendEmptyMessage(1);
					showErrorMsg(media + "授权被取消");
				}
			});
			return false;
		}
	}
	/**
	 * Message 0 is sent first so the progress dialog is shown before the share request starts.
	 */
	private void directShare(SHARE_MEDIA platform) {
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(ShakeSignActivity.this, platform, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if(dialogs != null){
					dialogs.dismiss();
				}
				// A code of 200 counts as success; any other code reports failure, and both paths
				// send message 1 to clear the dialog.
				if (eCode == 200) {			
					handler.sendEmptyMessage(1); 
					Toast.makeText(ShakeSignActivity.this, platform + "分享成功", Toast.LENGTH_SHORT).show();
					if(LotteryUtil.isShownShareLottery(ShakeSignActivity.this)){
						LotteryService.registeredObserver(ShakeSignActivity.this,false);
					}
				} else {
					handler.sendEmptyMessage(1);
					Toast.makeText(ShakeSignActivity.this, platform + "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	@Override
	public void onDismiss() {
		
	}
	
	/**
	 * The sharing dialog is dismissed but left assigned; message 1 is what clears the field.
	 */
	public void onPause() {
		super.onPause();
		if(dialogs != null){
			dialogs.dismiss();
		}
		
	};
	
	/**
	 * Consumes back only while a result is showing, resetting as the back button does; otherwise
	 * default handling closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && isShaked){
			isShaked = false;
			sensorHelper.start();
			shakeRelative.setVisibility(View.VISIBLE);
			resultRelative.setVisibility(View.GONE);
			logoutRelative.setVisibility(View.GONE);
			autoBtn.setText("自动摇签");
			shakeImage.setBackgroundResource(R.drawable.yq_1);
			i = 0;
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	
}
