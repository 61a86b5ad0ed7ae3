/*
 * Hosts the app's main screen: five fragment tabs in a TabHost, kept in step with a row of radio
 * buttons, plus the receivers, dialogs and services around them. onCreate builds the tabs in index
 * order 0 to 4, picks the starting tab from the saved "tab" tag or the "jumpNum" extra, and
 * registers two receivers that onDestroy unregisters. onResume either asks the user to convert
 * gold or schedules SDCardThread, and the static SmBackService.isStartService flag keeps that
 * startup work to once until the exit dialog clears it. onClick serves both the tab views and the
 * buttons of the gold and upgrade dialogs.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.listeners.IndexPopupsService;
import com.galbedex.sm.ui.util.AfterLoginService;
import com.galbedex.sm.ui.util.DialogProgessView;
import com.galbedex.sm.ui.util.ParseGoldDialog;
import com.galbedex.sm.ui.util.RemainingTimeCalculator;
import com.galbedex.sm.ui.util.UpgradeDialog;
import com.galbedex.sm.listeners.PpyUpgradeService;
import com.galbedex.sm.util.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import org.apache.http.Header;

public class ActivityGroup extends BaseActivity implements View.OnClickListener   {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older instance being destroyed cannot clear a newer one.
	 */
	public static ActivityGroup mainActivity;
	/**
	 * Main-thread handler used to delay SDCardThread by 500 ms and to run MyReceiver's database
	 * and start-up work.
	 */
	public Handler hand=new Handler();
	/**底部导航*/
	RadioButton testself_btn,activityBtn,index_btn,ranking_btn,myinfo_btn;
	TabManager mTabManager;
	TabHost mTabHost;
	private MyReceiver receiver;
	private CloseBroad closeBroad;
	/**
	 * Index of the tab shown on a fresh start; 2 is the index tab, and the "jumpNum" intent extra
	 * can replace it.
	 */
	private int jumpNum=2;
	ParseGoldDialog parseGoldDialog;
	DialogProgessView pargoldView;
	UpgradeDialog upgradeDialog;
	/**
	 * Loaded in onResume and used later by the gold conversion click and by parseHandler, which
	 * updates its version code.
	 */
	UserSystem user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_main);
		mainActivity = this;
		jumpNum = getIntent().getIntExtra("jumpNum", 2);
		FloatDeskApplication.getInstance().setToken(this);
		try {
			// A failure is only logged, and syhcDao is then passed as it stands to the insert in
			// onActivityResult.
			syhcDao = getHelper().getSyhcDao();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);  
        mTabHost.setup();
        testself_btn=(RadioButton)findViewById(R.id.tab0);
        activityBtn=(RadioButton)findViewById(R.id.tab1);
        index_btn=(RadioButton)findViewById(R.id.tab2);
        ranking_btn=(RadioButton)findViewById(R.id.tab3);
        myinfo_btn=(RadioButton)findViewById(R.id.tab4);
        testself_btn.setOnClickListener(this);
        activityBtn.setOnClickListener(this);
        index_btn.setOnClickListener(this);
        ranking_btn.setOnClickListener(this);
        myinfo_btn.setOnClickListener(this);
        findViewById(R.id.testselfTab).setOnClickListener(this);
		findViewById(R.id.campaignTab).setOnClickListener(this);
		findViewById(R.id.indexTab).setOnClickListener(this);
		findViewById(R.id.rankingTab).setOnClickListener(this);
		findViewById(R.id.myinfoTab).setOnClickListener(this);
        // Tabs are added in the same order as the setCheckRadio cases, so index 0 to 4 means the
        // same tab in setCurrentTab, setCheckRadio and jumpNum.
        mTabManager = new TabManager(this,mTabHost,android.R.id.tabcontent);
        mTabManager.addTab(mTabHost.newTabSpec(getStringById(R.string.taobao)).
        		setIndicator(getStringById(R.string.taobao), getDrawableById(R.drawable.tab_testself_unchecked)),
        		NewSelfTestingTabFragment.class,null);
        mTabManager.addTab(mTabHost.newTabSpec(getStringById(R.string.activity_share)).
        		setIndicator(getStringById(R.string.activity_share), getDrawableById(R.drawable.activity_unchecked)), 
        		ActivityShareTabFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec(getStringById(R.string.indexpager)).
        		setIndicator(getStringById(R.string.indexpager), getDrawableById(R.drawable.tab_index_unchecked)),
        		IndexActivity.CountingFragment.class,null);
        mTabManager.addTab(mTabHost.newTabSpec(getStringById(R.string.ranking)).
        		setIndicator(getStringById(R.string.ranking), getDrawableById(R.drawable.tab_ranking_unchecked)),
        		RankingActivity.RankingFragment.class,null);
        mTabManager.addTab(mTabHost.newTabSpec(getStringById(R.string.myinfo)).
        		setIndicator(getStringById(R.string.myinfo), getDrawableById(R.drawable.tab_myinfo_unchecked)),
        		MyInfoTabFragment.class,null);
        // After a restore, the tab is found by the tag saved in onSaveInstanceState, and the radio
        // row is then synced from the resulting index.
        if(savedInstanceState != null){
        	mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        	setCheckRadio(mTabHost.getCurrentTab());
        }
        // 跳转到个人界面
        try {
			if (savedInstanceState == null && (jumpNum!=2)) {
				if (jumpNum==4) {
					mTabHost.setCurrentTabByTag(getStringById(R.string.myinfo));
					setCheckRadio(4);
				}
			}
		} catch (Exception e) {
 			e.printStackTrace();
		}
        // Only on a fresh start is the tab chosen by index; with no extra this is 2, the index
        // tab, and a jumpNum of 4 selects the same tab that the tag lookup above chose.
        if(savedInstanceState == null){
        	mTabHost.setCurrentTab(jumpNum);
        }
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.sm_tc");
        registerAppReceiver(receiver, filter);
        closeBroad = new CloseBroad();
        IntentFilter filters = new IntentFilter();
        filters.addAction("com.galbedex.close");
        registerAppReceiver(closeBroad, filters);
        initGetTui();
	}
	private void registerAppReceiver(BroadcastReceiver r, IntentFilter f) {
		// From Android 13 on, registration takes an export flag; RECEIVER_NOT_EXPORTED keeps other
		// apps from delivering these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(r, f);
		}
	}
	/**初始化个推*/
    private void initGetTui(){
    	PushManager.getInstance().initialize(this.getApplicationContext());
    }
	private void toParseGold() {
		// Any gold dialog still open is closed first, so each call leaves only one on screen.
		if (parseGoldDialog!=null) {
			ParseGoldDialog.dismiss(parseGoldDialog);
		}
		parseGoldDialog = ParseGoldDialog.createDialog(this, R.string.notice,R.string.parse_gold_content1, R.string.yes);
	}
	@Override
	public void onResume(){
		super.onResume();
		user = getUserSystem(this);
		// The startup work runs only while the static flag is false; setting it here stops each
		// later resume from scheduling SDCardThread again.
		if(!SmBackService.isStartService){
			// A stored version code below 57 means gold has not been converted yet; for example 56
			// shows the dialog and defers startup until parseHandler succeeds and stores 57.
			if (user.getVersionCode()<57) {
				toParseGold();
			}else{
				this.hand.postDelayed(new SDCardThread(), 500);
				SmBackService.isStartService = true;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A tab header view and its radio button share a case, so tapping either selects the same
		// tab and checks the same radio.
		switch (v.getId()) {
		case R.id.testselfTab:
		case R.id.tab0:
			mTabHost.setCurrentTabByTag(getStringById(R.string.taobao));
			setCheckRadio(0);
			break;
		case R.id.campaignTab:
		case R.id.tab1:
			mTabHost.setCurrentTabByTag(getStringById(R.string.activity_share));
			setCheckRadio(1);
			break;
		case R.id.indexTab:
		case R.id.tab2:
			mTabHost.setCurrentTabByTag(getStringById(R.string.indexpager));
			setCheckRadio(2);
			break;
		case R.id.rankingTab:
		case R.id.tab3:
			mTabHost.setCurrentTabByTag(getStringById(R.string.ranking));
			setCheckRadio(3);
			break;
		case R.id.myinfoTab:
		case R.id.tab4:
			mTabHost.setCurrentTabByTag(getStringById(R.string.myinfo));
			setCheckRadio(4);
			break;
		case R.id.center_btn:
			// An open progress dialog is dismissed and replaced, so only one is shown;
			// parseHandler's onFinish closes it after success or failure.
			if (pargoldView==null) {
				pargoldView = DialogProgessView.createDialog(ActivityGroup.this, "正在转换...");
			}else{
				DialogProgessView.dismiss(pargoldView);
				pargoldView = null;
				pargoldView = DialogProgessView.createDialog(ActivityGroup.this, "正在转换...");
			}
			FactoryManager.getUserManager().parseMyGold(getApplicationContext(), user.getUserId(), parseHandler);
			break;
		case R.id.to_upgrade_txt:
			// The upgrade dialog is closed before the upgrade service starts, with the download
			// address passed in the "downUrl" extra.
			UpgradeDialog.dismiss(upgradeDialog);
			Intent intent = new Intent(this,PpyUpgradeService.class);
			intent.putExtra("downUrl", "https://test.app.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0");
			startService(intent);
			break;
		case R.id.next_upgrade_txt:
			UpgradeDialog.dismiss(upgradeDialog);
			break;
		}
	}
	
	/**
	 * Callbacks for the gold conversion request. onSuccess closes the gold dialog, runs the same
	 * delayed startup as onResume's else branch and stores version code 57 so the dialog is not
	 * asked for again; onFinish runs after both outcomes.
	 */
	AsyncHttpResponseHandler parseHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String response = new String(responseBody);
 			ParseGoldDialog.dismiss(parseGoldDialog);
			ActivityGroup.this.hand.postDelayed(new SDCardThread(), 500);
			SmBackService.isStartService = true;
			user.setVersionCode(57);
			try {
				// A failed save is only logged; the in-memory user already holds 57.
				FactoryManager.getUserSystemDao(ActivityGroup.this).updateUser(ActivityGroup.this, dao, user);
			} catch (Exception e) {
 				e.printStackTrace();
			}
			Toast.makeText(ActivityGroup.this, "转换成功,感谢使用知命!", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Toast.makeText(ActivityGroup.this, "转换失败,请尝试检查网络,或重新转换!", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFinish() {
			DialogProgessView.dismiss(pargoldView);
			super.onFinish();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The camera result carries no data; the photo zoom receiver is told by isFrom 0 that it
		// came from the camera, while the gallery path below sends isFrom 1 with the file path.
		if(requestCode==65537){
			//头像 相机
			Intent i = new Intent("com.galbedex.photozoom");
			i.putExtra("isFrom", 0);
			sendBroadcast(i);
		}else if(requestCode==65538){
			//相册
			if(null != data) {
				if(data.getData()!=null){
					Uri selectedImageUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Looks up the DATA column for the picked Uri to turn it into a file path; the
					// first row is taken as the picked image.
					Cursor actualimagecursor = ActivityGroup.this.managedQuery(selectedImageUri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor.getString(actual_image_column_index);
					Intent i = new Intent("com.galbedex.photozoom");
					i.putExtra("isFrom", 1);
					i.putExtra("url", img_path);
					sendBroadcast(i);
				}
			}
		}
		// Checked regardless of requestCode: a result code of 2 starts the popups service and
		// records "SHOWGUIDE" through the syhc DAO, and an SQL error is only logged.
		if (resultCode==2) {
			startService(new Intent(this,IndexPopupsService.class));
			try {
				FactoryManager.getSyhcDao(this).insertInto(syhcDao, "SHOWGUIDE");
			} catch (SQLException e) {
 				e.printStackTrace();
			}
		}
	}

	// 切换按钮选中状态
	private void setCheckRadio(int taps) {
		// All five are cleared first, so exactly one is checked for 0 to 4 and none for any other
		// value.
		testself_btn.setChecked(false);
		activityBtn.setChecked(false);
		index_btn.setChecked(false);
		ranking_btn.setChecked(false);
		myinfo_btn.setChecked(false);
		switch (taps) {
		case 0:
			testself_btn.setChecked(true);
			break;
		case 1:
			activityBtn.setChecked(true);
			break;
		case 2:
			index_btn.setChecked(true);
			break;
		case 3:
			ranking_btn.setChecked(true);
			break;
		case 4:
			myinfo_btn.setChecked(true);
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// The tag saved here is what onCreate passes to setCurrentTabByTag on restore.
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This broadcast goes out for every key press, before the back key is checked.
		Intent intent = new Intent("com.jaldalin.onkeydown");
		sendBroadcast(intent);
		// Back opens the exit confirmation instead of closing the screen; returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.initDialog(R.string.exit_app);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 对话弹出
	 */
	private void initDialog(int title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage(title);
		builder.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clearing the flag before the process ends lets the next start run the
						// startup work again.
						SmBackService.isStartService = false;
						ActivityGroup.this.finish();
						System.exit(0);
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_right),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}
	/***
	 * 显示新手引导或弹窗的广播
	 */
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to intents with a "showGuidAndPopups" extra, and does the database work
			// on the main thread through hand.
			if (intent!=null) {
				if (intent.hasExtra("showGuidAndPopups")) {
					hand.post(new Runnable() {						
						@Override
						public void run() {
								boolean isShowGuide =false;	
								try {
									memoryDao = getHelper().getMemoryJsonDao();
									// The "guide" row stores, in its save-date field, the app
									// version code that last showed the guide.
									MemoryJson mj=FactoryManager.getMemoryJsonDao(ActivityGroup.this).SelectByLogo(memoryDao, "guide");
									
									PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
									// With no row yet, the current version code is stored and the
									// guide is shown on this first run.
									if(mj==null){
										MemoryJson mj1=new MemoryJson();
										mj1.setLogoStr("guide");
										mj1.setSaveDate(""+packageInfo.versionCode);
										mj1.setJson("");
										FactoryManager.getMemoryJsonDao(ActivityGroup.this).insertInto(memoryDao, mj1);
										//第一次肯定是显示的
										isShowGuide=true;
									}else{
										   //不一样的时候说明是第一次启动
										int localVersionCode=Integer.parseInt(mj.getSaveDate());
										// A guide is shown only when the installed version is
										// newer than the stored one, e.g. stored 56 and installed
										// 57; then 57 is saved so the next broadcast opens popups
										// instead.
										if(packageInfo.versionCode>localVersionCode){
											mj.setSaveDate(""+packageInfo.versionCode);
											FactoryManager.getMemoryJsonDao(ActivityGroup.this).update(memoryDao, mj);
											isShowGuide=true;
										}
									}
								} catch (Exception e) {
									// Any exception, such as a save-date that is not a number,
									// leaves isShowGuide false, so the popups service starts.
									e.printStackTrace();
								}
								if (isShowGuide) {									
									//知命新手引导
									Intent guide = new Intent(ActivityGroup.this, GuideScreenActivity.class);
									startActivityForResult(guide, 0);
								}else{
									startService(new Intent(ActivityGroup.this,IndexPopupsService.class));
								}
						}
					});
				}
			}
		}
	}
	private class CloseBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// isClose true opens the upgrade dialog; false, or a missing extra, ends the screen
			// and the process.
			boolean isClose = intent.getBooleanExtra("isClose", false);
			if (isClose) {
				// The "info" extra is split on '#': the first part is placed in the version text
				// and the second is the dialog body, e.g. "2.1#New tabs" gives a dialog for 2.1
				// whose body is "New tabs".
				String info[] =intent.getStringExtra("info").split("#");
				upgradeDialog = UpgradeDialog.createDialog(ActivityGroup.this, new StringBuilder().append("亲 , 知命升级为").append(info[0]).append("版本了!").toString(), info[1], "马上升级", "下次再说");
			}else{
				ActivityGroup.this.finish();
				System.exit(0);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainActivity == this) {
			mainActivity = null;
		}
		// Both receivers registered in onCreate are unregistered here; the null checks cover an
		// onCreate that stopped before creating them.
		if (receiver!=null) {
			unregisterReceiver(receiver);
		}
		if (closeBroad!=null) {
			unregisterReceiver(closeBroad);
		}
	}
	/**
	 * Runs on the main thread through hand, 500 ms after onResume or a successful gold conversion.
	 */
	private class SDCardThread implements Runnable{
		
		@Override
		public void run() {
			// AfterLoginService gets its popup parent and context before it is started.
			AfterLoginService.setPopupWinParent(mTabHost);
			AfterLoginService.setContext(ActivityGroup.this);
			startService(new Intent(ActivityGroup.this,AfterLoginService.class));
			String sdfile = new StringBuilder(String.valueOf(path)).append("/.nomedia").toString();
			// The .nomedia marker is written only when missing; a card that is not mounted or low
			// on space shows an error instead, and a write error is only logged.
			if(!new File(sdfile).exists()){
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ActivityGroup.this.showErrorMsg("没有SD卡,将无法使用录音功能");
				} else if (!RemainingTimeCalculator.diskSpaceAvailable()) {
					ActivityGroup.this.showErrorMsg("SD卡容量不足");
				} else {
					try {
						SDCardUtil.getInstance().writeFileToSDCard(sdfile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
