/*
 * Runs a shake-to-draw fortune slip: tilt readings from SensorManagerHelper rotate the slip image,
 * and a strong swing followed by the device settling triggers a fetch of this test's values. Every
 * step passes through one Handler keyed by message codes. Code 5 stops the sensor and starts the
 * fetch. The callback posts 0 after two seconds to show the slip dialog, or 2 to close the
 * progress dialog on failure. The slip dialog leads to a result dialog. Its again button, like the
 * automatic button, reuses the delayed code-5 path.
 */
package com.galbedex.sm.module.quesnews.test;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.SensorManagerHelper;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.ques.R;

public class HuangWaveActivityTwo extends BaseActivity implements View.OnClickListener {
	private SensorManagerHelper sensorHelper;
	private ImageView shakeImg;
	//动画
	private Animation shakeAnim;
	private Button btn_again;
	private WebView resultWeb;
	private SocialShareDialog sharePopupWindow;
	
	private SmSelfTestingValuesJson smJson;
	
	private SmProgressDialog dialog = null;
	private Dialog qianDialog;
	private TextView tvQian;
	private Button btnRes;
	private Button autoBtn;
	
	/** 该测试的ID */
	private int smSelfTestingId;

	/**
	 * Set by a swing beyond ±10 degrees; only then are zero readings counted toward a draw.
	 */
	private boolean isHasYao=false;
	/**
	 * Count of zero readings since the last swing beyond ±10 degrees; small nonzero readings
	 * neither add to it nor reset it.
	 */
	private int size=0;


	@Override
	public int getLayoutId() {
		return R.layout.huangwave_two;
	}


	@Override
	protected void initViewsAndEvents() {
		sharePopupWindow = new SocialShareDialog(this);
		sharePopupWindow.getShareInfoByShareKind(3, 2);
		// Defaults to -1 when the launching intent has no smSelfTestingId; the value is sent
		// unchanged with each fetch.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId",-1);
		//第二个动画效果
        shakeAnim=AnimationUtils.loadAnimation(this, R.anim.rotate1);
		init();
		setListener();
	}
	/**
	 * 初始化View
	 */
	private void init(){
		setToolBarTitle("黄大仙灵签");
		
		shakeImg = (ImageView) findViewById(R.id.shake_aval_img);
		autoBtn = (Button) findViewById(R.id.automatic_swing_check_btn);
	}
	
	
	/**
	 * 设置监听器
	 */
	private void setListener(){
		sensorHelper = new SensorManagerHelper(this);
		sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {

			@Override
			public void shake(int degress) {
				try {
					// A reading beyond ±10 marks a swing and restarts the zero count.
					if (degress != 0 && (degress < -10 || degress > 10)) {
						isHasYao = true;
						size = 0;
					}
					// Nonzero readings are pushed 10 degrees further out for display, so 15 is
					// drawn at 25 and -3 at -13; zero stays zero.
					if (degress < 0) {
						degress -= 10;
					} else if (degress > 0) {
						degress += 10;
					}
					shakeImg.setRotation(degress);
					// //当摇动过一次之后才计数，如果默认是不动的即为异常，不做处理
					if (isHasYao&&degress==0) {
						size++;
						// The sixth zero reading after a swing fires the draw once and clears the
						// state, so further zeros need a new swing.
						if(size>5){
							isHasYao = false;
							size = 0;
							handler.sendEmptyMessage(5);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				
			}
		});
		autoBtn.setOnClickListener(this);
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Code 0 arrives from the callback after a 2000 ms delay; codes 1 and 6 do nothing.
			if (msg.what == 0) {// 加载值
				dialog.dismiss();
				showDialog();
			} else if (msg.what == 1) {
			} else if (msg.what == 2) {//关闭
				// Nulls the field so a later message 3 or 5 builds a fresh dialog.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 3) {
				dialog = new SmProgressDialog.Builder(HuangWaveActivityTwo.this).
						setMessage("分享中...").create();
				dialog.show();
			} else if (msg.what == 4) {
				// Unlike code 5, code 4 fetches without a progress dialog and without stopping the
				// sensor.
				HttpManager.getGetModeImpl().getValues(smSelfTestingId,null,callback);
			}else if (msg.what == 5) {
				// The sensor is stopped first so readings during the fetch cannot post another
				// draw.
				if (!HuangWaveActivityTwo.this.isFinishing()) {
					sensorHelper.stop();
					shakeImg.setRotation(0);
					dialog = new SmProgressDialog.Builder(HuangWaveActivityTwo.this).
							setMessage("出签中...").create();
					dialog.show();
					HttpManager.getGetModeImpl().getValues(smSelfTestingId,null,callback);
				}
			}else if (msg.what == 6) {
			}
			return false;
		}
	});
	
	
	/**
	 * 成功后回调
	 */
	private ResultUICallback<String> callback = 
			new ResultUICallback<String>(this) {
				@Override
				public void onNext(String result) {
					// A null or empty result closes the progress dialog and is reported through
					// onError; a result that parses to null only closes the dialog.
					if(result!=null&&StringUtil.HasData(result)){
						smJson = GsonSingleton
								.getInstance().
								fromJson(result, SmSelfTestingValuesJson.class);
						if(smJson!=null){
							handler.sendEmptyMessageDelayed(0,2000);
						}else {
							handler.sendEmptyMessage(2);
						}
					}else {
						handler.sendEmptyMessage(2);
						this.onError(new ReturnJsonCodeException("获取数据失败"));
					}
				}

			};
			
