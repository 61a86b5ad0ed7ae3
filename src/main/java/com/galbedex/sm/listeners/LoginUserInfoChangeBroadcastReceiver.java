/*
 * Starts LoginUserInfoChangeService within this app's package when it receives the custom
 * user-info-change action. A null intent or any other action does nothing.
 */
package com.galbedex.sm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 监听用户信息修改
 * 
 *
 */
public class LoginUserInfoChangeBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "LoginUserInfoChangeBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.galbedex.sm.action.loginuserinfochange".equals(action)) {
				Intent startUIIntent = new Intent(context,
						LoginUserInfoChangeService.class);
				// Restricts the start intent to this app's own package.
				startUIIntent.setPackage(context.getPackageName());
				context.startService(startUIIntent);
			}

		}

	}

}
