/*
 * Lets the user enter a phone number, fetches a server-computed reading for it and shows it as
 * HTML text, with a grid of share targets below. The start button checks the input and, if
 * getUserWin returns 10, calls getData at once; otherwise it shows the login panel and sets
 * isLogin, so onResume runs the fetch after returning. The asyncHttp callback parses the list,
 * fills the result panel and sets isHasTest, which the back button and back key read to return to
 * input instead of finishing. Share progress dialogs are opened and closed through the handler's
 * message codes, with share outcomes arriving either from the SDK listener or from the broadcast
 * receiver.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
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
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.List;

import org.apache.http.Header;

/**
 * The screen switches between three panels by visibility: input (numberRelative), login prompt
 * (logoutRelative) and result (scroll); each handler here that switches panels leaves one of them
 * visible.
 */
public class NumbersDivinationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	private ImageButton backBtn = null;// 返回按钮
	private TextView titleText = null;// 标题栏标题

	private ScrollView scroll = null;
	private TextView numText = null;

	private TextView numberText = null; // 输入的手机号码
	private TextView resultText = null; // 测算结果
	private Button reStartBtn = null; // 重新测算
	private RelativeLayout numberRelative = null;
	private EditText inputEdit = null;// 手机号码输入框
	private Button startBtn = null; // 开始测算
	private RelativeLayout logoutRelative = null;
	private TextView aboutText = null;
	private Button loginBtn = null;
	private Dialog dialog = null;

	private ProgressDialog dialogs = null;// 分享进度条
	private LinearLayout divinationLinear;
	private LinearLayout allLinear;
	private MyGridView shareGrid;// 分享平台列表

	private TextView askText;

	private int smSelfTestingId;// 测测分类界面传过来的ID
	private List<SmSelfTestingValuesJson> valuesList = null;

	/**
	 * Set only when start is pressed while getUserWin is not 10; onResume consumes it once, so a
	 * fetch follows the login path rather than every resume.
	 */
	private boolean isLogin = false;

	private PopupWindow popupWindow;

	/**
	 * Kept across the login detour, so the fetch run from onResume uses the same number, which is
	 * also shown in the result panel.
	 */
	private String tel = null;// 输入的电话号码

	/**
	 * True only after a result has been displayed; the back button and back key use it to go back
	 * to input rather than finish.
	 */
	private boolean isHasTest = false;

	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numbersdivination);
		// Defaults to -1 when the extra is absent; the value is passed unchanged into every
		// request.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		// Stored in the static Configuration.mController, which onActivityResult, doOauthVerify
		// and directShare read, so it must be assigned before any of them run.
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://ai.app.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://test.app.example/sm/share/testShare/hmjx.jpg",
				"原来我的号码还可以决定我的命运！我伙呆！大家快来试一试！"
						+ "http://ai.app.example", "http://ai.app.example");
		
		// Listens for the action com.galbedex.share; it is unregistered in onDestroy, so the two
		// calls must stay paired.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both tests are needed: isLogin marks a pending query, and it is cleared afterwards so
		// later resumes do not fetch again. Example: start pressed while not at 10, user logs in,
		// resume sees 10 and getData runs once.
		if (FactoryManager.getUserManager().getUserWin(this,
				getUserSystem(this)) == 10 && isLogin) {
			getData();
			isLogin = false;
		}
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("号码吉凶");
		scroll = (ScrollView) findViewById(R.id.number_scroll);
		numText = (TextView) findViewById(R.id.numbertxt);
		numText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		numText.getPaint().setFakeBoldText(true);
		numberText = (TextView) findViewById(R.id.number_txt);
		resultText = (TextView) findViewById(R.id.number_result_text);
		reStartBtn = (Button) findViewById(R.id.restartnumber_btn);
		numberRelative = (RelativeLayout) findViewById(R.id.number_relative);
		inputEdit = (EditText) findViewById(R.id.number_text);
		startBtn = (Button) findViewById(R.id.startnumber_btn);
		logoutRelative = (RelativeLayout) findViewById(R.id.logout_relative);
		aboutText = (TextView) findViewById(R.id.abouttel_text);
		loginBtn = (Button) findViewById(R.id.numberlogin_btn);
		divinationLinear = (LinearLayout) findViewById(R.id.linear_number);
		allLinear = (LinearLayout) findViewById(R.id.all_number_linear);
		shareGrid = (MyGridView) findViewById(R.id.share_number_grid);
		// Grid positions index into platforms in onItemClick, so the adapter order must match that
		// array.
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this);
		shareGrid.setAdapter(selfAdapter);
		askText = (TextView) findViewById(R.id.number_go_ask_txt);
	}

	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reset as the restart button and onKeyDown; tel is left as is until the next
				// start press.
				if (isHasTest) {
					isHasTest = false;
					numberRelative.setVisibility(View.VISIBLE);
					scroll.setVisibility(View.GONE);
					logoutRelative.setVisibility(View.GONE);
					inputEdit.setText(null);
				} else {
					finish();
				}
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toString never yields null, so only the length test matters here.
				tel = inputEdit.getText().toString().trim();
				if (tel != null && tel.length() != 0) {
					// Only length is checked: a 10-character entry is rejected, while any entry of
					// 11 or more characters goes on to the request.
					if (tel.length() < 11) {
						showErrorMsg("请输入正确的手机号码！");
					} else {
						if (FactoryManager.getUserManager().getUserWin(
								NumbersDivinationActivity.this,
								getUserSystem(NumbersDivinationActivity.this)) == 10) {
							getData();
						} else {
							// Echoes the number on the login panel and sets isLogin so onResume
							// can run the query once the login succeeds.
							logoutRelative.setVisibility(View.VISIBLE);
							numberRelative.setVisibility(View.GONE);
							scroll.setVisibility(View.GONE);
							aboutText.setText("查询号码 : " + tel);
							isLogin = true;
						}

					}
				} else {
					showErrorMsg("请输入您要测算的手机号码！");
				}
			}
		});
		reStartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isHasTest = false;
				numberRelative.setVisibility(View.VISIBLE);
				scroll.setVisibility(View.GONE);
				logoutRelative.setVisibility(View.GONE);
				inputEdit.setText(null);
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginDialog.initDialog(NumbersDivinationActivity.this, 1);
			}
		});

		askText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(NumbersDivinationActivity.this,OfferRewardActivity.class);
				startActivity(intents);
				// Finishing removes this screen, so returning from the offer screen does not land
				// back here.
				finish();
			}
		});

		shareGrid.setOnItemClickListener(this);
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Closes any open progress dialog when paused; dialogs is dismissed but not nulled here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
		if (dialogs != null) {
			dialogs.dismiss();
		}
	}

	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// Decoded with the platform default charset.
			String content = new String(responseBody);
			// When HasData rejects the body nothing is shown, and the progress dialog is closed
			// only by onFinish.
			if (content != null && HasData(content)) {
				try {
					valuesList = FactoryManager.getFromJson().fromJson(content,
							"SmSelfTestingValuesJson");
					hiderjp(inputEdit);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog.cancel();
					}
					numberRelative.setVisibility(View.GONE);
					logoutRelative.setVisibility(View.GONE);
					scroll.setVisibility(View.VISIBLE);
					// Message 5 scrolls the result panel to the top; it is queued, so it runs
					// after the visibility change above.
					handler.sendEmptyMessage(5);
					numberText.setText(tel);
					String outMsgs = "";
					// Each outMsg is followed by a line break and eight non-breaking spaces,
					// indenting the next entry; for entries A and B the text becomes A, break,
					// indent, B, break, indent, and trim leaves the trailing entities because they
					// are not whitespace.
					for (int i = 0; i < valuesList.size(); i++) {
						outMsgs = outMsgs
								+ valuesList.get(i).getOutMsg()
								+ "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
					}
					resultText.setText(Html.fromHtml(outMsgs.trim()));
					startAnim(NumbersDivinationActivity.this, resultText);
					// Set last, so a parse failure leaves the screen in input mode for the back
					// key.
					isHasTest = true;
				} catch (BearException e) {
					e.printStackTrace();
					showErrorMsg("获取测试结果失败，请稍后重试");
				}

			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			showErrorMsg("获取测试结果失败，请稍后重试");
			// onFailure and onFinish both close the dialog; the isShowing guard keeps the second
			// call from acting on an already closed dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}

		@Override
		public void onFinish() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}

	};

	/**
	 * 获取数据
	 */
	private void getData() {
		// Replaces the dialog field on each call; it is closed by the asyncHttp callbacks or
		// onPause.
		dialog = CustomProgressDialog.show(NumbersDivinationActivity.this,
				null, "测算中···");
		// Sends tel and smSelfTestingId; the response lands in asyncHttp on success or failure.
		FactoryManager.getGetObject().getSmSelfTestingValuesJson(this,
				getUserSystem(this), smSelfTestingId, tel, asyncHttp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK's single sign-on handler registered for this
		// request code, if any.
		UMSsoHandler ssoHandler = Configuration.mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (requestCode == 1) {
			Log.e(">>>>>>>>>>>>>>>>>>>>>>>>",
					new StringBuilder(String.valueOf(requestCode)).append(
							"  ").append(resultCode).toString());
		}
	}

	/**
	 * Message codes: 0 opens the sharing dialog, 1 closes it and clears the field, 4 opens the
	 * reward dialog, 2 dismisses the popup, 5 scrolls to top, 3 does nothing. Returning false lets
	 * the Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			if (what == 0) {
				dialogs = CustomProgressDialog.show(
						NumbersDivinationActivity.this, null, "分享中...");
			} else if (1 == what) {
				try {
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
						dialogs = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (what == 4) {
				dialogs = CustomProgressDialog.show(
						NumbersDivinationActivity.this, null, "分享成功,正在赠送金币...");
			} else if (3 == what) {
			} else if (2 == what) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			} else if (what == 5) {
				scroll.scrollTo(0, 0);
			}
			return false;
		}
	});

	/**
	 * 点击分享按钮的处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SHARE_MEDIA platform = platforms[position];
		// The two WeChat targets skip the authentication check and share directly.
		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			directShare(platform);
		} else if (doOauthVerify(platform)) {
			directShare(platform);
		}

	}

	/**
	 * 授权
	 * 
	 * @param platforms
	 * @return
	 */
	private boolean doOauthVerify(SHARE_MEDIA platforms) {
		boolean flag = true;
		// Already authenticated: returns true and the caller shares at once. Otherwise it starts
		// authentication and returns false; sharing then starts from onComplete only when a
		// non-empty uid comes back.
		if (!OauthHelper.isAuthenticated(this, platforms)) {
			flag = false;
			Configuration.mController.doOauthVerify(this, platforms,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							NumbersDivinationActivity.this.handler
									.sendEmptyMessage(1);
							showErrorMsg(platform + "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								directShare(platform);
							} else {
								NumbersDivinationActivity.this.handler
										.sendEmptyMessage(1);
								showErrorMsg(platform + "授权失败,请重试!");
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							NumbersDivinationActivity.this.handler
									.sendEmptyMessage(1);
							showErrorMsg(platform + "授权被取消");
						}
					});
		}
		return flag;
	}

	/**
	 * 分享内容
	 * 
	 * @param platforms
	 */
	private void directShare(SHARE_MEDIA platforms) {
		// Code 0 shows the sharing dialog before the SDK call; every outcome below sends code 1 to
		// close it.
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(this, platforms,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Dismissed directly here and again through code 1, which also clears the
						// field.
						if (dialogs != null) {
							dialogs.dismiss();
						}
						// Code 200 counts as success; only then, and only when isShownShareLottery
						// allows, is the lottery observer registered.
						if (eCode == 200) {
							NumbersDivinationActivity.this.handler
									.sendEmptyMessage(1);
							Toast.makeText(NumbersDivinationActivity.this,
									platform + "分享成功", Toast.LENGTH_SHORT)
									.show();
							if(LotteryUtil.isShownShareLottery(NumbersDivinationActivity.this)){
								LotteryService.registeredObserver(NumbersDivinationActivity.this, false);
							}
						} else {
							NumbersDivinationActivity.this.handler
									.sendEmptyMessage(1);
							Toast.makeText(NumbersDivinationActivity.this,
									platform + "分享失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * A shareId of 0 means success; any other value, including the -1 default, is treated as
	 * failure, and intents without shareId only close the dialog.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (dialogs != null) {
				dialogs.dismiss();
			}
			if (intent != null&&intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if(shareId == 0){
					NumbersDivinationActivity.this.handler.sendEmptyMessage(1);
					Toast.makeText(NumbersDivinationActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					if(LotteryUtil.isShownShareLottery(NumbersDivinationActivity.this)){
						LotteryService.registeredObserver(NumbersDivinationActivity.this, false);
					}
				}else {
					NumbersDivinationActivity.this.handler.sendEmptyMessage(1);
					Toast.makeText(NumbersDivinationActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// The key is unregistered only when positive.
		if(lotteryServiceKey > 0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Mirrors the back button: with a result shown it returns to input and consumes the key;
		// otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isHasTest) {
				isHasTest = false;
				numberRelative.setVisibility(View.VISIBLE);
				scroll.setVisibility(View.GONE);
				logoutRelative.setVisibility(View.GONE);
				inputEdit.setText(null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
