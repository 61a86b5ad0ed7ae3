/*
 * Runs a name-based fortune test screen that switches between three panels in one layout: name
 * entry, a login prompt and a scrollable result. The start button checks the login state through
 * getUserWin. A value of 10 sends the trimmed name to getSelfResult, whose asyncHttp callback
 * parses a Self and posts message 0 to mHandlers to fill the result panel. Taps on the share grid
 * go through onItemClick, doOauthVerify and directShare, and the share progress dialog is opened
 * and closed by message codes sent to handler. A receiver registered in onCreate handles share
 * results that arrive by broadcast, and onDestroy unregisters it.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.galbedex.sm.dao.entity.Self;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import org.apache.http.Header;

public class FattenActivity extends BaseActivity implements AdapterView.OnItemClickListener,PopupWindow.OnDismissListener{
	private String titleName;//标题名称
	private ImageButton backBtn;//返回键
	private TextView titleText;//标题文字
	private RelativeLayout fattenRelative;//输入名字界面
	private EditText fattenEdit;//输入真实姓名
	
	private Button startBtn;//开始算命按钮，点击后判断是否登录
	private RelativeLayout loginRelative;//登录界面
	private TextView aboutText;//关于手机号文本
	private Button loginBtn;//登录按钮
	private ScrollView fattenView;	//算命结果结果界面
	private LinearLayout layout;//姓名显示layout
	private TextView nameText;//姓名
	private TextView resultText;//算命结果
	private TextView result1Text;
	private Button reStartBtn;//再次算命按钮
	
	private MyGridView shareGrid;
	private PopupWindow popupWindow;
	private LinearLayout allLinear;
	private Dialog dialog = null;
	private String name;//真实姓名
	private Self self;//算命实体类
	
	private int testId;
	private TextView askText;
	/**
	 * True only while the result panel is showing; the back button and the hardware back key both
	 * read it to choose between resetting to name entry and leaving.
	 */
	private boolean isHasTest=false;//用来判断是否有数据显示，用来控制返回键
	/**
	 * Progress dialog for sharing, kept apart from dialog, which covers the fortune request;
	 * handler messages 0 and 4 create it and message 1 closes and clears it.
	 */
	private ProgressDialog dialogs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatten);
		titleName = this.getIntent().getStringExtra("name");
		// Falls back to -1 when the launching intent carries no such extra.
		testId =this.getIntent().getIntExtra("smSelfTestingId", -1);
		initView();
		setListener();
		
		// The social controller goes into the shared Configuration field, so onActivityResult,
		// directShare and doOauthVerify here all use the service installed by this call.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://app.example",
				RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://img.example/sm/share/testShare/cycs.jpg",
				"哈哈哈，太棒了，我这么年轻就能发财了，请叫我土豪！什么？你也是土豪，切，测过才知道！http://app.example"
				, "http://app.example");
		// Registration must happen here because onDestroy unregisters the receiver without
		// checking, and unregistering a receiver that was never registered throws.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}
	
	private void initView(){
		allLinear = (LinearLayout)findViewById(R.id.all_fatten_linear);//除了标题都用这一层
		backBtn = (ImageButton)findViewById(R.id.back_btn);
		titleText = (TextView)findViewById(R.id.titlename_text);
		titleText.setText(titleName);
		fattenRelative = (RelativeLayout)findViewById(R.id.fatten_relative);
		fattenEdit= (EditText)findViewById(R.id.fatten_text);
		startBtn = (Button)findViewById(R.id.startfatten_btn);
		loginRelative = (RelativeLayout)findViewById(R.id.logout_relative);
		aboutText = (TextView)findViewById(R.id.abouttel_text);
		loginBtn = (Button)findViewById(R.id.numberlogin_btn);
		fattenView = (ScrollView)findViewById(R.id.fatten_scroll);
		layout = (LinearLayout)findViewById(R.id.linear_name);
		nameText  = (TextView)findViewById(R.id.fatten_name_txt);
		resultText = (TextView)findViewById(R.id.fatten_result_txt);
		result1Text = (TextView)findViewById(R.id.fatten_result1_txt);
		reStartBtn = (Button)findViewById(R.id.restartfatten_btn);
		shareGrid = (MyGridView)findViewById(R.id.share_fatten_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this);
		shareGrid.setAdapter(selfAdapter);
		askText = (TextView)findViewById(R.id.fatten_go_ask_txt);
	}
	
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isHasTest){//有数据显示，返回键只会把数据清除，并显示输入姓名界面
					isHasTest = false;
					fattenRelative.setVisibility(View.VISIBLE);
					fattenView.setVisibility(View.GONE);
					fattenEdit.setText("");
					nameText.setText("");
					resultText.setText("");
				}else{
					finish();
				}
				
			}
		});
		
		startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty, so it gets the prompt below.
				name = fattenEdit.getText().toString().trim();
				if(name==null||name.length()==0){
					showErrorMsg("请输入您的名字！");
				}else{
					//手机号登录验证
					if(FactoryManager.getUserManager().getUserWin(FattenActivity.this, getUserSystem(FattenActivity.this))!=10){
						loginRelative.setVisibility(View.VISIBLE);
						fattenRelative.setVisibility(View.GONE);
						fattenView.setVisibility(View.GONE);
						aboutText.setText("测算名字 : " + name);
					}else{
						//隐藏软键盘
						InputMethodManager imm = (InputMethodManager)getSystemService(FattenActivity.this.INPUT_METHOD_SERVICE);
						// The keyboard is hidden only when the input manager is active and some
						// view holds focus, because that view supplies the window token.
						boolean isOpen=imm.isActive()&&getCurrentFocus()!=null;
						if(isOpen){  
							 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							 }  
						getData();
						
					}
				}
				
			}
		});
		
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginDialog.initDialog(FattenActivity.this, 1);
			}
		});
		
		reStartBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isHasTest = false;
				fattenRelative.setVisibility(View.VISIBLE);
				fattenView.setVisibility(View.GONE);
				fattenEdit.setText("");
				nameText.setText("");
				resultText.setText("");
			}
		});
		
		askText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(FattenActivity.this, OfferRewardActivity.class);
				startActivity(intents);
				finish();
			}
		});
		shareGrid.setOnItemClickListener(this);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	
	/**
	 * 获取到算命结果
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decodes the body with the platform default charset.
			String content = new String(responseBody);
			// When the body parses to nothing or HasData rejects it, no message is sent, so the
			// progress dialog opened in getData is closed here.
			if(content!=null&&HasData(content)){
				self = (Self) FactoryManager.getFromJson().fromJsonIm(content, Self.class);
				if(self!=null){
					// mHandlers dismisses the dialog itself, so returning here skips the dismissal
					// below on the success path.
					mHandlers.sendEmptyMessage(0);
					return;
				}
			}
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
				dialog.cancel();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			showErrorMsg("获取算命结果失败,请稍后重试");
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
				dialog.cancel();
			}
		}
		
		@Override
		public void onFinish() {
		}
	};
	
	/**
	 * Runs on the main thread to swap from the entry panel to the result panel and fill it from
	 * self and name.
	 */
	private Handler mHandlers = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
					dialog.cancel();
				}
				fattenRelative.setVisibility(View.GONE);
				fattenView.setVisibility(View.VISIBLE);
				nameText.setText(name);
				String fullAge = self.getAge();	
				// The age text runs up to and including the first 岁, and the rest becomes the
				// second result line. For 三十岁发财 the age is 三十岁 and 发财 goes to result1Text. With no
				// 岁, indexOf gives -1, so the age is empty and the whole text goes to result1Text.
				String age = fullAge.substring(0, fullAge.indexOf("岁")+1);
				resultText.setText(age);
				String result = fullAge.substring(fullAge.indexOf("岁")+1);
				result1Text.setText(result);
				// Message 5 scrolls the result view back to the top, so a new result is not shown
				// at the old scroll position.
				handler.sendEmptyMessage(5);
				isHasTest  =true;//有数据显示
			}
			return false;
		}
	});
	
	/**
	 * Opens the blocking dialog before the request so that asyncHttp has a dialog to close on
	 * failure or on an unusable body.
	 */
	private void getData(){
		dialog = CustomProgressDialog.show(this, null,"测算中···");
		FactoryManager.getGetObject().getSelfResult(this, name, asyncHttp);
	}
	
	
