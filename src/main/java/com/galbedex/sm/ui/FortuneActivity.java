/*
 * Shows a horoscope screen: the user picks one of twelve signs from a grid, the server returns
 * today's and this week's fortune, and the result panel shows it with a like counter and share
 * buttons. Grid clicks and likes go through getConstellation or addCzcount with a MyAsync handler
 * whose onFinish posts to mHandler, so all view updates run on the main thread. The shared fields
 * position, i and scopes decide which sign and tab are on screen. Sharing goes through the static
 * Configuration.mController, with a second handler that shows and hides the progress dialog. A
 * "com.galbedex.share" broadcast reports the outcome of some shares.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.DetailsHoroscope;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.FortuneAdapter;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.OauthHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class FortuneActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	/**
	 * Intent extra key read in onCreate into smSelfTestingId; if the extra is absent the field
	 * stays 0.
	 */
	public static final String SELF_TESTING_ID_EXTRA_NAME = "smSelfTestingId";
	private ImageButton backBtn;
	private LinearLayout allLinear;
	private MyGridView fortuneGrid;
	private MyGridView shareGrid;
	private LinearLayout linear1;
	private LinearLayout resultLinear;
	private TextView todayText,weekText;

	private ImageView headImg;
	private TextView nameText,askText;
	private WebView fortuneWeb;
	private LinearLayout praiseLinear;
	private TextView numbersText;
	private TextView timeText;
	private ImageView praiseImg;
	private Button agaginBtn;
	private ScrollView scrollView;
	private PopupWindow popupWindow;
	/**
	 * Parallel to resId: both arrays have twelve entries and are indexed by the clicked grid
	 * position, so their order must match the grid adapter's order.
	 */
	private String[] Constellations = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座", "魔羯座", "水瓶座", "双鱼座"};
	private int[] resId = {R.drawable.aries_bj,R.drawable.taurus_bj,R.drawable.gemini_bj,R.drawable.cancer_bj,
			R.drawable.leo_bj,R.drawable.virgo_bj,R.drawable.libra_bj,R.drawable.scorpio_bj,
			R.drawable.sagittarius_bj,R.drawable.capricorn_bj,R.drawable.aquarius_bj,R.drawable.pisces_bj};
	private ProgressDialog dialog;
	private MyReceiver receiver;
	private Dialog dialogs;
	/**
	 * Id of the fortune now on screen, set in change() and sent with a like request.
	 */
	private int fortuneId;
	private int userId;// 用户ID
	
	private int smSelfTestingId;//自测ID
	/**
	 * True while the result panel is shown instead of the sign grid; back handling depends on it.
	 */
	private boolean boo  = false;
	/**
	 * The isToday value of the current tab; 3 means no fortune exists for it, which blocks liking
	 * and shows the no-data dialog.
	 */
	private int isToday;
	/**
	 * Fortune entries from the server, indexed by the tab number in i: 0 is today and 1 is this
	 * week.
	 */
	private  List<DetailsHoroscope> scopes;
	/**
	 * UI steps for the fortune flow: 0 scrolls to the top, 1 opens the result panel for position
	 * on the today tab, 2 closes the loading dialog, 3 refreshes only the like count and icon of
	 * tab i, and 4 does nothing.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				scrollView.scrollTo(0, 0);
			}else if(msg.what==1){
				boo  =true;
				linear1.setVisibility(View.GONE);
				resultLinear.setVisibility(View.VISIBLE);
				// For example, a click on grid position 3 shows resId[3] and Constellations[3],
				// while the request sent type 4.
				headImg.setImageResource(resId[position]);
				nameText.setText(Constellations[position]);
				change(0);
			}else if(msg.what==2){
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}else if(msg.what==3){
				numbersText.setText(scopes.get(i).getCzCount()+"人");
				if(scopes.get(i).isCZ()){
					praiseImg.setImageResource(R.drawable.fortune_share_select_true);
				}else{
					praiseImg.setImageResource(R.drawable.fortune_share_press);
				}
			}else if(msg.what==4){
				
			}
			// Returning false lets Handler.handleMessage run after this callback as well.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 星座测试
		 */
		setContentView(R.layout.fortune);
		// smSelfTestingId is set only when the extra is present; -1 is the fallback for an extra
		// that is not an int.
		Intent intent = getIntent();
		if (intent!= null) {
			if (intent.hasExtra(SELF_TESTING_ID_EXTRA_NAME)) {
				smSelfTestingId = intent.getIntExtra(SELF_TESTING_ID_EXTRA_NAME, -1);//自测ID
			}
		}
		userId = getUserSystem(this).getUserId();
		init();
		setListener();
		// The static controller must be assigned before the share setup calls below, because
		// doOauthVerify, directShare and onActivityResult all read it later.
		Configuration.mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		setSsoHandler();
		supportPlatform();
		setShareContent("http://media.shareapp.example:8412/sm/media/smTesting/1225/xzys.jpg", "有运势就是任性！想要任性一把？那就来点击看免费运势，享受贵宾级待遇吧！http://www.shareapp.example", "http://www.shareapp.example");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		this.registerReceiver(receiver, filter);
	}

	private void init() {
		allLinear = (LinearLayout) findViewById(R.id.fortune_all_linear);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		scrollView = (ScrollView) findViewById(R.id.fortune_scroll);
		linear1 = (LinearLayout) findViewById(R.id.fortune_first_linear);
		fortuneGrid = (MyGridView) findViewById(R.id.fortune_grid);
		FortuneAdapter adapter = new FortuneAdapter(this);
		fortuneGrid.setAdapter(adapter);
		
		resultLinear = (LinearLayout) findViewById(R.id.fortune_result_linear);
		headImg = (ImageView) findViewById(R.id.fortune_img);
		todayText = (TextView) findViewById(R.id.today_txt);
		weekText = (TextView) findViewById(R.id.week_txt);
		nameText = (TextView) findViewById(R.id.fortune_name_txt);
		fortuneWeb = (WebView) findViewById(R.id.fortune_web);
		
		
		praiseLinear = (LinearLayout) findViewById(R.id.fortune_praise_linear);
		praiseImg = (ImageView) findViewById(R.id.fortune_praise_img);
		numbersText = (TextView) findViewById(R.id.fortune_number_txt);
		
		timeText = (TextView) findViewById(R.id.fortune_time_txt);
		agaginBtn = (Button) findViewById(R.id.fortune_again_test);
		shareGrid =(MyGridView) findViewById(R.id.share_fortune_grid);
		SelfShareAdapter adapter2 = new SelfShareAdapter(this);
		shareGrid.setAdapter(adapter2);
		
		askText = (TextView) findViewById(R.id.fortune_go_ask_txt);
		// Delayed so the scroll to the top happens after the first layout pass rather than before
		// it.
		mHandler.sendEmptyMessageDelayed(0, 150);
	}

	/**
	 * 点击查看运势
	 * @param constellationType
	 */
	private void getData(int constellationType){
		// constellationType is 1-based, one more than the grid index; MyAsync(0) dismisses the
		// loading dialog and then opens the result panel.
		FactoryManager.getPostObject().getConstellation(this,constellationType, userId,new MyAsync(0));
	}
	/**
	 * 根据点赞成功以后，刷新数据
	 */
	private void resufeData(){
		// Requests the same sign again with MyAsync(2); only the like count and icon are
		// refreshed, and the web content is not reloaded.
		FactoryManager.getPostObject().getConstellation(this,position+1, userId,new MyAsync(2));
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		//根据点击星座，请求服务器，显示星座内容
		fortuneGrid.setOnItemClickListener(this);
		todayText.setOnClickListener(this);
		weekText.setOnClickListener(this);
		praiseLinear.setOnClickListener(this);
		agaginBtn.setOnClickListener(this);
		askText.setOnClickListener(this);
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// platforms is indexed by the same positions as the share grid adapter.
				SHARE_MEDIA platform = platforms[position];
				// WEIXIN and WEIXIN_CIRCLE share without an OAuth check; other platforms share
				// here only if already authorised, otherwise the auth callback starts the share
				// itself.
				if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
					directShare(platform);
				} else {
					if (doOauthVerify(platform)) {
						directShare(platform);
					}
				}
			}
		});
	}

	private int position;// 记录所点击的星座
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The dialog is assigned before the request starts; mHandler message 2 closes it when the
		// response finishes.
		dialog = CustomProgressDialog.show(this, null, "测算中...");
		this.position = position;
		getData(position+1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// From the result panel, back returns to the grid; from the grid it closes the
			// activity.
			if(boo){
				boo = false;
				linear1.setVisibility(View.VISIBLE);
				resultLinear.setVisibility(View.GONE);
			}else{
				finish();
			}
			
			break;
		case R.id.today_txt:
			//今日运势
			change(0);
			break;
		case R.id.week_txt:
			//本周运势
			change(1);
			break;
		case R.id.fortune_praise_linear:
			//点赞
			if(isToday!=3){
				FactoryManager.getPostObject().addCzcount(this, userId,fortuneId,new MyAsync(1));
			}
			break;
		case R.id.fortune_again_test:
			boo = false;
			linear1.setVisibility(View.VISIBLE);
			resultLinear.setVisibility(View.GONE);
			// A shorter delay than the one in init, enough for the grid to become visible before
			// scrolling to the top.
			mHandler.sendEmptyMessageDelayed(0, 50);
			break;
		case R.id.fortune_go_ask_txt:
			// The activity finishes itself, so returning from the next screen does not come back
			// here.
			Intent intent = new Intent(this,OfferRewardActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.nodata_know_btn:
			if(dialogs!=null){
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			break;
		}
	}
	/**
	 * Current tab, 0 for today and 1 for week; mHandler message 3 reads it after a like refresh.
	 */
	private int i;
	/**
	 * Highlights the chosen tab and shows scopes.get(i). When getIsToday is null only the tab
	 * styling changes, and when it is 3 the previous content stays on screen under the no-data
	 * dialog.
	 */
	private void change(int i){
		this.i = i;
		if(i==0){
			todayText.setTextColor(getResources().getColor(R.color.White));
			todayText.setBackgroundResource(R.drawable.fortune_select_left_corner);
			weekText.setTextColor(getResources().getColor(R.color.fortune_txt_color));
			weekText.setBackgroundResource(0);
		}else if(i==1){
			todayText.setTextColor(getResources().getColor(R.color.fortune_txt_color));
			todayText.setBackgroundResource(0);
			weekText.setTextColor(getResources().getColor(R.color.White));
			weekText.setBackgroundResource(R.drawable.fortune_select_right_corner);
			
		}
		if(scopes.get(i).getIsToday()!=null){
			isToday = scopes.get(i).getIsToday();
			if(isToday==3){
				//说明今日没有运势
				showNoMsgDialog();
			}else{
					// A ParseException from the date formatting is only printed, so the content
					// and like count below still load.
					try {
						fortuneId = scopes.get(i).getFortuneId();
						Date date = new Date(scopes.get(i).getFortuneDate());
						timeText.setText(Formater.formatAsCnDate(date)+"  "+Formater.getWeek(scopes.get(i).getFortuneDate()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				// A null base URL loads the HTML as given, with no base URL for links or relative
				// resources.
				fortuneWeb.loadDataWithBaseURL(null, scopes.get(i).getContent(), "text/html", "utf-8", null);
				numbersText.setText(scopes.get(i).getCzCount()+"人");
				if(scopes.get(i).isCZ()){
					praiseImg.setImageResource(R.drawable.fortune_share_select_true);
				}else{
					praiseImg.setImageResource(R.drawable.fortune_share_press);
				}
			}
		}
		
		
	}
	/**
	 * 显示-没有数据的,页面
	 */
	private void showNoMsgDialog(){
		// Stored in dialogs, separate from the progress dialog; its button routes to onClick,
		// which dismisses it and clears the field.
		dialogs = new Dialog(this, R.style.bgTransparent);
		dialogs.getWindow().setContentView(R.layout.fortune_nodata);
		dialogs.findViewById(R.id.nodata_know_btn).setOnClickListener(this);
		dialogs.show();
	}
	/**
	 * Returns true only when the platform is already authorised. Otherwise it starts verification
	 * and returns false at once, and the auth callback decides whether to share.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean hasAuthed = true;
		if (OauthHelper.isAuthenticated(this, platform)) {
			hasAuthed = true;
		} else {
			// Every failure path sends handler message 1 to close any progress dialog before
			// showing the error.
			Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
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
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// A completed auth counts as success only when the result bundle holds a
					// non-empty uid.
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
					showErrorMsg(platform + "授权被取消");
				}
			});
			hasAuthed = false;
		}
		return hasAuthed;
	}

	private void directShare(final SHARE_MEDIA platform) {
		// Shows the "sharing" progress dialog through handler message 0; it is stored in the same
		// dialog field as the fetch dialog.
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if(dialog!=null){
					dialog.dismiss();
				}
				// Only code 200 counts as success; on success the lottery observer is registered
				// when LotteryUtil allows it.
				if (eCode == 200) {
					handler.sendEmptyMessage(1);
					Toast.makeText(FortuneActivity.this, platform + "分享成功",
							Toast.LENGTH_SHORT).show();
					if (LotteryUtil.isShownShareLottery(FortuneActivity.this)) {
						LotteryService.registeredObserver(FortuneActivity.this, false);
					}
				} else {
					handler.sendEmptyMessage(1);
					Toast.makeText(FortuneActivity.this, platform + "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Share UI steps: 0 shows the sharing dialog, 1 dismisses it and clears the field, 2 closes
	 * popupWindow if present, 3 does nothing, and 4 shows the coin-reward progress dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog = CustomProgressDialog.show(
						FortuneActivity.this, null, "分享中...");
				break;
			case 1:
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case 3:
				
				break;
			case 4:
				dialog = CustomProgressDialog.show(
						FortuneActivity.this, null, "分享成功,正在赠送金币...");
				break;
			}
			return false;
		}
	});
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key behaves like back_btn: from the result panel it returns to the
		// grid and consumes the event.
		if(keyCode==KeyEvent.KEYCODE_BACK && boo){
			boo = false;
			linear1.setVisibility(View.VISIBLE);
			resultLinear.setVisibility(View.GONE);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * requestType picks the handling in onFinish: 0 is the first fortune fetch, 1 is a like, and 2
	 * is the refresh after a like.
	 */
	private class MyAsync extends AsyncHttpResponseHandler{
		private String sucContent;
		private int requestType;
		public MyAsync(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			
			
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// The body is decoded with the platform default charset and kept for onFinish, which
			// runs after both success and failure.
			String content = new String(arg2);
			sucContent = content;
		}
		@Override
		public void onFinish() {
			super.onFinish();
			try{
				if(requestType==0){
					//判断是否成功：
					mHandler.sendEmptyMessage(2);
					// A body of "-1" is treated as a failure.
					if(sucContent!=null&&HasDatas(sucContent)&&!sucContent.equals("-1")){
						scopes = FactoryManager.getFromJson().fromJson(sucContent, "DetailsHoroscope");
						if(scopes!=null){
							mHandler.sendEmptyMessage(1);
						}
					}else{
						showErrorMsg("获取星座运势信息失败！");
					}
				}else if (requestType == 1) {
					// The reply "1" means liked and triggers a refresh, "0" means already liked,
					// and "-1" means failure; any other reply is ignored.
					if (sucContent != null) {
						if (sucContent.equals("1")) {
							showSuccessMsg("赞成功");
							resufeData();
						} else if (sucContent.equals("0")) {
							showErrorMsg("已赞！");
						} else if (sucContent.equals("-1")) {
							showErrorMsg("赞失败！");
						}
					}
				}else if(requestType==2){
					if(sucContent!=null&&HasDatas(sucContent)&&!sucContent.equals("-1")){
						scopes = FactoryManager.getFromJson().fromJson(sucContent, "DetailsHoroscope");
						if(scopes!=null){
							// Message 3 updates only the like count and icon of the current tab.
							mHandler.sendEmptyMessage(3);
						}
					}
				}
			}catch(BearException e){
				e.printStackTrace();
				showErrorMsg("获取星座运势信息失败！");
			}
		
		}
	}
	/**
	 * Handles the "com.galbedex.share" broadcast: shareId 0 is success and any other value is
	 * failure. Without a shareId it only dismisses the dialog.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if(intent !=null&&intent.hasExtra("shareId")){
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId==0) {
					handler.sendEmptyMessage(1);
					Toast.makeText(FortuneActivity.this, "分享成功",
							Toast.LENGTH_SHORT).show();
					if (LotteryUtil.isShownShareLottery(FortuneActivity.this)) {
						LotteryService.registeredObserver(FortuneActivity.this, false);
					}
				} else {
					handler.sendEmptyMessage(1);
					Toast.makeText(FortuneActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	@Override
	public void onDismiss() {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must pair with registerReceiver in onCreate; a second unregister of the same receiver
		// throws IllegalArgumentException.
		unregisterReceiver(receiver);
		// Only a positive key is unregistered; lotteryServiceKey is not set in this class.
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Dismissed so no progress dialog is left showing while the activity is paused; the field
		// itself is not cleared here.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result of an SSO login activity to the matching share SDK handler, which
		// completes the OAuth flow started in doOauthVerify.
		UMSsoHandler ssoHandler = Configuration.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			Log.d("", "#### ssoHandler.authorizeCallBack");
		}
	}
	
}
