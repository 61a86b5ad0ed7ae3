/*
 * Runs a prize wheel: a lottery record, fetched from LotteryService by the key in the launching
 * intent, supplies a stop angle. Tapping the center button spins the arrow to that angle while two
 * indicator lights blink in alternation. When the spin ends, MyAnimationListener posts to the
 * Handler, which shows the result or accept-prize dialog on the main thread. The record is saved
 * locally and reported to the server on a background thread, and a server reply of 1, -1 or -2
 * deletes the local copy. Each exit path in this class sets FINISH_RESULT_CODE with the lottery
 * key put back into the launching intent.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.UserSystemDao;
import com.galbedex.sm.db.entity.LotteryRecord;
import com.galbedex.sm.db.entity.TurntablePrizeJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomLotteryDialog;
import com.galbedex.sm.util.Logger;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.util.ScreenUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description: 抽奖转盘页面
 */
public class WheelLotteryActivity extends Activity implements Handler.Callback, View.OnClickListener {

	private static final String TAG = "WheelLotteryActivity";
	
	/**
	 * Result code set before each finish() in this class, together with the lottery key put back
	 * into the intent.
	 */
	public static final int FINISH_RESULT_CODE = 245;
	public static final String LOTTERY_TYPE_EXTRA_NAME = "lotteryType";
	public static final String LOTTERY_SERVICE_KEY_EXTRA_NAME = "lotteryServiceKey";

	private Handler mHandler;

	/**
	 * Stays -1 when the intent carries no key; LotteryService.getLotteryRecord is then called with
	 * -1.
	 */
	private int lotteryServiceKey = -1;
	/**
	 * 0 keeps the default title and updates the launch lottery properties after a spin; any other
	 * value shows the share title and updates the share properties; it also decides which dialog
	 * buttons appear.
	 */
	private int lotteryType;
	/**
	 * The launching intent, reused as the result intent on each exit.
	 */
	private Intent intent;

	private UserSystem userInfo;
	private ImageView ivLotteryLight1;
	private ImageView ivLotteryLight2;
	private ImageView ivLotteryWheel;
	private ImageView ivLotteryArrow;
	private ImageView ivLotteryBtn;

	private List<Animation> light1Animations;
	private List<Animation> light2Animations;
	/**
	 * Spin duration set by getAnimation and read by initLightAnimation, so the wheel animation
	 * must be built before the lights are.
	 */
	private long animationTime;

