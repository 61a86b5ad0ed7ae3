/*
 * Runs a shake-to-draw fortune screen. Tilt readings from NewSensorManagerHelper rotate the bottle
 * image. A draw starts either after a strong shake followed by six level readings, or after a tap
 * on the auto button, and handler code 5 then fetches the values for smSelfTestingId over HTTP and
 * starts the stick animation. The handler is the hub: codes 0 and 1 reveal the sign text and then
 * the HTML result held in smJson, codes 2 and 3 close and open the progress dialog, and codes 5
 * and 6 chain the two animation stages. Shares go through the controller stored in
 * Configuration.mController, and back, the again button and a failed fetch all return the screen
 * to its shaking state.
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

@SuppressLint("NewApi")
public class HuangWaveActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Its openLing is called on each strong shake reading and openling's by the auto button; both
	 * get the same DAO but different raw resources.
	 */
	private OpenLingUtil open1;
	private MyReceiver receiver;
	private OpenLingUtil openling = null;
	/**
	 * True while the result page is visible; back then resets the screen instead of leaving it.
	 */
	private boolean isHasTest = false;
	private ScrollView resultScroll;
	private WebView resultWeb;
	/**
	 * Set by AsyncHttp.onSuccess and read by handler codes 0 and 1, so those codes rely on a fetch
	 * having succeeded first.
	 */
	private SmSelfTestingValuesJson smJson;
	private Button toSignBtn;
	private LinearLayout termLinear;
	/**
	 * The progress dialog now shown, or null; code 2 dismisses it and clears the field.
	 */
	private Dialog dialog = null;
	/**
	 * True once a strong shake has been seen since the last reset; only then do level readings
	 * count toward a draw.
	 */
	private boolean isHasYao = false;
	/**
	 * Number of level readings since the last strong shake.
	 */
	private int size = 0;
	/**
	 * Stays -1 when the starting intent has no smSelfTestingId extra.
	 */
	private int smSelfTestingId;
	private NewSensorManagerHelper sensorHelper;
	/** 返回按钮 **/
	private ImageButton backBtn;
	/** 摇签瓶 **/
	private ImageView shakeImg;
	/** 自动摇签按钮 **/
	private Button autoBtn;
	/** 中签 **/
	private LinearLayout solutionLinear;
	/** 签文内容 **/
	private TextView signText;
	/** 重测 */
	private Button againBtn;
	/** 签 */
	private ImageView hdxImg;
	private Animation anim;
	private MyGridView shareGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huangwave);
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		openling = new OpenLingUtil(this, R.raw.cq, this.syhcDao);
		open1 = new OpenLingUtil(this, R.raw.left, this.syhcDao);

		anim = AnimationUtils.loadAnimation(this, R.anim.rotate1);
		init();
		setListener();
		// Kept in a static field that doOauthVerify and directShare read later.
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://www.app.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://media.app.example/sm/media/default/test/test11.jpg",
				"刚玩了知命的黄大仙灵签，碉堡了！快来看看你的运气如何吧！http://www.app.example",
				"http://www.app.example");
		receiver = new HuangWaveActivity.MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		termLinear = (LinearLayout) findViewById(R.id.huangwave_term_linear);
		shakeImg = (ImageView) findViewById(R.id.shake_huangwave_img);
		hdxImg = (ImageView) findViewById(R.id.hdx_sign_img);
		autoBtn = (Button) findViewById(R.id.huang_automatic_swing_check_btn);
		solutionLinear = (LinearLayout) findViewById(R.id.huang_solution_to_sign);
		signText = (TextView) findViewById(R.id.huang_sign_txt);
		toSignBtn = (Button) findViewById(R.id.huang_solution_to_sign_btn);
		resultScroll = (ScrollView) findViewById(R.id.huang_result_scroll);
		resultWeb = (WebView) findViewById(R.id.huang_result_web);
		// Color 0 is fully transparent, so the layout behind shows through the HTML.
		resultWeb.setBackgroundColor(0);
		againBtn = (Button) findViewById(R.id.huang_again_test);

		shareGrid = (MyGridView) findViewById(R.id.share_huang_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this,
				R.color.test_button_color);
		shareGrid.setAdapter(selfAdapter);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		sensorHelper = new NewSensorManagerHelper(this);
		sensorHelper.setOnShakeListener(new NewSensorManagerHelper.OnShakeListener() {
			@Override
			public void shake(int drgee) {
				try {
					// Only readings beyond ten in either direction count as a strong shake, and
					// each one restarts the level count. For example, 15 followed by six 0
					// readings gives size 1 through 6, and the sixth sends code 5.
					if (drgee != 0 && (drgee < -10 || drgee > 10)) {
						open1.openLing(HuangWaveActivity.this);
						isHasYao = true;
						size = 0;
					}
					// Pushes any nonzero reading ten further from zero before rotating the bottle,
					// so 5 becomes 15 and -12 becomes -22, while 0 leaves it upright.
					if (drgee < 0) {
						drgee = drgee - 10;
					} else if (drgee > 0) {
						drgee = drgee + 10;
					}
					shakeImg.setRotation(drgee);
					// after shaking, several level readings in a row trigger the draw
					if (isHasYao && drgee == 0) {
						// Weak nonzero readings between -10 and 10 neither add to size nor reset
						// it.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// With a result showing, back restarts the sensor and restores the shaking state;
			// otherwise it closes the activity.
			if (isHasTest) {
				isHasTest = false;
				sensorHelper.start();
				isHasYao = false;
				size = 0;
				termLinear.setVisibility(View.VISIBLE);
				shakeImg.clearAnimation();
				shakeImg.setImageResource(R.drawable.huang_shake);
				hdxImg.clearAnimation();
				hdxImg.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		case R.id.huang_automatic_swing_check_btn:
			try {
				// The sensor is stopped first so shake readings cannot start a second draw, and
				// code 5 follows 400 ms later while the bottle spins.
				sensorHelper.stop();
				openling.openLing(this);
				shakeImg.startAnimation(anim);
				handler.sendEmptyMessageDelayed(5, 400);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case R.id.huang_solution_to_sign_btn:
			dialog = CustomProgressDialog.show(HuangWaveActivity.this, null,
					"解签中...");
			// Code 1, sent 1500 ms later, closes the dialog and shows the full result.
			handler.sendEmptyMessageDelayed(1, 1500);
			break;
		case R.id.huang_again_test:
			isHasTest = false;
			sensorHelper.start();
			isHasYao = false;
			size = 0;
			termLinear.setVisibility(View.VISIBLE);
			shakeImg.clearAnimation();
			shakeImg.setImageResource(R.drawable.huang_shake);
			hdxImg.clearAnimation();
			hdxImg.setVisibility(View.GONE);
			solutionLinear.setVisibility(View.GONE);
			resultScroll.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Created during construction of the activity, so it is bound to the main looper and every
	 * code runs on the UI thread, including those sent from network and SDK callbacks.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Code 0 swaps the choice panel for the sign text panel.
			if (msg.what == 0) {
				termLinear.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				signText.setText(smJson.getOutMsgTag() + "");
			} else if (msg.what == 1) {
				handler.sendEmptyMessage(2);
				isHasTest = true;
				termLinear.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// Both scroll calls put the result view back at the top, so a repeat test does not
				// open mid-page.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(),
						"text/html", "utf-8", null);
			} else if (msg.what == 2) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 3) {
				dialog = CustomProgressDialog.show(HuangWaveActivity.this,
						null, "分享中...");
			} else if (msg.what == 4) {
				FactoryManager.getGetObject().GetValues(HuangWaveActivity.this,
						smSelfTestingId, null, new AsyncHttp());
			} else if (msg.what == 5) {
				// A draw from either source enters here. The fetch and the animation start
				// together, and onFailure removes codes 5 and 6 if the fetch fails.
				sensorHelper.stop();
				shakeImg.setRotation(0);
				hdxImg.setVisibility(View.VISIBLE);
				FactoryManager.getGetObject().GetValues(HuangWaveActivity.this,
						smSelfTestingId, null, new AsyncHttp());
				// The stick first moves 80 px left and 100 px up over 800 ms, and code 6 is sent
				// to fire when that ends.
				TranslateAnimation tran = new TranslateAnimation(0, -80, 0, -100);
				tran.setDuration(800);
				tran.setFillBefore(true);
				hdxImg.setAnimation(tran);
				handler.sendEmptyMessageDelayed(6, 800);
			} else if (msg.what == 6) {
				AnimationSet set = new AnimationSet(true);
				// Over 1000 ms the stick turns -1420 degrees about its center while moving 150 px
				// left, and the bottle moves 150 px right.
				Animation rAnimation = new RotateAnimation(0, -1420,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rAnimation.setDuration(1000);
				TranslateAnimation tAnimation = new TranslateAnimation(0, -150,
						0, 0);
				tAnimation.setDuration(1000);
				set.addAnimation(rAnimation);
				set.addAnimation(tAnimation);
				// 永久保存动画结果，即动画执行完毕后View保持动画最后的状态
				set.setFillAfter(true);
				set.setFillEnabled(true);
				hdxImg.setAnimation(set);
				shakeImg.setImageResource(R.drawable.huang_sign_bottle);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, 150, 0, 0);
				translateAnimation.setDuration(1000);
				translateAnimation.setFillAfter(true);
				shakeImg.startAnimation(translateAnimation);
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			if (content != null && HasData(content)) {
				smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(content,
						SmSelfTestingValuesJson.class);
				if (smJson != null) {
					// The 2000 ms delay is longer than the 800 plus 1000 ms of the two animation
					// stages.
					handler.sendEmptyMessageDelayed(0, 2000);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Removing pending codes 5 and 6 stops an unfinished draw before the screen returns to
			// its shaking state.
			handler.removeMessages(5);
			handler.removeMessages(6);
			showErrorMsg("获取签文失败,请重试!");
			isHasYao = false;
			size = 0;
			shakeImg.clearAnimation();
			shakeImg.setImageResource(R.drawable.huang_shake);
			hdxImg.clearAnimation();
			hdxImg.setVisibility(View.GONE);
			sensorHelper.start();
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, stopping the spin started by the auto button.
			super.onFinish();
			shakeImg.clearAnimation();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes platforms directly, so the adapter's item order must follow
		// that array.
		SHARE_MEDIA platform = platforms[position];
		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			directShare(platform);
		} else {
			// doOauthVerify returns true only when the platform is already authenticated.
			// Otherwise it starts authorization, returns false and shares from its listener on
			// success, so directShare runs at most once per click.
			boolean result = doOauthVerify(platform);
			if (result) {
				directShare(platform);
			}
		}
	}

	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean result = false;
		if (OauthHelper.isAuthenticated(this, platform)) {
			result = true;
		} else {
			Configuration.mController.doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// Authorization counts as successful only when the returned bundle
							// holds a non-empty uid.
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								directShare(platform);
							} else {
								handler.sendEmptyMessage(2);
								showErrorMsg(platform + "授权失败,请重试!");
							}
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "授权被取消");
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "授权失败");
						}
					});
		}
		return result;
	}

	/** 直接分享 */
	private void directShare(SHARE_MEDIA platform) {
		// Code 3 shows the sharing dialog, and every completion below sends code 2 to close it.
		handler.sendEmptyMessage(3);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(2);
						// A 200 code counts as success, and a lottery observer is then registered
						// when isShownShareLottery allows it.
						if (eCode == 200) {
							showErrorMsg(platform + "分享成功");
							if (LotteryUtil.isShownShareLottery(HuangWaveActivity.this)) {
								LotteryService.registeredObserver(HuangWaveActivity.this, false);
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
		// Stopping the sensor and unregistering the receiver keep both from calling into the
		// destroyed activity.
		sensorHelper.stop();
		unregisterReceiver(receiver);
		// The observer is removed only when a positive key was recorded.
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog closes for any broadcast, even one without a shareId extra. shareId 0
			// means success, and any other value, including the -1 default, means failure.
			handler.sendEmptyMessage(2);
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					showErrorMsg("分享成功");
					if (LotteryUtil.isShownShareLottery(HuangWaveActivity.this)) {
						LotteryService.registeredObserver(HuangWaveActivity.this, false);
					}
				} else {
					Toast.makeText(HuangWaveActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats the back button's reset and consumes the event; otherwise default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isHasTest) {
				isHasTest = false;
				sensorHelper.start();
				isHasYao = false;
				size = 0;
				termLinear.setVisibility(View.VISIBLE);
				shakeImg.clearAnimation();
				shakeImg.setImageResource(R.drawable.huang_shake);
				hdxImg.clearAnimation();
				hdxImg.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
