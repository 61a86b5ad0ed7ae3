/*
 * Runs a fortune-slip drawing screen: tilt readings from NewSensorManagerHelper rotate a bottle
 * image, and a shake followed by enough level readings (or a tap on the auto button) fetches the
 * slip for smSelfTestingId over HTTP while animating a slip out of the bottle. It then shows the
 * slip's tag text and, on request, its HTML interpretation. Most view changes go through one
 * Handler keyed by message codes 0 to 6, so HTTP, sensor and auth callbacks post a code instead of
 * driving the views themselves. The fields isHasYao, size, isHasTest, smJson and dialog are shared
 * across these callbacks. Share buttons authorize through the social SDK, then share directly; a
 * broadcast receiver reports share results too.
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
 * 观音灵签 1.解签 2.自动摇签
 */
@SuppressLint("NewApi")
public class AvalokitesvaraActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	//返回
	private ImageButton backBtn;
	//点签典
	private LinearLayout termLinear;
	//拍打瓶子返回签图片
	private ImageView shakeImg, signImg;
	//自动摇签按钮
	private Button autoBtn;
	//解签布局
	private LinearLayout solutionLinear;
	//签描述
	private TextView signText;
	//解签按钮
	private Button toSignBtn;
	//解签结果展示
	private ScrollView resultScroll;
	//解签结果
	private WebView resultWeb;
	//再测按钮
	private Button againBtn;
	//传感器监听
	private NewSensorManagerHelper sensorHelper;
	//签ID
	private int smSelfTestingId;
	//签数据实体类
	private SmSelfTestingValuesJson smJson;
	//摇签音效播放
	private OpenLingUtil openling = null;
	//拍瓶子音效播放
	private OpenLingUtil open1;
	//是否已有测试解析完成
	private boolean isHasTest = false;
	//分享平台网格
	private MyGridView shareGrid;
	//分享结果广播接收器
	private MyReceiver receiver;
	//摇一摇动画
	private Animation anim;
	//ProgressDialog状态
	private Dialog dialog = null;
	//是否已摇动过
	private boolean isHasYao = false;
	//控制验证摇动结束条件基数
	private int size = 0;
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Code 0 is posted only by AsyncHttp after smJson was parsed non-null, 2 s after the
			// response, and switches to the panel with the slip's tag text.
			if (msg.what == 0) {
				termLinear.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				// Appending "" turns a null tag into the text "null" instead of throwing.
				signText.setText(smJson.getOutMsgTag() + "");
			} else if (msg.what == 1) {
				// Code 1 first closes the "解签中" dialog via code 2, and sets isHasTest so back and
				// the Back key reset to shaking instead of leaving.
				handler.sendEmptyMessage(2);
				isHasTest = true;
				termLinear.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// Both scroll calls reset to the top so a previous result's scroll position does
				// not carry over.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(),
						"text/html", "utf-8", null);
			} else if (msg.what == 2) {
				// Dismiss, cancel and clear the field, so a repeated code 2 finds dialog null and
				// does nothing; several callbacks post code 2 more than once.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 3) {
				dialog = CustomProgressDialog.show(AvalokitesvaraActivity.this, null, "分享中...");
			} else if (msg.what == 4) {
				// Code 4 fetches the same slip without stopping the sensor or animating.
				FactoryManager.getGetObject().GetValues(AvalokitesvaraActivity.this,
						smSelfTestingId, null, new AsyncHttp());
			} else if(msg.what == 5){
				// Stopping the sensor first keeps further readings from rotating the bottle or
				// posting code 5 again while the slip animates; the reset paths and onFailure
				// restart it.
				sensorHelper.stop();
				shakeImg.setRotation(0);				
				
				signImg.setVisibility(View.VISIBLE);
				FactoryManager.getGetObject().GetValues(AvalokitesvaraActivity.this,
						smSelfTestingId, null, new AsyncHttp());
				//签向左撇
				Animation tran=new TranslateAnimation(0, -80, 0, -100);
				tran.setDuration(800);
				tran.setFillBefore(true);
				signImg.setAnimation(tran);
				
				// The 800 ms delay equals the first translation's duration, so code 6 starts as
				// that movement ends.
				handler.sendEmptyMessageDelayed(6, 800);
			}else if(msg.what==6){
				//签出来
				//1、转动+移动
				AnimationSet set=new AnimationSet(true);
				
				// Spins the slip 1420 degrees counterclockwise about its centre, about 3.9 turns,
				// while it moves 150 px left over the same 1000 ms.
				Animation rAnimation=new RotateAnimation(0, -1420, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
				rAnimation.setDuration(1000);
				Animation tAnimation=new TranslateAnimation(0, -150, 0, 0);
				tAnimation.setDuration(1000);
				set.addAnimation(rAnimation);
				set.addAnimation(tAnimation);				
				// fillAfter keeps the slip at its end position until a reset calls clearAnimation.
				set.setFillAfter(true);
				set.setFillEnabled(true);
				signImg.setAnimation(set);						
				
				// The bottle swaps to its plain image and slides 150 px right, opposite the slip's
				// 150 px left.
				shakeImg.setImageResource(R.drawable.sign_bottle);
				TranslateAnimation translateAnimation=new TranslateAnimation(0, 150, 0, 0);
				translateAnimation.setDuration(1000);
				translateAnimation.setFillAfter(true);
				shakeImg.startAnimation(translateAnimation);
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avalokitesvara);
		// Falls back to -1 when the extra is absent; the value goes unchanged to every GetValues
		// call.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		// Two players: cq sounds for the auto draw, left sounds for each strong tilt.
		openling = new OpenLingUtil(this, R.raw.cq, syhcDao);
		open1 = new OpenLingUtil(this, R.raw.left, syhcDao);
		anim = AnimationUtils.loadAnimation(this, R.anim.rotate1);
		init();
		
		setListener();
		// This static controller is what doOauthVerify and directShare later call.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://share.app.example", RequestType.SOCIAL);
		setSsoHandler();    //设置分享平台
		supportPlatform();  //设置支持的分享平台
		//分享内容
		setShareContent("http://test.app.example/sm/media/default/test/test11.jpg", "刚玩了知命的观音灵签，碉堡了！快来看看你的运气如何吧！http://share.app.example", "http://share.app.example");
		// Listens for "com.galbedex.share" broadcasts; unregistered in onDestroy.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		termLinear = (LinearLayout) findViewById(R.id.avalokitesvara_term_linear);
		shakeImg = (ImageView) findViewById(R.id.shake_aval_img);
		signImg = (ImageView) findViewById(R.id.aval_sign_img);
		autoBtn = (Button) findViewById(R.id.automatic_swing_check_btn);
		solutionLinear = (LinearLayout) findViewById(R.id.solution_to_sign);
		signText = (TextView) findViewById(R.id.sign_txt);
		toSignBtn = (Button) findViewById(R.id.solution_to_sign_btn);
		resultScroll = (ScrollView) findViewById(R.id.aval_result_scroll);
		resultWeb = (WebView) findViewById(R.id.aval_result_web);
		// A transparent background lets the layout behind the result page show through.
		resultWeb.setBackgroundColor(0);

		againBtn = (Button) findViewById(R.id.aval_again_test);
		shareGrid = (MyGridView) findViewById(R.id.share_aval_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(AvalokitesvaraActivity.this,
				R.color.test_button_color);
		shareGrid.setAdapter(selfAdapter);
	}

	private void setListener() {
		sensorHelper = new NewSensorManagerHelper(AvalokitesvaraActivity.this);
		sensorHelper.setOnShakeListener(new NewSensorManagerHelper.OnShakeListener() {

			@Override
			public void shake(int degree) {
				try {
					if (degree != 0 && (degree < -10 ||degree > 10)) {
						open1.openLing(AvalokitesvaraActivity.this);
						isHasYao=true;
						size=0;
					}
					
					if(degree<0){
						degree-=10;
					}else if(degree>0){
						degree+=10;
					}
					
					shakeImg.setRotation(degree);
					
					// Only after a shake, each reading of exactly 0 counts; the sixth such reading
					// (size 6 > 5) posts code 5. Only a tilt beyond ±10 restarts the count, so
					// small non-zero readings do not.
					if(isHasYao&&degree==0){
						size++;
						if(size>5){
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
			// With a result shown, back restores the shaking state (sensor on, flags cleared,
			// bottle image back, slip and both panels hidden) instead of finishing.
			if (isHasTest) {
				isHasTest = false;
				sensorHelper.start();
				isHasYao=false;
				size=0;
				
				termLinear.setVisibility(View.VISIBLE);
				shakeImg.clearAnimation();
				shakeImg.setImageResource(R.drawable.avalokitesvara_shake);
				signImg.clearAnimation();
				signImg.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		case R.id.automatic_swing_check_btn:
			try {
				// The sensor is stopped before the sound and rotate1 animation, and code 5 follows
				// 400 ms later; if openLing throws, the later steps are skipped and the sensor
				// stays stopped.
				sensorHelper.stop();
				openling.openLing(AvalokitesvaraActivity.this);
				shakeImg.startAnimation(anim);
				handler.sendEmptyMessageDelayed(5, 400);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case R.id.solution_to_sign_btn:
			//开启解签
			dialog = CustomProgressDialog.show(AvalokitesvaraActivity.this, null, "解签中...");
			// Code 1, 1.5 s later, closes this dialog and shows the interpretation.
			handler.sendEmptyMessageDelayed(1, 1500);
			break;
		case R.id.aval_again_test:
			// Same reset as back_btn with a result shown.
			isHasTest = false;
			sensorHelper.start();
			isHasYao=false;
			size=0;
			
			termLinear.setVisibility(View.VISIBLE);
			shakeImg.clearAnimation();
			shakeImg.setImageResource(R.drawable.avalokitesvara_shake);
			signImg.clearAnimation();
			signImg.setVisibility(View.GONE);
			solutionLinear.setVisibility(View.GONE);
			resultScroll.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the platforms array, so grid order must match that array.
		SHARE_MEDIA platform = platforms[position];

		// WeChat targets share at once; others share at once only if already authorized, otherwise
		// doOauthVerify starts authorization and its onComplete shares.
		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)
				|| doOauthVerify(platform)) {

			directShare(platform);
		}

	}

	/**
	 * 要使用视图分享功能，必须先进行授权
	 */
	private boolean doOauthVerify(final SHARE_MEDIA platform) {
		// Returns true only when already authorized; when authorization is started it returns
		// false at once and sharing continues in the callback.
		boolean flag = false;
		if (OauthHelper.isAuthenticated(this, platform)) {
			flag = true;
		} else {
			Configuration.mController.doOauthVerify(
					AvalokitesvaraActivity.this, platform,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// 获取相关授权信息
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
						public void onCancel(SHARE_MEDIA platform) {

							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "授权被取消");

						}
					});
		}
		return flag;
	}

	/**
	 * 没有用分享面板，直接分享
	 */
	private void directShare(SHARE_MEDIA platform) {

		// Code 3 shows the sharing dialog before the SDK call; onComplete posts code 2 to close
		// it.
		handler.sendEmptyMessage(3);
		Configuration.mController.directShare(AvalokitesvaraActivity.this,
				platform, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(2);
						// eCode 200 means success; the lottery observer is registered only when
						// LotteryUtil reports the share lottery as shown.
						if (eCode == 200) {

							showErrorMsg(platform + "分享成功");
							if (LotteryUtil
									.isShownShareLottery(AvalokitesvaraActivity.this)) {
								LotteryService.registeredObserver(
										AvalokitesvaraActivity.this, false);
							}

						} else {
							// This second code 2 finds dialog already null and does nothing.
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "分享失败");

						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops sensor callbacks and removes the receiver registered in onCreate;
		// lotteryServiceKey is only unregistered when positive.
		sensorHelper.stop();
		unregisterReceiver(receiver);
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	/**
	 * shareId 0 means success and any other value failure; without the extra, only the dialog is
	 * closed.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			handler.sendEmptyMessage(2);
			if (data != null && data.hasExtra("shareId")) {
				int shareId = data.getIntExtra("shareId", -1);
				if (shareId == 0) {

					showErrorMsg("分享成功");
					if (LotteryUtil
							.isShownShareLottery(AvalokitesvaraActivity.this)) {
						LotteryService.registeredObserver(
								AvalokitesvaraActivity.this, false);
					}
				} else {
					Toast.makeText(AvalokitesvaraActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// The body is decoded with the platform default charset.
			String results = new String(arg2);
			// The 2 s delay outlasts the slip animations started at code 5 (800 ms plus 1000 ms is
			// 1800 ms), which began when the request was sent.
			if (results != null && HasData(results)) {
				smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson()
						.fromJsonIm(results, SmSelfTestingValuesJson.class);
				if (smJson != null) {
					handler.sendEmptyMessageDelayed(0, 2000);
					
				}
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// Removing codes 5 and 6 keeps a pending ejection step from running after this reset
			// to the shaking state.
			handler.removeMessages(5);
			handler.removeMessages(6);
			showErrorMsg("获取签文失败,请重试!");
			isHasYao=false;
			size=0;
			shakeImg.clearAnimation();
			shakeImg.setImageResource(R.drawable.avalokitesvara_shake);
			signImg.clearAnimation();
			signImg.setVisibility(View.GONE);
			sensorHelper.start();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Runs after success or failure and clears only the bottle's animation.
			shakeImg.clearAnimation();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The Back key mirrors back_btn: with a result shown it resets and consumes the event;
		// otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isHasTest) {
				isHasTest = false;
				sensorHelper.start();
				isHasYao=false;
				size=0;
				
				termLinear.setVisibility(View.VISIBLE);
				shakeImg.clearAnimation();
				shakeImg.setImageResource(R.drawable.avalokitesvara_shake);
				signImg.clearAnimation();
				signImg.setVisibility(View.GONE);
				solutionLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.GONE);
				return true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
