/*
 * Lets the user pick a sex, the eye that twitches and a two-hour time slot in a bottom wheel
 * dialog, sends the choice as JSON to the server and shows the returned HTML in a result panel
 * with a grid of share platforms under it. The queryTerm field holds the choice: confirm in the
 * dialog fills it, the begin button serializes it, and the back button, the again button and the
 * back key replace it with a fresh instance while hiding the result. Network and share callbacks
 * change the UI only by sending messages to hanlder: 0 dismisses the progress dialog, 1 shows the
 * result and 2 shows a sharing progress dialog. Share results can also arrive as broadcasts, which
 * a receiver registered in onCreate and unregistered in onDestroy handles.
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

public class SaccadeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**返回*/
	private ImageButton backBtn;
	/**标题*/
	private TextView titleText;
	/**
	 * Input panel; it is shown while no result is displayed and swapped with resultScroll.
	 */
	private LinearLayout termLinear;
	private LinearLayout saccadeLinear;
	private TextView sexText;
	private TextView positionText;
	private TextView timeText;
	/**
	 * Query sent to the server; isToTest looks only at its time.
	 */
	private QueryTerm queryTerm;
	/**
	 * Created again each time setSPT inflates the picker and read only when the picker is
	 * confirmed.
	 */
	private NewWheelView sexView;
	private NewWheelView positionView;
	private NewWheelView timeView;
	/**
	 * Wheel indexes point straight into these arrays, and confirm compares the picked text to set
	 * the numeric codes, so order and text matter.
	 */
	private String[] sexs = {"男","女"};
	private String[] positions = {"左","右"};
	/**
	 * Twelve two-hour slots, the first crossing midnight; the picked string itself is stored as
	 * the query time.
	 */
	private String[] times = {"23:00~00:59(子时)","01:00~02:59(丑时)","03:00~04:59(寅时)",
			"05:00~06:59(卯时)","07:00~08:59(辰时)","09:00~10:59(巳时)",
			"11:00~12:59(午时)","13:00~14:59(未时)","15:00~16:59(申时)",
			"17:00~18:59(酉时)","19:00~20:59(戌时)","21:00~22:59(亥时)"};
	private Button pairBtn;
	/**
	 * Taken from the intent, -1 when the extra is absent, and passed unchanged to GetValues.
	 */
	private int smSelfTestingId;
	/**
	 * The wheel picker dialog, as opposed to dialog below, which holds the progress dialog used by
	 * both the test and the share flows.
	 */
	private Dialog dialogs;
	private Dialog dialog = null;
	/**结果*/
	private ScrollView resultScroll;
	private TextView querySexText;
	private WebView resultWeb;
	private SmSelfTestingValuesJson smJson;
	private Button againBtn;
	/**
	 * True while the result panel is shown; it decides whether back resets the screen or finishes
	 * the activity.
	 */
	private boolean isHasTest = false;
	private MyGridView shareGrid;
	private MyReceiver receiver;
	private Handler hanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Nulling the reference after dismissal makes later 0 messages, which several
			// callbacks send, do nothing.
			if(msg.what == 0){
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}else if(msg.what == 1){
				isHasTest = true;
				termLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// Both calls put the scroll position back at the top, so a new result does not
				// open where the last one was scrolled.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				titleText.setText("眼跳吉凶结果");
				// The sex label shows what was chosen in the wheel.
				querySexText.setText("性别: " + sexText.getText());
				// No base URL is given; the server's outMsg is loaded as UTF-8 HTML.
				resultWeb.loadDataWithBaseURL(
						null,smJson.getOutMsg(),
						"text/html", "utf-8", null);
			}else if(msg.what == 2){
				dialog = CustomProgressDialog.show(SaccadeActivity.this, null, "分享中...");
			}
			// Returning false lets the Handler's own handleMessage run as well, which for a plain
			// Handler does nothing.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saccade);
		queryTerm = new QueryTerm();
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		// Views must be found by init before setListener attaches listeners to them.
		init();
		setListener();
		// The share controller is kept in a static field that doOauthVerify and directShare use
		// later.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://share.app.example", RequestType.SOCIAL);
		// 后台支持的平台
		setSsoHandler();
		supportPlatform();
		String path = "http://media.app.example/sm/media/default/test/test10.jpg";
		setShareContent(path, "左眼跳财右眼跳祸对吗？告诉你真正的原因！跳着跳着就穿越成土豪了！http://share.app.example", "http://share.app.example");
		// Listens for share results broadcast with the action below.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.saccade_title_txt);
		termLinear = (LinearLayout) findViewById(R.id.saccade_term_linear);
		saccadeLinear = (LinearLayout) findViewById(R.id.saccade_linear);
		sexText = (TextView) findViewById(R.id.saccade_sex_txt);
		positionText = (TextView) findViewById(R.id.saccade_position_txt);
		timeText = (TextView) findViewById(R.id.saccade_time_txt);
		pairBtn = (Button) findViewById(R.id.saccade_begin_pair_btn);
		resultScroll = (ScrollView) findViewById(R.id.result_scroll);
		querySexText = (TextView) findViewById(R.id.query_sex_txt);
		resultWeb = (WebView) findViewById(R.id.saccade_result_web);
		// Colour 0 is fully transparent, so the page shows the layout's background behind it.
		resultWeb.setBackgroundColor(0);
		againBtn = (Button) findViewById(R.id.saccade_again_test);
		shareGrid = (MyGridView) findViewById(R.id.share_saccade_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this,R.color.test_button_color);
		shareGrid.setAdapter(selfAdapter);
	}
	private void setListener(){
		backBtn.setOnClickListener(this);
		saccadeLinear.setOnClickListener(this);
		pairBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// With a result shown, back returns to a cleared input panel; otherwise the activity
			// closes.
			if(isHasTest){
				isHasTest = false;
				termLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				titleText.setText("眼跳吉凶");
				sexText.setText("");
				positionText.setText("");
				timeText.setText("");
				// A fresh query has no time, so isToTest fails until the picker is confirmed
				// again.
				queryTerm = new QueryTerm();
			}else{
				finish();
			}
			break;
		case R.id.saccade_linear:
			setSPT();
			break;
		case R.id.saccade_begin_pair_btn:
			// Confirm sets gender, direction and time together, so a non-empty time means the
			// picker was confirmed.
			if (isToTest()) {
				String q = FactoryManager.getToJson().toJson(queryTerm);
				// Dismissed by message 0, which AsyncHttp sends on success, on error and on
				// failure.
				dialog = CustomProgressDialog.show(this, null, "测试中···");
				FactoryManager.getGetObject().GetValues(this, smSelfTestingId, q, new AsyncHttp());
			}else {
				showErrorMsg("请选择哪只眼跳！");
			}
			break;
		case R.id.saccade_again_test:
			isHasTest = false;
			termLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			titleText.setText("眼跳吉凶");
			sexText.setText("");
			positionText.setText("");
			timeText.setText("");
			queryTerm = new QueryTerm();
			break;
		// Closing the picker this way leaves the previous choice unchanged.
		case R.id.saccade_dialog_cancal:
			if(dialogs!=null){
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			break;
		case R.id.saccade_dialog_confirm:
			if(dialogs!=null){
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			// For example, sex wheel at 1, position at 0 and time at 0 give gender1 1, direction 0
			// and time "23:00~00:59(子时)".
			sexText.setText(sexs[sexView.getCurrentItem()]);
			positionText.setText(positions[positionView.getCurrentItem()]);
			timeText.setText(times[timeView.getCurrentItem()]);
			if(sexs[sexView.getCurrentItem()].equals("男"))
				queryTerm.setGender1(0);
			else if(sexs[sexView.getCurrentItem()].equals("女"))
				queryTerm.setGender1(1);
			if(positions[positionView.getCurrentItem()].equals("左"))
				queryTerm.setDirection(0);
			else if(positions[positionView.getCurrentItem()].equals("右"))
				queryTerm.setDirection(1);
			queryTerm.setTime(times[timeView.getCurrentItem()]);
			break;
		}
	}
	private boolean isToTest(){
		// A null or empty time returns false.
		if(queryTerm == null) return false;
		else if(queryTerm.getTime()==null) return false;
		else if(queryTerm.getTime().length()<= 0) return false;
		return true;
	}
	private void setSPT(){
		dialogs = new Dialog(this);
		View v = getLayoutInflater().inflate(R.layout.setspt, null);
		Button cancalBtn = (Button) v.findViewById(R.id.saccade_dialog_cancal);
		Button confirmBtn = (Button) v.findViewById(R.id.saccade_dialog_confirm);
		sexView = (NewWheelView) v.findViewById(R.id.saccade_sex_view);
		positionView = (NewWheelView) v.findViewById(R.id.saccade_position_view);
		timeView = (NewWheelView) v.findViewById(R.id.saccade_time_view);
		// Sex and position wheels show three rows; the time wheel is cyclic, so scrolling past the
		// last slot wraps to the first.
		sexView.setVisibleItems(3);
		sexView.setAdapter(new TextWheelAdapter(sexs));
		positionView.setVisibleItems(3);
		positionView.setAdapter(new TextWheelAdapter(positions));
		timeView.setAdapter(new TextWheelAdapter(times));
		timeView.setCyclic(true);
		cancalBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		dialogs.getWindow().setContentView(v);
		dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialogs.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The picker spans the full screen width and sits at the bottom.
		WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = dm.widthPixels;
		wl.gravity = Gravity.BOTTOM;
		dialogs.getWindow().setAttributes(wl);
		// Outside touches do not close it; only the cancel and confirm buttons, handled in
		// onClick, do.
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}
	private class AsyncHttp extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				// Decoded with the platform default charset.
				String content = new String(arg2);
				if (content != null && HasData(content)) {
					smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(content, SmSelfTestingValuesJson.class);
					if (smJson!=null) {
						// The result is shown only when the JSON parses into a non-null object.
						hanlder.sendEmptyMessage(1);
					}
				}else {
					showErrorMsg("测试失败，请重新测试！");
				}
				// Queued after message 1, so the result panel is shown before the progress dialog
				// is dismissed.
				hanlder.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				hanlder.sendEmptyMessage(0);
				showErrorMsg("测试失败，请重新测试！");
			}
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
			hanlder.sendEmptyMessage(0);
			showErrorMsg("网络链接出错，请检查网络后重新测试！");
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position indexes platforms directly, so the grid's item order has to match
		// that array.
		SHARE_MEDIA siteType = platforms[arg2];
		// WEIXIN and WEIXIN_CIRCLE are shared at once; other platforms must be authorized first.
		if (!SHARE_MEDIA.WEIXIN.equals(siteType) && !SHARE_MEDIA.WEIXIN_CIRCLE.equals(siteType)) {
			// True only when already authorized; otherwise the share happens later from the
			// authorization listener.
			boolean is = doOauthVerify(siteType);
			if (is) {
				directShare(siteType);
			}
		} else {
			directShare(siteType);
		}
	}
	/**
	 * 授权。如果授权成功，则分享，否则弹出授权页面
	 */
	private boolean doOauthVerify(SHARE_MEDIA siteType) {
		// Returns false at once when not yet authorized; the listener then shares on completion
		// only if a non-empty uid comes back.
		boolean is = false;
		if (OauthHelper.isAuthenticated(this, siteType)) {
			is = true;
		} else {
			Configuration.mController.doOauthVerify(this, siteType, 
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}
						@Override
						public void onError(SocializeException e,SHARE_MEDIA platform) {
							hanlder.sendEmptyMessage(0);
							showErrorMsg(platform + "授权失败");
						}
						@Override
						public void onComplete(Bundle value,SHARE_MEDIA platform) {
							if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
								directShare(platform);
							} else {
								hanlder.sendEmptyMessage(0);
								showErrorMsg(platform + "授权失败,请重试!");
							}
						}
						@Override
						public void onCancel(SHARE_MEDIA platform) {
							hanlder.sendEmptyMessage(0);
							showErrorMsg(platform + "授权被取消");
						}
					});
		}
		return is;
	}
	/**
	 * 直接分享
	 */
	private void directShare(SHARE_MEDIA siteType) {
		// Shows the sharing progress dialog that onComplete dismisses.
		hanlder.sendEmptyMessage(2);
		Configuration.mController.directShare(this, siteType,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
						hanlder.sendEmptyMessage(0);
						// A code of 200 counts as success; any other code reports failure.
						if (eCode == 200) {
							showErrorMsg(platform + "分享成功");
							// Registers the lottery observer only when
							// LotteryUtil.isShownShareLottery returns true.
							if (LotteryUtil.isShownShareLottery(SaccadeActivity.this)) {
								LotteryService.registeredObserver(SaccadeActivity.this, false);
							}
						} else {
							hanlder.sendEmptyMessage(0);
							showErrorMsg(platform + "分享失败");
						}
					}
				});
	}
	/**
	 * Receives "com.galbedex.share" broadcasts; a shareId of 0 means success, any other value or a
	 * missing value with the extra present means failure.
	 */
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast dismisses the progress dialog first, even one without a shareId.
			hanlder.sendEmptyMessage(0);
			if(intent!=null){
				// With no shareId extra nothing is shown.
				if(intent.hasExtra("shareId")){
					int shareId = intent.getIntExtra("shareId", -1);
					if(shareId == 0){
						showErrorMsg("分享成功");
						if (LotteryUtil.isShownShareLottery(SaccadeActivity.this)) {
							LotteryService.registeredObserver(SaccadeActivity.this, false);
						}
					}else{
						Toast.makeText(SaccadeActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
		// A positive key means a lottery observer was registered and must be removed.
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The same reset as the back button; returning true consumes the key so the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHasTest) {
			isHasTest = false;
			termLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			titleText.setText("眼跳吉凶");
			sexText.setText("");
			positionText.setText("");
			timeText.setText("");
			queryTerm = new QueryTerm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
