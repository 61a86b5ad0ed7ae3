/*
 * Lets the user pick a birth date and time, turns it into a lunar-calendar string, asks the server
 * for fortune results through FactoryManager and shows them as HTML in a scroll view. Three panels
 * share one screen: the input form (relative), a login prompt (logoutRelative) and the result view
 * (linear). The flags isHasTest and isLogin decide what the back key and onResume do. The picker
 * must run before the call button, because getData sends the data field it fills. Sharing goes
 * through the Umeng controller stored in Configuration, with OAuth callbacks, a share broadcast
 * and two handlers that run the progress-dialog steps.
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
import com.galbedex.sm.ui.util.MyDateTimePickerDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.ui.util.time.TimeData;
import com.galbedex.sm.util.BearException;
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
 * 测算算命功能
 */
public class CalledBoneActivity extends BaseActivity implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{

	private ImageButton backBtn = null;
	private TextView titleText = null;
	private RelativeLayout relative = null;
	private TextView dateText = null ;
	private Button callBtn = null ;
	private ScrollView linear = null ;
	private TextView resultText = null ;
	private Button reBtn = null ;
	private RelativeLayout logoutRelative = null ;
	private TextView aboutText = null ;
	private Button loginBtn = null ;
	private Dialog dialog = null ;
	private List<SmSelfTestingValuesJson> valuesList = null ;
	private boolean isLogin = false ;
	private boolean isHasTest = false ;
	private LinearLayout boneLinear ; 
	private LinearLayout allLinear ;
	private String date ;
	private MyReceiver receiver;
	/**
	 * Server id of the test to run, read from the launching intent; -1 when the extra is absent.
	 */
	private int smSelfTestingId;
	private TextView askText;
	private String data_type;//日历类型，"阴历"或"公历"
	String data;//测算生日，格式为'阴历yyyy-MM-dd'后接时辰和分钟
	String hour_min;//时辰和分钟
	//测算功能下方的  分享使用
	private MyGridView shareGrid ;
	private ProgressDialog dialogs;
	private PopupWindow popupWindow ;
	
