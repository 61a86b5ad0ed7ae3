/*
 * An Android screen that takes a typed name, asks the server for a name-test result, and shows the
 * returned texts as HTML paragraphs with share buttons beneath. Tapping the test button either
 * calls getData directly or, when getUserWin does not return 10, shows the login panel and sets
 * isLogin so that onResume requests the result after the user returns. The asyncHttp callback
 * parses the reply into valuesList, switches the visible panel and posts message 5 to scroll to
 * the top. Sharing goes through the controller stored in Configuration.mController. Share progress
 * is shown through handler messages, and results arrive through the SDK listener or a broadcast
 * caught by MyReceiver.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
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
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.util.List;

import org.apache.http.Header;

/**
 * Three panels take turns on screen: relative holds the name input, logoutRelative the login
 * prompt and scrollView the result with share grid. Every state change sets all three visibilities
 * together, so only one is visible at a time.
 */
public class TestNameActivity extends BaseActivity implements AdapterView.OnItemClickListener,PopupWindow.OnDismissListener{
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private EditText inputEdit = null;
	private Button testbtn = null;
	private ScrollView scrollView = null;
	private TextView nameText = null;
	private TextView nText = null;
	private TextView resultText = null;
	private Button reBtn = null;
	private RelativeLayout logoutRelative = null;
	private TextView aboutText = null;
	private Button loginBtn = null;
	private Dialog dialog = null;
	/**
	 * Test id read from the launching intent, or -1 when the extra is absent; it is sent with
	 * every result request.
	 */
	private int smSelfTestingId;
	private LinearLayout linearName;
	private RelativeLayout relative;
	private LinearLayout allLinear;
	private MyGridView shareGrid;
	private TextView askText;
	private PopupWindow popupWindow;
	/**
	 * Parsed result entries from the last successful reply; each entry's out message becomes one
	 * HTML paragraph.
	 */
	private List<SmSelfTestingValuesJson> valuesList = null;
	/**
	 * Set when the user tapped test while getUserWin did not return 10; onResume consumes it once
	 * and then clears it.
	 */
	private boolean isLogin = false;
	private String name = null;
	/**
	 * True while the result panel is showing; the back button and the back key use it to return to
	 * the input panel instead of closing the screen.
	 */
	private boolean isHasTest = false;
	/**
	 * Share progress dialog, separate from dialog, which tracks only the result request.
	 */
	private ProgressDialog dialogs;
	private MyReceiver receiver;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		};
	};

	/**
	 * Response handler for the result request started by getData; each path that ends the request
	 * dismisses the "测算中" progress dialog.
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (null != responseBody) {
				String content = new String(responseBody);
				if (content != null) {
					if (HasData(content)) {
						// 解析数据
						try {
							// Parsing may throw BearException, which lands in the catch below, so
							// the view switch happens only after a successful parse.
							valuesList = FactoryManager.getFromJson()
									.fromJson(content,
											"SmSelfTestingValuesJson");
							hiderjp(inputEdit);
							if (null != dialog && dialog.isShowing()) {
								dialog.dismiss();
								dialog.cancel();
							}
							logoutRelative.setVisibility(View.GONE);
							relative.setVisibility(View.GONE);
							scrollView.setVisibility(View.VISIBLE);
							nText.setText(name);
							// Each entry is appended as indented text followed by a paragraph
							// close and a new opening. With entries "A" and "B" the string becomes
							// prefix A </p> prefix B </p> prefix, and the trailing prefix is cut
							// below.
							String str = "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
							for (int i = 0; i < valuesList.size(); i++) {
								String outMsg = valuesList.get(i).getOutMsg()
										.replace("\r", "");
								str = str + outMsg
										+ "</p><p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
							}
							// Removes the last dangling paragraph opening. With an empty list,
							// index is 0, so str becomes "" and the result text is blank.
							int index = str.lastIndexOf("<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
							if (index != -1 && index < str.length()) {
								str = str.substring(0, index);
							}
							resultText.setText(Html.fromHtml(str.trim()));
							
							// Scrolls the result back to the top through the handler, so a second
							// test does not open at the old scroll position.
							handler.sendEmptyMessage(5);
							startAnim(TestNameActivity.this, resultText);
							isHasTest = true;
						} catch (BearException e) {
							e.printStackTrace();
							showErrorMsg("获取测算结果失败，请稍后重试");
							if (null != dialog && dialog.isShowing()) {
								dialog.dismiss();
								dialog.cancel();
							}
						}
					}
				}
			}
		}

		// Any network or HTTP failure shows the same retry message and closes the progress dialog.
		// The previous result, if any, is left as it was.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] content,
				Throwable error) {
			showErrorMsg("获取测算结果失败，请稍后重试");
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}

		@Override
		public void onFinish() {
		}

	};

	/**
	 * Main-thread message switch for share UI. 0 opens the sharing dialog, 1 closes it and drops
	 * the reference, 4 opens the coin dialog, 2 dismisses popupWindow, and 5 scrolls the result to
	 * the top.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			if (what == 0) {//开启分享对话框
				dialogs = CustomProgressDialog
						.show(TestNameActivity.this,
								null, "分享中...");
			} else if (1 == what) {//关闭对话框
				try {
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
						dialogs = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (what == 4) {//开启赠送金币对话框
				dialogs=CustomProgressDialog.show(TestNameActivity.this, null, "分享成功,正在赠送金币...");
			}else if(3 == what){
				
			}else if (2 == what) {//关闭分享界面
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}else if(5 == what ){//返回到最上面
				scrollView.scrollTo(0, 0);
			}
			// Returning false lets Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testname);
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		// The social controller is kept in a static field on Configuration; doOauthVerify and
		// directShare both read it from there.
		Configuration.mController = UMServiceFactory
				.getUMSocialService("http://ai.sample.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://test.sample.example/sm/share/testShare/zxcm.jpg","( ⊙o⊙ )哇，知道我的名字就能测到我以后的命运，这测试也太让人惊呆了吧！http://ai.sample.example","http://ai.sample.example");
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		// The receiver gets the "com.galbedex.share" broadcasts handled by MyReceiver. It is
		// unregistered in onDestroy.
		registerReceiver(receiver, filter);
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("测名字");
		inputEdit = (EditText) findViewById(R.id.testname_text);
		testbtn = (Button) findViewById(R.id.starttest_btn);
		scrollView = (ScrollView) findViewById(R.id.test_scroll);
		nameText = (TextView) findViewById(R.id.testname_txt);
		nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nameText.getPaint().setFakeBoldText(true);
		nText = (TextView) findViewById(R.id.test_name_txt);
		resultText = (TextView) findViewById(R.id.test_result_text);
		reBtn = (Button) findViewById(R.id.restarttest_btn);
		relative = (RelativeLayout) findViewById(R.id.test_relative);
		logoutRelative = (RelativeLayout) findViewById(R.id.logout_relative);
		aboutText = (TextView) findViewById(R.id.abouttel_text);
		loginBtn = (Button) findViewById(R.id.numberlogin_btn);
		linearName = (LinearLayout) findViewById(R.id.linear_name);
		allLinear = (LinearLayout) findViewById(R.id.all_name_linear);
		shareGrid = (MyGridView) findViewById(R.id.share_test_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(TestNameActivity.this);
		shareGrid.setAdapter(selfAdapter);
		askText=(TextView) this.findViewById(R.id.test_go_ask_txt);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fires the deferred request only when the user started a test before logging in and
		// getUserWin now returns 10. Clearing isLogin afterwards stops it from repeating on the
		// next resume.
		if (FactoryManager.getUserManager().getUserWin(this,
				getUserSystem(TestNameActivity.this)) == 10) {
			if (isLogin) {
				// 获取测试结果
				getData();
				isLogin = false;
			}
		}
	}

	// 监听事件
	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When a result is showing, back resets to an empty input panel instead of
				// finishing, matching the restart button and onKeyDown.
				if (isHasTest) {
					isHasTest = false;
					relative.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					logoutRelative.setVisibility(View.GONE);
					inputEdit.setText(null);
					return;
				}
				finish();
			}
		});

		testbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means input made only of spaces counts as empty and is rejected.
				name = inputEdit.getText().toString().trim();
				if (name == null || name.length() == 0) {
					showErrorMsg("请输入您要测的名字！");
					return;
				}
				// 判断用户是否登录
				if (FactoryManager.getUserManager().getUserWin(
						TestNameActivity.this,
						getUserSystem(TestNameActivity.this)) != 10) {
					// The name is kept in the name field and shown in the login prompt, so getData
					// can reuse it from onResume after login.
					logoutRelative.setVisibility(View.VISIBLE);
					relative.setVisibility(View.GONE);
					scrollView.setVisibility(View.GONE);
					aboutText.setText("测算名字 : " + name);
					isLogin = true;
					return;
				}
				// 获取测试结果
				getData();
			}
		});

		reBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isHasTest = false;
				relative.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				logoutRelative.setVisibility(View.GONE);
				inputEdit.setText(null);
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 登录
				LoginDialog.initDialog(TestNameActivity.this, 1);
			}
		});
		
		askText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(TestNameActivity.this,OfferRewardActivity.class);
				startActivity(intents);
				finish();
			}
		});

		shareGrid.setOnItemClickListener(this);
	}

	// 获取数据
	private void getData() {
		// The dialog is shown before the request and dismissed by asyncHttp; the request sends the
		// user system, smSelfTestingId and the current name.
		dialog = CustomProgressDialog.show(TestNameActivity.this, null, "测算中···");
		// 请求数据
		FactoryManager.getGetObject().getSmSelfTestingValuesJson(
				TestNameActivity.this, getUserSystem(TestNameActivity.this),
				smSelfTestingId, name, asyncHttp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			Log.e(">>>>>>>>>>>>>>>>>>>>>>>>",requestCode+"  "+resultCode);
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes the platforms array, so the adapter's item order must match
		// that array.
		final SHARE_MEDIA platform = platforms[position];
		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			directShare(platform);
			return;
		}
		// doOauthVerify returns true only if the platform is already authorised. Otherwise the
		// auth listener calls directShare itself, so sharing happens once either way.
		if (doOauthVerify(platform)) {
			directShare(platform);
		}
	}
	
	/**
	 * Returns false whenever authorisation has to be requested; the outcome then arrives
	 * asynchronously in the listener below.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean result = false;
		
		if (OauthHelper.isAuthenticated(TestNameActivity.this, platform)) {
			result = true;
		} else {
			Configuration.mController.doOauthVerify(TestNameActivity.this,
					platform, new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler.sendEmptyMessage(1);
							showErrorMsg(platform + "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// A missing bundle or empty uid counts as a failed authorisation, and
							// nothing is shared.
							if (value == null
									|| TextUtils.isEmpty(value.getString("uid"))) {
								handler.sendEmptyMessage(1);
								showErrorMsg(
										platform + "授权失败,请重试!");
								return;
							}
							directShare(platform);
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler.sendEmptyMessage(1);
							showErrorMsg(
									platform + "授权被取消");
						}
					});
		}
		return result;
	}
	
	private void directShare(SHARE_MEDIA platform){
		// Opens the sharing dialog before the SDK call; completion closes it through message 1.
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(
				TestNameActivity.this, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (dialogs != null) {
							dialogs.dismiss();
						}
						// Status code 200 means success. On success the lottery observer is
						// registered only when LotteryUtil.isShownShareLottery allows it.
						if (eCode == 200) {
							handler.sendEmptyMessage(1);
							Toast.makeText(TestNameActivity.this,
									platform + "分享成功", Toast.LENGTH_SHORT)
									.show();
							if(LotteryUtil.isShownShareLottery(TestNameActivity.this)){
								LotteryService.registeredObserver(TestNameActivity.this, false);
							}
						} else {
							handler.sendEmptyMessage(1);
							Toast.makeText(TestNameActivity.this,
									platform + "分享失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
	@Override
	public void onDismiss() {
	}
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast closes the share dialog, even one without a shareId extra.
			if(null != dialogs){
				dialogs.dismiss();
			}
			// shareId 0 means success and any other value means failure. The -1 default is never
			// read, because hasExtra is checked first.
			if(intent != null && intent.hasExtra("shareId")){
				int shareId = intent.getIntExtra("shareId", -1);
				if(shareId == 0){
					handler.sendEmptyMessage(1);
					Toast.makeText(TestNameActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					if(LotteryUtil.isShownShareLottery(TestNameActivity.this)){
						LotteryService.registeredObserver(TestNameActivity.this, false);
					}
				}else{
					handler.sendEmptyMessage(1);
					Toast.makeText(TestNameActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// A key above 0 means an observer was registered, so only then is it removed.
		if(lotteryServiceKey >0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Closes the share dialog when leaving the foreground but keeps the reference; message 1
		// and later dismiss calls check isShowing or tolerate this.
		if(null != dialogs){
			dialogs.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while a result is shown; otherwise the default handling closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHasTest) {
			isHasTest = false;
			relative.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			logoutRelative.setVisibility(View.GONE);
			inputEdit.setText(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