	/**
	 * 显示签文dialog
	 */
	private void showDialog(){
		// Guards against the delayed message 0 landing after the activity has begun finishing.
		if (isFinishing()) {
			return;
		}
		qianDialog = new Dialog(this, R.style.dialog);
		View v = View.inflate(this, R.layout.qian_dialog, null);
		tvQian = (TextView) v.findViewById(R.id.text_qian);
		btnRes = (Button) v.findViewById(R.id.btn_resloution);
		tvQian.setText(""+smJson.getOutMsgTag());
		btnRes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				qianDialog.dismiss();
				showResDialog();
			}
		});
		qianDialog.setContentView(v);
		// Outside taps are ignored, so the slip can only be left through the resolution button.
		qianDialog.setCanceledOnTouchOutside(false);
		qianDialog.show();
	}
	/**
	 * 显示解签内容的dialog
	 */
	private void showResDialog(){

		// qianDialog is reused for this result dialog, so the dismiss in onClick closes whichever
		// of the two dialogs is current.
		qianDialog = new Dialog(this, R.style.dialog);
		View v = View.inflate(this,R.layout.resloution_to_dialog, null);
		btn_again = (Button) v.findViewById(R.id.aval_again_test);
		resultWeb = (WebView) v.findViewById(R.id.aval_result_web);
		resultWeb.setBackgroundColor(1);
		resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html",
				"utf-8", null);
		// The result layout may have no share button, hence the lookup check.
		if (v.findViewById(R.id.share_btn)!= null) {
			v.findViewById(R.id.share_btn).setOnClickListener(this);
		}
		//包网分享
		if (BaseConfig.IS_MAKEOVER) {
			View viewById = v.findViewById(R.id.ll_share);
			if (viewById != null) {
				viewById.setVisibility(View.GONE);
			}
		}
		btn_again.setOnClickListener(this);
		qianDialog.setContentView(v);
		qianDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_btn) {
			if (qianDialog != null) {
				qianDialog.dismiss();
			}
			dialog.dismiss();
			sharePopupWindow.show();
		} else if (v.getId() == R.id.aval_again_test) {
			if (qianDialog != null) {
				qianDialog.dismiss();
			}
			dialog.dismiss();
			sensorHelper.stop();
			shakeImg.startAnimation(shakeAnim);
			// The 400 ms delay lets the spin animation start before message 5 fetches again.
			handler.sendEmptyMessageDelayed(5, 400);
		} else if(v.getId() == R.id.automatic_swing_check_btn) {
			sensorHelper.stop();
			shakeImg.startAnimation(shakeAnim);
			handler.sendEmptyMessageDelayed(5,400);
		}
	}



	@Override
	public void onPause() {
		super.onPause();
		// Only the progress dialog is closed on pause; the slip dialogs stay open.
		if (dialog!=null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the sensor so its readings no longer reach the activity after destruction.
		sensorHelper.stop();
		super.onDestroy();
	}
}
