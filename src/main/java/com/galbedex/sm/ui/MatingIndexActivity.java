/*
 * Lets the user enter two names, checks that they are logged in, requests the pairing values for
 * this test from the server and shows them as indented HTML text in a scrolling result panel.
 * Three panels take turns: the name form, the result view and a login prompt, switched by the
 * click handlers, the HTTP callback and the back key. The flag isLogin carries a pending request
 * across the login step, and isHasTest makes back return to the form instead of closing. Sharing
 * goes through the Umeng social controller and a broadcast receiver, both reporting to the Handler
 * by message codes.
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
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.List;

import org.apache.http.Header;

/**
 * 配对活动类
 */
public class MatingIndexActivity extends BaseActivity implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	/**
	 * Test id taken from the launching intent, or -1 when the extra is absent; it is sent with
	 * every pairing request.
	 */
	private int smSelfTestingId;// 配对id
	private ImageButton backBtn = null;// 返回
	private TextView titleText = null;// 标题名称
	private RelativeLayout matingRelative = null;// 输入姓名
	private EditText boyEdit = null;// 男
	private EditText grilEdit = null;// 女
	private Button pairBtn = null;// 配对按钮
	private ScrollView matingLinear = null;// 配对详情
	private TextView conditionsText = null;// 配对条件
	private TextView resultText = null;// 配对结果
	private Button rePairBtn = null;// 重新配对
	private RelativeLayout logoutRelative = null;// 未登录提示
	private TextView aboutText = null;// 关于配对人
	private Button loginBtn = null;// 登陆
	private Dialog dialog = null;// 加载框
	private String boy;
	private String gril;
	private LinearLayout linear;
	private PopupWindow popupWindow;
	private MyReceiver receiver;
	private LinearLayout allLinear;
	private ProgressDialog dialogs;
	private MyGridView shareGrid;

	private TextView askText;
	private List<SmSelfTestingValuesJson> valuesList = null;// 配对值列表

	/**
	 * Set when the pair button was pressed without a login, so that onResume can send the request
	 * once the user returns logged in.
	 */
	private boolean isLogin = false;// 是否登陆了
	/**
	 * True while the result panel is shown; the back button and back key use it to choose between
	 * resetting the form and finishing.
	 */
	private boolean isHasTest = false;// 是否有测试结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matingindex);
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);// 配对ID
		// init must run before setListener, because the listeners are attached to the views that
		// init looks up.
		init();
		setListener();
		// The shared controller is assigned before the SSO, platform and share-content setup calls
		// that follow.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://pair.example", RequestType.SOCIAL);// 获取分享配置类
		setSsoHandler();
		supportPlatform();
		setShareContent("http://img.pair.example/sm/share/testShare/hpzs.jpg",
				"不测不知道，一测吓一跳！原来我和他这么般配！太好了，你们也赶紧来试试吧！http://pair.example",
				"http://pair.example");

		// Registered here and unregistered in onDestroy, so results for the share action reach
		// this screen only while it exists.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A getUserWin result equal to 10 takes the logged-in path, the same test the pair button
		// uses. The request runs only if the pair button had deferred it, and the flag is cleared
		// so later resumes do not repeat it.
		boolean loginFlag = FactoryManager.getUserManager().getUserWin(MatingIndexActivity.this, getUserSystem(MatingIndexActivity.this)) == 10;
		if (loginFlag && isLogin) {
			// 已经登陆
			getData();// 请求
			isLogin = false;
			return;
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("姓名配对");
		matingRelative = (RelativeLayout) findViewById(R.id.mating_relative);
		boyEdit = (EditText) findViewById(R.id.boy_mating_edit);
		grilEdit = (EditText) findViewById(R.id.gril_mating_edit);
		pairBtn = (Button) findViewById(R.id.pair_btn);
		matingLinear = (ScrollView) findViewById(R.id.mating_linear);
		conditionsText = (TextView) findViewById(R.id.conditions_txt);
		conditionsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
		conditionsText.getPaint().setFakeBoldText(true);
		resultText = (TextView) findViewById(R.id.result_text);
		rePairBtn = (Button) findViewById(R.id.repair_btn);
		logoutRelative = (RelativeLayout) findViewById(R.id.logout_relative);
		aboutText = (TextView) findViewById(R.id.abouttel_text);
		loginBtn = (Button) findViewById(R.id.numberlogin_btn);

		linear = (LinearLayout) findViewById(R.id.indexlinear);
		allLinear = (LinearLayout) findViewById(R.id.all_mating_linear);
		shareGrid = (MyGridView) findViewById(R.id.share_mating_grid);
		@SuppressWarnings("rawtypes")
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this);
		shareGrid.setAdapter(selfAdapter);

		askText = (TextView) findViewById(R.id.mating_go_ask_txt);
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// 返回
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isHasTest) {
					isHasTest = false;
					matingRelative.setVisibility(View.VISIBLE);
					matingLinear.setVisibility(View.GONE);
					logoutRelative.setVisibility(View.GONE);
					boyEdit.setText(null);
					grilEdit.setText(null);
				} else {
					finish();
				}
			}
		});
		// 配对按钮
		pairBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boy = boyEdit.getText().toString().trim();
				if (boy == null || boy.length() == 0) {
					showErrorMsg("请输入男方姓名！");
					return;
				}
				gril = grilEdit.getText().toString().trim();
				if (gril == null || gril.length() == 0) {
					showErrorMsg("请输入女方姓名！");
					return;
				}
				// Without a login the names are kept in the boy and gril fields and the login
				// prompt is shown with both names; the request is deferred to onResume through
				// isLogin.
				if (FactoryManager.getUserManager().getUserWin(MatingIndexActivity.this, getUserSystem(MatingIndexActivity.this)) != 10) {
					// 未登陆
					matingRelative.setVisibility(View.GONE);
					matingLinear.setVisibility(View.GONE);
					logoutRelative.setVisibility(View.VISIBLE);
					aboutText.setText("配对人 : " + boy + "vs" + gril);
					isLogin = true;
					return;
				}
				getData();
			}
		});
		// 重配
		rePairBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reset as the back button: clears both names and returns to the form.
				isHasTest = false;
				matingRelative.setVisibility(View.VISIBLE);
				matingLinear.setVisibility(View.GONE);
				logoutRelative.setVisibility(View.GONE);
				boyEdit.setText(null);
				grilEdit.setText(null);
			}
		});
		// 登陆
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the login dialog; after login, onResume picks up the deferred request.
				LoginDialog.initDialog(MatingIndexActivity.this, 1);
			}
		});

		askText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intents = new Intent(MatingIndexActivity.this, OfferRewardActivity.class);
				startActivity(intents);
				// Finishing here takes this screen off the back stack once the other activity
				// starts.
				finish();
			}
		});
		shareGrid.setOnItemClickListener(this);
	}

	/**
	 * 配对请求
	 */
	private void getData() {
		dialog = CustomProgressDialog.show(this, null, "开始配对···");
		// The query string joins the two names with "vs", e.g. "张三vs李四"; the reply arrives in
		// asyncHttp.
		FactoryManager.getGetObject().getSmSelfTestingValuesJson(this, getUserSystem(this), smSelfTestingId, boy + "vs" + gril, asyncHttp);
	}

	// 配对回调
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String result = new String(responseBody);
			// A reply that HasData rejects is reported as a failed pairing and the progress dialog
			// is closed.
			if (result == null || !HasData(result)) {
				showErrorMsg("配对失败！");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
				return;
			}
			try {
				// Parses the reply into the list of values whose output messages make up the
				// result text.
				valuesList = FactoryManager.getFromJson().fromJson(result, "SmSelfTestingValuesJson");

				hiderjp(boyEdit);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}

				// 页面显示
				logoutRelative.setVisibility(View.GONE);
				matingRelative.setVisibility(View.GONE);
				matingLinear.setVisibility(View.VISIBLE);
				// The label breaks after 和 once it exceeds 15 characters: two 5-character names
				// give exactly 15 and stay on one line, while 6 and 5 give 16 and wrap.
				String conditions = "【" + boy + "】和【" + gril + "】";
				if (conditions != null && conditions.length() > 15) {
					conditions = "【" + boy + "】和\n【" + gril + "】";
				}
				conditionsText.setText(conditions);
				// Each line is indented by eight non-breaking spaces. For values A and B the text
				// becomes indent, A, break, indent, B, break, indent.
				String str = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
				for (int i = 0; i < valuesList.size(); i++) {
					str += valuesList.get(i).getOutMsg() + "<br>" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
				}
				resultText.setText(Html.fromHtml(str.trim()));
				startAnim(MatingIndexActivity.this, resultText);
				// Message 5 scrolls the result panel back to the top, so a new result is not shown
				// at an earlier scroll position.
				handler.sendEmptyMessage(5);
				// Set last, after the result is on screen, so that back resets to the form.
				isHasTest = true;
			} catch (BearException e) {
				e.printStackTrace();
				showErrorMsg("配对失败！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			showErrorMsg("配对失败！");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}

		@Override
		public void onFinish() {
			// Runs after success or failure; the isShowing check makes a repeated dismiss
			// harmless.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the SSO handler matching the request code, so the social library can
		// finish an authorization that opened another app.
		UMSsoHandler ssoHandler = Configuration.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 1) {
			Log.e(">>>>>>>>>>>>>>>>>>>>>>>>", requestCode + "  " + resultCode);
		}
	}

	/**
	 * Message codes: 0 shows the sharing progress dialog, 1 closes it, 4 shows the coin-gift
	 * progress, 2 closes the popup and 5 scrolls the result to the top. Returning false lets the
	 * handler also run its own handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialogs = CustomProgressDialog.show(MatingIndexActivity.this, null, "分享中...");
				break;

			case 1:
				try {
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
						dialogs = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				dialogs = CustomProgressDialog.show(MatingIndexActivity.this, null, "分享成功,正在赠送金币...");
				break;
			case 3:
				break;
			case 2:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case 5:
				matingLinear.scrollTo(0, 0);
				break;
			default:
				break;
			}

			return false;
		}
	});

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The grid position indexes the platform array in adapter order. WeChat and WeChat Moments
		// are shared without an authorization check.
		SHARE_MEDIA share_MEDIA = platforms[arg2];
		if (SHARE_MEDIA.WEIXIN.equals(share_MEDIA) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_MEDIA)) {
			directShare(share_MEDIA);
			return;
		}
		// 添加授权平台
		if (doOauthVerify(share_MEDIA)) {
			// 直接分享
			directShare(share_MEDIA);
		}
	}

	/**
	 * 授权
	 * 
	 * @param share_MEDIA
	 *            平台
	 */
	private boolean doOauthVerify(final SHARE_MEDIA share_MEDIA) {
		boolean result = false;
		if (OauthHelper.isAuthenticated(this, share_MEDIA)) {
			result = true;
		} else {
			// Authorization is asynchronous, so this call returns false at once and sharing
			// continues in onComplete.
			Configuration.mController.doOauthVerify(this, share_MEDIA, new SocializeListeners.UMAuthListener() {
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
					// Authorization counts as successful only when the returned bundle holds a
					// non-empty uid. Each failure path sends message 1 to close any share progress
					// dialog.
					if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
						handler.sendEmptyMessage(1);
						showErrorMsg(platform + "授权失败,请重试!");
					} else {
						directShare(platform);
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					handler.sendEmptyMessage(1);
					showErrorMsg(platform + "授权被取消");
				}
			});
		}
		return result;
	}

	/**
	 * 分享
	 * 
	 * @param platform
	 *            平台
	 */
	private void directShare(SHARE_MEDIA platform) {
		// Shows the sharing progress through the handler before the share call starts.
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(MatingIndexActivity.this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (dialogs != null) {
					dialogs.dismiss();
				}
				// A code of 200 counts as success. Only then, and only if LotteryUtil allows it,
				// is this screen registered as an observer of the lottery service.
				if (eCode == 200) {
					handler.sendEmptyMessage(1);
					Toast.makeText(MatingIndexActivity.this, platform + "分享成功", Toast.LENGTH_SHORT).show();
					if (LotteryUtil.isShownShareLottery(MatingIndexActivity.this)) {
						LotteryService.registeredObserver(MatingIndexActivity.this, false);// 向服务中添加监听者
					}
				} else {
					handler.sendEmptyMessage(1);
					Toast.makeText(MatingIndexActivity.this, platform + "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * Receives "com.galbedex.share" broadcasts: shareId 0 means success, any other value failure.
	 * Without a shareId extra it only closes the progress dialog.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (dialogs != null) {
				dialogs.dismiss();
			}
			if (arg1 != null && arg1.hasExtra("shareId")) {
				int shareId = arg1.getIntExtra("shareId", -1);
				if (shareId == 0) {
					handler.sendEmptyMessage(1);
					Toast.makeText(MatingIndexActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					if (LotteryUtil.isShownShareLottery(MatingIndexActivity.this)) {
						LotteryService.registeredObserver(MatingIndexActivity.this, false);// 向服务中添加监听者
					}
				} else {
					handler.sendEmptyMessage(1);
					Toast.makeText(MatingIndexActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// The lottery observer is removed only when a positive key is held, i.e. after a
		// successful share registered one.
		if (lotteryServiceKey > 0)
			LotteryService.unregisteredObserver(lotteryServiceKey);// 从监听者中去除
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the share progress dialog so it does not stay open while the screen is not in
		// front.
		if (dialogs != null) {
			dialogs.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a result shown, back resets to an empty name form and consumes the event. Otherwise
		// the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHasTest) {
			isHasTest = false;
			matingRelative.setVisibility(View.VISIBLE);
			matingLinear.setVisibility(View.GONE);
			logoutRelative.setVisibility(View.GONE);
			boyEdit.setText(null);
			grilEdit.setText(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
