/*
 * Collects a gender choice and, for each finger, one of two radio choices, joins the checked
 * finger labels with '#' into a QueryTerm, and sends it as JSON with the smSelfTestingId from the
 * launch intent through GetValues. AsyncHttp parses the reply into smJson and posts messages to
 * handler, which makes the screen changes: what 0 closes the progress dialog, 1 switches to the
 * result view and loads the HTML, 2 shows a sharing dialog. isHasTest records whether the result
 * view is showing, so the back button and back key return to the form instead of finishing.
 * Sharing uses the social controller set up in onCreate; WEIXIN and WEIXIN_CIRCLE share at once,
 * other media authorize first, and results come back through a listener or a "com.galbedex.share"
 * broadcast.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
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
 * 手纹
 *
 */
public class FingerprintActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backBtn;
	private RadioButton boyRadio,girlRadio,thumbLWRadio,thumbLipariteRadio,firstFingerLWRadio,firstFingerLipariteRadio;
	private RadioButton middleFingerLWRadio,middleFingerLipariteRadio ,ringFingerLWRadio,ringFingerLipariteRadio;
	private RadioButton littleFingerLWRadio,littleFingerLipariteRadio;
	private Button pairBtn,againBtn;
	private TextView titleText;
	private ScrollView  termScroll , resultScroll;
	private QueryTerm queryTerm;
	private ImageView resultImg;
	private MyGridView shareGrid;
	private SmSelfTestingValuesJson smJson;
	/**
	 * Read from the launch intent (-1 when absent) and passed unchanged as the id argument of
	 * every GetValues request.
	 */
	private int smSelfTestingId;
	private WebView resultWeb;
	/**
	 * Progress dialog currently shown, if any; handler's what 0 branch dismisses it and sets it
	 * back to null.
	 */
	private Dialog dialog = null;    
	private MyReceiver receiver;
	/**
	 * True only while the result view is visible; set by handler what 1 and cleared by the back
	 * button, the back key and the again button.
	 */
	private boolean isHasTest = false; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fingerprint);
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		// Static field read by doOauthVerify and directShare, so it has to be assigned before any
		// share item can be tapped.
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://share.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://appserver.example/sm/media/default/test/test12.jpg","一指掌天下，大师教你如何指点江山。手指上的财运别这么就让它跑了！http://share.example","http://share.example");
		// Listens for share results reported by broadcast; onDestroy unregisters it, so this
		// registration and that call must stay paired.
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}
	private void init(){
		backBtn=(ImageButton)findViewById(R.id.back_btn);
		titleText=(TextView)findViewById(R.id.fingerprint_title_txt);
		resultImg=(ImageView)findViewById(R.id.finger_result_img);
		termScroll = (ScrollView)findViewById(R.id.fingerprint_term_scroll);
		boyRadio=(RadioButton)findViewById(R.id.set_boy_radio);
		girlRadio=(RadioButton)findViewById(R.id.set_girl_raido);
		thumbLWRadio=(RadioButton)findViewById(R.id.thumb_lw_radio);
		thumbLipariteRadio=(RadioButton)findViewById(R.id.thumb_liparite_raido);
		firstFingerLWRadio=(RadioButton)findViewById(R.id.firstfinger_lw_radio);
		firstFingerLipariteRadio=(RadioButton)findViewById(R.id.firstfinger_liparite_raido);
		middleFingerLWRadio=(RadioButton)findViewById(R.id.middlefinger_lw_radio);
		middleFingerLipariteRadio=(RadioButton)findViewById(R.id.middle_liparite_raido);
		ringFingerLWRadio=(RadioButton)findViewById(R.id.ringfinger_lw_radio);
		ringFingerLipariteRadio=(RadioButton)findViewById(R.id.ring_liparite_raido);
		littleFingerLWRadio=(RadioButton)findViewById(R.id.littlefinger_lw_radio);
		littleFingerLipariteRadio=(RadioButton)findViewById(R.id.little_liparite_raido);
		pairBtn=(Button)findViewById(R.id.fingerprint_begin_pair_btn);
		resultScroll = (ScrollView)findViewById(R.id.fingerprint_result_scroll);
		resultWeb = (WebView)findViewById(R.id.fingerprint_result_web);
		// Transparent so the loaded HTML is drawn over the layout behind the web view.
		resultWeb.setBackgroundColor(Color.TRANSPARENT);
		againBtn = (Button)findViewById(R.id.finger_again_test);
		
		shareGrid=(MyGridView)findViewById(R.id.share_finger_grid);
		
		// onItemClick indexes platforms by the clicked position, so the item order this adapter
		// gives has to match that array.
		SelfShareAdapter selfAdapter=new SelfShareAdapter(this,R.color.test_button_color);
	    shareGrid.setAdapter(selfAdapter);
	 
	}
	private void setListener(){
		backBtn.setOnClickListener(this);
		pairBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// From the result view, return to the form; only from the form does the button close
			// the screen.
			if(isHasTest){
				isHasTest = false;
				titleText.setText("指纹吉凶");
				resultImg.setVisibility(View.GONE);
				termScroll.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
			}else{
				this.finish();
			}
			break;
		case R.id.fingerprint_begin_pair_btn://开始配对
			// A new QueryTerm is built on each tap; boy maps to 0 and girl to 1, and with neither
			// checked the gender is left unset.
			queryTerm = new QueryTerm();
			if(boyRadio.isChecked()){
				queryTerm.setGender1(0);
			}else if(girlRadio.isChecked()){
				queryTerm.setGender1(1);
			}
		    // The label of whichever radio is checked for each finger is appended with a trailing
		    // '#', except after the little finger; with labels A, B, C, D, E checked this gives
		    // "A#B#C#D#E".
		    String con1=null;
			if(thumbLWRadio.isChecked()){
				con1=thumbLWRadio.getText().toString()+"#";
			}else if(thumbLipariteRadio.isChecked()){
				con1=thumbLipariteRadio.getText().toString()+"#";
			}
			if(firstFingerLWRadio.isChecked()){
				con1=con1+""
						+firstFingerLWRadio.getText().toString()+"#";
			}else if(firstFingerLipariteRadio.isChecked()){
				con1=con1+""
						+firstFingerLipariteRadio.getText().toString()+"#";
			}
			if(middleFingerLWRadio.isChecked()){
				con1=con1+""
						+middleFingerLWRadio.getText().toString()+"#";
			}else if(middleFingerLipariteRadio.isChecked()){
				con1=con1+""
					+middleFingerLipariteRadio.getText().toString()+"#";
			}
			if(ringFingerLWRadio.isChecked()){
				con1=con1+""
						+ringFingerLWRadio.getText().toString()+"#";
			}else if(ringFingerLipariteRadio.isChecked()){
				con1=con1+""
						+ringFingerLipariteRadio.getText().toString()+"#";
			}
			if(littleFingerLWRadio.isChecked()){
				con1=con1+""
						+littleFingerLWRadio.getText().toString();
			}else if(littleFingerLipariteRadio.isChecked()){
				con1=con1+""
						+littleFingerLipariteRadio.getText().toString();
			}
			queryTerm.setCon1(con1);
			String tag = FactoryManager.getToJson().toJson(queryTerm);
			// The dialog is shown before the request starts so that the what 0 message AsyncHttp
			// sends later has something to dismiss.
			dialog = CustomProgressDialog.show(this, null, "测试中···");
			FactoryManager.getGetObject().GetValues(this, smSelfTestingId, tag, new AsyncHttp());
			break;	
		// Same reset as the back button without finishing; it then falls into default, which only
		// breaks.
		case R.id.finger_again_test:                 
			isHasTest = false;
			titleText.setText("指纹吉凶");
			resultImg.setVisibility(View.GONE);
			termScroll.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
		default:
			break;
		}
	}
	
	// 进度对话框及结果显示
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			// Closing the dialog also nulls the field, so a repeated what 0 (several callbacks
			// send it) does nothing.
			if(msg.what == 0){
				if (null != dialog) {  
		            dialog.dismiss();  
		            dialog.cancel();  
		            dialog = null;  
		        }  
			}else if(msg.what == 1){
				isHasTest = true;
				titleText.setText("查询结果");
				resultImg.setVisibility(View.VISIBLE);
				termScroll.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// Returns the scroll view to the top so a second result is not shown at the old
				// scroll position.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				// smJson is assigned in onSuccess before what 1 is sent, so it is set whenever
				// this branch runs.
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
			}else if(msg.what == 2){
				dialog = CustomProgressDialog.show(FingerprintActivity.this, null, "分享中...");
			}
			return false;
		}
	});
	
	private class AsyncHttp extends AsyncHttpResponseHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				// Decoded with the platform default charset; only a body HasData accepts is
				// parsed, any other shows the retry message.
				String content = new String(responseBody);
				if(null != content && HasData(content)){
					smJson = (SmSelfTestingValuesJson)FactoryManager.getFromJson().fromJsonIm(content, SmSelfTestingValuesJson.class);
					if(null != smJson){
						// What 1 is queued before what 0, so the result view switches first and
						// the progress dialog is dismissed right after.
						handler.sendEmptyMessage(1);
					}
				}else{
					showErrorMsg("测试失败，请重新测试！");
				}
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while parsing or posting ends the same way as a rejected body:
				// dialog closed and retry message.
				handler.sendEmptyMessage(0);
				showErrorMsg("测试失败，请重新测试！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Network or HTTP failure: close the dialog and ask the user to check the connection.
			handler.sendEmptyMessage(0);
			showErrorMsg("网络链接出错，请检查网络!");
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SHARE_MEDIA shareType = platforms[position];
		// Thanks to ||, doOauthVerify only runs for media other than WEIXIN and WEIXIN_CIRCLE, and
		// sharing happens here only if it returns true.
		if (SHARE_MEDIA.WEIXIN.equals(shareType)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(shareType)
				|| doOauthVerify(shareType)) {
			directShare(shareType);
		}

	}
	/**
	 * Returns true only when the media is already authenticated; otherwise it starts authorization
	 * and returns false, and the listener calls directShare itself once a non-empty uid arrives,
	 * so onItemClick never shares twice.
	 */
	private boolean doOauthVerify(final SHARE_MEDIA media) {
		boolean verify = false;
		if (OauthHelper.isAuthenticated(FingerprintActivity.this, media)) {
			verify = true;
		} else {
			Configuration.mController.doOauthVerify(FingerprintActivity.this,
					media, new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA media) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA media) {
							// Every failed or cancelled authorization sends what 0 to clear any
							// dialog before showing the message.
							handler.sendEmptyMessage(0);
							showErrorMsg(media + "授权失败");
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA media) {
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								directShare(media);
							} else {
								handler.sendEmptyMessage(0);
								showErrorMsg(media + "授权失败,请重试!");
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA media) {
							handler.sendEmptyMessage(0);
							showErrorMsg(media + "授权被取消");
						}
					});
		}
		return verify;
	}

	private void directShare(final SHARE_MEDIA platform) {
		// Shows the sharing dialog first; the listener's onComplete sends what 0 to close it
		// whatever the result.
		handler.sendEmptyMessage(2);
		Configuration.mController.directShare(FingerprintActivity.this, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				handler.sendEmptyMessage(0);
				// Code 200 means success; the lottery observer is registered only when LotteryUtil
				// says the share lottery applies.
				if (eCode == 200) {
					showErrorMsg(platform + "分享成功");
					if(LotteryUtil.isShownShareLottery(FingerprintActivity.this)){
						LotteryService.registeredObserver(FingerprintActivity.this,false);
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
		unregisterReceiver(receiver);
		// lotteryServiceKey above 0 marks an observer that was registered and must be removed
		// here.
		if(lotteryServiceKey>0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is closed for any broadcast; shareId 0 reports success, other values
			// failure, and an intent without shareId shows nothing.
			handler.sendEmptyMessage(0);
			if(null != intent && intent.hasExtra("shareId")){
				int shareId = intent.getIntExtra("shareId", -1);
				if(shareId == 0){
					showErrorMsg("分享成功");
					if(LotteryUtil.isShownShareLottery(FingerprintActivity.this)){
						LotteryService.registeredObserver(FingerprintActivity.this,false);
					}
				}else{
					Toast.makeText(FingerprintActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: while the result view shows, the key is consumed and the form
		// restored; otherwise normal handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && isHasTest){
			isHasTest = false;
			titleText.setText("指纹吉凶");
			resultImg.setVisibility(View.GONE);
			termScroll.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
