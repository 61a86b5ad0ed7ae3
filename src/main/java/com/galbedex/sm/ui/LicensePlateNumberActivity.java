/*
 * Runs a licence-plate pairing test: the user types a number, it is sent to the server with the
 * test id from the launching intent, and the returned HTML is shown in a WebView. The Handler
 * carries all UI changes. Message 0 closes the progress dialog, 1 shows the result and 2 opens a
 * sharing dialog, so network, auth and share callbacks only post codes to it. The shared fields
 * lpn and smJson must be set before message 1 is sent. Sharing goes through the static
 * Configuration.mController, with results arriving either by SnsPostListener or by the share
 * broadcast.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

/**
 * 车牌号码配对界面
 */
public class LicensePlateNumberActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backBtn;
	/** 卡片说明--车牌号码 */
	private LinearLayout termLinear;
	/** 车牌号码输入框 */
	private EditText qqEdit;
	/** 开始配对按钮 */
	private Button pairBtn;
	private Dialog dialog = null;
	/** 结果  */
	private ScrollView resultScroll;
	/** 查询的车牌号码 */
	private TextView queryText;
	/** 结果网页内容 */
	private WebView resultWeb;
	/** 重新测试 */
	private Button againBtn;
	/** 分享 */
	private MyGridView shareGrid;
	/** 是否已经测试过了 */
	private boolean isHasTest = false;
	/**
	 * Parsed server reply; read by handler message 1, so it must be assigned before that message
	 * is sent.
	 */
	private SmSelfTestingValuesJson smJson;
	/**
	 * Test id from the launch intent, -1 when the extra is absent; passed unchanged to the server
	 * request.
	 */
	private int smSelfTestingId;
	/**
	 * Plate number last submitted; message 1 shows it as the query label, so it must be set before
	 * that message.
	 */
	private String lpn;
	/**
	 * The Handler is built during field setup, so it is tied to the looper of the thread creating
	 * the activity. Callbacks from the network and share libraries post here to touch views.
	 * Returning false lets Handler.handleMessage run too.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 1) {
				isHasTest = true;
				termLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				// The label before the newline is 4 characters, so style0 covers 0..4 and style1
				// covers the newline and the plate. For lpn "A12345" the text is 11 long and
				// style1 spans 4..11.
				SpannableString span = new SpannableString("查询号码\n" + lpn);
				span.setSpan(new TextAppearanceSpan(LicensePlateNumberActivity.this, R.style.style0),0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new TextAppearanceSpan(LicensePlateNumberActivity.this, R.style.style1),4, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				queryText.setText(span, TextView.BufferType.SPANNABLE);
				// A null base URL is passed, so the HTML has no origin to resolve relative links
				// against.
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
			} else if (msg.what == 2) { // 直接分享
				dialog = CustomProgressDialog.show(LicensePlateNumberActivity.this, null, "分享中...");
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licenseplatenumber);
		// If the extra is missing, -1 is sent to the server as is.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		// init must run before setListener, which attaches listeners to the views it finds.
		init();
		setListener();
		// Assigned before the share setup calls and before any grid click, because doOauthVerify
		// and directShare read this static field.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://site.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://test.site.example/sm/media/default/test/test03.jpg",
				"号码也有配对，号码也有灵气，你沾上了没有？http://site.example",
				"http://site.example");
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		// Unregistered in onDestroy; it receives share results delivered by broadcast instead of
		// by SnsPostListener.
		this.registerReceiver(receiver, filter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		termLinear = (LinearLayout) findViewById(R.id.lpn_term_linear);
		qqEdit = (EditText) findViewById(R.id.lpn_input_edit);
		pairBtn = (Button) findViewById(R.id.lpn_begin_pair_btn);
		resultScroll = (ScrollView) findViewById(R.id.lpn_result_scroll);
		queryText = (TextView) findViewById(R.id.query_lpn_txt);
		resultWeb = (WebView) findViewById(R.id.lsp_result_web);
		// Colour 0 is fully transparent, so the result page shows over the layout's background.
		resultWeb.setBackgroundColor(0);
		againBtn = (Button) findViewById(R.id.lpn_again_test);
		shareGrid = (MyGridView) findViewById(R.id.share_lpn_grid);
		SelfShareAdapter adapter = new SelfShareAdapter(this, R.color.test_button_color);
		shareGrid.setAdapter(adapter);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		pairBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: // 返回
			// When a result is showing, back returns to the input form instead of closing;
			// onKeyDown repeats this for the hardware key.
			if (isHasTest) {
				isHasTest = false;
				termLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				qqEdit.setText("");
			} else {
				finish();
			}
			break;
		case R.id.lpn_begin_pair_btn: // 开始配对
			// After trim, whitespace-only input has length 0 and is rejected below.
			lpn = qqEdit.getText().toString().trim();
			if (lpn == null || lpn.length() == 0) {
				showErrorMsg("请输入您的要查询的车牌号码！");
				return;
			}
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			// The dialog stays open until AsyncHttp posts message 0 on any outcome.
			dialog = CustomProgressDialog.show(this, null, "测试中···");
			FactoryManager.getGetObject().GetValues(this, smSelfTestingId, lpn, new AsyncHttp());
			break;
		case R.id.lpn_again_test: // 重新测试
			isHasTest = false;
			termLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			qqEdit.setText("");
			break;
		}
	}

	private class AsyncHttp extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String content = new String(responseBody);
				if (content != null) {
					// Message 1 is only sent when HasData accepts the content and parsing gives a
					// non-null object. Otherwise only the dialog closes. Message 1 is queued
					// before 0, so the result is drawn before the dialog is dismissed.
					if (HasData(content)) {
						smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(content, SmSelfTestingValuesJson.class);
						if (smJson != null) {
							handler.sendEmptyMessage(1);
						}
					} else {
						showErrorMsg("测试失败，请重新测试！");
					}
				} else {
					showErrorMsg("测试失败，请重新测试！");
				}
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				// Parse or UI errors still close the progress dialog, so it cannot stay open.
				handler.sendEmptyMessage(0);
				showErrorMsg("测试失败，请重新测试！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			handler.sendEmptyMessage(0);
			showErrorMsg("测试失败，请重新测试！");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into platforms, so the grid items must follow that
		// array's order.
		SHARE_MEDIA selMedia = platforms[position];
		// Short-circuit: the two WEIXIN media share at once. Others share now only if already
		// authorised; otherwise the auth callback shares after success.
		if (SHARE_MEDIA.WEIXIN.equals(selMedia) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(selMedia) || doOauthVerify(selMedia)) {
			directShare(selMedia);
		}
	}

	/** 用于分享时，判断对应的平台是否已经授权过 */
	private boolean doOauthVerify(SHARE_MEDIA share_media) {
		// Returns true only when already authenticated. When false, the share is left to
		// onComplete below, so it never runs twice.
		boolean isOauth = true;
		if (!OauthHelper.isAuthenticated(this, share_media)) {
			isOauth = false;
			Configuration.mController.doOauthVerify(LicensePlateNumberActivity.this, share_media, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					handler.sendEmptyMessage(0);
					showErrorMsg(platform + "授权失败");
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// A non-empty uid in the returned bundle is taken as successful authorisation.
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						directShare(platform);
					} else {
						handler.sendEmptyMessage(0);
						showErrorMsg(platform + "授权失败,请重试!");
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					handler.sendEmptyMessage(0);
					showErrorMsg(platform + "授权被取消");
				}
			});
		}
		return isOauth;
	}

	/** 直接分享 */
	private void directShare(final SHARE_MEDIA platform) {
		// Message 2 opens the sharing dialog. Every onComplete path posts 0 to close it, while
		// broadcast results close it in MyReceiver.
		handler.sendEmptyMessage(2);
		Configuration.mController.directShare(LicensePlateNumberActivity.this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				handler.sendEmptyMessage(0);
				// Only code 200 counts as success; any other code shows the failure message.
				if (eCode == 200) {
					showErrorMsg(platform + "分享成功");
					if (LotteryUtil.isShownShareLottery(LicensePlateNumberActivity.this)) { // 需要显示抽奖
						LotteryService.registeredObserver(LicensePlateNumberActivity.this, false);
					}
				} else {
					handler.sendEmptyMessage(0);
					showErrorMsg(platform + "分享失败");
				}
			}
		});
	}

	// 分享结果回调的Broadcast
	private MyReceiver receiver;
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(0);
			// A broadcast without shareId only closes the dialog. Code 0 means success, and any
			// other value, including the -1 default, shows a failure toast.
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) { // 分享成功
					showErrorMsg("分享成功");
					if (LotteryUtil.isShownShareLottery(LicensePlateNumberActivity.this)) { // 需要显示抽奖
						LotteryService.registeredObserver(LicensePlateNumberActivity.this, false);
					}
				} else {
					Toast.makeText(LicensePlateNumberActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		this.unregisterReceiver(receiver);
		// Only a key above 0 is unregistered.
		if (lotteryServiceKey > 0) { // 注销抽奖程序的观察者
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back while a result is showing and resets to the input form. Otherwise the
		// default handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isHasTest) {
			isHasTest = false;
			termLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			qqEdit.setText("");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
