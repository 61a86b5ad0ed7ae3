/*
 * Runs a horoscope screen: the user picks a birth date (solar or lunar), and after a login check
 * that date is sent to a remote lookup whose HTML reply is shown in a scrolling result panel.
 * Three panels (date entry, login prompt and result) are swapped by visibility, and isHasTest
 * records that the result panel is up so that back and restart return to date entry. The picker
 * callback stores the request date in the field data, which getData sends; when the user is not
 * logged in, isLogin defers that send to onResume. Sharing goes through a grid whose position
 * indexes the inherited platforms array, with progress dialogs driven by messages to handler and
 * outcomes reported by either the share listener or a broadcast.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.galbedex.sm.ui.util.DateParse;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyDateTimePickersDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.ui.util.time.TimeData;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.List;

import org.apache.http.Header;

/**
 * 星座命运
 *
 */
public class HoroscopeFortuneActivity extends BaseActivity implements AdapterView.OnItemClickListener,PopupWindow.OnDismissListener {
	private ImageButton backBtn = null;
	private TextView titleText = null;
	
	private RelativeLayout relative = null;
	private TextView dateText = null;
	private Button callBtn = null;
	
	private ScrollView linear = null;
	private TextView resultText = null;
	private Button reBtn = null;
	
	private RelativeLayout logoutRelative = null;
	private TextView aboutText = null;
	private Button loginBtn = null;
	private Dialog dialog = null;
	private List<SmSelfTestingValuesJson> valuesList = null;
	/**
	 * Set when a calculation is requested without login; onResume reads it to send the deferred
	 * request once, then clears it.
	 */
	private boolean isLogin = false;
	/**
	 * True only while the result panel is shown; the back key, the back button and the restart
	 * button all check it and clear it.
	 */
	private boolean isHasTest = false;
	
	private String date;
	private LinearLayout boneLinear;
	private LinearLayout allLinear;
	
	private MyGridView shareGrid;
	private PopupWindow popupWindow;
    private int smSelfTestingId;
	private ProgressDialog dialogs;
	private TextView askText;
	private MyReceiver receiver;
	
