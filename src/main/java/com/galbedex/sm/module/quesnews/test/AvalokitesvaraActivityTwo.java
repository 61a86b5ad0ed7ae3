/*
 * A screen for drawing a fortune stick, either by shaking the device or by pressing a button.
 * Shake readings tilt the image. After a strong shake, enough later zero readings send message 5
 * to the handler, and the button sends the same message after a 400 ms background wait. Message 5
 * stops the sensor, shows a progress dialog and requests the result for smSelfTestingId.
 * uiCallback parses that result into smJson and opens the stick dialog, which leads to a result
 * dialog with share and try-again buttons.
 */
package com.galbedex.sm.module.quesnews.test;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.OpenLingUtil;
import com.galbedex.base.util.SensorManagerHelper;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.module.quesnews.ques.R;

import java.sql.SQLException;

/** 观自在  */
@SuppressLint("NewApi")
public class AvalokitesvaraActivityTwo extends BaseActivity implements View.OnClickListener{
	
	
	private Animation shakeAnim;
	private OpenLingUtil openling = null;
	private OpenLingUtil open1 = null;
	private Button autoBtn;
	
	private boolean isHasTest = false;
	private SmProgressDialog dialog = null;
	private SocialShareDialog sharePopupWindow;
	private int smSelfTestingId;
	/**
	 * Set by the first reading outside -10..10. Zero readings count toward a draw only after that.
	 */
	private boolean isHasYao = false;
	/**
	 * Number of zero readings since the last strong shake.
	 */
	private int size = 0;
	private SensorManagerHelper sensorHelper;
	private Dialog qianDialog;
	private ImageView shakeImg;
	//销签内容
	private Button btnRes,btn_again;
	private TextView tvQian;
	private WebView resultWeb;
	private SmSelfTestingValuesJson smJson;

	/**
	 * 网络请求返回结果
	 */
	ResultUICallback<String> uiCallback = new ResultUICallback<String>(this){
		// Runs when the request for the result finishes. A null or empty body, or JSON that parses
		// to null, dismisses the progress dialog and shows an error toast.
		@Override
		public void onNext(String s) {
			if(s!=null&&StringUtil.HasData(s)){
				smJson = GsonSingleton.getInstance().fromJson(s,SmSelfTestingValuesJson.class);
				if(smJson!=null){
					dialog.dismiss();
					showDialog();
				}else{
					if(dialog!=null){
						dialog.dismiss();
					}
					Toast.makeText(mContext, "解签异常", Toast.LENGTH_SHORT).show();
				}
			}else{
				if(dialog!=null){
					dialog.dismiss();
				}
				Toast.makeText(mContext, "解签异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message message) {
			// Once the activity is finishing, no message opens dialogs or starts requests.
			if(isFinishing()){
				return true;
			}
			// Message 2 dismisses and drops the progress dialog, and message 3 opens a sharing
			// progress dialog.
			if(message.what==2){
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}else if(message.what==3){
				dialog = new SmProgressDialog.Builder(AvalokitesvaraActivityTwo.this).setMessage("分享中...").create();
				dialog.show();
			}else if(message.what==4){
				// Message 4 requests the same result as message 5, but without stopping the sensor
				// or showing progress.
				HttpManager.getGetModeImpl().getValues(smSelfTestingId, null,uiCallback);
			}else if(message.what==5){
				// A progress dialog still showing means a request is already running, so further
				// draw messages are ignored until it is dismissed.
				if(dialog!=null && dialog.isShowing()){
					return false;
				}
				sensorHelper.stop();
				// Undoes the tilt that shake readings applied.
				shakeImg.setRotation(0);
				dialog = new SmProgressDialog.Builder(AvalokitesvaraActivityTwo.this).setMessage("出签中...").create();
				if (!isFinishing()) {
					dialog.show();
				}
				// The result reaches uiCallback.onNext. That method dismisses this progress dialog;
				// on failure a toast also appears.
				HttpManager.getGetModeImpl().getValues(smSelfTestingId, null, uiCallback);
			}else if(message.what==6){
				
			}
			return false;
		}
	});
	
	@Override
	public int getLayoutId() {
		return R.layout.avalokitesvara_two;
	}
	
	@Override
	protected void initViewsAndEvents() {
		sharePopupWindow = new SocialShareDialog(this);
		sharePopupWindow.getShareInfoByShareKind(3, 2);
		// Defaults to -1 when the starting intent does not carry the id.
		smSelfTestingId  = getIntent().getIntExtra("smSelfTestingId", -1);
		openling = new OpenLingUtil(this,R.raw.cq);
		open1 = new OpenLingUtil(this,R.raw.left);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.rotate1);
		
		init();
		setListener();
	}
	private void init(){
		shakeImg = (ImageView) findViewById(R.id.shake_aval_img);
		autoBtn = (Button) findViewById(R.id.automatic_swing_check_btn);
		setToolBarTitle("观音灵签 ");
	}
	
