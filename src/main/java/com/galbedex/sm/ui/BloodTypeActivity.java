/*
 * Lets the user choose a sex and a blood type for two people, sends the pair to a server as JSON,
 * and shows the HTML it returns in a WebView; it can also share through the Umeng social SDK.
 * Tapping a person's row opens a bottom wheel dialog, and confirming it writes the choice into
 * queryTerm. The pair button then checks the input, serializes queryTerm and posts it with an
 * AsyncHttp callback. Callbacks reach the UI through handler: message 0 closes the progress
 * dialog, 1 shows the result and 2 shows a "sharing" progress dialog. isHasTest records whether
 * the result view is showing, so the back button and back key return to the empty form instead of
 * leaving.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.galbedex.sm.ui.util.time.NewWheelView;
import com.galbedex.sm.ui.util.time.TextWheelAdapter;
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
 * 血型配对
 */
public class BloodTypeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageButton backBtn;
	private Button againBtn;
	private TextView titleText;
	private LinearLayout termLinear, oneLinear, twoLinear;
	private TextView oneSexText, oneBloodTypeText, twoSexText,
			twoBloodTypeText;
	private Button pairBtn;
	private ScrollView resultScroll;
	private WebView resultWeb;
	private MyGridView shareGrid;
	/**
	 * Order matters: on confirm, index 0 maps to gender code 0 and index 1 to code 1.
	 */
	private String[] sexs = { "男", "女" };
	/**
	 * The chosen entry's text is stored as-is in con1 or con2 and sent to the server.
	 */
	private String[] bloodtypes = { "A", "B", "AB", "O","其他"};
	private QueryTerm queryTerm;
	/**
	 * Holds the JSON of queryTerm sent with the request; cleared to null on every reset.
	 */
	private String tag = null;
	/**
	 * dialog is the progress dialog that pairing and sharing both use; dialogs is the wheel picker
	 * that is open, or null.
	 */
	private Dialog dialog = null, dialogs;
	private boolean isHasTest = false;
	/**
	 * Written by the HTTP callback and read when the handler shows message 1.
	 */
	private SmSelfTestingValuesJson smJson;
	/**
	 * pos is which person (0 or 1) the open picker edits.
	 */
	private int smSelfTestingId, pos;
	/**
	 * Replaced each time a picker opens; confirm reads the wheels of the latest dialog.
	 */
	private NewWheelView sexView, bloodTypeView;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodtype_pairing);
		queryTerm = new QueryTerm();
		// Is -1 when the intent has no such extra; it is passed unchanged to GetValues.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		// The controller goes into a static Configuration field, and the OAuth and share calls in
		// this class read it from there.
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://ai.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://test.example/sm/media/default/test/test09.jpg",
				"爱情城墙里的人想出去，城外的人想进来。进或出，3秒测完便知晓！http://ai.example", "http://ai.example");
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		// Android 13 added the flag overload, and RECEIVER_NOT_EXPORTED keeps other apps from
		// sending this action to the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.bloodtype_title_txt);
		termLinear = (LinearLayout) findViewById(R.id.bloodtype_term_linear);
		oneLinear = (LinearLayout) findViewById(R.id.bloodtype_one_linear);
		oneSexText = (TextView) findViewById(R.id.bloodtype_one_sex_txt);
		oneBloodTypeText = (TextView) findViewById(R.id.one_bloodtype_txt);
		twoLinear = (LinearLayout) findViewById(R.id.bloodtype_two_linear);
		twoSexText = (TextView) findViewById(R.id.bloodtype_two_sex_txt);
		twoBloodTypeText = (TextView) findViewById(R.id.two_bloodtype_txt);
		pairBtn = (Button) findViewById(R.id.bloodtype_begin_pair_btn);
		resultScroll = (ScrollView) findViewById(R.id.bloodtype_result_scoll);
		resultWeb = (WebView) findViewById(R.id.bloodtype_result_web);
		// Colour 0 is fully transparent, so the layout's background shows behind the HTML.
		resultWeb.setBackgroundColor(0);
		againBtn = (Button) findViewById(R.id.bloodtype_again_test);
		shareGrid = (MyGridView) findViewById(R.id.share_bloodtype_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this ,R.color.test_button_color);
		shareGrid.setAdapter(selfAdapter);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		oneLinear.setOnClickListener(this);
		twoLinear.setOnClickListener(this);
		pairBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The grid position is used straight as an index into platforms, so the adapter's order
		// must match that array.
		SHARE_MEDIA platform = platforms[arg2];
		// WeChat and WeChat Moments share with no OAuth step. Other platforms share at once only
		// if already authorized; otherwise doOauthVerify returns false and the share starts from
		// its auth callback, so it does not run twice.
		if(SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform) || doOauthVerify(platform)) {
			directShare(platform);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// With a result showing, back resets the form like "again" does; from the form it
			// closes the activity.
			if (isHasTest) {
				isHasTest = false;
				termLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				titleText.setText("血型配对");
				oneSexText.setText("");
				oneBloodTypeText.setText("");
				twoSexText.setText("");
				twoBloodTypeText.setText("");
				// A fresh QueryTerm clears both people, so isToTest fails until both are chosen
				// again.
				queryTerm = new QueryTerm();
				tag = null;
			} else {
				finish();
			}
			break;
		case R.id.bloodtype_one_linear:
			setConstellationAndSex(0);
			break;
		case R.id.bloodtype_two_linear:
			setConstellationAndSex(1);
			break;
		case R.id.bloodtype_begin_pair_btn:
			// Checks only that both blood types are set; it does not check gender.
			if (isToTest()) {
				tag = FactoryManager.getToJson().toJson(queryTerm);
				// Kept in dialog so that handler message 0 can close it when the response arrives.
				dialog = CustomProgressDialog.show(this, null, "开始配对中···");
				FactoryManager.getGetObject().GetValues(this, smSelfTestingId,
						tag, new AsyncHttp());

			} else {
				showErrorMsg("请输入测算人的血型");
			}
			break;
		case R.id.bloodtype_again_test:
			isHasTest = false;
			termLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			titleText.setText("血型配对");
			oneSexText.setText("");
			oneBloodTypeText.setText("");
			twoSexText.setText("");
			twoBloodTypeText.setText("");
			queryTerm = new QueryTerm();
			tag = null;
			break;
		// Cancel closes the picker and leaves queryTerm as it was.
		case R.id.sc_dialog_cancal:
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			break;
		case R.id.sc_dialog_confirm:
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			// pos tells which person to fill. For example, on the second row with "女" and "AB"
			// picked, twoSexText shows "女", gender2 becomes 1 and con2 becomes "AB".
			if (pos == 0) {
				oneSexText.setText(sexs[sexView.getCurrentItem()]);
				oneBloodTypeText.setText(bloodtypes[bloodTypeView
						.getCurrentItem()]);
				if (sexs[sexView.getCurrentItem()].equals("男")) {
					queryTerm.setGender1(0);
				} else if (sexs[sexView.getCurrentItem()].equals("女")) {
					queryTerm.setGender1(1);
				}
				queryTerm.setCon1(bloodtypes[bloodTypeView.getCurrentItem()]);
			} else if (pos == 1) {
				twoSexText.setText(sexs[sexView.getCurrentItem()]);
				twoBloodTypeText.setText(bloodtypes[bloodTypeView
						.getCurrentItem()]);
				if (sexs[sexView.getCurrentItem()].equals("男")) {
					queryTerm.setGender2(0);
				} else if (sexs[sexView.getCurrentItem()].equals("女")) {
					queryTerm.setGender2(1);
				}
				queryTerm.setCon2(bloodtypes[bloodTypeView.getCurrentItem()]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each blood type must be both non-null and non-empty.
	 */
	private boolean isToTest() {
		if (queryTerm.getCon1() != null && queryTerm.getCon1().length() > 0
				&& queryTerm.getCon2() != null
				&& queryTerm.getCon2().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a new dialog and new wheel views on each call and overwrites the fields that confirm
	 * reads.
	 */
	private void setConstellationAndSex(int pos) {
		this.pos = pos;
		dialogs = new Dialog(this);
		View v = getLayoutInflater().inflate(R.layout.setsexandconstellation,
				null);
		Button cancalBtn = (Button) v.findViewById(R.id.sc_dialog_cancal);
		Button confirmBtn = (Button) v.findViewById(R.id.sc_dialog_confirm);
		sexView = (NewWheelView) v.findViewById(R.id.sc_sex_view);
		bloodTypeView = (NewWheelView) v
				.findViewById(R.id.sc_constellation_view);
		sexView.setVisibleItems(3);
		sexView.setAdapter(new TextWheelAdapter(sexs));
		bloodTypeView.setAdapter(new TextWheelAdapter(bloodtypes));
		cancalBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		dialogs.getWindow().setContentView(v);
		dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialogs.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full screen width with bottom gravity makes the picker a bottom sheet; because outside
		// touches do not cancel it, only its two buttons close it.
		wl.width = dm.widthPixels;
		wl.gravity = Gravity.BOTTOM;
		dialogs.getWindow().setAttributes(wl);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	/**
	 * Runs the server reply through handler, so every change to views happens in the handler
	 * callback.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				// Decodes with the platform's default charset.
				String content = new String(responseBody);
				// Message 1 is queued before message 0, so the result is shown and then the
				// progress dialog closes; message 0 goes out on every path.
				if (content != null && HasData(content)) {
					smJson = (SmSelfTestingValuesJson) FactoryManager
							.getFromJson().fromJsonIm(content,
									SmSelfTestingValuesJson.class);
					if (smJson != null) {
						handler.sendEmptyMessage(1);
					}
				} else {
					showErrorMsg("配对失败，请重新配对！");
				}
				handler.sendEmptyMessage(0);

			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("配对失败，请重新配对！");
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			showErrorMsg("配对失败，请重新配对！");
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Built while the activity's fields are set up, so it uses the main thread's looper and the
	 * callbacks below may change views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.what == 1) {
				isHasTest = true;
				termLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// Moves the result back to the top so a new result does not open at the old scroll
				// position.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				titleText.setText("血型配对结果");
				// The HTML comes from the server and is loaded with no base URL.
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(),
						"text/html", "utf-8", null);
			} else if (msg.what == 2) {
				dialog = CustomProgressDialog.show(BloodTypeActivity.this,
						null, "分享中...");
			}
			return false;
		}
	});
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button: with a result showing it resets the form and
		// consumes the event; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isHasTest) {
				isHasTest = false;
				termLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				titleText.setText("血型配对");
				oneSexText.setText("");
				oneBloodTypeText.setText("");
				twoSexText.setText("");
				twoBloodTypeText.setText("");
				queryTerm = new QueryTerm();
				tag = null;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Returns true only if already authorized. Otherwise it starts authorization and returns
	 * false, and onComplete shares only when a non-empty uid comes back.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		if(!OauthHelper.isAuthenticated(this, platform)) {
			   Configuration.mController.doOauthVerify(BloodTypeActivity.this, platform, new SocializeListeners.UMAuthListener(){

				   @Override
				   public void onComplete(Bundle value, SHARE_MEDIA platform) {
					   if(value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						   directShare(platform);
					   } else {
						   // Each failure path sends message 0 so that any progress dialog that is
						   // open gets closed.
						   handler.sendEmptyMessage(0);
						   showErrorMsg(platform + "授权失败,请重试!");
					   }
				   }
				   @Override
				   public void onError(SocializeException e, SHARE_MEDIA platform) {
						   handler.sendEmptyMessage(0);
						   showErrorMsg(platform + "授权失败");
				   }
				   @Override
					public void onCancel(SHARE_MEDIA platform) {
						handler.sendEmptyMessage(0);
						showErrorMsg(platform + "授权被取消");
				}
				   @Override
					public void onStart(SHARE_MEDIA platform) {
				}
			   });
		} else {
			return true;
		}
		return false;
	}
	/**
	 * Message 2 opens the "sharing" progress dialog in dialog; message 0 from onComplete or from
	 * the receiver closes it.
	 */
	private void directShare(SHARE_MEDIA platform) {
		handler.sendEmptyMessage(2);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						handler.sendEmptyMessage(0);
						// Only code 200 counts as success; after a success a lottery observer is
						// registered if LotteryUtil allows it.
						if (eCode == 200) {
							showErrorMsg(platform + "分享成功");
							if(LotteryUtil.isShownShareLottery(BloodTypeActivity.this))
								LotteryService.registeredObserver(BloodTypeActivity.this, false);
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
		// Undoes the registration made in onCreate; the lottery observer is removed only when its
		// key is positive.
		unregisterReceiver(receiver);
		if(lotteryServiceKey > 0)
			LotteryService.unregisteredObserver(lotteryServiceKey);
	}
	/**
	 * Handles "com.galbedex.share" broadcasts. A shareId of 0 means success and any other value,
	 * including the -1 default, means failure. Without a shareId the receiver only closes the
	 * progress dialog.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(0);
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					showErrorMsg("分享成功");
					if(LotteryUtil.isShownShareLottery(BloodTypeActivity.this))
						LotteryService.registeredObserver(BloodTypeActivity.this, false);
				} else {
					Toast.makeText(BloodTypeActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
