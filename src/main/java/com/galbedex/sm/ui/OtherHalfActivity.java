/*
 * Runs a name-based matching test: the user types a name and picks a sex, a request through
 * FactoryManager returns JSON, and the JSON is parsed into an OtherHalf and shown in the result
 * panel. The request and result layouts swap visibility, and isHasTest records which one is
 * showing, so the back button and back key return to the form instead of closing the screen.
 * Network results reach the UI through myHandler, while share progress goes through handler. A
 * share outcome, whether it comes from the share callback or from a "com.galbedex.share"
 * broadcast, dismisses the shared progress dialog and may register the lottery observer.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 测试另一半
 */
public class OtherHalfActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener,PopupWindow.OnDismissListener {
	/**
	 * Intent extra key read in onCreate; the caller is expected to put an int under it.
	 */
	public static final String SELF_TESTING_ID_EXTRA_NAME="smSelfTestingId";
	/**
	 * True only while the result panel is visible: showResult sets it, and every path that
	 * restores the request panel clears it.
	 */
	private boolean isHasTest = false;
	private TextView otherNameTv, otherHeightTv, otherWeightTv, otherStarTv,
			otherHobbyTv;
	private TextView nameTv;

	private ImageView imgIv;
	private LinearLayout request;
	private EditText inputNameEt;
	private MyGridView shareGrid;
	private RelativeLayout result;
	/**
	 * sex is 1 for male or 2 for female and is sent with the request; smSelfTestingId stays 0
	 * unless the launching intent carries the extra.
	 */
	private int sex,smSelfTestingId;
	/**
	 * One progress dialog is shared by the test request and the share flow; each new show
	 * overwrites this reference.
	 */
	private ProgressDialog dialog;
	private PopupWindow popupWindow;
	private String inputName;
	private MyReceiver receiver;
	private LinearLayout parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_half_layout);
		Intent intent=getIntent();
		if (intent!=null&&intent.hasExtra(SELF_TESTING_ID_EXTRA_NAME)) {
			smSelfTestingId=intent.getIntExtra(SELF_TESTING_ID_EXTRA_NAME, -1);
		}
		// Starts at 1 so that a test started before any radio change is sent as male.
		sex = 1;
		initImageLoader();
		init();
		setListener();
		// The controller is kept in a static Configuration field, and doOauthVerify and
		// directShare read it back from there.
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://app.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://media.example/sm/share/testShare/tdzx.jpg",
				"OMG！原来我的另一半长这样呀！ 想知道你另一半的长什么样吗？快来测测吧！"+"http://app.example","http://app.example");
		// Registered here because onDestroy unregisters it without checking.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		parent = (LinearLayout) findViewById(R.id.other_half_linear);
		result = (RelativeLayout) findViewById(R.id.result);
		request = (LinearLayout) findViewById(R.id.request);
		inputNameEt = (EditText) findViewById(R.id.inputName);
		nameTv = (TextView) findViewById(R.id.name);
		imgIv = (ImageView) findViewById(R.id.img);
		otherNameTv = (TextView) findViewById(R.id.otherName);
		otherHeightTv = (TextView) findViewById(R.id.otherHeight);
		otherWeightTv = (TextView) findViewById(R.id.otherWeight);
		otherStarTv = (TextView) findViewById(R.id.otherStar);
		otherHobbyTv = (TextView) findViewById(R.id.otherHobby);
		shareGrid = (MyGridView) findViewById(R.id.share_half_grid);
		// onItemClick uses the clicked position directly as an index into platforms, so the grid
		// items must be in the same order as that array.
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this);
		shareGrid.setAdapter(selfAdapter);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.radioGroup))
				.setOnCheckedChangeListener(this);
		findViewById(R.id.startTest).setOnClickListener(this);
		findViewById(R.id.againTest).setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
		findViewById(R.id.go_ask_txt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Same reset as againTest and onKeyDown: clear the name, hide the result, show the
			// form.
			if (isHasTest) {
				isHasTest = false;
				inputNameEt.setText("");
				result.setVisibility(View.GONE);
				request.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			break;
		case R.id.go_ask_txt:
			Intent intent = new Intent(this, OfferRewardActivity.class);
			startActivity(intent);

			finish();
			break;
		case R.id.againTest:
			isHasTest = false;
			inputNameEt.setText("");
			result.setVisibility(View.GONE);
			request.setVisibility(View.VISIBLE);
			break;
		case R.id.startTest:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							inputNameEt.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			inputName = inputNameEt.getText().toString();
			// isEmpty rejects an empty string, and the trim check rejects whitespace only; for
			// example, "  " trims to "" and shows the error.
			if (!TextUtils.isEmpty(inputName) && !"".equals(inputName.trim())) {
				dialog = CustomProgressDialog.show(this, null, "正在测试...");
				// Request type 1 selects the JSON parsing branch in MyAsync.onFinish.
				FactoryManager.getPostObject().getOtherHalf(this, inputName,
						sex, new MyAsync(1));
			} else {
				showErrorMsg("请输入正确的姓名");
			}
			break;

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves sex unchanged.
		if (R.id.male == checkedId) {
			sex = 1;
		} else if (R.id.female == checkedId) {
			sex = 2;
		}
	}

	/************************** 测试结果展示***************************/
	private void showResult(OtherHalf otherHalf) {
		// A null value arrives here when the JSON could not be parsed, so the dialog is closed
		// before the error is shown.
		if (otherHalf == null) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showErrorMsg("测试失败,请重试!");
			return;
		}
		// The title reads sex when the result is shown, not when the request was sent, so changing
		// the radio while a request is pending changes the title.
		nameTv.setText(otherHalf.myName + (sex == 1 ? "先生：" : "女士："));
		// photoUrl is treated as a relative path and appended to the media base address.
		imageLoader.displayImage("http://media.example/sm/media/"
				+ otherHalf.photoUrl, imgIv, options);
		imageLoader.resume();
		otherNameTv.setText("名字：" + otherHalf.otherHalfName);
		otherHeightTv.setText("身高：" + otherHalf.otherHalfHeight);
		otherWeightTv.setText("体重：" + otherHalf.otherHalfWeight);
		otherStarTv.setText("星座：" + otherHalf.otherHalfConstellation);
		otherHobbyTv.setText("爱好：" + otherHalf.otherHalfhobby);
		if (dialog != null) {
			dialog.dismiss();
		}
		request.setVisibility(View.GONE);
		result.setVisibility(View.VISIBLE);
		isHasTest = true;
	}

	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 has any effect; the what == 0 branch does nothing.
			if (msg.what == 0) {
				String sucContent = (String) msg.obj;
				if ("1".equals(sucContent)) {

				}
			}
			if (msg.what == 1) {
				OtherHalf otherHalf = (OtherHalf) msg.obj;
				showResult(otherHalf);
			}
		}
	};

	/**
	 * requestType picks the branch in onFinish; this screen only creates it with 1.
	 */
	private class MyAsync extends AsyncHttpResponseHandler {
		private int requestType;
		private String sucContent;

		public MyAsync(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset and kept for onFinish, which runs after
			// success or failure.
			String content = new String(responseBody);
			sucContent = content;
		}

		@Override
		public void onFinish() {
			if (requestType == 0) {
			} else if (1 == requestType) {
				// When HasDatas rejects the stored content, the dialog is closed and an error is
				// shown instead of posting a result.
				if (HasDatas(sucContent)) {
					OtherHalf otherHalf = null;
					// optString gives "" for missing keys, so only the JSONObject constructor can
					// throw here; in that case otherHalf stays null and showResult reports a
					// failure.
					try {
						JSONObject jsonObject = new JSONObject(sucContent);
						otherHalf = new OtherHalf();
						otherHalf.photoUrl = jsonObject.optString("photoUrl");
						otherHalf.otherHalfName = jsonObject
								.optString("otherHalfName");
						otherHalf.otherHalfHeight = jsonObject
								.optString("otherHalfHeight");
						otherHalf.otherHalfWeight = jsonObject
								.optString("otherHalfWeight");
						otherHalf.otherHalfConstellation = jsonObject
								.optString("otherHalfConstellation");
						otherHalf.otherHalfhobby = jsonObject
								.optString("otherHalfhobby");
						otherHalf.myName = jsonObject.optString("myName");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The result is posted to myHandler, so showResult runs from the handler's
					// message queue.
					myHandler.obtainMessage(1, otherHalf).sendToTarget();
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					showErrorMsg("测试失败，请重试!");
				}
			}
		}
	}

	/****************分享部分*****************/
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// shareId 0 means success, and any other value means failure; without the extra, the
			// broadcast only dismisses the dialog.
			if (intent!=null&&intent.hasExtra("shareId")) {
				int shareId=intent.getIntExtra("shareId", -1);
				if (shareId==0) {
					// Message 1 dismisses the dialog and also clears the reference.
					handler.sendEmptyMessage(1);
					Toast.makeText(OtherHalfActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					//是否弹出摇奖
					boolean isShow=LotteryUtil.isShownShareLottery(OtherHalfActivity.this);
					if (isShow) {
						LotteryService.registeredObserver(OtherHalfActivity.this, false);
					}
				}else{
					handler.sendEmptyMessage(1);
					Toast.makeText(OtherHalfActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Message codes: 0 shows "sharing", 4 shows the coin-gift dialog, 1 dismisses and clears the
	 * dialog, 2 dismisses the popup, 3 does nothing. The callback returns false, so the Handler's
	 * own handleMessage still runs afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (what == 1) {
				try {
					// Guarded with try/catch because dismissing can throw if the window is already
					// gone.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (what == 0) {
				dialog = CustomProgressDialog.show(OtherHalfActivity.this,
						null, "分享中...");
			} else if (what == 4) {
				dialog = CustomProgressDialog.show(OtherHalfActivity.this,
						null, "分享成功,正在赠送金币...");
			} else if (what == 3) {

			} else if (what == 2) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			return false;
		}
	});

	/**
	 * 点击分享按钮
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		SHARE_MEDIA media = platforms[position];
		// The two WEIXIN platforms skip authorization. Any other platform is shared right away
		// only if it is already authorized; otherwise doOauthVerify starts authorization, and its
		// onComplete calls directShare.
		if (SHARE_MEDIA.WEIXIN.equals(media)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)||doOauthVerify(media)){
			directShare(media);
		} 
	}

	/**
	 * 授权
	 * 
	 * @param media
	 */
	private boolean doOauthVerify(final SHARE_MEDIA media) {
		// Returns true only when the platform is already authenticated. Otherwise it starts the
		// OAuth flow and returns false, so onItemClick does not share a second time.
		if (!OauthHelper.isAuthenticated(this, media)) {
			Configuration.mController.doOauthVerify(OtherHalfActivity.this,
					media, new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler.sendEmptyMessage(1);
							showErrorMsg(platform+"授权失败");
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// Authorization counts only when the returned bundle has a non-empty
							// uid.
							if (value != null
									&& !TextUtils.isEmpty(value.getString("uid"))) {
								directShare(platform);
							} else {
								handler.sendEmptyMessage(1);
								showErrorMsg(platform+"授权失败,请重试!");
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler.sendEmptyMessage(1);
							showErrorMsg(platform+"授权被取消");
						}
					});
			return false;
		}
		return true;
	}

	/**
	 * 直接分享
	 * 
	 * @param share_media
	 */
	private void directShare(SHARE_MEDIA share_media) {
		// Message 0 shows the "sharing" dialog before the share call starts.
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(OtherHalfActivity.this,
				share_media, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					/**
					 * 当code=200时表示分享成功
					 */
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (dialog != null)
							dialog.dismiss();
						// An eCode of 200 is treated as success; any other code is reported as a
						// failure.
						if (eCode == 200) {
							handler.sendEmptyMessage(1);
							Toast.makeText(OtherHalfActivity.this, platform + "分享成功",
									Toast.LENGTH_SHORT).show();
							//是否弹出摇奖
							boolean isShow=LotteryUtil.isShownShareLottery(OtherHalfActivity.this);
							if (isShow) {
								LotteryService.registeredObserver(OtherHalfActivity.this, false);
							}
						} else {
							handler.sendEmptyMessage(1);
							Toast.makeText(OtherHalfActivity.this, platform + "分享失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onDismiss() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// lotteryServiceKey comes from the base class, and only positive keys are unregistered.
		if (lotteryServiceKey>0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed on pause but the reference is kept, so handler message 1 may
		// later call isShowing on it.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/************************************系统回调方法****************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while a result is shown and resets to the form; otherwise the
		// default back behavior runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHasTest) {
			isHasTest = false;
			inputNameEt.setText("");
			result.setVisibility(View.GONE);
			request.setVisibility(View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Each field is filled from the JSON key of the same name and displayed as-is; a missing key
	 * gives an empty string.
	 */
	private class OtherHalf {
		String photoUrl;
		String otherHalfName;
		String otherHalfHeight;
		String otherHalfWeight;
		String otherHalfConstellation;
		String otherHalfhobby;
		String myName;
	}
}
