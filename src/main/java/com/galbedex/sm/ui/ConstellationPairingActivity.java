/*
 * Runs a two-person zodiac pairing screen and lets the user share the result afterwards. The user
 * opens a bottom wheel dialog for each person to pick a sex and a sign. The picks are stored in
 * queryTerm, serialized to JSON and sent with smSelfTestingId. AsyncHttp parses the reply into
 * smJson, then posts message 0 so the handler switches to the result view, fills four percentage
 * bars and loads the HTML text. Sharing goes through the grid; messages 1 and 2 show and close a
 * progress dialog, and a broadcast with action com.galbedex.share also reports share results.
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
import com.galbedex.sm.ui.util.progress.RoundCornerProgressBar;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星座配对
 */
public class ConstellationPairingActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageButton backBtn;
	private TextView titleText;
	private Button againBtn;
	private Button pairBtn;
	private ScrollView resultScroll;
	private TextView cacText;
	private WebView resultWeb;
	private LinearLayout constellationLinear;
	private LinearLayout firstLinear;
	private LinearLayout twoLinear;
	private TextView firstSexText;
	private TextView firstConstellationText;
	private TextView twoSexText;
	private TextView twoConstellationText;
	private MyGridView shareGrid;
	/**
	 * Holds both people's picks; every reset replaces it with a new instance, so a later pairing
	 * never keeps an earlier person's sign.
	 */
	private QueryTerm queryTerm;
	private RoundCornerProgressBar friendshipProgress;
	private TextView friendshipPercentText;
	private RoundCornerProgressBar loveProgress;
	private TextView lovePercentText;
	private RoundCornerProgressBar marriageProgress;
	private TextView marriageText;
	private RoundCornerProgressBar familyBondProgress;
	private TextView familyBondPercentText;
	
	/**
	 * Wheel indices point into this array: index 0 becomes gender 0 and index 1 becomes gender 1
	 * in queryTerm.
	 */
	private String[] sexs = new String[]{"男","女"};
	/**
	 * Twelve sign names; the constellation wheel index selects the name stored as con1 or con2 and
	 * sent to the server.
	 */
	private String[] constellations = new String[]{"白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","魔羯座","水瓶座","双鱼座"};
	/**
	 * The sex and sign picker dialog, or null when none is open; it is rebuilt each time a person
	 * row is tapped.
	 */
	private Dialog dialogs;
	private Button cancalBtn;
	private Button confirmBtn;
	private NewWheelView sexView;
	private NewWheelView constellationView;
	/**
	 * Read from the launching intent, defaulting to -1, and passed unchanged with every pairing
	 * request.
	 */
	private int smSelfTestingId;
	/**
	 * JSON form of queryTerm from the last request; cleared on reset.
	 */
	private String tag = null;
	/**
	 * One progress dialog field shared by the pairing request (message 1 is not used there) and by
	 * sharing; whoever closes it sets it to null so message 2 and later closes do nothing.
	 */
	private Dialog dialog = null;
	private SmSelfTestingValuesJson smJson;
	/**
	 * Which person the open picker edits: 0 for the first row, 1 for the second; set when the
	 * picker opens and read on confirm.
	 */
	private int pos;
	/**
	 * True while the result view is shown; the back button and back key use it to choose between
	 * resetting the form and leaving the screen.
	 */
	private boolean isHasTest = false;
	private MyReceiver receiver;
	/**
	 * Created on the main thread, so HTTP and sharing callbacks that post here update views on the
	 * UI thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 means smJson has just been filled with a pairing result.
			if(msg.what == 0){
				isHasTest = true;
				constellationLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// Both calls put the reused scroll view back at the top, so a new result is not
				// shown at the old scroll position.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				titleText.setText("星座配对结果");
				cacText.setText("【"+queryTerm.getCon1()+"】和【"+queryTerm.getCon2()+"】星座配对指数");
				try {
					// The scores are optional; if outMsgTag is empty, the bars keep whatever
					// values they showed before. Example: {"frinum":80,...} sets the friendship
					// bar to 80 and its label to "80%".
					if(smJson.getOutMsgTag() != null && smJson.getOutMsgTag().length()>0){
						JSONObject object = new JSONObject(smJson.getOutMsgTag());
						friendshipProgress.setProgress(object.getInt("frinum"));
						friendshipPercentText.setText(object.getInt("frinum")+"%");
						loveProgress.setProgress(object.getInt("lovenum"));
						lovePercentText.setText(object.getInt("lovenum")+"%");
						marriageProgress.setProgress(object.getInt("marrnum"));
						marriageText.setText(object.getInt("marrnum")+"%");
						familyBondProgress.setProgress(object.getInt("famnum"));
						familyBondPercentText.setText(object.getInt("famnum")+"%");
					}
				} catch (JSONException e) {
					// A malformed or partial score object stops filling at the first bad key, but
					// the HTML below is still loaded.
					e.printStackTrace();
				}
				// The result body is HTML in outMsg, loaded as a UTF-8 string with no base URL.
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
				
			}else if(msg.what == 1){
				// Message 1 opens the sharing progress dialog before a share starts.
				dialog = CustomProgressDialog.show(ConstellationPairingActivity.this, null, "分享中...");
			}else if(msg.what == 2){
				// Message 2 closes the progress dialog; callers send it on any share or auth
				// outcome.
				if(dialog != null){
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.constellationpairing);
		queryTerm = new QueryTerm();
		// Without the extra, -1 is sent as the test id.
		smSelfTestingId =  getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		// Stores the share controller in a static field of Configuration; doOauthVerify and
		// directShare read it from there.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://app.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://media.example/sm/media/default/test/test07.jpg",
				"爱情城墙里的人想出去，城外的人想进来。进或出，3秒测完便知晓！http://app.example",
				"http://app.example");
		// Registered here and unregistered in onDestroy, so share results broadcast by other
		// components reach this screen while it exists.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.sac_title_txt);
		titleText.setText("星座配对");
		constellationLinear = (LinearLayout) findViewById(R.id.constellation_linear);
		firstLinear = (LinearLayout) findViewById(R.id.one_person_linear);
		firstSexText = (TextView) findViewById(R.id.one_sex_txt);
		firstConstellationText = (TextView) findViewById(R.id.one_constellation_txt);
		twoLinear = (LinearLayout) findViewById(R.id.two_person_txt);
		twoSexText = (TextView) findViewById(R.id.two_sex_txt);
		twoConstellationText = (TextView) findViewById(R.id.two_constellation_txt);
		pairBtn = (Button) findViewById(R.id.begin_pair_btn);
		resultScroll = (ScrollView) findViewById(R.id.sac_scroll);
		cacText = (TextView) findViewById(R.id.cac_txt);
		friendshipProgress = (RoundCornerProgressBar) findViewById(R.id.friendship_progress);
		// Each bar gets two colors; the four bars use different pairs.
		friendshipProgress.setProgressColor(new int[]{Color.parseColor("#83e23e"),Color.parseColor("#cdf543")});
		friendshipPercentText = (TextView) findViewById(R.id.friendship_percent_txt);
		loveProgress = (RoundCornerProgressBar) findViewById(R.id.love_progress);
		loveProgress.setProgressColor(new int[]{Color.parseColor("#ff445e"),Color.parseColor("#ff76ad")});
		lovePercentText = (TextView) findViewById(R.id.love_percent_txt);
		marriageProgress = (RoundCornerProgressBar) findViewById(R.id.marriage_progress);
		marriageProgress.setProgressColor(new int[]{Color.parseColor("#b244ff"),Color.parseColor("#ff76f1")});
		marriageText = (TextView) findViewById(R.id.marriage_percent_txt);
		familyBondProgress = (RoundCornerProgressBar) findViewById(R.id.family_bond_progress);
		familyBondPercentText = (TextView) findViewById(R.id.family_bond_percent_txt);
		familyBondProgress.setProgressColor(new int[]{Color.parseColor("#ff7a21"),Color.parseColor("#ffd131")});
		resultWeb = (WebView) findViewById(R.id.sac_result_web);
        // Color 0 is fully transparent, so the layout behind the WebView shows through.
        resultWeb.setBackgroundColor(0);
        
		againBtn = (Button) findViewById(R.id.sac_again_test);
		shareGrid = (MyGridView) findViewById(R.id.share_sac_grid);
		// The grid position of a tapped item is used in onItemClick as an index into platforms.
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this, R.color.test_button_color);
		shareGrid.setAdapter(selfAdapter);
	}
	
	/**
	 * 监听器
	 */
	private void setListener() {
		backBtn.setOnClickListener(this);
		firstLinear.setOnClickListener(this);
		twoLinear.setOnClickListener(this);
		pairBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On the result view the back button returns to an empty input form; on the form it closes
		// the screen.
		case R.id.back_btn:
			if(isHasTest){
				isHasTest = false;
				titleText.setText("星座配对");
				constellationLinear.setVisibility(View.VISIBLE);
				resultScroll.scrollTo(0, 0);
				resultScroll.setVisibility(View.GONE);
				firstSexText.setText("");
				firstConstellationText.setText("");
				twoSexText.setText("");
				twoConstellationText.setText("");
				tag = null;
				queryTerm = new QueryTerm();
			}else{
				finish();
			}
			break;
		case R.id.one_person_linear:
			setConstellationAndSex(0);
			break;
		case R.id.two_person_txt:
			setConstellationAndSex(1);
			break;
		// Only both sign names are checked; a sex left unpicked keeps whatever default QueryTerm
		// has.
		case R.id.begin_pair_btn:
			if(isToTest()){
				tag = FactoryManager.getToJson().toJson(queryTerm);
				dialog = CustomProgressDialog.show(this, null, "开始配对中···");
				// The reply is handled by AsyncHttp, which closes the dialog opened just above.
				FactoryManager.getGetObject().GetValues(this,smSelfTestingId, tag, new AsyncHttp());
			}else{
				showErrorMsg("请输入测算人的星座");
			}
			break;
		case R.id.sac_again_test:
			isHasTest = false;
			titleText.setText("星座配对");
			constellationLinear.setVisibility(View.VISIBLE);
			resultScroll.scrollTo(0, 0);
			resultScroll.setVisibility(View.GONE);
			firstSexText.setText("");
			firstConstellationText.setText("");
			twoSexText.setText("");
			twoConstellationText.setText("");
			tag = null;
			queryTerm = new QueryTerm();
			break;
		// These two ids are the picker dialog's buttons, whose click listener is set to this
		// activity in setConstellationAndSex.
		case R.id.sc_dialog_cancal:
			if(dialogs != null){
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			break;
		// The dialog is closed first, but sexView and constellationView still hold its wheels, so
		// their current items can be read afterwards.
		case R.id.sc_dialog_confirm:
			if(dialogs != null){
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			if(pos == 0){
				firstSexText.setText(sexs[sexView.getCurrentItem()]);
				firstConstellationText.setText(constellations[constellationView.getCurrentItem()]);
				// Gender is chosen by comparing the label: sex wheel at index 1 gives the second
				// label and stores gender 1. A sign wheel at index 4 stores the fifth name as the
				// sign.
				if(sexs[sexView.getCurrentItem()].equals("男")){
					queryTerm.setGender1(0);
				}else if(sexs[sexView.getCurrentItem()].equals("女")){
					queryTerm.setGender1(1);
				}
				queryTerm.setCon1(constellations[constellationView.getCurrentItem()]);
			}else if(pos == 1){
				twoSexText.setText(sexs[sexView.getCurrentItem()]);
				twoConstellationText.setText(constellations[constellationView.getCurrentItem()]);
				if(sexs[sexView.getCurrentItem()].equals("男")){
					queryTerm.setGender2(0);
				}else if(sexs[sexView.getCurrentItem()].equals("女")){
					queryTerm.setGender2(1);
				}
				queryTerm.setCon2(constellations[constellationView.getCurrentItem()]);
			}
			break;
		}  
	}
	
	/**
	 * 是否测算
	 * @return
	 */
	private boolean isToTest(){
		// Returns true only when both sign names are non-null and non-empty.
		if(queryTerm.getCon1() != null && queryTerm.getCon1().length()>0
				&& queryTerm.getCon2()!= null && queryTerm.getCon2().length()>0 ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 设置星座和性别
	 * @param pos
	 */
	private void setConstellationAndSex(int pos){
		// Saved so the confirm branch of onClick knows which person to update.
		this.pos = pos;
		// A new dialog and new wheels are built each time, so the sexView and constellationView
		// fields always refer to the newest picker.
		dialogs = new Dialog(this);
		View v = getLayoutInflater().inflate(R.layout.setsexandconstellation, null);
		cancalBtn = (Button) v.findViewById(R.id.sc_dialog_cancal);
		confirmBtn = (Button) v.findViewById(R.id.sc_dialog_confirm);
		sexView = (NewWheelView) v.findViewById(R.id.sc_sex_view);
		constellationView = (NewWheelView) v.findViewById(R.id.sc_constellation_view);
		sexView.setVisibleItems(3);
		sexView.setAdapter(new TextWheelAdapter(sexs));
		constellationView.setAdapter(new TextWheelAdapter(constellations));
		// The sign wheel wraps from the last sign back to the first; the sex wheel does not.
		constellationView.setCyclic(true);
		cancalBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		dialogs.getWindow().setContentView(v);
		dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialogs.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景
        WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes(); // 设置窗口宽度为充满全屏
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full screen width anchored at the bottom makes the picker slide up as a bottom sheet.
        wl.width = metrics.widthPixels;
        wl.gravity = Gravity.BOTTOM; // 设置重力
        dialogs.getWindow().setAttributes(wl);
        // Touching outside does not close it; only the cancel and confirm buttons do.
        dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SHARE_MEDIA platform = platforms[position];
			//微信、微信圈之外的平台需先授权
		if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			directShare(platform);
		} else {
			// When authorization still has to run, doOauthVerify returns false and the share
			// starts later from its onComplete callback.
			if (doOauthVerify(platform))
				directShare(platform);
		}
	}
	
	/**
	 * 授权
	 * 
	 * @param platform
	 * @return
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		// Already authorized platforms return true at once; otherwise authorization is started and
		// false is returned.
		boolean isAuthenticated = OauthHelper.isAuthenticated(this, platform);

		if (!isAuthenticated) {
			Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) { }

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					// Each failed outcome closes any progress dialog and reports the platform
					// name.
					handler.sendEmptyMessage(2);
					showErrorMsg(platform + "授权失败");
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// Authorization counts as done only when the returned bundle has a non-empty
					// uid.
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						directShare(platform);
					} else {
						handler.sendEmptyMessage(2);
						showErrorMsg(platform + "授权失败,请重试!");
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					handler.sendEmptyMessage(2);
					showErrorMsg(platform + "授权被取消");
				}
			});
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 友盟分享
	 * 
	 * @param platform
	 */
	private void directShare(SHARE_MEDIA platform) {
		// Shows the progress dialog before the asynchronous share; every outcome sends message 2
		// to close it.
		handler.sendEmptyMessage(1);
		Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						handler.sendEmptyMessage(2);
						// Code 200 is the success code; after a success the lottery observer is
						// registered if the share lottery option is shown.
						if (eCode == 200) {
							showErrorMsg(platform + "分享成功");
							if(LotteryUtil.isShownShareLottery(ConstellationPairingActivity.this)){
								//判断抽奖点是否在勾选中
								LotteryService.registeredObserver(ConstellationPairingActivity.this, false);
							}
						} else {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "分享失败");
						}
					}
				});
	}
	
	/**
	 * 异步请求接口
	 * <p>
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The pairing dialog is closed first so it never stays open whatever the body holds.
			try {
				if(dialog != null){
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
				String str = new String(responseBody);
				// Only a body that HasData accepts is parsed; any other body reports failure.
				if (str != null && HasData(str)) {
					smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(str, SmSelfTestingValuesJson.class);
					if (smJson != null) {
						// Views change only in the handler's message 0 branch; a null parse result
						// shows nothing.
						handler.sendEmptyMessage(0);
						
					}
				}else{
					showErrorMsg("配对失败，请重新配对！");
				}
			} catch (Exception e) {
				// A parse error or any other exception here gives the same retry message as a bad
				// body.
				e.printStackTrace();
				showErrorMsg("配对失败，请重新配对！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Network or HTTP failure shows the retry message and closes the pairing dialog.
			showErrorMsg("配对失败，请重新配对！");
			if(dialog != null){
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(receiver);
		// A positive key means an observer was registered and must be removed with this screen.
		if(lotteryServiceKey > 0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = false;
		// The hardware back key repeats the result-view reset and returns true to consume the key;
		// otherwise the default handling runs, which usually finishes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && isHasTest){
			isHasTest = false;
			titleText.setText("星座配对");
			constellationLinear.setVisibility(View.VISIBLE);
			resultScroll.scrollTo(0, 0);
			resultScroll.setVisibility(View.GONE);
			firstSexText.setText("");
			firstConstellationText.setText("");
			twoSexText.setText("");
			twoConstellationText.setText("");
			tag = null;
			queryTerm = new QueryTerm();
			isFinish = true;
		}else{
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}
	
	/**
	 * 接收广播
	 * <p>
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any share broadcast first closes the progress dialog, even one without a result.
			handler.sendEmptyMessage(2);
			if(intent != null && intent.hasExtra("shareId")){
				int shareId = intent.getIntExtra("shareId", -1);
				// shareId 0 means success and may register the lottery observer; any other value,
				// including the -1 default, shows a failure toast.
				if(shareId == 0){
					showErrorMsg("分享成功");
					if(LotteryUtil.isShownShareLottery(ConstellationPairingActivity.this)){
						//判断抽奖点是否在勾选中
						LotteryService.registeredObserver(ConstellationPairingActivity.this, false);
					}
				}else{
					Toast.makeText(ConstellationPairingActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
}
