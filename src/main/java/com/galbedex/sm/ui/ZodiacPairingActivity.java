/*
 * Android screen where the user picks a sex and a zodiac animal for each of two people, sends the
 * pairing request and shows the returned HTML result. Each pick is made in a bottom wheel dialog,
 * and its confirm button writes the choice into queryTerm. The pairing button turns queryTerm into
 * JSON and sends it with smSelfTestingId, and AsyncHttp reports back through the handler: message
 * 0 closes the progress dialog, 1 shows the result and 2 shows the sharing progress. isHasTest
 * tells whether the result is shown, which decides what the back button and back key do. Sharing
 * goes through Configuration.mController, and results arrive either in its callback or as a
 * "com.galbedex.share" broadcast.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.QueryTerm;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.ui.util.time.NewWheelView;
import com.galbedex.sm.ui.util.time.TextWheelAdapter;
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
 * 生肖配对
 */
public class ZodiacPairingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** 返回按钮 */
	private ImageButton backBtn;
	/** 标题 */
	private TextView titleText;
	/** 筛选条件 */
	private LinearLayout termLinear;
	/** 生肖1布局 */
	private LinearLayout oneLinear;
	/** 第一个人 性别 */
	private TextView oneSexText;
	/** 生肖1 */
	private TextView oneZodiacText;
	/** 生肖2布局 */
	private LinearLayout twoLinear;
	/** 第二个人 性别 */
	private TextView twoSexText;
	/** 生肖2 */
	private TextView twoZodiacText;
	/** 开始配对 */
	private Button pairBtn;
	/** 结果显示 */
	private ScrollView resultScroll;
	/**
	 * Shows the result HTML taken from smJson; init gives it a transparent background.
	 */
	private WebView resultWeb;
	/** 再测一次 */
	private Button againBtn;
	/** 分享 */
	private MyGridView shareGrid;

	/** 性别 */
	private NewWheelView sexView;
	/** 生肖 */
	private NewWheelView zodiacView;

	/**
	 * The wheels' getCurrentItem indexes into these arrays, so their order is what gets stored; on
	 * confirm "男" becomes gender 0 and "女" gender 1.
	 */
	private String sexs[] = { "男", "女" };
	private String[] zodiacs = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡",
			"狗", "猪" };

	/**
	 * Wheel picker dialog; setConstellationAndSex builds a new one on each call and replaces this
	 * reference.
	 */
	private Dialog dialogs;

	/**
	 * Which person the open picker edits, 0 for the first and 1 for the second; it is set before
	 * the dialog opens and read on confirm.
	 */
	private int pos;
	/**
	 * Collects both picks; each reset puts a new empty instance here, so old picks cannot pass
	 * isToTest.
	 */
	private QueryTerm queryTerm;
	/**
	 * JSON of queryTerm sent as the request parameter; cleared on reset.
	 */
	private String tag = null;

	/**
	 * Progress dialog shared by the pairing request and sharing; handler message 0 dismisses it
	 * and sets it to null.
	 */
	private Dialog dialog = null;

	/**
	 * Set by AsyncHttp before message 1 is sent, so the handler can read getOutMsg from it.
	 */
	private SmSelfTestingValuesJson smJson;
	/**
	 * Taken from the launching intent, -1 when absent, and passed unchanged with every request.
	 */
	private int smSelfTestingId;

	/**
	 * True only while the result is shown; the back button and back key then return to the picker
	 * instead of leaving.
	 */
	private boolean isHasTest = false;

	// 广播，分享后返回调用的接口
	private MyReceiver receiver;

	/**
	 * init must run before setListener, which attaches listeners to the views that init looks up;
	 * the social controller is set before the SSO, platform and share content calls that use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zodiacpairing);
		queryTerm = new QueryTerm();
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		// 初始化控件
		init();
		// 初始化监听器
		setListener();

		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://ai.app.example", RequestType.SOCIAL);

		// 配置SSO
		setSsoHandler();
		// 支持的平台
		supportPlatform();
		setShareContent("http://test.app.example/sm/media/default/test/test06.jpg",
				"爱情城墙里的人想出去，城外的人想进来。进或出，3秒测完便知晓！http://ai.app.example",
				"http://ai.app.example");

		// 注册广播
		receiver = new MyReceiver();
		// Registered here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.zodiac_title_txt);
		termLinear = (LinearLayout) findViewById(R.id.zodiac_term_linear);
		oneLinear = (LinearLayout) findViewById(R.id.zodiac_one_linear);
		oneSexText = (TextView) findViewById(R.id.zodiac_one_sex_txt);
		oneZodiacText = (TextView) findViewById(R.id.one_zodiac_txt);
		twoLinear = (LinearLayout) findViewById(R.id.zodiac_two_linear);
		twoSexText = (TextView) findViewById(R.id.zodiac_two_sex_txt);
		twoZodiacText = (TextView) findViewById(R.id.two_zodiac_txt);
		pairBtn = (Button) findViewById(R.id.zodia_begin_pair_btn);
		resultScroll = (ScrollView) findViewById(R.id.zodiac_result_scroll);
		resultWeb = (WebView) findViewById(R.id.zodiac_result_web);
		resultWeb.setBackgroundColor(Color.TRANSPARENT);
		againBtn = (Button) findViewById(R.id.zodiac_again_test);

		// The grid's item position is used in onItemClick as an index into platforms.
		shareGrid = (MyGridView) findViewById(R.id.share_zodiac_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(
				ZodiacPairingActivity.this, R.color.test_button_color);
		shareGrid.setAdapter(selfAdapter);
	}

	/**
	 * 初始化监听器
	 */
	private void setListener() {
		// The picker dialog's cancel and confirm buttons also get this activity as listener, so
		// onClick handles both screens.
		backBtn.setOnClickListener(this);
		oneLinear.setOnClickListener(this);
		twoLinear.setOnClickListener(this);
		pairBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);

		shareGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// WeChat and WeChat circle are shared at once; other platforms are shared here only if
		// already authorized, otherwise doOauthVerify starts authorization and shares from its
		// callback.
		SHARE_MEDIA platform = platforms[position];

		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			directShare(platform);
		} else {
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			// With a result shown, this resets both people and the query and shows the picker;
			// otherwise it closes the activity.
			if (isHasTest) {
				isHasTest = false;
				termLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				titleText.setText("生肖配对");
				oneSexText.setText("");
				oneZodiacText.setText("");
				twoSexText.setText("");
				twoZodiacText.setText("");
				tag = null;
				queryTerm = new QueryTerm();
			} else {
				finish();
			}
			break;

		case R.id.sc_dialog_cancal:
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
			}
			break;

		// Example: sex wheel at index 1 and zodiac wheel at index 4 with pos 0 shows "女" and "龙",
		// and sets gender1 to 1 and con1 to "龙".
		case R.id.sc_dialog_confirm:
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
			}
			// A pos other than 0 or 1 only closes the dialog.
			if (pos == 0) {
				oneSexText.setText(sexs[sexView.getCurrentItem()]);
				oneZodiacText.setText(zodiacs[zodiacView.getCurrentItem()]);
				if (sexs[sexView.getCurrentItem()].equals("男")) {
					queryTerm.setGender1(0);
				} else if (sexs[sexView.getCurrentItem()].equals("女")) {
					queryTerm.setGender1(1);
				}
				queryTerm.setCon1(zodiacs[zodiacView.getCurrentItem()]);
			} else if (pos == 1) {
				twoSexText.setText(sexs[sexView.getCurrentItem()]);
				twoZodiacText.setText(zodiacs[zodiacView.getCurrentItem()]);
				if (sexs[sexView.getCurrentItem()].equals("男")) {
					queryTerm.setGender2(0);
				} else if (sexs[sexView.getCurrentItem()].equals("女")) {
					queryTerm.setGender2(1);
				}
				queryTerm.setCon2(zodiacs[zodiacView.getCurrentItem()]);

			}
			break;

		case R.id.zodiac_one_linear:
			setConstellationAndSex(0);
			break;

		case R.id.zodiac_two_linear:
			setConstellationAndSex(1);
			break;

		case R.id.zodia_begin_pair_btn:
			// Confirm sets gender and zodiac together, so both zodiacs being set means both
			// genders are set.
			if (isToTest()) {
				tag = FactoryManager.getToJson().toJson(queryTerm);
				// Shown before the request; every AsyncHttp outcome sends message 0 to close it.
				dialog = CustomProgressDialog.show(this, null, "开始配对中···");
				FactoryManager.getGetObject().GetValues(this, smSelfTestingId,
						tag, new AsyncHttp());
			} else {
				showErrorMsg("请输入测算人的生肖!");
			}
			break;

		// Same reset as the back button and back key, but it never leaves the activity.
		case R.id.zodiac_again_test:
			isHasTest = false;
			termLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			titleText.setText("生肖配对");
			oneSexText.setText("");
			oneZodiacText.setText("");
			twoSexText.setText("");
			twoZodiacText.setText("");
			tag = null;
			queryTerm = new QueryTerm();
			break;
		}
	}

	/**
	 * 判断是否可以进行测算
	 */
	private boolean isToTest() {
		// Returns false when either zodiac is null or empty.
		if (queryTerm.getCon1() == null || queryTerm.getCon1().length() <= 0) {
			return false;
		} else if (queryTerm.getCon2() == null
				|| queryTerm.getCon2().length() <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * 设置生肖和性别
	 */
	private void setConstellationAndSex(int pos) {
		// Kept so the confirm case knows which person to fill in.
		this.pos = pos;
		dialogs = new Dialog(this);
		View v = getLayoutInflater().inflate(R.layout.setsexandconstellation,
				null);

		Button cancalBtn = (Button) v.findViewById(R.id.sc_dialog_cancal);
		Button confirmBtn = (Button) v.findViewById(R.id.sc_dialog_confirm);
		sexView = (NewWheelView) v.findViewById(R.id.sc_sex_view);
		zodiacView = (NewWheelView) v
				.findViewById(R.id.sc_constellation_view);

		// Sex wheel shows three rows and stops at its ends; the zodiac wheel is cyclic, so it
		// wraps from "猪" back to "鼠".
		sexView.setVisibleItems(3);
		TextWheelAdapter sexAdapter = new TextWheelAdapter(sexs);
		sexView.setAdapter(sexAdapter);

		TextWheelAdapter zodiacAdapter = new TextWheelAdapter(zodiacs);
		zodiacView.setAdapter(zodiacAdapter);
		zodiacView.setCyclic(true);

		cancalBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

		dialogs.getWindow().setContentView(v);
		dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialogs.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Makes the dialog as wide as the screen and anchors it to the bottom.
		WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		wl.width = metrics.widthPixels;
		wl.gravity = Gravity.BOTTOM;
		dialogs.getWindow().setAttributes(wl);
		// Touching outside does not close the dialog; only its cancel and confirm buttons do.
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	// 异步请求
	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				// Decodes the body with the platform default charset; HasData decides whether it
				// counts as a result.
				String str = new String(responseBody);
				if (str != null && HasData(str)) {// 如果有数据
					smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(str,
							SmSelfTestingValuesJson.class);
					// If parsing gives null, no result is shown, but message 0 below still closes
					// the progress dialog.
					if (smJson != null) {
						handler.sendEmptyMessage(1); // 显示测算结果
					}
				} else {// 没有数据或数据异常
					showErrorMsg("配对失败，请重新配对！");
				}
				handler.sendEmptyMessage(0); // 结束ProgressDialog

			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("配对失败，请重新配对！");
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			showErrorMsg("配对失败,请重新配对！");
			handler.sendEmptyMessage(0); // 结束ProgressDialog
		}

	}

	/**
	 * Built during construction on the main thread, so its callback runs there; message 1 relies
	 * on smJson having been set first.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 结束ProgressDialog
			if (msg.what == 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}

			// 显示测算结果，ScrollView可显示
			else if (msg.what == 1) {
				isHasTest = true;
				termLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// Jumps to the top, then smooth-scrolls there, so the new result starts at its
				// beginning.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				titleText.setText("生肖配对结果");
				// No base URL, so the HTML loads with no base for its relative links.
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(),"text/html", "utf-8", null);
			}
			// 分享中
			else if (msg.what == 2) {
				// Stored in dialog so the next message 0 closes it.
				dialog = CustomProgressDialog.show(
						ZodiacPairingActivity.this, null, "分享中...");
			}
			return false;
		}
	});

	/**
	 * 重写返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only acts while a result is shown; returning true consumes the key so the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHasTest) {
			isHasTest = false;
			termLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			titleText.setText("生肖配对");
			oneSexText.setText("");
			oneZodiacText.setText("");
			twoSexText.setText("");
			twoZodiacText.setText("");
			tag = null;
			queryTerm = new QueryTerm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 授权
	 */
	private boolean doOauthVerify(final SHARE_MEDIA platform) {
		// Returns true only if already authorized; otherwise it starts authorization and returns
		// false so the caller does not share yet.
		boolean isAuthorized = OauthHelper.isAuthenticated(this, platform);
		if (!isAuthorized) {
			Configuration.mController.doOauthVerify(
					ZodiacPairingActivity.this, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler.sendEmptyMessage(0);
							showErrorMsg(platform + "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// A missing bundle or an empty uid counts as a failed authorization.
							if (value != null
									&& !TextUtils.isEmpty(value.getString("uid"))) {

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

			return false;
		}

		return true;
	}

	/**
	 * 直接分享的api
	 */
	private void directShare(SHARE_MEDIA platform) {

		// 分享中
		handler.sendEmptyMessage(2);

		// Message 2, sent just before, shows the sharing progress; onComplete closes it with
		// message 0.
		Configuration.mController.directShare(ZodiacPairingActivity.this,
				platform, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(0);
						// Only code 200 counts as success; the lottery observer is registered only
						// when LotteryUtil allows it.
						if (eCode == 200) {
							showErrorMsg(platform + "分享成功");
							if (LotteryUtil
									.isShownShareLottery(ZodiacPairingActivity.this)) {
								LotteryService.registeredObserver(
										ZodiacPairingActivity.this, false);
							}
						} else {
							handler.sendEmptyMessage(0);
							showErrorMsg(platform + "分享失败");
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate; the lottery observer is removed only when
		// lotteryServiceKey is above 0.
		unregisterReceiver(receiver);
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	// 接收广播
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the sharing progress first, whatever the result; an intent without shareId
			// does nothing else, shareId 0 means success, and any other value, including the -1
			// default, shows failure.
			handler.sendEmptyMessage(0);
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					showErrorMsg("分享成功");
					if (LotteryUtil
							.isShownShareLottery(ZodiacPairingActivity.this)) {
						LotteryService.registeredObserver(
								ZodiacPairingActivity.this, false);
					}
				}
				else {
					Toast.makeText(ZodiacPairingActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