	/**
	 * Used only by the date picker: message 1 carries the display string that goes into dateText.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				dateText.setText( (String)msg.obj);
			}
		}
	};
	
		/**
		 * Share-flow codes: 0 shows the "sharing" dialog, 1 dismisses it, 2 closes the popup, 3 is
		 * ignored, 4 shows the coin-gift dialog and 5 scrolls the result view to the top.
		 * Returning false lets the handler's own handleMessage run as well.
		 */
		private Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				int what = msg.what;
				if (what == 0) {
					dialogs = CustomProgressDialog.show(CalledBoneActivity.this, null, "分享中...");
				}else if( 1 == what ){
					try {
						// Clearing dialogs after dismiss keeps later null checks in onPause, the
						// receiver and directShare from acting on a closed dialog.
						if( dialogs!=null && dialogs.isShowing() ){
							dialogs.dismiss();
							dialogs = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ( what == 4) {
					dialogs = CustomProgressDialog.show(CalledBoneActivity.this, null, "分享成功,正在赠送金币...");
				}else if ( 3 == what  ) {
					// 不做处理
				}else if ( 2 == what ) {
					if (popupWindow!=null) {
						popupWindow.dismiss();
					}
				}else if( what == 5 ){
					linear.scrollTo(0, 0);
				}
				return false;
			}
		});

	
	/**
	 * 注册AsyncHttp对象 
	 */
	
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String str = new String(arg2);
			if ( str != null && HasData(str)) {
				
				try {
					// Parses the body into the list of result entries; a BearException from
					// parsing skips every panel change below and only shows the error toast.
					valuesList = FactoryManager.getFromJson().fromJson(str, "SmSelfTestingValuesJson");
					if ( dialog != null && dialog.isShowing()) {
						dialog.dismiss() ;
						dialog.cancel() ;
					}
					logoutRelative.setVisibility(View.GONE);
					relative.setVisibility(View.GONE) ;
					linear.setVisibility(View.VISIBLE) ;
					// Each result line starts with eight &nbsp; as an indent. trim() removes only
					// real whitespace, so the trailing indent stays.
					String html = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
					// Each entry's getOutMsg adds one line: two entries A and B give
					// indent+A<br>indent+B<br>indent.
					for (int i = 0 ; i < valuesList.size() ; i++ ) {
						html += valuesList.get(i).getOutMsg() + "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
					}
					resultText.setText(Html.fromHtml(html.trim()));
					// Goes through the handler so the scroll runs after the new text is set,
					// starting the result at its top.
					handler.sendEmptyMessage(5);
					startAnim(CalledBoneActivity.this,resultText);
					// Marks that a result is on screen, so back and the back button return to the
					// input form instead of closing.
					isHasTest = true ;
				} catch (BearException e) {
					e.printStackTrace();
					showErrorMsg("获取算命结果失败,请稍后重试") ;
				}
			}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			showErrorMsg("获取算命结果失败,请稍后重试") ;
			// Both onFailure and onFinish may close the dialog; the isShowing check makes the
			// second call do nothing.
			if ( dialog != null && dialog.isShowing()) {
				dialog.dismiss() ;
				dialog.cancel() ;
			}
		}

		@Override
		public void onFinish() {
			if ( dialog != null && dialog.isShowing()) {
				dialog.dismiss() ;
				dialog.cancel() ;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callbone);
		smSelfTestingId=getIntent().getIntExtra("smSelfTestingId", -1);
		init() ;
		setListener() ;
		//声明config UMSocial
		Configuration.mController = UMServiceFactory.getUMSocialService("http://app.fortune.example" , RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://img.fortune.example/sm/share/testShare/cgsm.jpg",
				"高大上的测试，只要给出生日就知道我的命运了，好可怕！http://app.fortune.example", "http://app.fortune.example");

		//注册广播，分享成功回调的广播
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sends a deferred request: callBtn sets isLogin when getUserWin did not return 10, and
		// once it returns 10 here the request is sent and the flag cleared so it is sent only
		// once.
		if ( FactoryManager.getUserManager().getUserWin(CalledBoneActivity.this, getUserSystem(CalledBoneActivity.this)) ==10 && isLogin ) {
			getData() ;
			isLogin = false ;
		} 
	}

	/**
	 * 组件初始化
	 */
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("称骨算命");
		relative = (RelativeLayout) findViewById(R.id.callbone_relative);
		dateText = (TextView) findViewById(R.id.call_date_text) ;
		callBtn = (Button) findViewById(R.id.fortunetelling_btn) ;
		linear = (ScrollView) findViewById(R.id.callresult_linear) ;
		resultText = (TextView) findViewById(R.id.callresult_text) ;
		reBtn = (Button) findViewById(R.id.restartcall_btn) ;
		logoutRelative = (RelativeLayout) findViewById(R.id.logout_relative) ;
		aboutText = (TextView) findViewById(R.id.abouttel_text) ;
		loginBtn = (Button) findViewById(R.id.numberlogin_btn) ;
		boneLinear = (LinearLayout) findViewById(R.id.bone_linear) ;
		allLinear = (LinearLayout) findViewById(R.id.all_call_linear) ;
		shareGrid = (MyGridView) findViewById(R.id.share_call_grid) ;
		
		// 获取测算功能下的分享
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this) ;
		shareGrid.setAdapter(selfAdapter) ;
		askText = (TextView) findViewById(R.id.call_go_ask_txt);
	}

	/**
	 * 监听事件
	 */
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reset as reBtn and the back key: with a result showing, the first press
				// returns to the form and a second press finishes the activity.
				if ( isHasTest ) {
					isHasTest  = false ;
					relative.setVisibility(View.VISIBLE);
					linear.setVisibility(View.GONE);
					logoutRelative.setVisibility(View.GONE);
					// 清空时间文本框内容
					dateText.setText(null);
				} else {
					finish() ;
				}
			}
		});

		// 测算日期
		dateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new MyDateTimePickerDialog(CalledBoneActivity.this, new MyDateTimePickerDialog.OnDateTimeSetListener() {
					public void onDateTimeSet(String datatype,int year,int monthOfYear,int dayOfMonth,String hour,int minute) {
						data_type = datatype;
						// TimeData keeps the last picked values in static fields: datatype 0 for
						// 阴历 and 1 for anything else, and the hour tag is the digits filtered out
						// of the hour string.
						if ("阴历".equals(datatype)) {{
							TimeData.datatype=0;
						}}else {
							TimeData.datatype=1;
						}
						TimeData.curr_year = year;
						TimeData.curr_minute = minute;
						TimeData.curr_day = dayOfMonth;
						TimeData.curr_month = monthOfYear;
						TimeData.curr_hour_tag = Integer.parseInt(TimeData.filterUnNumber(hour));
						
						// With year 1990, month 3 and day 7, change pads this to "1990-03-07"; a
						// 公历 date is then converted with DateParse.getLunarCalendar.
						data = year+"-"+change(monthOfYear)+"-"+change(dayOfMonth);
						if ("公历".equals(datatype)){
							data = DateParse.getLunarCalendar(data);//农历
						}
						
						hour_min = hour+change(minute)+"分";
						
						// The request string always starts with 阴历, even for a 公历 pick, because
						// the date was converted above.
						data = "阴历"+data + hour + change(minute) + "分" ;
						// This local shadows the date field and shows the date as picked, with its
						// original calendar type and without conversion; only data is sent to the
						// server.
						String date = data_type + year + "-"+ change(monthOfYear) + "-" + change(dayOfMonth)+ hour + change(minute) + "分" ;
						mHandler.obtainMessage(1, date).sendToTarget();
					}
				}).show();
			}
		});
		
		// 开始算命
		
		callBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date = dateText.getText().toString().trim() ;
				// Empty means no date was picked yet, or the form was reset; trim() never returns
				// null, so only the length check can fail.
				if ( date == null || date.length() == 0 ) {
					showErrorMsg("请输入你的生日！") ;
					return ;
				}
				// Without a login the date is kept on the login prompt and isLogin is set;
				// onResume sends the request once getUserWin returns 10.
				if ( FactoryManager.getUserManager().getUserWin(CalledBoneActivity.this, getUserSystem(CalledBoneActivity.this)) !=10) {
					logoutRelative.setVisibility(View.VISIBLE);
					relative.setVisibility(View.GONE) ;
					linear.setVisibility(View.GONE) ;
					aboutText.setText("测算日期 : " + date ) ;
					isLogin = true ;
				} else {
					getData() ;
				}
			}
		});

		reBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isHasTest = false ;
				relative.setVisibility(View.VISIBLE) ;
				linear.setVisibility(View.GONE) ;
				logoutRelative.setVisibility(View.GONE);
				
				dateText.setText(null);
			}
		});
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginDialog.initDialog(CalledBoneActivity.this, 1) ;
			}
		});
		askText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(CalledBoneActivity.this,OfferRewardActivity.class);
				startActivity(intents);
				// Finishes this screen after starting OfferRewardActivity, so back from there does
				// not return here.
				finish();
			}
		});
		shareGrid.setOnItemClickListener(this) ;
	}
	
	private void getData(){
		
		// The dialog stays open until onSuccess, onFailure or onFinish closes it.
		dialog = CustomProgressDialog.show(this, null, "测算中···");
		Log.d("TestData", " 2 " + data);
		FactoryManager.getGetObject().getSmSelfTestingValuesJson(CalledBoneActivity.this,getUserSystem(this),smSelfTestingId,data, asyncHttp) ;
	}
	private String change(int i) {
		// Pads to two digits: 7 becomes "07", while 123 stays "123".
		return String.format("%02d", i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result of a platform's login screen back to its SSO handler, if the
		// controller has one for this request code, so OAuth can finish.
		UMSsoHandler ssoHandler = Configuration.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode==1) {
			Log.e(">>>>>>>>>>>>>>>>>>>>>>>>", ""+requestCode+"  "+resultCode);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position is used as an index into platforms, so the adapter's item order must
		// match that array.
		SHARE_MEDIA platform = platforms[position];
		// 微信不需要判断，直接可以进行分享
		if( SHARE_MEDIA.WEIXIN.equals( platform ) || SHARE_MEDIA.WEIXIN_CIRCLE.equals( platform ) ){
			directShare( platform );
		}else{
			// 已授权则直接分享，否则先授权，授权成功后分享
			if( doOauthVerify( platform ) ){
				directShare( platform );
			}
		}
	}
	
	private boolean doOauthVerify( final SHARE_MEDIA platform ) {
		// Stays false while authorisation runs, so onItemClick does not share twice.
		boolean isVerify = false;
		// 已经授权过了
		if( OauthHelper.isAuthenticated(this, platform) ){
			isVerify = true;
		}else{
			// 未授权，先进行授权
			Configuration.mController.doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							// 授权失败
							handler.sendEmptyMessage(1);
							showErrorMsg(platform + "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// 授权完成
							if (value != null
									&& !TextUtils.isEmpty(value.getString("uid"))) {
								// 重新分享
								directShare( platform );
							} else {
								handler.sendEmptyMessage(1);
								showErrorMsg(platform + "授权失败,请重试!");
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							// 取消授权
							handler.sendEmptyMessage(1);
							showErrorMsg(platform + "授权被取消");
						}
					});
		}
		return isVerify;
	 }

	private void directShare( final SHARE_MEDIA platform ){
		// Shows the sharing dialog before the SDK call; onComplete or the broadcast receiver
		// dismisses it.
		handler.sendEmptyMessage( 0 );
		Configuration.mController.directShare(CalledBoneActivity.this, platform, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if( dialogs != null )
					dialogs.dismiss();
				// 200 is the code that counts as success here; any other code dismisses through
				// the handler and shows a failure toast.
				if (eCode == 200 ) {
					Toast.makeText(CalledBoneActivity.this,
							platform + "分享成功", Toast.LENGTH_SHORT).show();
					//分享成功后注册观察者,用于判断是否需要显示抽奖
					if (LotteryUtil.isShownShareLottery(CalledBoneActivity.this))
						LotteryService.registeredObserver(CalledBoneActivity.this, false);
				}else{
					handler.sendEmptyMessage(1);
					Toast.makeText(CalledBoneActivity.this,
							platform + "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onDismiss() {
	}
	
	private class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dismisses any progress dialog first, even when the intent has no shareId extra.
			if(dialogs != null)
				dialogs.dismiss();
			if(intent != null && intent.hasExtra("shareId"))
			{
				int shareId=intent.getIntExtra("shareId", -1);
				// shareId 0 means success; any other value, including the -1 default, is treated
				// as failure.
				if(shareId==0)
				{
					handler.sendEmptyMessage(1);
					Toast.makeText(CalledBoneActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					//分享成功后注册观察者,用于判断是否需要显示抽奖
					if (LotteryUtil.isShownShareLottery(CalledBoneActivity.this))
						LotteryService.registeredObserver(CalledBoneActivity.this, false);
				}
				else
				{
					handler.sendEmptyMessage(1);
					Toast.makeText(CalledBoneActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches registerReceiver in onCreate; a second unregister of the same receiver would
		// throw.
		unregisterReceiver(receiver);
		
		//判断是否注册抽奖观察者
		if (lotteryServiceKey > 0)
			LotteryService.unregisteredObserver(lotteryServiceKey);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the share dialog while the screen is in the background; the field keeps its
		// reference, so later dismiss calls can reach it again.
		if( dialogs != null )
			dialogs.dismiss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK &&  isHasTest ) {
			relative.setVisibility(View.VISIBLE);
			linear.setVisibility(View.GONE);
			logoutRelative.setVisibility(View.GONE);
			dateText.setText(null);
			isHasTest = false ;
			return true ;
		
		} 

		return super.onKeyDown(keyCode, event);
	}
}