	/**
	 * Copies the picker's display string onto the date text on the main thread; only what == 1 is
	 * handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dateText.setText((String)msg.obj);
			}
			
		}	
	};
	/**
	 * Request date in yyyy-MM-dd Gregorian form, set by the picker; it stays null until a date has
	 * been picked.
	 */
	String data;
	private String data_type;
	/**网络请求数据处理器*/
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler(){
		// Builds the text from the raw bytes with the platform default charset. Only when the
		// inherited HasData accepts it does this hide the other two panels, render the trimmed
		// text as HTML and mark the result as shown; a rejected body leaves the screen as it was,
		// with no message.
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			if(content!=null && HasData(content)){
				try {
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
						dialog.cancel();
					}
					logoutRelative.setVisibility(View.GONE);
					relative.setVisibility(View.GONE);
					linear.setVisibility(View.VISIBLE);
					resultText.setText(Html.fromHtml(content.trim()));
					// The scroll to the top is queued as message 5, so it runs after this callback
					// has set the new text.
					handler.sendEmptyMessage(5);
					startAnim(HoroscopeFortuneActivity.this, resultText);
					isHasTest = true;
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("获取算命结果失败,请稍后重试");
				}
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			showErrorMsg("获取算命结果失败,请稍后重试");
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
				dialog.cancel();
			}
		}
		
		// Runs after success or failure as well, so the dialog may already be closed; the
		// isShowing check skips closing it a second time.
		@Override
		public void onFinish() {
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
				dialog.cancel();
			}
		}
	};

	
    /**
     * Message codes: 0 shows the sharing progress dialog, 1 closes it, 4 shows the coin-gift
     * progress dialog, 2 dismisses popupWindow, 5 scrolls the result to the top, and 3 does
     * nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			if(what == 0){
				dialogs = CustomProgressDialog.show(HoroscopeFortuneActivity.this, null, "分享中...");
			}
			else if(1 == what){
				try {
					if(dialogs != null && dialogs.isShowing()){
						dialogs.dismiss();
						dialogs = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(what==4){
				dialogs = CustomProgressDialog.show(HoroscopeFortuneActivity.this, null, "分享成功,正在赠送金币...");
			}
			else if(3 == what){
				
			}
			else if(2 == what){
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}else if(what == 5){
				linear.scrollTo(0, 0);
			}
			// Returning false lets the Handler's own handleMessage run as well, and that method
			// does nothing here.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callbone);
		
		findViewById(R.id.tip).setVisibility(View.GONE);
		// Stays at -1 when the starting intent carries no such extra.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		// The share controller is kept in the static Configuration.mController. It is assigned
		// before the share setup calls below and before onActivityResult or any share reads it.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://ai.horoscope.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://media.horoscope.example:8412/sm/media/smTesting/1225/xzmy.jpg",
				"咦，我的星座竟然是这个性格？！难以置信！你们赶紧也来试试，看它是不是诓我！http://ai.horoscope.example",
				"http://ai.horoscope.example");
		
		// Listens for "com.galbedex.share" broadcasts; the receiver is unregistered in onDestroy.
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galbedex.share");
		registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * A shareId of 0 counts as success and any other value as failure. A broadcast without the
	 * extra only closes the progress dialog.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(dialogs != null){
				dialogs.dismiss();
			}
			if(intent != null && intent.hasExtra("shareId")){
				int shareId = intent.getIntExtra("shareId", -1);
				if(shareId  == 0){
					handler.sendEmptyMessage(1);
					Toast.makeText(HoroscopeFortuneActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					// The lottery observer is registered only when LotteryUtil reports that the
					// share lottery is shown.
					if(LotteryUtil.isShownShareLottery(HoroscopeFortuneActivity.this)){
						LotteryService.registeredObserver(HoroscopeFortuneActivity.this, false);
					}
				}else{
					handler.sendEmptyMessage(1);
					Toast.makeText(HoroscopeFortuneActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Completes a deferred request: if callBtn set isLogin and getUserWin now returns 10, the
		// request is sent once and the flag is cleared.
		if(FactoryManager.getUserManager().getUserWin(this, getUserSystem(this))== 10
				&& isLogin){
			getData();
			isLogin = false;
		}
	}
	/**初始化控件*/
	private void init(){
		backBtn = (ImageButton)findViewById(R.id.back_btn);
		titleText = (TextView)findViewById(R.id.titlename_text);
		titleText.setText("星座命运");
		
		relative = (RelativeLayout)findViewById(R.id.callbone_relative);
		dateText = (TextView)findViewById(R.id.call_date_text);
		callBtn = (Button)findViewById(R.id.fortunetelling_btn);
		
		linear = (ScrollView)findViewById(R.id.callresult_linear);
		resultText = (TextView)findViewById(R.id.callresult_text);
		reBtn = (Button)findViewById(R.id.restartcall_btn);
		
		logoutRelative = (RelativeLayout)findViewById(R.id.logout_relative);
		aboutText = (TextView)findViewById(R.id.abouttel_text);
		loginBtn = (Button)findViewById(R.id.numberlogin_btn);
		boneLinear = (LinearLayout)findViewById(R.id.bone_linear);
		allLinear = (LinearLayout)findViewById(R.id.all_call_linear);
		shareGrid = (MyGridView)findViewById(R.id.share_call_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this);
		shareGrid.setAdapter(selfAdapter);
		askText = (TextView)findViewById(R.id.call_go_ask_txt);
	}
	/**设置监听器*/
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same reset as the back key while a result is shown; otherwise it leaves the
				// screen.
				if(isHasTest){
					isHasTest = false;
					relative.setVisibility(View.VISIBLE);
					linear.setVisibility(View.GONE);
					logoutRelative.setVisibility(View.GONE);
					dateText.setText(null);
				}else{
					finish();
				}
			}
		});
		
		dateText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MyDateTimePickersDialog(HoroscopeFortuneActivity.this,  
			    		    new MyDateTimePickersDialog.OnDateTimeSetListener() {  
			    		        // A datatype of "阴历" (lunar) sets TimeData.datatype to 0 and any
			    		        // other value sets it to 1; the picked date is also stored in the
			    		        // static TimeData fields.
			    		        public void onDateTimeSet(String datatype, int year, int month,  
			    		                int day) {  
			    		        	data_type = datatype;
			    		        	
			    		        	if("阴历".equals(datatype)){
			    		        		TimeData.datatype = 0;
			    		        	}else{
			    		        		TimeData.datatype = 1;
			    		        	}
			    					TimeData.curr_year = year;
			    					TimeData.curr_day = day;
			    					TimeData.curr_month = month;
			    		        	// Example: 1990, 3, 5 gives "1990-03-05". Lunar input is then
			    		        	// converted by DateParse.getGregorianCalendar before it is
			    		        	// kept in data.
			    		        	data = new StringBuilder().append(year).append("-")  
				    		                .append(change((month))).append("-").append(change((day))).toString();
		    		        		Log.d("TestData", " data---0---"+data);
			    		        	if("阴历".equals(datatype)){
			    		        		data = DateParse.getGregorianCalendar(data);
			    		        		Log.d("TestData", " data---0-1---"+data);
			    		        	}
			    		        	Log.d("TestData", " data---1---"+data);
			    		        	// The display string is the picker label followed by the date
			    		        	// as entered, not the converted one, and it is posted to
			    		        	// mHandler.
			    		        	String obj = new StringBuilder().append(data_type).
						    					append(year).append("-").append(change((month))).append("-").append(change((day))).toString();
			    		        	mHandler.obtainMessage(1, obj).sendToTarget();
			    		        }  
			    		    }).show();  
			}
		});
		
		callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shown text is only checked for being non-empty and shown in the login
				// prompt; the request itself sends data.
				date = dateText.getText().toString().trim();
				if(date!=null && date.length()!=0){
					// When getUserWin is not 10, the login prompt is shown with the date and
					// isLogin is set, so that onResume sends the request after login.
					if(FactoryManager.getUserManager().getUserWin(HoroscopeFortuneActivity.this,
								getUserSystem(HoroscopeFortuneActivity.this))!= 10){
							logoutRelative.setVisibility(View.VISIBLE);
							relative.setVisibility(View.GONE);
							linear.setVisibility(View.GONE);
							aboutText.setText("测算日期 : "+date);
							isLogin = true;
						}else{
							getData();
						}
				}else{
					showErrorMsg("请输入你的生日！");
				}
			}
		});
		
		reBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					isHasTest = false;
					relative.setVisibility(View.VISIBLE);
					linear.setVisibility(View.GONE);
					logoutRelative.setVisibility(View.GONE);
					dateText.setText(null);
			}
		});
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					LoginDialog.initDialog(HoroscopeFortuneActivity.this, 1);
			}
		});
		askText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens OfferRewardActivity and closes this screen.
				Intent intents = new Intent(HoroscopeFortuneActivity.this,OfferRewardActivity.class);
				startActivity(intents);
				finish();
			}
		});
		
		shareGrid.setOnItemClickListener(this);
	}
	
	/**
	 * 获取数据
	 */
	private void getData(){
		// The progress dialog is kept in dialog so that the asyncHttp callbacks can close it.
		dialog = CustomProgressDialog.show(HoroscopeFortuneActivity.this, null, "测算中···");
		Log.d("TestData", " data---2---"+data);
		FactoryManager.getGetObject().getConstellation(HoroscopeFortuneActivity.this, data, asyncHttp);
	}
	
	/**
	 * Zero-pads to at least two digits: 7 gives "07" and 12 gives "12".
	 */
	private String change(int intType){
		return String.format("%02d",intType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the SSO handler registered for this request code, so that
		// authorizations started by doOauthVerify can complete.
		UMSsoHandler ssoHandler = Configuration.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 1) {
			Log.e(">>>>>>>>>>>>>>>>>>>>>>>>", requestCode + "  " + resultCode);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position is used as an index into platforms, so the adapter's item order and
		// that array must line up.
		SHARE_MEDIA mPlatform = platforms[position];
		
		// Both WEIXIN platforms share with no OAuth check. Others share at once only when already
		// authorized; otherwise doOauthVerify starts authorization and shares from its callback.
		if(SHARE_MEDIA.WEIXIN.equals(mPlatform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(mPlatform) ||
				doOauthVerify(mPlatform)){
			directShare(mPlatform);
		}
	}
	/**
	 * Returns true only when the platform is already authenticated. Otherwise it returns false,
	 * and sharing continues later in onComplete.
	 */
	private  boolean doOauthVerify(SHARE_MEDIA mPlatform) {
		boolean verify = false;
		if (OauthHelper.isAuthenticated(HoroscopeFortuneActivity.this, mPlatform)) {
			verify = true;
		} else {
			Configuration.mController.doOauthVerify(HoroscopeFortuneActivity.this, mPlatform, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					handler.sendEmptyMessage(1);
					showErrorMsg(platform + "授权失败");
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// Authorization counts as successful only when the bundle holds a non-empty
					// uid.
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						// 发布
						directShare(platform);
					} else {
						handler.sendEmptyMessage(1);
						showErrorMsg(platform + "授权失败,请重试!");
					}

				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					handler.sendEmptyMessage(1);
					showErrorMsg(platform + "授权被取消");
				}
			});

		}
		return verify;
	}
	// 直接分享
	private void directShare(final SHARE_MEDIA platform) {
		// Message 0 shows the sharing progress dialog in dialogs; message 1, onPause or the share
		// callbacks close it.
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				
			}
			
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if(dialogs!=null){
					dialogs.dismiss();
				}
				// An eCode of 200 is treated as success; any other code is reported as failure.
				if (eCode == 200) {
					handler.sendEmptyMessage(1);
					Toast.makeText(HoroscopeFortuneActivity.this, platform + "分享成功", Toast.LENGTH_SHORT).show();
					if(LotteryUtil.isShownShareLottery(HoroscopeFortuneActivity.this)){
						LotteryService.registeredObserver(HoroscopeFortuneActivity.this, false);
					}
				} else {
					handler.sendEmptyMessage(1);
					Toast.makeText(HoroscopeFortuneActivity.this, platform + "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onDismiss() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// lotteryServiceKey is inherited, and only a positive key is unregistered.
		if(lotteryServiceKey>0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		// Closes the sharing progress dialog so that it is not left showing over the paused
		// screen.
		if(dialogs!=null){
			dialogs.dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a result is shown, the back key returns to an empty date entry and consumes the
		// event; otherwise default handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && isHasTest){
			isHasTest = false;
			relative.setVisibility(View.VISIBLE);
			linear.setVisibility(View.GONE);
			logoutRelative.setVisibility(View.GONE);
			dateText.setText(null);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