	/**
	 * Loaded in onCreate and loaded again on each spin tap; its display percent is the stop angle,
	 * and isDraw 1 marks a win.
	 */
	private LotteryRecord lotteryRecord;

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {// 显示抽奖结果对话框
			TurntablePrizeJson prize = FactoryManager.getLotteryManager().
					getTurntablePrizeJsonByDisPlayPercent(lotteryRecord.getDisPlayPercent());
			// isDraw 1 is a win, and only then does the dialog show the prize name.
			boolean isFrame = lotteryRecord.getIsDraw() == 1;
			final CustomLotteryDialog dialog = new CustomLotteryDialog(this, lotteryType, isFrame);
			if (isFrame) {
				dialog.setContent(prize.getPrizename());
			}
			// A loss, or type 1, gets an OK button; a win with type 0 gets a close button instead.
			// Both end the activity the same way.
			if (!isFrame || lotteryType == 1) {
				dialog.setOkBtn(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						intent.putExtra(LOTTERY_SERVICE_KEY_EXTRA_NAME, lotteryServiceKey);
						setResult(FINISH_RESULT_CODE, intent);
						finish();
					}
				});
			}
			if (isFrame && lotteryType == 0) {
				dialog.setCloseBtn(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						intent.putExtra(LOTTERY_SERVICE_KEY_EXTRA_NAME, lotteryServiceKey);
						setResult(FINISH_RESULT_CODE, intent);
						finish();
					}
				});
			}
			dialog.show();
		} else if (msg.what == 1) {// 显示领奖对话框
			View customDialog = LayoutInflater.
					from(this).inflate(R.layout.layout_lottery_accept_prize_dialog, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			// The custom view goes into the window after show(), and cancel is disabled, so only
			// the OK button closes this dialog.
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setContentView(customDialog);
			Button btnOK = (Button) customDialog.findViewById(R.id.btn_ok);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					intent.putExtra(LOTTERY_SERVICE_KEY_EXTRA_NAME, lotteryServiceKey);
					setResult(FINISH_RESULT_CODE, intent);
					finish();
				}
			});
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wheel_lottery);

		intent = getIntent();
		lotteryServiceKey = intent.getIntExtra(LOTTERY_SERVICE_KEY_EXTRA_NAME, -1);
		Log.i(TAG, "lotteryServiceKey " + lotteryServiceKey);
		lotteryType = intent.getIntExtra(LOTTERY_TYPE_EXTRA_NAME, 0);
		if (lotteryType != 0) {
			((ImageView) findViewById(R.id.iv_lottery_title)).
					setImageResource(R.drawable.share_lottery_title);
		}
		// Read here only for logging; onClick fetches the record again before spinning.
		lotteryRecord = LotteryService.getLotteryRecord(lotteryServiceKey);//取出抽奖记录
		Log.d(TAG, "lotteryRecord " + (lotteryRecord == null ? " is null " 
				: "DisPlayPercent " + lotteryRecord.getDisPlayPercent()));
		mHandler = new Handler(this);
		
		// The frame is a square as wide as the screen minus 32dp on each side, pulled up by half a
		// margin; e.g. a 1080px screen at 3x density gives margin 96 and width 888.
		int margin = ScreenUtils.dip2px(this, 32);
		int width = ScreenUtils.getWidth(this) - (margin * 2);
		FrameLayout layout = (FrameLayout) findViewById(R.id.frame_lottery);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, width);
		params.setMargins(margin, -(margin / 2), margin, 0);
		layout.setLayoutParams(params);
		// The wheel art is laid out 578 units across, and zoomScale maps that to the frame: on an
		// 888px frame the 148-unit button is (int)(148*888/578) = 227px.
		float zoomScale = width / 578f;
		ivLotteryWheel = (ImageView) findViewById(R.id.iv_lottery_wheel);
		ivLotteryLight1 = (ImageView) findViewById(R.id.iv_lottery_light1);
		ivLotteryLight2 = (ImageView) findViewById(R.id.iv_lottery_light2);
		// A wheel image file from LotteryService replaces the layout drawable when it decodes; a
		// null path, a failed decode or an exception keeps the default.
		try {
			String path = LotteryService.getImagePathName();
			if (path != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					ivLotteryWheel.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "抽奖转盘图片设置出错："+ e.toString());
			e.printStackTrace();
		}
		ivLotteryArrow = (ImageView) findViewById(R.id.iv_lottery_arrow);
		ivLotteryBtn = (ImageView) findViewById(R.id.iv_lottery_btn);
		int btnSize = (int) (148 * zoomScale);
		FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(btnSize, btnSize);
		btnParams.gravity = Gravity.CENTER;
		ivLotteryBtn.setLayoutParams(btnParams);
		ivLotteryBtn.setOnClickListener(this);
		findViewById(R.id.ib_close).setOnClickListener(this);
		
		// The logged-in user id goes to LotteryService; with no user, acceptPrize skips the server
		// report.
		userInfo = getUserSystem(this);
		if (userInfo != null) {
			LotteryService.setUserId(userInfo.getUserId());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.ib_close == id) {
			intent.putExtra(LOTTERY_SERVICE_KEY_EXTRA_NAME, lotteryServiceKey);
			setResult(FINISH_RESULT_CODE, intent);
			finish();
		} else if (R.id.iv_lottery_btn == id) {//抽奖
			lotteryRecord = LotteryService.getLotteryRecord(lotteryServiceKey);//取出抽奖记录
			Log.d(TAG, "lotteryRecord " + (lotteryRecord == null ? " is null " 
					: "DisPlayPercent " + lotteryRecord.getDisPlayPercent()));
			if (lotteryRecord != null) {
				int angle = lotteryRecord.getDisPlayPercent();
				Log.d(TAG, "angle " + angle);
				ivLotteryArrow.startAnimation(getAnimation(angle));
				// The button is not re-enabled in this class, so the wheel spins once per
				// activity.
				ivLotteryBtn.setEnabled(false);
			} else {
				Toast.makeText(this, "Sorry,抽奖失败!", Toast.LENGTH_SHORT).show();
				intent.putExtra(LOTTERY_SERVICE_KEY_EXTRA_NAME, lotteryServiceKey);
				setResult(FINISH_RESULT_CODE, intent);
				finish();
			}
		}
	}

	/**
	 * Passes results to the social SDK's SSO handler registered for this request code so its
	 * authorization can complete; request codes with no handler are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = Configuration.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed() finishes the activity.
		intent.putExtra(LOTTERY_SERVICE_KEY_EXTRA_NAME, lotteryServiceKey);
		setResult(FINISH_RESULT_CODE, intent);
		super.onBackPressed();
		finish();
	}

	/**
	 * Rotates the arrow about its center through 15 full turns plus angle degrees, so it rests at
	 * angle. E.g. angle 90 gives toDegress 5490, and since 90/360 is 0 in integer division, a
	 * duration of 7500 ms; any angle below 360 gives 7500 ms.
	 */
	private Animation getAnimation(int angle) {
		int moreLap = 15;//多转的圈数
		int toDegress = 360 * 15 + angle;//需要转动的角度
		RotateAnimation ra = new RotateAnimation(0, toDegress, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animationTime = (moreLap + (angle / 360)) * 500;
		ra.setDuration(animationTime);
		// fillAfter holds the arrow at the stop angle after the animation ends.
		ra.setFillAfter(true);
		ra.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
		// The no-argument listener keeps index -1, which marks it as the wheel listener.
		ra.setAnimationListener(new MyAnimationListener());
		return ra;
	}

	//指示灯动画监听
	private class MyAnimationListener implements Animation.AnimationListener {

		/**
		 * which picks light1 (0) or light2 (1); index is the step within that light's list, or -1
		 * for the wheel.
		 */
		private int which;
		private int index = -1;

		public MyAnimationListener() {
		}

		public MyAnimationListener(int which, int index) {
			this.which = which;
			this.index = index;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// The lights are built when the wheel starts, when animationTime is already set, and
			// both chains begin at step 0.
			if (index < 0) {//开始抽奖
				initLightAnimation();
				ivLotteryLight1.startAnimation(light1Animations.get(0));
				ivLotteryLight2.startAnimation(light2Animations.get(0));
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// At the wheel's end the result dialog is queued first, then the local lottery
			// properties are updated according to the type.
			if (index < 0) {//转盘动画结束
				mHandler.sendEmptyMessage(0);
				boolean isModify;
				if (lotteryType == 0) {//修改抽奖配置信息
					 isModify = LotteryUtil.modifyLaunchLotteryProperties(WheelLotteryActivity.this);
				} else {
					isModify = LotteryUtil.modifyShareLotteryProperties(WheelLotteryActivity.this);
				}
				Log.d(TAG, "修改抽奖配置：" + isModify);
				// A loss, or type 1, saves the record here and goes on to acceptPrize; a win with
				// type 0 does not call acceptPrize from this listener.
				if (lotteryRecord.getIsDraw() == 0 || 1 == lotteryType) {//谢谢惠顾
					boolean isSave = FactoryManager.getLotteryManager().saveLotteryRecord(lotteryRecord);
					Log.d(TAG, "保存中奖记录：" + isSave);
					acceptPrize();
				}
			} else if (which == 0) {
				// Each light step starts the next one when it ends, so the steps run back to back
				// until the last one.
				if (index < light1Animations.size() - 1) {
					ivLotteryLight1.startAnimation(light1Animations.get(index + 1));
				}
			} else if (which == 1) {
				if (index < light2Animations.size() - 1) {
					ivLotteryLight2.startAnimation(light2Animations.get(index + 1));
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	//指示灯动画设置
	private void initLightAnimation() {
		// Splits the blink time into 50 steps using differences along the accelerate-decelerate
		// curve; with animationTime 7500 the lights run about 6500 ms, ending 1000 ms before the
		// wheel.
		AccelerateDecelerateInterpolator ad = new AccelerateDecelerateInterpolator();
		light1Animations = new ArrayList<Animation>();
		light2Animations = new ArrayList<Animation>();
		int sliceNum = 50;
		float duration = animationTime - 1000;//灯闪烁比转盘提前1000毫秒结束
		SparseArray<Long> sparse = new SparseArray<Long>();
		long next = 0;
		for (int i = 0; i < sliceNum; i++) {
			float result = ad.getInterpolation((i + 1) / (float) sliceNum);
			long time = (long) (duration * result);
			long o = time - next;
			// Both halves are stored in reverse: step i in 0..24 goes to key 24-i, and i in 25..49
			// goes to key 74-i (25 to 49, 49 to 25). The curve's steps are shortest at its ends
			// and longest in its middle, so the stored order runs long, short, short, long, and
			// the blinking speeds up toward the middle and slows again. All 50 keys get filled, so
			// sparse.get below never returns null.
			if (i < sliceNum / 2) {
				sparse.put(sliceNum / 2 - 1 - i, o);
			} else {
				int key = i + (sliceNum / 2 - 1 - (i - sliceNum / 2) * 2);
				sparse.put(key, o);
			}
			next = time;
		}
		long dd = 0l;
		for (int i = 0; i < sliceNum; i++) {
			// Light1 steps alternate 1→0, 0→1 and light2 steps alternate 0→1, 1→0, so the two
			// lights blink in opposite phase; fillAfter holds each alpha until the next step
			// starts.
			AlphaAnimation al = new AlphaAnimation((i + 1) % 2, (i + 2) % 2);
			al.setFillAfter(true);
			long d = sparse.get(i);
			dd += d;
			al.setDuration(d);
			al.setAnimationListener(new MyAnimationListener(0, i));
			light1Animations.add(al);
			AlphaAnimation al2 = new AlphaAnimation(i % 2, (i + 1) % 2);
			al2.setFillAfter(true);
			al2.setDuration(d);
			al2.setAnimationListener(new MyAnimationListener(1, i));
			light2Animations.add(al2);
		}
	}

	//接收奖品
	public void acceptPrize() {
		// For type 0 the record is saved and, on a win, message 1 shows the accept-prize dialog.
		if (lotteryType == 0) {
			boolean isSave = FactoryManager.getLotteryManager().saveLotteryRecord(lotteryRecord);
			Log.d(TAG, "保存中奖记录：" + isSave);
			if(lotteryRecord.getIsDraw()==1){
				mHandler.sendEmptyMessage(1);
			}
		}
		// The server report runs on a new thread and needs both a user and a record; its response
		// handler may delete the local record.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (userInfo != null && lotteryRecord != null) {
						FactoryManager.getLotteryManager().endedToLottery(getApplicationContext(), userInfo.getUserId(), 
								lotteryRecord.getDrawRecordId(), new MyAsyncHttpResponseHandler(0, lotteryRecord.getDrawRecordId()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	//接口返回
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

		/**
		 * Only 0, the value used for the endedToLottery call, is acted on in onSuccess.
		 */
		private int reqType;
		private int recordLotteryId;

		public MyAsyncHttpResponseHandler(int reqType, int recordLotteryId) {
			this.reqType = reqType;
			this.recordLotteryId = recordLotteryId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
			try {
				String response = new String(responseBody);
				if (!TextUtils.isEmpty(response)) {
					if (reqType == 0) {
						Log.d(TAG, "endedToLottery onSuccess response " + response);
						// Replies 1, -1 and -2 delete the local record by draw id and broadcast a
						// user info change; any other reply, or a failure, leaves the record in
						// the database.
						if ("1".equals(response) || "-1".equals(response) || "-2".equals(response)) {
							boolean isDel = FactoryManager.getLotteryManager().deleteLotteryRecord(recordLotteryId);
							Log.d(TAG, "deleteLotteryRecord " + isDel);
							FloatDeskApplication.sendUserInfoChangeBroadcast();
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "MyAsyncHttpResponseHandler onSuccess e"+e.toString());
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}
	}

	//获得用户信息
	protected UserSystem getUserSystem(Context apx) {
		// Returns the first user with login flag 1 and deletes any further such rows so that one
		// remains; returns null when none is found or the query throws SQLException.
		UserSystem userinfo = null;
		try {
			Dao<UserSystem, Integer> userSystemDao = FloatDeskApplication.getHelper().getUserSystemDao();
			UserSystemDao helper=FactoryManager.getUserSystemDao(apx);
			List<UserSystem> list=helper.getByIsLoginUser(userSystemDao, 1);
			if (list!=null && list.size()>0) {
				if (list.size()>1) {
					for (int i = 1; i < list.size(); i++) {
						helper.delete(userSystemDao,list.get(i));
					}
				}
				userinfo=list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userinfo;
	}
}
