/*
 * Runs the main screen: a sliding side menu and a content fragment, both restored from saved state
 * when present, plus two broadcast receivers, a lottery service and a main-thread handler for
 * delayed work. On creation it starts LotteryService and, one second later, settles unfinished
 * lottery records on a worker thread, deleting each local record once the server answers with an
 * accepted code. On resume it either offers gold conversion to users whose stored version code is
 * below 57 or schedules post-login setup. The static SmBackService.isStartService flag stops that
 * setup from running again until exit resets it. A broadcast decides, from a stored version code,
 * whether to show the guide screen or the popup service and launch lottery.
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
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.LotteryRecord;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.listeners.IndexPopupsService;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.AfterLoginService;
import com.galbedex.sm.ui.util.DialogProgessView;
import com.galbedex.sm.ui.util.ParseGoldDialog;
import com.galbedex.sm.ui.util.RemainingTimeCalculator;
import com.galbedex.sm.ui.util.UpgradeDialog;
import com.galbedex.sm.ui.util.slidingmenu.SlidingMenu;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.listeners.PpyUpgradeService;
import com.galbedex.sm.util.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页activity,不能被销毁掉,销毁了就说明程序也该关闭了
 * 用来做主页的切换
 *
 */
public class MainFragmentActivity extends BaseActivity implements Handler.Callback,
        SlidingMenu.OnOpenListener, SlidingMenu.OnCloseListener, View.OnClickListener,
        LotteryService.LotterServiceObserver {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so it
	 * is null before creation and after destruction.
	 */
	public static MainFragmentActivity mainFragmentActivity;

	private ParseGoldDialog parseGoldDialog; // 转换金币
	private DialogProgessView pargoldView; // 转换的时候进度

	/**
	 * Both fragments are saved under the keys "mMenu" and "mContent" and read back in onCreate, so
	 * recreation reuses them instead of stacking new ones.
	 */
	private Fragment mContent, mMenu;
	private SlidingMenu sm;

	private MyReceiver receiver;
	private CloseBroad closeBroad;

	/**
	 * Created in onCreate with this activity as its Callback, so message 0 reaches handleMessage
	 * and posted runnables run on the main thread.
	 */
	private Handler mHandler;

	/**
	 * Reloaded on every onResume; onClick and parseHandler read it, so they rely on onResume
	 * having run first.
	 */
	private UserSystem user;

	/**
	 * Stays -1 until LotteryService calls allotKeyAfterRegisted; onDestroy unregisters only keys
	 * above 0.
	 */
	private int lotteryServiceKey = -1;
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only message 0 does work, sent once from onCreate with a 1000 ms delay; any other
		// message is still consumed because true is returned.
		if (msg.what == 0) { //处理未领取的奖品
			acceptUnacPrize();
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frame_content);
		mainFragmentActivity = this;
		mHandler = new Handler(this);
		sm = new SlidingMenu(this);
		// The menu fragment below is placed into R.id.menu_frame, so frame_menu is set as the menu
		// only when the content layout lacks that frame; otherwise a blank View serves as the
		// menu.
		if (findViewById(R.id.menu_frame) == null) {
			sm.setMenu(R.layout.frame_menu);
		} else {
			View v = new View(this);
			sm.setMenu(v);
		}

		// customize the SlidingMenu
		if (savedInstanceState != null)
			mMenu = getSupportFragmentManager().getFragment(savedInstanceState,
					"mMenu");
		// A fragment restored from the bundle is reused; a new MyInfoFragment is made only on
		// first creation or when none was saved.
		if (mMenu == null)
			mMenu = new MyInfoFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, mMenu).commit();

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState,
					"mContent");
		if (mContent == null)
			mContent = new MainViewPagerFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		sm.setShadowDrawable(R.drawable.sliding_menu_shadow);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(false);
		sm.setFadeDegree(0.25f);
		sm.attachToActivity(this, 1);
		sm.setBackgroundColor(getResources().getColor(R.color.holo_gray_light));
		sm.setOnOpenListener(this);
		sm.setOnCloseListener(this);
		sm.setTouchModeAbove(1);

		// A failure here is only logged, and syhcDao is used later in onActivityResult.
		try {
			syhcDao = this.getHelper().getSyhcDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		FloatDeskApplication.getInstance().setToken(this);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.sm_tc");
		// From API 33 (TIRAMISU) a receiver can be registered with an export flag;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, while older versions use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		closeBroad = new CloseBroad();
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.galbedex.close");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(closeBroad, filters, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(closeBroad, filters);
		}

		initGetTui();
		UserSystem userSystem = getUserSystem(this);

		// LotteryService gets the user id as the "userId" extra; onDestroy stops it again.
		Intent levelServIntent = new Intent(this, LotteryService.class);
		levelServIntent.putExtra("userId", userSystem.getUserId());
		this.startService(levelServIntent);
		//每次登录做出未抽完的抽奖
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 推送
	 */
	private void initGetTui() {
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	/**
	 * 未领取的奖励
	 */
	private void acceptUnacPrize() {
		// Database reads and request starts run off the main thread. Each record gets its own
		// response handler carrying its draw id, so the reply deletes the right record. An
		// exception is logged and ends the loop, leaving the remaining records for the next
		// launch.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d("MainFragmentActivity","acceptUnacPrize");
					UserSystem userInfo = getUserSystem(MainFragmentActivity.this.getApplicationContext());
					if (userInfo != null){
						List<LotteryRecord> lotteryRecords = FactoryManager.getLotteryManager()
						.getLotteryRecordList(userInfo.getUserId());
						for (LotteryRecord lotteryRecord : lotteryRecords) {
							// Null entries in the list are skipped.
							if(lotteryRecord != null) {
								//进行结束抽奖
								Log.d("MainFragmentActivity","acceptUnacPrize "+lotteryRecord.getDisPlayPercent());
								FactoryManager.getLotteryManager().endedToLottery(
										getApplicationContext(),
										userInfo.getUserId(), lotteryRecord.getDrawRecordId(), 
										new MyAsyncHttpResponseHandler(0, lotteryRecord.getDrawRecordId()));
							}
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			};
		}).start();
	}

	/**
	 * reqType 0 is the only type whose success does anything; recordLotteryId names the local
	 * record to delete.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler{

		private int reqType;
		private int recordLotteryId;
		
		
		public MyAsyncHttpResponseHandler(int reqType, int recordLotteryId) {
			super();
			this.reqType = reqType;
			this.recordLotteryId = recordLotteryId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			try {
				// The body is decoded with the platform default charset before it is compared.
				String response = new String(bytes);
				if(!TextUtils.isEmpty(response)) {
					 if(reqType == 0) {
						 Log.d("MainFragmentActivity","endedToLottery onSuccess response "+response);
						 // Only the bodies "1", "-1" and "-2" delete the record and broadcast a
						 // user-info change. For example, a body of "0" leaves the record in
						 // place, so the next onCreate sends it again.
						 if("1".equals(response) || "-1".equals(response) || "-2".equals(response)) {
							boolean isDel = FactoryManager.getLotteryManager()
									.deleteLotteryRecord(recordLotteryId);
							Log.d("MainFragmentActivity","deleteLotteryRecord "
									+isDel);
							//发送信息
							FloatDeskApplication.sendUserInfoChangeBroadcast();
						 }
					 }
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Failures are ignored, so the record stays and is retried on a later launch.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes,
				Throwable throwable) {
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment stores references that getFragment in onCreate resolves back to the same
		// fragment instances.
		getSupportFragmentManager().putFragment(outState, "mMenu", mMenu);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	@Override
	public void onResume() {
		super.onResume();
		user = getUserSystem(this);
		// The flag is static, so once setup is scheduled, resuming this or a new instance skips
		// this block until the exit dialog resets it.
		if (!SmBackService.isStartService) {
			Log.i("MainFragmentActivity", user.get_id() + " user versioncode "
					+ user.getVersionCode());
			// Example: a stored version code of 50 shows the conversion dialog, and parseHandler
			// finishes setup on success. A code of 57 or more posts SDCardThread 500 ms later and
			// sets the flag.
			if (user.getVersionCode() < 57) {
				toParseGold();
			} else {
				mHandler.postDelayed(new SDCardThread(), 500);
				SmBackService.isStartService = true;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.center_btn: // 转换金币
			// Any earlier progress dialog is dismissed before a new one is made, so only one is
			// showing.
			if (pargoldView == null) {
				pargoldView = DialogProgessView.createDialog(this,
						"正在转换...");
			} else {
				DialogProgessView.dismiss(pargoldView);
				pargoldView = null;
				pargoldView = DialogProgessView.createDialog(this,
						"正在转换...");
			}
			// parseHandler.onFinish dismisses this progress dialog on both success and failure.
			FactoryManager.getUserManager().parseMyGold(this.getApplicationContext(),
					user.getUserId(), parseHandler);
			break;
		case R.id.to_upgrade_txt: // 升级
			// The download address goes to PpyUpgradeService as the "downUrl" extra; upgradeDialog
			// was created by CloseBroad.
			UpgradeDialog.dismiss(upgradeDialog);
			Intent  intent=new Intent(MainFragmentActivity.this,
					PpyUpgradeService.class);
			intent.putExtra("downUrl", "https://test.host.example/sm/" +
					"android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0");
			startService(intent);
			break;
		case R.id.next_upgrade_txt: // 下次再说
			UpgradeDialog.dismiss(upgradeDialog);
			break;
		}
	}

	/**
	 * On success it records the conversion by setting the version code to 57 and saving the user,
	 * so later resumes skip the dialog. It also starts the post-login setup that onResume skipped.
	 */
	AsyncHttpResponseHandler parseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			new String(responseBody);
			ParseGoldDialog.dismiss(parseGoldDialog);

			mHandler.postDelayed(new SDCardThread(), 500);
			SmBackService.isStartService = true;
			user.setVersionCode(57);
			try {
				FactoryManager.getUserSystemDao(MainFragmentActivity.this).updateUser(
						MainFragmentActivity.this, dao, user);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("MainFragmentActivity", user.get_id() + " user versioncode "
					+ user.getVersionCode());
			Toast.makeText(MainFragmentActivity.this, "转换成功,感谢使用知命!",
					Toast.LENGTH_SHORT).show();
		}

		// The stored version code is left unchanged here, so the next onResume offers the
		// conversion again.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			Toast.makeText(MainFragmentActivity.this,
					"转换失败,请尝试检查网络,或重新转换!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			DialogProgessView.dismiss(pargoldView);
			super.onFinish();
		}
	};

	/**
	 * 选择图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0x00010001 broadcasts a zoom request with isFrom 0 and no path. Request
		// 0x00010002 resolves the picked URI to a file path through the MediaStore DATA column and
		// sends it as "url" with isFrom 1.
		if (requestCode == 0x00010001) {
			Intent zoomInt = new Intent("com.galbedex.photozoom");
			zoomInt.putExtra("isFrom", 0);
			sendBroadcast(zoomInt);
		} else if (requestCode == 0x00010002 && data != null && data.getData() != null) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor actualimagecursor = this.managedQuery(uri, proj, null, null, null);

			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();

			String img_path = actualimagecursor.getString(actual_image_column_index);
			Intent zoomInt = new Intent("com.galbedex.photozoom");
			zoomInt.putExtra("isFrom", 1);
			zoomInt.putExtra("url", img_path);
			sendBroadcast(zoomInt);
		}

		// This check ignores requestCode. Result code 2 starts the popup service, records a
		// "SHOWGUIDE" row and may register for the launch lottery, as MyReceiver does when no
		// guide is shown.
		if (resultCode == 0x00000002) {
			startService(new Intent(this, IndexPopupsService.class));
			try {
				FactoryManager.getSyhcDao(this).insertInto(syhcDao,"SHOWGUIDE");
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (LotteryUtil.isShowLaunchLottery(this)) {
				Log.d("MainFragmentActivity"," registeredObserver ");
				LotteryService.registeredObserver(this, true);
			}
		}

	}

	/**
	 * The null check allows calls before onCreate has built the menu; setTouchModeAbove has no
	 * such guard.
	 */
	public void toggleSlidingMenu() {
		if (sm != null)
			sm.toggle();
	}

	public void setTouchModeAbove(int touchMode) {
		sm.setTouchModeAbove(touchMode);
	}

	/**
	 * Assigned by CloseBroad and dismissed by both upgrade buttons in onClick.
	 */
	UpgradeDialog upgradeDialog;

	private void toParseGold() {
		// The old dialog is dismissed first, so repeated resumes do not stack conversion dialogs.
		if (parseGoldDialog != null) {
			ParseGoldDialog.dismiss(parseGoldDialog);
		}
		parseGoldDialog = ParseGoldDialog.createDialog(this,
				R.string.notice, R.string.parse_gold_content1, R.string.yes);
	}

	@Override
	public void onOpen() {

	}

	@Override
	public void onClose() {

	}

	/**
	 * Back is consumed: it closes an open menu or asks whether to exit; every other key goes to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (sm.isMenuShowing()) {
				sm.toggle(true);
			} else {
				initDialog(R.string.exit_app);
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initDialog(int title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.tip));
		builder.setMessage(title);
		builder.setPositiveButton(this.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The flag is reset before the process ends, so the next launch runs the
						// onResume setup again.
						SmBackService.isStartService = false;
						MainFragmentActivity.this.finish();
						System.exit(0);
					}
				});
		builder.setNegativeButton(this.getString(R.string.dialog_right),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only intents carrying "showGuidAndPopups" act, and the work is deferred onto
			// mHandler's main-thread queue.
			if (intent != null && intent.hasExtra("showGuidAndPopups")) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						boolean isShowGuide = false;
						try {
							memoryDao = getHelper()
									.getMemoryJsonDao();
							MemoryJson mj = FactoryManager.getMemoryJsonDao(MainFragmentActivity.this).
									SelectByLogo(memoryDao, "guide");
							PackageInfo packageInfo = getApplicationContext()
									.getPackageManager()
									.getPackageInfo(
											getApplicationContext()
													.getPackageName(), 0);
							// The "guide" row holds the app version code that last showed the
							// guide. Example: a stored "56" with installed code 57 is updated to
							// 57 and shows the guide; equal codes start the popups instead; a
							// missing row is inserted and shows the guide.
							if (mj == null) {
								MemoryJson mj1 = new MemoryJson();
								mj1.setLogoStr("guide");
								mj1.setSaveDate(packageInfo.versionCode + "");
								mj1.setJson("");
								FactoryManager.getMemoryJsonDao(MainFragmentActivity.this).
									insertInto(memoryDao, mj1);
								isShowGuide = true;
							} else {
								int localVersionCode = Integer.parseInt(mj
										.getSaveDate());
								if (packageInfo.versionCode > localVersionCode) {
									mj.setSaveDate(packageInfo.versionCode + "");
									FactoryManager.getMemoryJsonDao(MainFragmentActivity.this).
											update(memoryDao, mj);
									isShowGuide = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("MainFragmentActivity","isShowGuide " + isShowGuide);
						//弹下引导界面
						if(isShowGuide) { //新版本,进行引导界面显示
							Intent guide = new Intent(MainFragmentActivity.this,
									GuideScreenActivity.class);
							// The guide's result returns through onActivityResult with request
							// code 0.
							startActivityForResult(guide, 0); //启动引导界面
						} else { //启动弹窗服务
							startService(new Intent(MainFragmentActivity.this,
									IndexPopupsService.class));
							if (LotteryUtil.isShowLaunchLottery(MainFragmentActivity.this)) {
								Log.d("MainFragmentActivity"," registeredObserver ");
								LotteryService.registeredObserver(MainFragmentActivity.this, true);
							}
						}
					}
				});
			}
		}
	}

	private class CloseBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When true, "info" is split on '#' into a version label and the dialog body;
			// "2.1#notes" gives "2.1" and "notes". A false or missing extra ends the activity and
			// the process.
			boolean isClose = intent.getBooleanExtra("isClose", false);
			if (isClose) {
				String[] infos = intent.getStringExtra("info").split("#");
				upgradeDialog = UpgradeDialog.createDialog(
						MainFragmentActivity.this,
						"亲 , 知命升级为" + infos[0] + "版本了!", infos[1],
						"马上升级", "下次再说");
			} else {
				MainFragmentActivity.this.finish();
				System.exit(0);
			}
		}
	}

	@Override
	public void allotKeyAfterRegisted(int lotteryServiceKey) {
		this.lotteryServiceKey = lotteryServiceKey;
	}
	
	@Override
	public void observerLotteryDataLoaded() {
		Log.d("MainFragmentActivity"," observerLotteryDataLoaded ");
		if(LotteryUtil.isShowLaunchLottery(this)) {
			Intent intent = new Intent(this, WheelLotteryActivity.class);
			intent.putExtra("lotteryServiceKey", lotteryServiceKey);
			intent.putExtra("lotteryType", 0);
			this.startActivity(intent);
		}
	}

	/**
	 * Run on the main thread via mHandler. It gives AfterLoginService the sliding menu and this
	 * activity before starting it, then makes sure a .nomedia file exists under path.
	 */
	private class SDCardThread implements Runnable {
		@Override
		public void run() {
			AfterLoginService.setPopupWinParent(sm);
			AfterLoginService.setContext(MainFragmentActivity.this);
			startService(new Intent(MainFragmentActivity.this,
					AfterLoginService.class));

			String sdfile = path + "/.nomedia";
			File file = new File(sdfile);
			// Nothing happens if the file exists. Otherwise a missing SD card or too little space
			// shows a message, and the file is written only when both checks pass.
			if (!file.exists()) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED) == false) {
					showErrorMsg("没有SD卡,将无法使用录音功能");
				}

				else if (!RemainingTimeCalculator.diskSpaceAvailable()) {
					showErrorMsg("SD卡容量不足");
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a newer instance's static reference if that instance was created before
		// this one was destroyed.
		if (mainFragmentActivity == this) {
			mainFragmentActivity = null;
		}

		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		if (closeBroad != null) {
			unregisterReceiver(closeBroad);
		}
		
		// Only positive keys are unregistered, since -1 means no registration happened.
		// LotteryService is then stopped whether or not it was registered.
		if(lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
		//关掉服务
		this.stopService(new Intent(this, LotteryService.class));
	}

}
