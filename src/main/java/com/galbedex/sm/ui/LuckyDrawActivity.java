/*
 * Runs a prize wheel. A button spins the wheel view with looping sound, and about a second later a
 * prize slot is drawn by weighted random choice and reported to the server with a matching price
 * code. Server replies and timed steps arrive as Message codes on one handler, which moves the
 * flow in order: save the draw, stop the wheel on the prize, show a popup, then on the popup
 * button submit the prize's points, request the prize, check qualification, and open the
 * acceptance screen. Sound and wheel start in onResume and are released or disabled in onPause and
 * onDestroy.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.lottery.LotteryView;
import com.galbedex.sm.ui.util.lottery.RandomNum;
import com.galbedex.sm.ui.util.lottery.RotateListener;

import org.apache.http.Header;

public class LuckyDrawActivity extends BaseActivity implements RotateListener,
		OnClickListener {

	/**
	 * Intent extra holding a 0-based prize index; when it is present, the wheel is shown already
	 * stopped on that prize, with its popup.
	 */
	public static final String AWARD_ITEM_EXTRA_NAME = "award_item";

	private String itemText[];// 转盘中间的文字内容
	private int[] itemInt;
	private int[] itemImgResId; // 对应转盘中间的文字内容的图片
	private TextView info;
	private Button arrowBtn;// 拉动的箭头
	private LotteryView lotteryView;// 转盘
	private PopupWindow awardPopup;// 显示奖品信息的popup
	/**
	 * -1 means no prize; otherwise it indexes itemText, itemImgResId and itemInt, so it must stay
	 * below their lengths.
	 */
	private int awardItem = -1; // 所获得奖品的标号(0-base)
	private LinearLayout parent;
	private SoundPool soundPool = null;
	private int explosionId = 0;
	private int playSourceId = 0;
	private Intent intent;
	private Dialog dialog;
	/**
	 * Set from the qualification reply and passed to the acceptance screen; isToDraw starts false
	 * and only a reply of "1" sets it.
	 */
	private int whichDraw;
	private boolean isToDraw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.turnplate_layout);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 接收到的奖品标号
		intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey(AWARD_ITEM_EXTRA_NAME)) {
					awardItem = intent.getIntExtra(AWARD_ITEM_EXTRA_NAME, -1);
				}
			}
		}

		initView();
	}

	public void initView() {
		itemText = this.getResources().getStringArray(R.array.lottery_items);// 奖品文字
                // Points per prize slot, indexed like itemText: slot 0 gives 45 and slot 4 gives
                // 12, while the rest give 0 and so skip the points submission in submitYoumi.
                int [] shop = {45,0,0,0,12,0,0,0};
                itemInt=shop;		
		itemImgResId = new int[] { R.drawable.gold_coins,
				R.drawable.mi3, R.drawable.crystal, R.drawable.recharge_card,
				R.drawable.gold_coins, R.drawable.ipad_mini, R.drawable.gift_bag,
				R.drawable.iphone5s };	
		parent = (LinearLayout) findViewById(R.id.parent);
		info = (TextView) findViewById(R.id.info);
		arrowBtn = (Button) findViewById(R.id.arrowBtn);
		lotteryView = (LotteryView) findViewById(R.id.lotteryView);
		arrowBtn.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus loss is ignored; each regain re-initialises and restarts the wheel.
		if (!hasFocus) {
			return;
		}
		// 模拟显示前获得的奖品，如果有的话
		if (awardItem != -1 && awardItem < itemText.length) {
			// 让转盘停在所获奖品的位置
			lotteryView.setStartAngle(225 - (360 / itemText.length) * awardItem);
			info.setText("");
			awardPopup = showAwardPopup();
			awardPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
		lotteryView.initAll(itemText);
		lotteryView.setRotateListener(this);
		lotteryView.start();
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (soundPool == null) {
			// Created lazily here and released in onPause, so the sound is reloaded on every
			// resume.
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			explosionId = soundPool.load(this, R.raw.music, 1);
		}
		if (lotteryView != null) {
			lotteryView.initAll(itemText);
			lotteryView.setRotateListener(this);
			lotteryView.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (soundPool != null) {
			soundPool.stop(explosionId);
			soundPool.release();
			soundPool = null;
		}
		if (lotteryView != null) {
			lotteryView.rotateDisable();
		}
		if (awardPopup != null && awardPopup.isShowing()) {
			awardPopup.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundPool != null) {
			soundPool.stop(explosionId);
			soundPool.release();
			soundPool = null;
		}
		if (lotteryView != null) {
			lotteryView.rotateDisable();
		}
		if (awardPopup != null && awardPopup.isShowing()) {
			awardPopup.dismiss();
		}
	}

	@Override
	public void showEndRotate(String str) {
		// Forwards the wheel's stop notice to the handler as what 1, so the popup is shown from
		// the handler's thread.
		Message msg = new Message();
		msg.obj = str;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public void begin(float angle, int round, boolean isAccelerate) {
		lotteryView.setDirection(angle, round, isAccelerate);
		lotteryView.rotateEnable();
		// Loop count -1 repeats the sound until the handler's what-1 step stops playSourceId.
		playSourceId = soundPool.play(explosionId, 1, 1, 0, -1, 1); // 播放音乐
	}

	public void end() {
		// Draws only when the wheel is not already marked as rotating; candidate slots 0, 2, 4 and
		// 6 carry weights 18, 1, 80 and 1.
		if (!lotteryView.isRoating()) {
			awardItem = RandomNum.getRandomNum(
					new int[] { 0, 2, 4, 6 },
					new int[]{18,1,80,1})*1;
			// Integer.MIN_VALUE from the picker falls back to slot 4.
			if(awardItem==Integer.MIN_VALUE) awardItem=4;
			saveLuckydraw(awardItem);
		}
	}
	
	private void saveLuckydraw(int awardItem) {
		int price = 1;
		// Maps the slot to the price code sent to the server: 0 to 3, 2 to 5, 4 to 1, 6 to 4, and
		// any other slot keeps 1.
		switch (awardItem) {
		case 0:
			price = 3;
			break;
		case 2:
			price = 5;
			break;
		case 4:
			price = 1;
			break;
		case 6:
			price = 4;
			break;
		default:
			break;
		}

		FactoryManager.getGetObject().saveLuckydraw(getApplicationContext(),
				getUserSystem(this), price,
				new MyAsyncHttpResponseHandler(0));

	}

	/**
	 * Shared reply handler in which `which` selects the step: 0 save draw, 1 get prize, 2
	 * qualification. onFinish posts msg as what 4, 5 or 6 respectively, and msg.obj carries a
	 * Boolean result that starts false.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private int which;
		private Message msg;

		public MyAsyncHttpResponseHandler(int which) {
			this.which = which;
			msg = new Message();
			msg.obj = false;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			// Qualification replies only set whichDraw and isToDraw: "1" gives 0 and true, "3"
			// gives 0, "0" gives 1, and other text leaves both unchanged; msg.obj stays false.
			if (which == 2) {
				if (content != null) {
					if ("1".equals(content)) {
						whichDraw = 0;
						isToDraw = true;
					} else if("3".equals(content)){
						whichDraw = 0;
					}else if("0".equals(content)){
						whichDraw = 1;
					}
				}
			}else if (content != null && HasDatas(content)) {
				// For the save and get-prize steps, only a reply of exactly "1" that also passes
				// HasDatas counts as success.
				if ("1".equals(content)) {
					msg.obj = true;
				} else {
					msg.obj = false;
				}
			}else {
				msg.obj = false;
			}
		}
		 

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			msg.obj = false;
		}

		@Override
		public void onFinish() {
			if (which == 0) {
				msg.what = 4;
			} else if (1 == which) {
				msg.what = 5;
			} else if (2 == which) {
				msg.what = 6;
			}
			handler.sendMessage(msg);
		}

	}

	/**
	 * Step router: 0 ends the spin, 1 shows the prize after the wheel stops, 2 closes the progress
	 * dialog, 3 requests the prize, 4 handles the save result, 5 the prize result, 6 opens the
	 * acceptance screen.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				end();
				break;
			case 1:
				info.setText("");
				// The popup appears only once the wheel reports rotation disabled, after a 100 ms
				// delay that also stops the looping sound.
				if (!lotteryView.isRotateEnabled()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							soundPool.stop(playSourceId);
							awardPopup = showAwardPopup();
							awardPopup.showAtLocation(parent, Gravity.CENTER, 0,
									0);
						}
					}, 100);
				}
				break;
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
				break;

			case 3: 
					FactoryManager.getGetObject().getPrize(
							getApplicationContext(),
							getUserSystem(LuckyDrawActivity.this),
							new MyAsyncHttpResponseHandler(1));
				break;
			case 4:
				boolean isSaveSuc = (Boolean) msg.obj;
				saveLuckdrawRes(isSaveSuc);
				break;
			case 5:
				boolean isGet = (Boolean) msg.obj;
				getPrice(isGet);
				break;
			case 6:
				toAccept();
				break;
			}
		}
	};

	private void saveLuckdrawRes(boolean isSaveSuc) {
		if (isSaveSuc) {
			// Tells the wheel which slot to stop on and marks it rotating; a failed save shows an
			// error and closes the screen.
			lotteryView.setAwards(awardItem);
			lotteryView.setRoating(true);
		} else {
			showErrorMsg("抽奖失败，请稍后重试！");
			finish();
		}
	}

	/**
	 * 一个弹出框，提示获得什么奖品
	 */
	private PopupWindow showAwardPopup() {
		View awardView = getLayoutInflater().inflate(R.layout.award_popup, null);
		awardView.setFocusable(true);
		awardView.setFocusableInTouchMode(true);
		final PopupWindow commit_popup = new PopupWindow(awardView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		commit_popup.setFocusable(true);
		commit_popup.setOutsideTouchable(false);
		// 设置奖品图片
		awardView.findViewById(R.id.awardImg).setBackgroundResource(
				itemImgResId[awardItem]);
		// 设置奖品名称
		((TextView) awardView.findViewById(R.id.awardInfo)).setText("恭喜您！获得"
				+ itemText[awardItem] + "！");
		awardView.findViewById(R.id.awardBtn).setOnClickListener(this);
		return commit_popup;
	}

	private void getPrice(boolean isGet) {
		if (isGet) {
			// Only a successful prize request moves on to the qualification check, whose reply
			// arrives as what 6.
			FactoryManager.getGetObject().qualifications(
					getApplicationContext(), getUserSystem(this),
					new  MyAsyncHttpResponseHandler(2));
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
			showErrorMsg("奖品领取失败");
		}
	}

	/**
	 * 领取奖品
	 */
	private void toAccept() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
		if (awardPopup != null && awardPopup.isShowing())
			awardPopup.dismiss();
		// The dialog and popup are closed first; the prize name, whichDraw and isToDraw go to the
		// acceptance screen and this screen finishes.
		Intent intent = new Intent(LuckyDrawActivity.this, AcceptAwardSucActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("award_name", itemText[awardItem]);
		intent.putExtra("which_draw", whichDraw);
		intent.putExtra("is_to_draw",isToDraw );
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.arrowBtn == viewId) {
			// Ignored while the wheel is spinning; the button is then disabled, and nothing here
			// re-enables it.
			if (!lotteryView.isRotateEnabled()) {
				info.setTextColor(Color.RED);
				// Spins with angle 50 for 8 rounds without acceleration; the draw itself happens
				// in end() one second later via what 0.
				begin(Math.abs(50), 8, false);
				arrowBtn.setEnabled(false);
				// 通过handler中处理end事件
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		} else if (R.id.awardBtn == viewId) {
			// Submits the points for the shown prize, e.g. 45 for slot 0 or 0 for slot 2.
			submitYoumi(itemInt[awardItem]);
		}
	}

	/**
	 * 提交奖品对应的积分，之后再请求领取奖品
	 * 
	 * @param points 奖品对应的积分
	 */
	public void submitYoumi(final int points) {
		dialog = CustomProgressDialog.show(this, null, "奖品领取中···");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Zero points skip the submission but still continue with what 3 to request
					// the prize; an exception sends what 2 to close the dialog.
					if (points > 0) {
						UserSystem us = getUserSystem(LuckyDrawActivity.this);
						if (us != null)
							FactoryManager.getPostObject().submitYoumiNew(
									LuckyDrawActivity.this,null,null,
									"activity", us.getUserId() + "", null,
									points + "",null,null);
					}
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					showErrorMsg("奖品领取失败");
				}
			}
		}).start();
	}

}
