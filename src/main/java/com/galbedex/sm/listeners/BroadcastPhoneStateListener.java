/*
 * On each screen-on broadcast, refreshes the stored user data in the background, but only while
 * SmBackService.deskService exists. A new thread waits a random delay, gets the ORMLite open
 * helper tied to that service, loads the user system record through UserManager, touches the
 * messages DAO, and then releases the helper. Errors are printed and do not reach the receiver.
 */
package com.galbedex.sm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.UserManager;

/**
 * 接收broadcast监听器
 * 
 * 
 */
public class BroadcastPhoneStateListener extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// The helper is obtained against deskService, so nothing is scheduled while it is
			// null.
			if (SmBackService.deskService != null) {
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 随机延迟最多10秒
						try {
							// Math.random is in [0, 1), so the delay is 0 to just under 10000 ms.
							Thread.sleep((long) (Math.random() * 10000));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							SmDbOpenHelper dbopenHelper = (SmDbOpenHelper) OpenHelperManager
									.getHelper(SmBackService.deskService,
											SmDbOpenHelper.class);
							try {
							Dao<UserSystem, Integer> userSystemDao = dbopenHelper
									.getUserSystemDao();
							UserManager manager = FactoryManager
									.getUserManager();
							manager.getUserSystem(userSystemDao, context);
							// The returned DAO is not kept; the call only obtains it from the
							// helper.
							dbopenHelper.getMessagesDao();
							} finally {
								// In finally so that every getHelper is matched by one release,
								// even when a DAO or manager call throws.
								OpenHelperManager.releaseHelper();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				).start();

			}
		}
	}
}