/***------------------- 分享部分               ------------------------------***/
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Passes the result to the SSO handler registered for this request code so the social SDK
	  // can finish a pending authorization; request codes with no handler are ignored.
	  UMSsoHandler ssoHandler = Configuration.mController.getConfig().getSsoHandler(requestCode);
	  if (ssoHandler != null) {
	   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	  }
	  if (requestCode == 1) {
	   Log.e(">>>>>>>>>>>>>>>>>>>>>>>>", requestCode +"  "+ resultCode);
	   
	  }
	 }
	 
	 /**
	  * Message 0 opens the sharing dialog before the request. The post listener closes it on
	  * completion, both directly and through message 1.
	  */
	 private void directShare(final SHARE_MEDIA platform) {
			  handler.sendEmptyMessage(0);
		  Configuration.mController.directShare(this, platform ,new SocializeListeners.SnsPostListener() {
		   @Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if(dialogs!=null){
					dialogs.dismiss();
				}
				// 200 is the success code. On success, a lottery observer is registered when
				// LotteryUtil reports that the share lottery is shown.
				if(eCode == 200){
					handler.sendEmptyMessage(1);
					Toast.makeText(FattenActivity.this, platform + "分享成功", Toast.LENGTH_SHORT).show();
					if(LotteryUtil.isShownShareLottery(FattenActivity.this)){
						LotteryService.registeredObserver(FattenActivity.this,false);
					}
				}else{
					handler.sendEmptyMessage(1);
					Toast.makeText(FattenActivity.this, platform + "分享失败", Toast.LENGTH_SHORT).show();
					
				}
			}
		  });
		 }

		 @Override
		 public void onItemClick(AdapterView<?> parent, View view,
		   int position, long id) {
		  // The position indexes the inherited platforms array, so the grid adapter's item order
		  // has to match that array.
		  SHARE_MEDIA platform = platforms[position];
		  //微信平台无需授权，直接分享
		  if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
		   directShare(platform);
		   return;
		  }
		  // For other platforms, one that is already authenticated shares at once. Otherwise
		  // doOauthVerify returns false, and the share starts from its authorization callback
		  // instead.
		  boolean b = doOauthVerify(platform);
		  if(b){
		   this.directShare(platform);  
		  }
		 }

		 /**
		  * Returns true only when the platform is already authenticated. Otherwise it starts
		  * authorization and returns false, and the listener either calls directShare or sends
		  * message 1 and shows an error.
		  */
		 private boolean doOauthVerify(SHARE_MEDIA platform) {
		  boolean isAuth = false;
		  if (OauthHelper.isAuthenticated(this, platform)) {
		   isAuth = true;
		  } else {
		   isAuth = false;
		   Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
		    @Override
		    public void onStart(SHARE_MEDIA platform) {

		    }

		    @Override
		    public void onError(SocializeException e,
		      SHARE_MEDIA platform) {
			handler.sendEmptyMessage(1);
									
		     showErrorMsg( platform
										+ "授权失败");
		    }

		    @Override
		    public void onComplete(Bundle value, SHARE_MEDIA platform) {
		     // Authorization counts only when the returned bundle holds a non-empty uid.
		     if (value != null
		       && !TextUtils.isEmpty(value.getString("uid"))) {
		      directShare(platform);
		     } else {
			handler.sendEmptyMessage(1);
			showErrorMsg(platform + "授权失败,请重试!");
		     }
		    }

		    @Override
		    public void onCancel(SHARE_MEDIA platform) {
			handler.sendEmptyMessage(1);
			showErrorMsg( platform + "授权被取消");
									
		    }
		   });
		  }
		  return isAuth;
		 }

	 /**
	  * Main-thread UI dispatcher keyed by what: 0 opens the sharing dialog, 1 closes it, 4 opens
	  * the coin-gift dialog, 2 dismisses popupWindow, 5 scrolls the result to the top; other codes
	  * do nothing.
	  */
	 private Handler handler = new Handler(new Handler.Callback() {
		 
		 @Override
		 public boolean handleMessage(Message msg) {
			 int what = msg.what;
			
			 if(0 == what){//正在分享
				 dialogs = CustomProgressDialog.show(FattenActivity.this, null,
			  "分享中...");
			 }else if(1==what){//分享结束，关闭dialog
				 try {
					 if(dialogs!=null&&dialogs.isShowing()){
						 dialogs.dismiss();
						 // Nulling the field lets a repeated message 1 skip the dismiss.
						 dialogs = null;
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }else if(4==what){//分享后赠送金币
				 dialogs = CustomProgressDialog.show(FattenActivity.this, null,
							  "分享成功,正在赠送金币...");
			 }else if(2==what){
				 if(popupWindow!=null){
					 popupWindow.dismiss();
				 }
			 }else if(what==5){//滚动条置顶
			 	fattenView.scrollTo(0, 0);
			 }
			 return false;
		 }
	 });


@Override
public void onDismiss() {
	
}

/**--------------------- 分享结果广播  ---------------------------*/
private MyReceiver receiver ;

/**
 * Handles the share-result broadcast registered in onCreate, reading the shareId extra.
 */
private class MyReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// A result arriving on the "com.galbedex.share" action closes any open share dialog. A shareId
		// of 0 means success, and any other value means failure.
		if(dialogs!=null){
			dialogs.dismiss();
		}
		if(intent!=null&&intent.hasExtra("shareId")){
			int id = intent.getIntExtra("shareId", -1);
			if(id==0){
				handler.sendEmptyMessage(1);
				Toast.makeText(FattenActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				if(LotteryUtil.isShownShareLottery(FattenActivity.this)){
					LotteryService.registeredObserver(FattenActivity.this,false);
				}
			}else{
				handler.sendEmptyMessage(1);
				Toast.makeText(FattenActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
}

@Override
protected void onDestroy() {
	super.onDestroy();
	unregisterReceiver(receiver);
	// The observer key is inherited, and only a positive key is passed on for unregistration.
	if(lotteryServiceKey>0){
		LotteryService.unregisteredObserver( lotteryServiceKey);
	}
	
}

@Override
public void onPause() {
	super.onPause();
	// Closes the share dialog when the activity leaves the foreground so it is not left over the
	// window.
	if(dialogs!=null){
		dialogs.dismiss();
	}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Mirrors the on-screen back button. With a result showing, the key resets to name entry and
	// is consumed. Otherwise the default handling runs.
	if((keyCode == KeyEvent.KEYCODE_BACK)&&isHasTest){
		isHasTest = false;
		fattenRelative.setVisibility(View.VISIBLE);
		fattenView.setVisibility(View.GONE);
		fattenEdit.setText("");
		nameText.setText("");
		resultText.setText("");
			return true;
	}   
	return super.onKeyDown(keyCode, event);
} 
}
