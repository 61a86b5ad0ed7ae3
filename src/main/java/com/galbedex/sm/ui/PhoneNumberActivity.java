/*
 * Lets the user type a phone number, sends it together with the test id from the launching Intent
 * through GetValues, and shows the returned HTML result in place of the input form. It also shares
 * the result through social platforms picked from a grid. Network, authorization, sharing and
 * broadcast callbacks never touch the dialog or result views directly; they post codes to the
 * main-thread handler instead. The isHasTest flag records which of the two views is showing, and
 * the back button and back key use it to return to the input form before closing the screen.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class PhoneNumberActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageButton backBtn;                 //返回
	private LinearLayout termLinear;             //条款
	private EditText phoneEdit;                  //电话输入框
	private Button pairBtn;                      //开始配对
	private ScrollView resultScroll;             //结果滚动页
	private TextView queryText;                  //查询号码文本
	private WebView resultWeb;                   //结果显示
	private Button againBtn;                     //重新测试
	private MyGridView shareGrid;                //分享控件
	
	/** 该值是从Intent中传递过来 **/
	private int smSelfTestingId;
	/**
	 * Trimmed input from the last pair tap; the handler reads it when it builds the query label.
	 */
	private String phone;
	private Dialog dialog = null;
	/**
	 * True only while the result view is showing.
	 */
	private boolean isHasTest = false;		      //是否测试
	private MyReceiver receiver;
	/**
	 * Message codes are 0 to close the progress dialog, 1 to show the parsed result, and 2 to open
	 * the sharing progress dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					// Clearing the reference makes later 0 messages do nothing, since several
					// callbacks can each send one.
					dialog = null;
				}
			} else if (msg.what == 1) {
				isHasTest = true;
				termLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				/** 
				 * 为了界面上效果这么办理 
				 * **/
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				SpannableString msp = new SpannableString("查询号码\n"+phone);
			    // The first 4 characters are the label and get style0; the newline and the number
			    // get style1, so an 11-digit number covers characters 4 to 16.
			    msp.setSpan(new TextAppearanceSpan(PhoneNumberActivity.this,R.style.style0),0,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			    msp.setSpan(new TextAppearanceSpan(PhoneNumberActivity.this,R.style.style1),4,msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			    queryText.setText(msp, TextView.BufferType.SPANNABLE);
				// smJson is assigned in AsyncHttp.onSuccess before message 1 is sent, so it is set
				// by the time this runs.
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(),"text/html", "utf-8",null);
			}else if(msg.what==2){
				dialog = CustomProgressDialog.show(PhoneNumberActivity.this, null,"分享中...");
			}
			return false;
		}
	});
	/**
	 * Last parsed test response, written by AsyncHttp and read by the handler for message 1.
	 */
	private SmSelfTestingValuesJson smJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone_number);
		// Falls back to -1 when the extra is missing, and is passed to GetValues unchanged.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		
		//配置分享
		String content = "http://test.app.example/sm/media/default/test/test03.jpg";
		String title = "号码也有配对，号码也有灵气，你沾上了没有？http://ai.app.example";
		String targetUrl = "http://ai.app.example";
		// Stores the social controller in a shared static field, which doOauthVerify and
		// directShare read later.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://ai.app.example",RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent(content, title, targetUrl);
		receiver = new MyReceiver();
		IntentFilter itf = new IntentFilter();
		itf.addAction("com.galbedex.share");
		// Share results can also arrive as a "com.galbedex.share" broadcast; the receiver is
		// unregistered in onDestroy.
		registerReceiver(receiver, itf);
	}
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		termLinear = (LinearLayout) findViewById(R.id.phone_term_linear);
		phoneEdit = (EditText) findViewById(R.id.phone_input_edit);
		pairBtn = (Button) findViewById(R.id.phone_begin_pair_btn);
		resultScroll = (ScrollView) findViewById(R.id.phone_result_scroll);
		queryText = (TextView) findViewById(R.id.query_phone_txt);
		resultWeb = (WebView) findViewById(R.id.phone_result_web);
		// A color of 0 makes the WebView background transparent, so the layout behind it shows
		// through.
		resultWeb.setBackgroundColor(0);
		againBtn= (Button) findViewById(R.id.phone_again_test);
		
		shareGrid = (MyGridView) findViewById(R.id.share_phone_grid);
		// Grid positions are used directly as indexes into platforms in onItemClick.
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this, R.color.test_button_color); 
		shareGrid.setAdapter(selfAdapter);
	}
	private void setListener(){
		backBtn.setOnClickListener(this);
		pairBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:{
			if(isHasTest){
				isHasTest = false;
				// 清空上次的结果，回到输入界面
				this.termLinear.setVisibility(View.VISIBLE);
				this.resultScroll.setVisibility(View.GONE);
				this.phoneEdit.setText("");
			}else{
				this.finish();
			}
		}break;
		case R.id.phone_begin_pair_btn:{
			phone = phoneEdit.getText().toString().trim();
			// A blank number only shows an error and sends no request.
			if (phone == null || phone.length() == 0) {
				showErrorMsg("请输入您要查询的电话号码");
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		        dialog = CustomProgressDialog.show(this, null,"测试中···");
				//发送请求
				FactoryManager.getGetObject().GetValues(this,smSelfTestingId, phone, new AsyncHttp());
			}
		}break;
		case R.id.phone_again_test:{
			isHasTest=false;
			this.termLinear.setVisibility(View.VISIBLE);
			this.resultScroll.setVisibility(View.GONE);
			this.phoneEdit.setText("");
		}break;
		}
	}
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
		// The tapped grid position is used as an index into the inherited platforms array.
		SHARE_MEDIA tempMedia = platforms[pos];
		// The two WeChat targets share without the OAuth check.
		if (SHARE_MEDIA.WEIXIN.equals(tempMedia) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(tempMedia)) {
			directShare(tempMedia);
		} else if (doOauthVerify(tempMedia)) {
			//已授权
			directShare(tempMedia);
		}
	}
	/**
	 * Returns true only when the platform is already authenticated. Otherwise it starts
	 * asynchronous authorization and returns false, and the share then happens from onComplete
	 * once a non-empty uid arrives.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform){
		boolean res = false;
		if(OauthHelper.isAuthenticated(this, platform)){
			res = true;
		}else{
			Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
				public void onStart(SHARE_MEDIA platform) { }
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					handler.sendEmptyMessage(0);
					showErrorMsg(platform+ "授权失败");
				}
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					if(value!=null && !TextUtils.isEmpty(value.getString("uid"))){
						directShare(platform);
					}else{
						handler.sendEmptyMessage(0);
						showErrorMsg(platform+ "授权失败,请重试!");
					}
				}
				public void onCancel(SHARE_MEDIA platform) {
					handler.sendEmptyMessage(0);
					showErrorMsg(platform+"授权被取消");
				}
			});
		}
		return res;
	}
	
	private void directShare(SHARE_MEDIA platform){
		// Opens the sharing dialog; every branch of onComplete then sends 0 to close it.
		handler.sendEmptyMessage(2);
		Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {
			// 开始分享
			public void onStart() { }
			// 分享完成，eCode : 200 分享成功，其他，分享失败。
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				handler.sendEmptyMessage(0);
				if (eCode == 200) {
					showErrorMsg(platform + "分享成功");
					// A successful share also registers the lottery observer when LotteryUtil
					// allows it.
					if(LotteryUtil.isShownShareLottery(PhoneNumberActivity.this)){
						LotteryService.registeredObserver(PhoneNumberActivity.this, false);
					}
				}else{
					handler.sendEmptyMessage(0);
					showErrorMsg(platform + "分享失败");
				}
			}
		});
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		// lotteryServiceKey comes from the base class and is unregistered only when positive.
		if(lotteryServiceKey>0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	/**
	 * Turns the GetValues reply into smJson and the result view, or into an error message.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler{
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
					String result = new String(responseBody);
					if(result!=null && HasData(result)){
						smJson= (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(result, SmSelfTestingValuesJson.class);
						if(smJson!=null){
							// The result view is shown only when parsing yields an object; message
							// 0 below closes the dialog in every case.
							handler.sendEmptyMessage(1);
						}
					}else{
						showErrorMsg("测试失败，请重新测试！");
					}
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
					showErrorMsg("测试失败，请重新测试！");
				}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
			handler.sendEmptyMessage(0);
			showErrorMsg("测试失败，请重新测试！");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a result is showing, the back key returns to an empty input form instead of
		// leaving the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && isHasTest){
			isHasTest = false;
			this.termLinear.setVisibility(View.VISIBLE);
			this.resultScroll.setVisibility(View.GONE);
			this.phoneEdit.setText("");
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(0);
			// A shareId of 0 means success; a broadcast without the extra only closes the dialog.
			if(intent!=null && intent.hasExtra("shareId")){
				int shareId = intent.getIntExtra("shareId", -1);
				if(shareId==0){
					showErrorMsg("分享成功");
					if(LotteryUtil.isShownShareLottery(PhoneNumberActivity.this)){
						LotteryService.registeredObserver(PhoneNumberActivity.this, false);
					}
				}else{
					Toast.makeText(PhoneNumberActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
