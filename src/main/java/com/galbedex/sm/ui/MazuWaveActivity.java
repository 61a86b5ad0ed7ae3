/*
 * Runs a screen for drawing a fortune slip: the user shakes the phone or taps an auto button, a
 * slip animates out of the bottle while the slip text for the category id is requested, and the
 * reading can then be opened and shared. Sensor callbacks and button clicks schedule numbered
 * messages on one handler, and that handler drives every panel change, animation step and progress
 * dialog. The fields isHasYao, size and isHasTest hold the draw state and are shared by the shake
 * listener, the handler, the HTTP callbacks and the reset paths. The parsed response in smJson
 * must arrive before the reading panels read from it. Share results come back through a broadcast
 * receiver or through the sharing SDK callbacks, and both of them close the dialog.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.galbedex.sm.ui.util.NewSensorManagerHelper;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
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

import org.apache.http.Header;

/**
 * 妈祖灵签
 */
@SuppressLint("NewApi")
public class MazuWaveActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backBtn; // 返回
	private NewSensorManagerHelper sensorHelper;
	private ImageView shakeImg; // 签筒
	private LinearLayout termLinear;
	private Animation anim;

	private Button autoBtn; // 自动晃签

	private OpenLingUtil openling = null;

	private ImageView signImg; // 签条
	private LinearLayout solutionLinear;
	private TextView signText;
	private Button toSignBtn;
	private ScrollView resultScroll; // 结果层
	private WebView resultWeb;
	private Button againBtn;
	private OpenLingUtil leftOpenling;

	private MyGridView shareGrid; // 分享
	private int smSelfTestingId; // 分类ID
	private SmSelfTestingValuesJson smJson;
	private MyReceiver receiver;
	/**
	 * True once the reading has been shown; back navigation then resets the screen instead of
	 * leaving it.
	 */
	private boolean isHasTest = false;// 是否获取解签结果
	private Dialog dialog = null;
	/**
	 * Set when a shake passes the tilt threshold; after that, zero readings are counted in size to
	 * detect that the phone has settled.
	 */
	private boolean isHasYao = false;
	private int size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mazuwave);
		// Category id sent with every value request; it is -1 when the launching intent has no
		// such extra.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		openling = new OpenLingUtil(MazuWaveActivity.this, R.raw.cq, syhcDao);
		leftOpenling = new OpenLingUtil(this, R.raw.left, syhcDao);
		anim = AnimationUtils.loadAnimation(MazuWaveActivity.this,
				R.anim.rotate1);
		init();
		setListener();
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://share.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent(
				"http://img.example/sm/media/default/test/test11.jpg",
				"刚玩了知命的妈祖灵签，碉堡了！快来看看你的运气如何吧！http://share.example",
				"http://share.example");

		// Registered here and unregistered in onDestroy, so share broadcasts are only handled
		// while this activity exists.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		termLinear = (LinearLayout) findViewById(R.id.mazu_term_linear);
		shakeImg = (ImageView) findViewById(R.id.shake_mazu_img);
		signImg = (ImageView) findViewById(R.id.mazu_sign_img);
		autoBtn = (Button) findViewById(R.id.mazu_automatic_swing_check_btn);
		solutionLinear = (LinearLayout) findViewById(R.id.mazu_solution_to_sign);
		signText = (TextView) findViewById(R.id.mazu_sign_txt);
		toSignBtn = (Button) findViewById(R.id.mazu_solution_to_sign_btn);
		resultScroll = (ScrollView) findViewById(R.id.mazu_result_scroll);
		resultWeb = (WebView) findViewById(R.id.mazu_result_web);
		// Zero is a fully transparent ARGB color, so the page is drawn over the layout background.
		resultWeb.setBackgroundColor(0);
		againBtn = (Button) findViewById(R.id.mazu_again_test);
		shareGrid = (MyGridView) findViewById(R.id.share_mazu_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(
				MazuWaveActivity.this, R.color.test_button_color);
		shareGrid.setAdapter(selfAdapter);
	}

	private void setListener() {
		sensorHelper = new NewSensorManagerHelper(MazuWaveActivity.this);
		sensorHelper.setOnShakeListener(new NewSensorManagerHelper.OnShakeListener() {
			@Override
			public void shake(int degree) {
				try {
					// A reading beyond ten degrees either way counts as a real shake and restarts
					// the settle count; small tilts only rotate the image.
					if (degree != 0) {
						if (degree < -10 || degree > 10) {
							leftOpenling.openLing(MazuWaveActivity.this);
							isHasYao = true;
							size = 0;
						}
					}
					// Nonzero degrees are pushed ten further from zero so a small tilt still shows
					// a visible swing, e.g. 5 becomes 15 and -12 becomes -22; zero stays zero.
					if (degree < 0) {
						degree -= 10;
					} else if (degree > 0) {
						degree += 10;
					}
					shakeImg.setRotation(degree);
					// Only exact zero readings after a shake are counted; the sixth one sends
					// message 5, which draws the slip, and any later zero reading sends it again.
					if (isHasYao && degree == 0) {
						size++;
						if (size > 5) {
							handler.sendEmptyMessage(5);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		backBtn.setOnClickListener(this);
		autoBtn.setOnClickListener(this);
		toSignBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			// Once a reading has been shown, back returns to the shaking state rather than closing
			// the screen; the same reset appears under the again button and in onKeyDown.
			if (isHasTest) {
				isHasTest = false;
				sensorHelper.start();
				isHasYao = false;
				size = 0;
				termLinear.setVisibility(View.VISIBLE);
				shakeImg.clearAnimation();
				shakeImg.setImageResource(R.drawable.mazu_shake);
				signImg.clearAnimation();
				signImg.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		case R.id.mazu_automatic_swing_check_btn: // 自动晃签
			// The sensor is stopped first so a shake cannot start a second draw while the rotate
			// animation runs; message 5 then draws the slip after 400 ms.
			try {
				sensorHelper.stop();
				openling.openLing(MazuWaveActivity.this);
				shakeImg.startAnimation(anim);
				handler.sendEmptyMessageDelayed(5, 400);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case R.id.mazu_solution_to_sign_btn: // 解签
			dialog = CustomProgressDialog.show(MazuWaveActivity.this, null,
					"解签中...");
			// The 1500 ms delay keeps the progress dialog on screen before message 1 shows the
			// reading and dismisses the dialog.
			handler.sendEmptyMessageDelayed(1, 1500);
			break;
		case R.id.mazu_again_test: // 再测一签
			isHasTest = false;
			sensorHelper.start();
			isHasYao = false;
			size = 0;
			termLinear.setVisibility(View.VISIBLE);
			shakeImg.clearAnimation();
			shakeImg.setImageResource(R.drawable.mazu_shake);
			signImg.clearAnimation();
			signImg.setVisibility(View.GONE);
			solutionLinear.setVisibility(View.GONE);
			resultScroll.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Message codes: 0 shows the slip panel, 1 shows the HTML reading, 2 closes any progress
	 * dialog, 3 opens the sharing dialog, 4 requests the slip values, 5 starts the draw, and 6
	 * finishes the draw animation.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				termLinear.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				// Appending an empty string makes this a String, so a null tag is shown as the
				// text "null".
				signText.setText(smJson.getOutMsgTag() + "");
			} else if (msg.what == 1) {
				// Messages 0 and 1 read smJson, which only AsyncHttp.onSuccess sets, so they
				// depend on a request having succeeded.
				handler.sendEmptyMessage(2);
				isHasTest = true;
				termLinear.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// The jump and the smooth scroll both target the top, so a new reading never opens
				// at the old scroll position.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(),
						"text/html", "utf-8", null);
			} else if (msg.what == 2) {
				// Cleared to null so that later message 2 calls, such as those from share
				// callbacks, do nothing when no dialog is open.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 3) {
				dialog = CustomProgressDialog.show(MazuWaveActivity.this,
						null, "分享中...");
			} else if (msg.what == 4) {
				FactoryManager.getGetObject().GetValues(MazuWaveActivity.this,
						smSelfTestingId, null, new AsyncHttp());
			} else if (msg.what == 5) {
				// The values request starts together with the lift animation; its success waits a
				// further 2000 ms before message 0, so the panel appears after the animations here
				// have run.
				sensorHelper.stop();
				shakeImg.setRotation(0);
				signImg.setVisibility(View.VISIBLE);
				FactoryManager.getGetObject().GetValues(MazuWaveActivity.this,
						smSelfTestingId, null, new AsyncHttp());
				// Lifts the slip 80 px left and 100 px up over 800 ms; message 6 is timed to start
				// when this ends.
				Animation tran = new TranslateAnimation(0, -80, 0, -100);
				tran.setDuration(800);
				tran.setFillBefore(true);
				signImg.setAnimation(tran);
				handler.sendEmptyMessageDelayed(6, 800);
			} else if (msg.what == 6) {
				AnimationSet set = new AnimationSet(true);
				// Spins the slip -1420 degrees about its centre while it slides 150 px left, and
				// keeps the end position; meanwhile the bottle swaps image and slides 150 px
				// right.
				Animation rAnimation = new RotateAnimation(0, -1420,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rAnimation.setDuration(1000);
				Animation tAnimation = new TranslateAnimation(0, -150, 0, 0);
				tAnimation.setDuration(1000);
				set.addAnimation(rAnimation);
				set.addAnimation(tAnimation);
				set.setFillAfter(true);
				set.setFillEnabled(true);
				signImg.setAnimation(set);
				shakeImg.setImageResource(R.drawable.mazu_sign_bottle);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, 150, 0, 0);
				translateAnimation.setDuration(1000);
				translateAnimation.setFillAfter(true);
				shakeImg.startAnimation(translateAnimation);
			}
			return false;
		}
	});

	private class AsyncHttp extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The body is decoded with the platform default charset; the slip is only stored, and
			// message 0 only scheduled, when HasData accepts it and the parse returns an object.
			String content = new String(responseBody);
			if (content != null) {
				if (HasData(content)) {
					smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(content,
							SmSelfTestingValuesJson.class);
					if (smJson != null) {
						handler.sendEmptyMessageDelayed(0, 2000);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Pending draw steps are dropped so the animation does not continue with no slip data,
			// and the screen returns to the shaking state with the sensor running.
			handler.removeMessages(5);
			handler.removeMessages(6);
			showErrorMsg("获取签文失败,请重试!");
			isHasYao = false;
			size = 0;
			shakeImg.clearAnimation();
			shakeImg.setImageResource(R.drawable.mazu_shake);
			signImg.clearAnimation();
			signImg.setVisibility(View.GONE);
			sensorHelper.start();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Runs after either success or failure, ending the rotate animation that the auto
			// button started.
			shakeImg.clearAnimation();
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any share broadcast first closes the progress dialog; a shareId of 0 means success
			// and any other value failure, and an intent without the extra only closes the dialog.
			handler.sendEmptyMessage(2);
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					showErrorMsg("分享成功");
					if (LotteryUtil.isShownShareLottery(MazuWaveActivity.this)) {
						LotteryService.registeredObserver(
								MazuWaveActivity.this, false);
					}
				} else {
					Toast.makeText(MazuWaveActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * 分享平台点击响应
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// WeChat and Moments are shared without OAuth; other platforms share here only when
		// already authorised, otherwise sharing waits for the OAuth result.
		SHARE_MEDIA platform = platforms[position];
		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)
				|| doOauthVerify(platform)) {
			directShare(platform);
		}
	}

	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean boo = true;
		// Returns false whenever authorisation has to be requested, so the caller does not share;
		// the OAuth onComplete callback shares instead once it gets a non-empty uid.
		if (!OauthHelper.isAuthenticated(MazuWaveActivity.this, platform)) {
			boo = false;
			Configuration.mController.doOauthVerify(MazuWaveActivity.this,
					platform, new SocializeListeners.UMAuthListener() {

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							if (value == null
									|| TextUtils.isEmpty(value.getString("uid"))) {
								handler.sendEmptyMessage(2);
								showErrorMsg(platform + "授权失败,请重试!");
							} else {
								directShare(platform);
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "授权被取消");
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}
					});
		}
		return boo;
	}

	private void directShare(final SHARE_MEDIA platform) {
		// Message 3 opens the sharing dialog; each onComplete result closes it through message 2.
		handler.sendEmptyMessage(3);

		Configuration.mController.directShare(MazuWaveActivity.this, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(2);
						// A code of 200 is handled as success; any other code reports failure with
						// the platform name.
						if (eCode == 200) {
							showErrorMsg(platform + "分享成功");
							if (LotteryUtil
									.isShownShareLottery(MazuWaveActivity.this)) {
								LotteryService.registeredObserver(
										MazuWaveActivity.this, false);
							}

						} else {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "分享失败");
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorHelper.stop();
		unregisterReceiver(receiver);
		// The key is held by the base class; only a positive value is unregistered, so screens
		// that never registered a lottery observer skip this.
		if(lotteryServiceKey>0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boo = false;
		// Back is consumed only while a reading is shown, resetting to the shaking state; in every
		// other case the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHasTest) {
			isHasTest = false;
			sensorHelper.start();
			isHasYao = false;
			size = 0;
			termLinear.setVisibility(View.VISIBLE);
			shakeImg.clearAnimation();
			shakeImg.setImageResource(R.drawable.mazu_shake);
			signImg.clearAnimation();
			signImg.setVisibility(View.GONE);
			solutionLinear.setVisibility(View.GONE);
			resultScroll.setVisibility(View.GONE);
			boo = true;
		} else {
			boo = super.onKeyDown(keyCode, event);
		}
		return boo;
	}

}
