/*
 * Refreshes the logged-in user's data from the network each time the service is started, and
 * notifies registered observers when changed values are stored. onStartCommand cancels outstanding
 * requests for this context, records the startId with a finish count of 0 in startIdFinishMap, and
 * starts a worker thread unless the status is starting or running. The worker repeatedly picks a
 * startId and fires two requests whose handlers increment that startId's count in onFinish. Status
 * updates and observer calls go through mHandler on the thread that ran onCreate.
 */
package com.galbedex.sm.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.net.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;

/**
 * Service
 * 
 * 
 * 
 */
public class LoginUserInfoChangeService extends Service implements Handler.Callback,
		Runnable {
	private static final String TAG = "LoginUserInfoChangeService";
	private Handler mHandler;
	private UserManager userManager;
	// startId -> 已完成的请求数
	private ConcurrentHashMap<Integer, Integer> startIdFinishMap;

	/**
	 * LoginUserInfoChangeService 服务状态 未启动
	 */
	private final int SERVICE_STATUS_NORMAL = -1;
	/**
	 * LoginUserInfoChangeService 服务状态 已启动
	 */
	private final int SERVICE_STATUS_START = 0;
	/**
	 * LoginUserInfoChangeService 服务状态 进行中
	 */
	private final int SERVICE_STATUS_RUNNING = 1;
	/**
	 * LoginUserInfoChangeService 服务状态 已结束
	 */
	private final int SERVICE_STATUS_END = 2;
	/**
	 * LoginUserInfoChangeService 服务状态
	 */
	private volatile int mServiceStatu = SERVICE_STATUS_NORMAL;
	// 观察者
	private static List<LUIChangeServiceObserver> observers = new ArrayList<LoginUserInfoChangeService.LUIChangeServiceObserver>();
	/**
	 * Stays null if the lookup in onCreate throws; that failure is only logged.
	 */
	private Dao<UserSystem, Integer> userSystemDao;

	@Override
	public boolean handleMessage(Message msg) {
		// Codes 0, 1 and 2 are the status constants themselves. 99 is sent only after changed
		// values have been stored.
		switch (msg.what) {
		case SERVICE_STATUS_START:
			mServiceStatu = SERVICE_STATUS_START;
			break;
		case SERVICE_STATUS_RUNNING:
			mServiceStatu = SERVICE_STATUS_RUNNING;
			break;
		case SERVICE_STATUS_END:
			mServiceStatu = SERVICE_STATUS_END;
			break;
		case 99:// getMyChange回调
			// observers is static, so every registered observer is called, whichever instance
			// posted the message.
			for (LUIChangeServiceObserver ob : observers) {
				ob.luiChanged();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Handler(this) uses the Looper of the thread running onCreate and routes messages to
		// handleMessage.
		mHandler = new Handler(this);
		startIdFinishMap = new ConcurrentHashMap<Integer, Integer>();
		try {
			userManager = FactoryManager.getUserManager();
			userSystemDao = FloatDeskApplication.getHelper()
					.getUserSystemDao();
		} catch (Exception e) {
			Log.e(TAG, "service onCreate getUserSystemDao exception", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "service onStartCommand startId " + startId);
		// 取消之前可能进行的，防止两次启动同时有效
		HttpUtil.getSyncHttpClient().cancelRequests(this, true);
		// Overwrites any earlier count for the same startId with 0.
		startIdFinishMap.put(startId, 0);

		if (mServiceStatu == SERVICE_STATUS_NORMAL
				|| mServiceStatu == SERVICE_STATUS_END) {
			new Thread(this).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		int sStart = 0;
		Log.d(TAG, "service run start");
		mHandler.sendEmptyMessage(SERVICE_STATUS_START);
		// Repeats until every recorded startId has been removed.
		while (startIdFinishMap.size() > 0) {
			int key = -1;
			// 有任务就进行
			for (Integer x : startIdFinishMap.keySet()) {
				key = x;
				break;
			}
			// key stays -1 if the map emptied after the size check, so this round is skipped.
			if (startIdFinishMap.containsKey(key)) {
				try {
					// Any exception is logged, and the round still reads the count and sleeps.
					UserSystem userSytem = userManager.getUserSystem(
							userSystemDao, this);
					// 网络数据
					userManager.getUserByUId(this, userSytem.getUserId(),
							new MyAsyncHttpResponseHandler(0, key));
					Log.d(TAG, "--------");
					userManager.getMyChangeValueByUId(this,
							userSytem.getUserId(),
							new MyAsyncHttpResponseHandler(1, key));
				} catch (Exception e) {
					Log.e(TAG, "service run exception", e);
				}
				// The requests are sent again each round until this exceeds 1. For example, a
				// count of 0 keeps the startId, and 2 (two onFinish calls) removes it.
				sStart = startIdFinishMap.get(key);

				if (sStart > 1) {
					startIdFinishMap.remove(key);
				}
				mHandler.sendEmptyMessage(SERVICE_STATUS_RUNNING);
			}

			try {
				Thread.sleep(1000);// 间隔
			} catch (Exception e) {
				Log.e(TAG, "service run 任务之间歇息一秒", e);
			}
		}
		Log.d(TAG, "service run end");
		// Stops the service after all start ids are done; the check runs on the handler's thread,
		// so a start arriving after the loop exits gets a new worker instead.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (startIdFinishMap.isEmpty()) {
					mServiceStatu = SERVICE_STATUS_END;
					stopSelf();
				} else {
					new Thread(LoginUserInfoChangeService.this).start();
				}
			}
		});
	}

	/**
	 * 注册观察者
	 * 
	 * @param ob
	 */
	public static void registerObserver(LUIChangeServiceObserver ob) {
		// Duplicates are not checked, so an observer registered twice is notified twice.
		observers.add(ob);
	}

	public static void unregisterObserver(LUIChangeServiceObserver ob) {
		// Removes one occurrence per call.
		if (observers.contains(ob)) {
			observers.remove(ob);
		}
	}

	/**
	 * 观察者 通知用户信息发生变更
	 * 
	 */
	public interface LUIChangeServiceObserver {

		public void luiChanged();
	}

	/**
	 * reqType chooses how a successful body is stored; startId ties onFinish to the right counter.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		/**
		 * service start id 防止出现重叠启动过程
		 */
		private int startId;

		/**
		 * 0 getUserByUId 1 getMyChangeValueByUId
		 */
		private int reqType;

		public MyAsyncHttpResponseHandler(int type, int startId) {
			this.reqType = type;
			this.startId = startId;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
				Throwable error) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// Decoded with the platform default charset.
			String string = new String(response);
			// An empty body, "0" or "null" is treated as no data, and nothing is stored.
			if (TextUtils.isEmpty(string) || "0".equals(string)
					|| "null".equals(string)) {
				// 连接服务器失败
			} else {
				if (reqType == 0) {
					try {
						// LoginUserInfoChangeService 在这里成功后直接更新信息
						FactoryManager.getUserManager().getUserSytem(
								LoginUserInfoChangeService.this, string,
								userSystemDao);
					} catch (Exception e) {
						Log.e(TAG, "service run success getUserSytem exception",
								e);
					}
				} else {
					// The body must contain '#'. For "a#b", the parts ["a","b"] are passed on, and
					// message 99 then notifies the observers.
					if (1 == reqType && string.contains("#")) {
						String[] rst = string.split("#");
						try {
							// LoginUserInfoChangeService 在这里成功后直接更新信息
							FactoryManager.getUserManager().getMyChangeValue(
									LoginUserInfoChangeService.this, rst,
									userSystemDao);

							// 通知数据刷新
							mHandler.sendEmptyMessage(99);
						} catch (Exception e) {
							Log.e(TAG,
									"service run success getMyChangeValue exception",
									e);
						}
					}
				}
			}
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "service run finish");
			// 记录关闭
			int finishCount = startIdFinishMap.get(startId);
			startIdFinishMap.replace(startId, (finishCount + 1));
		}

		@Override
		public void onCancel() {
			// 取消
		}

	}

}