	private void setListener(){
		sensorHelper  = new SensorManagerHelper(this);
		sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			
			@Override
			public void shake(int value) {
				try {
					if(value!=0){
						// Readings from -10 to 10 only tilt the image. A stronger reading, for
						// example 15, plays the sound, sets isHasYao and resets the count to 0.
						if(value>=-10 && value<=10){
						}else{
							open1.openLing(AvalokitesvaraActivityTwo.this);
							isHasYao = true;
							size = 0;
						}
					}

					// Adds 10 degrees away from zero to any nonzero reading, so 3 tilts 13 and -3
					// tilts -13 while 0 stays upright.
					if(value<0){
						value = value - 10;
					}else if(value>0){
						value = value + 10;
					}
					shakeImg.setRotation(value);
					if(isHasYao && value == 0){
						size++;
						// The sixth zero reading after a strong shake sends message 5. size is not
						// reset, so later zeros send it again, and the dialog check in the handler
						// stops repeat requests.
						if(size > 5 ){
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
	
	private void showDialog(){
		qianDialog = new Dialog(this,R.style.dialog);
		View dialogView = View.inflate(this, R.layout.qian_dialog, null);
		tvQian 	   = (TextView) dialogView.findViewById(R.id.text_qian);
		btnRes  	   = (Button) dialogView.findViewById(R.id.btn_resloution);
		if(smJson!=null){
			tvQian.setText(smJson.getOutMsgTag()+"");
			btnRes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					qianDialog.dismiss();
					showResDialog();
				}
			});
			qianDialog.setContentView(dialogView);
			// Touching outside does not close the dialog, so the user can only go on through the
			// resolution button.
			qianDialog.setCanceledOnTouchOutside(false);
			qianDialog.show();
		}
	}
	
	private void showResDialog(){
		// Reuses the qianDialog field, so the dismiss calls in onClick act on the result dialog.
		qianDialog = new Dialog(this,R.style.dialog);
		View dialogView = View.inflate(this, R.layout.resloution_to_dialog, null);
		btn_again = (Button) dialogView.findViewById(R.id.aval_again_test);
		resultWeb = (WebView) dialogView.findViewById(R.id.aval_result_web);
		resultWeb.setBackgroundColor(1);
		// The result text is HTML, loaded with no base URL.
		resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
		dialogView.findViewById(R.id.share_btn).setOnClickListener(this);
		// When IS_MAKEOVER is set, the share row is hidden.
		if(BaseConfig.IS_MAKEOVER){
			dialogView.findViewById(R.id.ll_share).setVisibility(View.GONE);
		}
		btn_again.setOnClickListener(this);
		qianDialog.setContentView(dialogView);
		qianDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if(clickId == R.id.share_btn){
			if(qianDialog!=null ){
				qianDialog.dismiss();
			}
			dialog.dismiss();
			sharePopupWindow.show();
		}else if(clickId == R.id.aval_again_test){
			//再试一试
			if(qianDialog!=null ){
				qianDialog.dismiss();
			}
			// Tries again with the same smSelfTestingId: the sensor stays stopped, a sound plays,
			// the image shakes, and message 5 follows the background wait.
			dialog.dismiss();
			sensorHelper.stop();
			try {
				openling.openLing(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			shakeImg.startAnimation(shakeAnim);
			new RxAsyncHandler<Integer>(this){
				@Override
				public Integer doSomethingBackground() {
					try {
						// The 400 ms sleep runs off the main thread, so the shake animation plays
						// before the draw starts.
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return 0;
				}
				@Override
				public void onNext(Integer result) {
					// A delay of 0 posts the message at once, so it runs on the handler's thread
					// after this callback.
					handler.sendEmptyMessageDelayed(5, 0);
				}
			}.execute();
		}else if(clickId == R.id.automatic_swing_check_btn){
			try {
				sensorHelper.stop();
				openling.openLing(this);
				shakeImg.startAnimation(shakeAnim);
				new RxAsyncHandler<Integer>(this){
					@Override
					public Integer doSomethingBackground() {
						try {
							Thread.sleep(400);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return 0;
					}
					@Override
					public void onNext(Integer result) {
						handler.sendEmptyMessageDelayed(5, 0);
					}
				}.execute();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(dialog!=null){
			// Dismissed so the progress dialog is not left open while the activity is paused.
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		if(sensorHelper!=null){
			// Stopped before super.onDestroy so no more readings reach the listener and the views
			// it touches.
			sensorHelper.stop();
		}
		super.onDestroy();
	}

}
