/*
 * Shows a grid of the twelve zodiac signs and fetches a fortune for the chosen one, identified by
 * its grid position plus one. When the user check returns 10 the fetch starts at once. Otherwise a
 * login panel appears and the pick is kept so that onResume fetches it after login. The HTML
 * result replaces the grid in a scroll view, and the boo flag makes back return to the grid.
 * Sharing goes through the Umeng controller in Configuration.mController, and handler messages
 * show and close the progress dialogs.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.util.ScreenShot;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class NewYearsFortune extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	private ImageButton backBtn = null; // 显示上一级界面
	private TextView titleText = null;// 标题
	private ScrollView fortuneScrollview;
	private TextView fortuneResult; // 详细信息
	private Button reStartBtn = null;// 重新开始
	private RelativeLayout logoutRelative = null;
	private TextView aboutText = null;
	private Button loginBtn = null;
	private LayoutInflater mInflater;
	/**
	 * True only while a zodiac pick is waiting for login; onResume consumes it and resets it to
	 * false.
	 */
	private boolean isLogin = false;
	private Dialog dialog = null;
	/**
	 * The 1-based id sent to getZodiac, set to grid position + 1: position 0 (鼠) gives 1 and
	 * position 11 (猪) gives 12.
	 */
	private int zodiacId = 1;
	private LinearLayout allLinear;
	private LinearLayout linear;
	private GridView zodiacGridview;
	private RelativeLayout fortuneRelative; // 算命详情信息
	private int smSelfTestingId ;
	private PopupWindow popupWindow;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		};
	};

	/**
	 * One handler is shared by every getData call, so each response updates the same panels and
	 * the same `dialog` field.
	 */
	private AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset before HasData decides whether the body
			// counts as a result.
			String content = new String(responseBody);
			if (content != null&&HasData(content)) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
				// Marking the result as shown makes the back button and back key return to the
				// grid instead of leaving the activity.
				boo = true;
				logoutRelative.setVisibility(View.GONE);
				fortuneRelative.setVisibility(View.GONE);
				fortuneScrollview.setVisibility(View.VISIBLE);
				// Message 5 scrolls the scroll view back to the top, so a new result is not shown
				// at the previous result's scroll offset.
				handler.sendEmptyMessage(5);
				fortuneResult.setText(Html.fromHtml(content.trim()));
				startAnim(NewYearsFortune.this, fortuneResult);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			showErrorMsg("获取测试结果失败，请稍后重试");
		}
		@Override
		public void onFinish() {
			// onFinish follows both success and failure, so the progress dialog opened by getData
			// closes even when HasData rejects the body.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
		}
	};

	private List<Bitmap> zodiacImgs;
	private String[] zodiacNames;

	private SelfShareAdapter selfAdapter ;
	private MyGridView shareGrid;
	
	private TextView askText;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newyearsfortune);
		// Defaults to -1 when the starting intent carries no such extra.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		mInflater = getLayoutInflater();
		initResource();
		initWidget();
		// The controller must be assigned here, because doOauthVerify and directShare reach it
		// only through Configuration.mController.
		Configuration.mController = UMServiceFactory.getUMSocialService("http://fortune-app.example",RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://static.fortune-app.example/sm/share/testShare/xzys.jpg", "咦，我的星座竟然是这个性格？！难以置信！你们赶紧也来试试，看它是不是诓我！http://fortune-app.example","http://fortune-app.example"); //设置分享内容
		// 注册广播
		receiver = new MyReceiver();
		ops = new IntentFilter();
		// 注册分享回调
		ops.addAction("com.galbedex.share");
		// Registered once per creation and unregistered in onDestroy; Android throws if a receiver
		// that is not registered is unregistered.
		registerReceiver(receiver, ops);
		
	}
	private IntentFilter ops ;
	private MyReceiver receiver;
	
	

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 验证是否登录
		 */
		if (FactoryManager.getUserManager().getUserWin(this, getUserSystem(this)) != 10
				|| !isLogin) {
		} else {
			// Runs only when a pick is pending and the user check now returns 10. The flag is then
			// cleared, so later resumes do not fetch again.
			getData();
			isLogin = false;
		}

	}

	/**
	 * 初始化资源
	 */
	private void initResource() {
		// The list order must match zodiacNames, because grid position indexes both, and position
		// + 1 becomes the id sent to the server.
		zodiacImgs = new ArrayList<Bitmap>();
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.rat));
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.ox));
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.tiger));
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.rabbit));

		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.dragon));
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.snake));
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.horse));
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.goat));

		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.monkey));
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.rooster));
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.dog));
		zodiacImgs.add(ScreenShot.ReadBitMap(this, R.drawable.pig));

		zodiacNames = new String[] { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊",
				"猴", "鸡", "狗", "猪" };
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		allLinear = (LinearLayout) this.findViewById(R.id.all_new_linear);
		
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.titlename_text);

		
		Calendar c = Calendar.getInstance();
		// Uses the device's year at creation, so in 2025 the title reads "2025新年运势".
		titleText.setText(c.get(Calendar.YEAR)+"新年运势");


		fortuneScrollview = (ScrollView) findViewById(R.id.fortune_scrollview);
		fortuneResult = (TextView) findViewById(R.id.fortuneResult);

		reStartBtn = (Button) findViewById(R.id.restartfortune_btn);
		reStartBtn.setOnClickListener(this);
		
		fortuneRelative =  (RelativeLayout) findViewById(R.id.fortune_relative);
		
		logoutRelative = (RelativeLayout) findViewById(R.id.logout_relative);
		aboutText = (TextView) findViewById(R.id.abouttel_text);
		loginBtn = (Button) findViewById(R.id.numberlogin_btn);
		loginBtn.setOnClickListener(this);

		linear = (LinearLayout) findViewById(R.id.scroll_linear);
		zodiacGridview = (GridView) findViewById(R.id.zodiac_girdview);
		// The adapter counts zodiacImgs, which is why initResource must run before initWidget in
		// onCreate.
		zodiacGridview.setAdapter(new ZodiacGridViewAdapter());
		zodiacGridview.setOnItemClickListener(this);
		
		shareGrid = (MyGridView) findViewById(R.id.share_newyear_grid);
		selfAdapter = new SelfShareAdapter(this);
		shareGrid.setAdapter(selfAdapter);
		
		askText = (TextView) findViewById(R.id.newyear_go_ask_txt);
		askText.setOnClickListener(this);
		
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The platform is taken from platforms by grid position. If doOauthVerify returns
				// false, it has started authorization and shares from its own callback, so each
				// click shares at most once.
				SHARE_MEDIA platform = platforms[position];
				if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
					// 微信不需要验证
					directShare(platform);
				} else {
					boolean verify = doOauthVerify(platform);
					if(verify){
						directShare(platform);
					}
				}
				
			}
		});
		
		

	}
	@Override
	public void onClick(View v) {
		// Mirrors onKeyDown: while a result is shown, back restores the grid; otherwise the
		// activity finishes.
		if (v == backBtn) {
			if(boo){
				boo = false;
				logoutRelative.setVisibility(View.GONE);
				fortuneRelative.setVisibility(View.VISIBLE);
				fortuneScrollview.setVisibility(View.GONE);
			}else{
				finish();
			}
		} else if (v == reStartBtn) {
			/**
			 * 重新开始
			 */
			boo = false;
			logoutRelative.setVisibility(View.GONE);
			fortuneScrollview.setVisibility(View.GONE);
			fortuneRelative.setVisibility(View.VISIBLE);
		} else if (v == loginBtn) {
			/**
			 * 登录
			 */
			LoginDialog.initDialog(this, 1);
		}else if(v ==  askText){
			// This activity finishes after starting the next one, so back from OfferRewardActivity
			// does not return here.
			Intent intents = new Intent(this, OfferRewardActivity.class);
			startActivity(intents);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String zodiacName = zodiacNames[position];
		if (FactoryManager.getUserManager().getUserWin(this,
				getUserSystem(this)) != 10) {
			// Any value other than 10 shows the login panel and hides both the grid and the
			// result.
			logoutRelative.setVisibility(View.VISIBLE);
			fortuneScrollview.setVisibility(View.GONE);
			fortuneRelative.setVisibility(View.GONE);
			aboutText.setText("您选择的生肖为 : " + zodiacName);
			// This remembers the pending pick. onResume fetches it after login, using the zodiacId
			// of this position.
			zodiacId = position + 1;
			isLogin = true;
		} else {
			zodiacId = position + 1;
			getData();
		}
	}

	/**
	 * 获取新年运势信息
	 */
	private void getData() {
		// The dialog is kept in `dialog` so that asyncHttp can close it. Because zodiacId is read
		// at call time, callers must set it first.
		dialog = CustomProgressDialog.show(this, null, "测算中···");
		// The application context is passed rather than the activity.
		FactoryManager.getGetObject().getZodiac(getApplicationContext(), zodiacId, asyncHttp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and only by logging the codes.
		if (requestCode == 1) {
			Log.e(">>>>>>>>>>>>>>>>>>>>>>>>",
					requestCode + "  " + resultCode);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap that is not yet recycled is recycled to free its pixels, and the list is
		// then dropped.
		if (zodiacImgs != null && zodiacImgs.size() > 0) {
			int size = zodiacImgs.size();
			for (int i = 0; i < size; i++) {
				Bitmap map = zodiacImgs.get(i);
				if (map != null && !map.isRecycled()) {
					map.recycle();
				}
			}
			System.gc();
			zodiacImgs = null;
		}

		unregisterReceiver(receiver);
		
		// Only a positive lotteryServiceKey is unregistered from LotteryService.
		if(lotteryServiceKey>0){
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}

	}

	private ProgressDialog dialogs;
	/**
	 * 是否已经授权成功
	 */
	private boolean doOauthVerify(final SHARE_MEDIA platform) {
		// When the platform is not yet authorized, authorization starts asynchronously and the
		// method returns false. The share then happens in onComplete, but only if the bundle holds
		// a non-empty uid. Error, cancel or a missing uid sends message 1 and shows a message.
		// When the platform is already authorized, the method returns true and no callback runs.
		if (OauthHelper.isAuthenticated(this,platform)==false) {
			Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					handler.sendEmptyMessage(1);
					showErrorMsg(platform + "授权失败");
					
				}
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					if (value != null&&!TextUtils.isEmpty(value.getString("uid"))) {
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

				@Override
				public void onStart(SHARE_MEDIA platform) {
					
				}
			});
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 直接分享到指定平台
	 */
	private void directShare(SHARE_MEDIA platform) {
		// Message 0 opens the "分享中..." dialog kept in dialogs, which the completion callback and
		// message 1 both close.
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if(dialogs != null){
					dialogs.dismiss();
				}
				// Only eCode 200 counts as success. Then, if LotteryUtil allows it, an observer is
				// registered with LotteryService.
				if (eCode == 200) {
					handler.sendEmptyMessage(1);
					Toast.makeText(NewYearsFortune.this, platform + "分享成功", Toast.LENGTH_SHORT).show();
					if( LotteryUtil.isShownShareLottery(NewYearsFortune.this)){
						LotteryService.registeredObserver(NewYearsFortune.this,false);
					}
				} else {
					handler.sendEmptyMessage(1);
					Toast.makeText(NewYearsFortune.this, platform + "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	
	@Override
	public void onDismiss() {
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// The back key behaves like backBtn while a result is shown and consumes the event by
		// returning true; other keys go to the default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK && boo){
			boo = false;
			logoutRelative.setVisibility(View.GONE);
			fortuneRelative.setVisibility(View.VISIBLE);
			fortuneScrollview.setVisibility(View.GONE);
			back = true;
		}else{
			back = super.onKeyDown(keyCode, event);;
		}
		return back;
	}

	/**
	 * Message codes: 0 opens the sharing dialog, 1 closes it and clears the field, 4 opens the
	 * coin-gift dialog, 2 dismisses popupWindow, and 5 scrolls the result to the top. Returning
	 * false lets Android also call the Handler's own handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				dialogs = CustomProgressDialog.show(NewYearsFortune.this, null, "分享中...");
			}else if(1 == msg.what){
				// Dismissal can throw if the window has gone, so the exception is caught and
				// printed instead of crashing.
				try {
					if (dialogs != null && dialogs.isShowing())
					{
						dialogs.dismiss();
						dialogs = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if( msg.what == 4 ){
				dialogs = CustomProgressDialog.show(NewYearsFortune.this, null, "分享成功,正在赠送金币...");
			}else if(3 == msg.what){
			}else if( 2 == msg.what ){
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}else if( msg.what== 5){
				//滚动
				fortuneScrollview.scrollTo(0, 0);
			}
			return false;
		}
	});
	
	/**
	 * Receives the share results broadcast as "com.galbedex.share". A shareId of 0 means success. An
	 * intent without the extra only closes the dialog.
	 */
	private class MyReceiver  extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(dialogs != null){
				dialogs.dismiss();
			}
			//通知
			if(intent== null || !intent.hasExtra("shareId")){
				return ;
			}
			// getIntExtra gives -1 when the value is not an int. Any value other than 0, including
			// -1, is reported as a failed share.
			int shareId = intent.getIntExtra("shareId",-1);
			if(shareId == 0){
				//成功
				handler.sendEmptyMessage(1);
				Toast.makeText(NewYearsFortune.this, "分享成功", Toast.LENGTH_SHORT).show();
				// 初始化 抽奖程序
				if( LotteryUtil.isShownShareLottery(NewYearsFortune.this)){
					LotteryService.registeredObserver(NewYearsFortune.this,false);
				}
			}else{
				//失败
				handler.sendEmptyMessage(1);
				Toast.makeText(NewYearsFortune.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The share dialog is dismissed on pause so that it does not outlive the visible activity;
		// the field is not cleared here.
		if(dialogs !=null){
			dialogs.dismiss();
		}
	}
	
	
	/**
	 * True while the fortune result is displayed. It is set by asyncHttp on success and cleared by
	 * backBtn, reStartBtn and the back key.
	 */
	private boolean boo = false;
	/**
	 * 生肖适配器
	 */
	private class ZodiacGridViewAdapter extends BaseAdapter {

		private int itemHeight;

		public ZodiacGridViewAdapter() {
			//状态栏高度
			Rect frame = new Rect();  
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
			int statusBarHeight = frame.top;  
			//屏幕高度
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			float density  = metric.density;
			int height = metric.heightPixels;
			
			// Screen height minus the status bar minus 136 dp. For example, 1920 px with a 72 px
			// top and density 3 gives 1920 − 72 − 408 = 1440. It is only logged in getView.
			itemHeight = (int) ((height-statusBarHeight-136*density));
			
		}

		@Override
		public int getCount() {
			return zodiacImgs.size();
		}

		@Override
		public Object getItem(int position) {
			// Always returns null; the click handlers work from the position instead of the item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Log.d("AA", itemHeight+" : "+parent.getMeasuredHeight());
			
			ViewHolder holder;
			// A recycled row reuses the ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.zodiac_item, null);
				holder = new ViewHolder();
				holder.zodiacImg = (ImageView) convertView
						.findViewById(R.id.zodiacImg);
				holder.zodiacName = (TextView) convertView
						.findViewById(R.id.zodiacName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.zodiacImg.setImageBitmap(zodiacImgs.get(position));
			holder.zodiacName.setText(zodiacNames[position]);
			return convertView;
		}

		private class ViewHolder {
			ImageView zodiacImg;
			TextView zodiacName;
		}
	}

}
