/*
 * Runs a shake-to-draw fortune lot: shake-sensor readings tilt an image, and a strong shake
 * followed by a run of still readings, or a tap on the auto or again button, starts a request for
 * the lot values of the id passed in the intent. The `handler` ties these together by message
 * code. Code 5 stops the sensor, shows a progress dialog, clears `smJson` and sends the request.
 * `callback` parses the reply and, two seconds later, posts code 0, which shows the lot text and
 * then an HTML explanation. Failures post code 2, which only closes the progress dialog.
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

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MazuWaveActivityTwo extends BaseActivity implements View.OnClickListener{
	private Button autoBtn;
	private int smSelfTestingId;
	private SocialShareDialog sharePopupWindow;
	private boolean isHasTest = false;
	private Button btn_again;
	private WebView resultWeb;
	private Dialog qianDialog;
	private TextView tvQian;
	private Button btnRes;
	private SensorManagerHelper sensorHelper;
	private ImageView shakeImg;
	private Animation shakeAnim;
	private SmProgressDialog dialog = null;
	private boolean isHasYao = false;
	private int size = 0;
	private  SmSelfTestingValuesJson smJson;
	
	/**
	 * Parses the reply into `smJson`. On success it waits two seconds, tied to the activity
	 * lifecycle through `bindToLifecycle()`, and then posts code 0. A null or empty body goes to
	 * `onError`.
	 */
	private ResultUICallback<String> callback = new ResultUICallback<String>(this){
		@Override
		public void onComplete() {
			super.onComplete();
			shakeImg.clearAnimation();
			// `smJson` is cleared just before each request, so a null here means this request
			// produced no usable result. Code 2 then closes the progress dialog.
			if (smJson == null) {
				handler.sendEmptyMessage(2);
			}
		}
		@Override
		public void onError(Throwable e) {
			super.onError(e);
			handler.sendEmptyMessage(2);
		}
		@Override
		public void onNext(String t) {
			if(t!=null&&StringUtil.HasData(t)){
				smJson = GsonSingleton.getInstance().fromJson(t, SmSelfTestingValuesJson.class);
				// If Gson returns null, nothing is scheduled here, and `onComplete` closes the
				// progress dialog.
				if(smJson!=null){
					Observable.just(1).delay(2, TimeUnit.SECONDS).compose(bindToLifecycle()).subscribe(new Consumer<Integer>() {
						@Override
						public void accept(@NonNull Integer t) throws Exception {
							//跳转到结果页面
							handler.sendEmptyMessageDelayed(0, 0);
						}
						
					});
				}
			}else{
				onError(new ReturnJsonCodeException("获取数据失败"));
			}
		}
	};
	/**
	 * Message codes: 0 shows the lot dialog, 2 closes and drops the progress dialog, 3 shows a
	 * sharing progress dialog, 4 requests without any UI, and 5 is the full draw. Codes 1 and 6 do
	 * nothing. Returning false lets `Handler.handleMessage` run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {//加载结果
				dialog.dismiss();
				showDialog();
			} else if (msg.what == 1) {
			} else if (msg.what == 2) {
				// `dialog` is set to null after closing so that `onPause` and later messages skip
				// a dialog that is already gone.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}else if(msg.what == 3){
				dialog = new SmProgressDialog.Builder(MazuWaveActivityTwo.this).setMessage("分享中...").create();
				dialog.show();
			}else if(msg.what == 4){
			    HttpManager.getGetModeImpl().getValues(smSelfTestingId, null, callback);
			}else if(msg.what == 5){
				sensorHelper.stop();
				// Sets the image upright while the result loads, since the sensor no longer
				// updates it.
				shakeImg.setRotation(0);
				dialog = new SmProgressDialog.Builder(MazuWaveActivityTwo.this).setMessage("出签中...").create();
				if(!isFinishing()) {
					dialog.show();
				}
				//请求结果
				smJson = null;
				HttpManager.getGetModeImpl().getValues(smSelfTestingId, null, callback);
			} else if(msg.what == 6){
			}
			return false;
		}});
	
	@Override
	public int getLayoutId() {
		return R.layout.mazuwave_two;
	}

	@Override
	protected void initViewsAndEvents() {
		sharePopupWindow = new SocialShareDialog(this);
		sharePopupWindow.getShareInfoByShareKind(3, 2);
		// The id is -1 when the intent carries no "smSelfTestingId".
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		shakeAnim = AnimationUtils.loadAnimation(this,R.anim.rotate1);
		init();
		setListener();
	}
	
	private void init() {
		setToolBarTitle("妈祖灵签");
		shakeImg = (ImageView) findViewById(R.id.shake_aval_img);
		autoBtn = (Button) findViewById(R.id.automatic_swing_check_btn);
	}
	
	private void setListener() {
		sensorHelper = new SensorManagerHelper(this);
		sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			@Override
			public void shake(int x) {
				try {
					// after a strong shake, count the following still readings; more than 5 draws the lot
					if (x != 0 && (x < -10 || x > 10)) {
						isHasYao = true;
						size = 0;
					}
					// A nonzero reading is pushed 10 further from zero, so 3 becomes 13 and -12
					// becomes -22. Zero stays 0, so the check below still sees still readings.
					if (x < 0) {
						x = x - 10;
					} else if (x > 0) {
						x = x + 10;
					}
					shakeImg.setRotation(x);

					// After a shake, each zero reading adds one. The sixth reading (size 6 > 5)
					// posts code 5, and every later zero reading posts it again until the sensor
					// stops.
					if (isHasYao && x == 0) {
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


		autoBtn.setOnClickListener(this);
	}
	
	private void showDialog() {
		qianDialog = new Dialog(this, R.style.dialog);
		View qianLayout = View.inflate(this, R.layout.qian_dialog, null);
		tvQian = (TextView) qianLayout.findViewById(R.id.text_qian);
		btnRes = (Button) qianLayout.findViewById(R.id.btn_resloution);
        // Concatenating with "" turns a null tag into the text "null" rather than failing in
        // `setText`.
        tvQian.setText(""+smJson.getOutMsgTag());
		
		btnRes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qianDialog.dismiss();
				showResDialog();
			}
		});
		qianDialog.setContentView(qianLayout);
		qianDialog.setCanceledOnTouchOutside(false);
		qianDialog.show();

	}
	
	private void showResDialog() {
		qianDialog = new Dialog(this, R.style.dialog);
		View result = View.inflate(this, R.layout.resloution_to_dialog, null);
		btn_again = (Button) result.findViewById(R.id.aval_again_test);
		resultWeb = (WebView) result.findViewById(R.id.aval_result_web);
		// The leading zero makes this an octal literal with value 1. As an ARGB colour its alpha
		// is zero, so the WebView background is transparent.
		resultWeb.setBackgroundColor(00000001);
		// The explanation is HTML held in `smJson`, loaded with no base URL.
		resultWeb.loadDataWithBaseURL(null,smJson.getOutMsg(),"text/html", "utf-8", null);
		if(result.findViewById(R.id.share_btn)!=null){
			result.findViewById(R.id.share_btn).setOnClickListener(this);
		}
		// When `BaseConfig.IS_MAKEOVER` is set, the `ll_share` view found in the activity's own
		// layout is hidden.
		if(BaseConfig.IS_MAKEOVER){
			View shareView=findViewById(R.id.ll_share);
			if(shareView!=null){
				shareView.setVisibility(View.GONE);
			}
		}


		btn_again.setOnClickListener(MazuWaveActivityTwo.this);
		qianDialog.setContentView(result);
		qianDialog.show();
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Share closes the dialogs and opens the share sheet built in `initViewsAndEvents`.
		if (id==R.id.share_btn) {//分享
			if (qianDialog != null) {
				qianDialog.dismiss();
			}
			dialog.dismiss();
			sharePopupWindow.show();//分享
		}else if (id==R.id.aval_again_test) {//再来一次
		    if (qianDialog != null) {
		        qianDialog.dismiss();
		    }
		    dialog.dismiss();
		    sensorHelper.stop();
		    shakeImg.startAnimation(shakeAnim);
		    // The 400 ms delay lets the rotate animation start before code 5 stops the sensor and
		    // sends the request.
		    handler.sendEmptyMessageDelayed(5, 400);
		}else if (id==R.id.automatic_swing_check_btn) {//自动摇
			sensorHelper.stop();
			shakeImg.startAnimation(shakeAnim);
			handler.sendEmptyMessageDelayed(5, 400);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the progress dialog so it does not stay shown while the screen is paused.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the shake listener so no readings reach the handler once the screen is destroyed.
		sensorHelper.stop();
		super.onDestroy();
	}
}
