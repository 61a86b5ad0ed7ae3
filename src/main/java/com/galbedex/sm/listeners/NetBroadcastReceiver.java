/*
 * Watches connectivity-change broadcasts and shows a "network unavailable" toast when there is no
 * usable network and this app's package is on top. It does nothing until the back service and its
 * activity utility exist, so early broadcasts are ignored.
 */
package com.galbedex.sm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.galbedex.sm.SmBackService;

public class NetBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static, so it spans receiver instances; it toggles on each lost-network broadcast, e.g.
	 * three in a row show a toast, stay silent, then show one again.
	 */
	private static boolean isToast=false;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (SmBackService.deskService == null
					|| SmBackService.deskService.activityManagerUtil == null) {
				return;
			}
			String topName = SmBackService.deskService.activityManagerUtil
					.getTopAppName();
			if (topName != null && topName.equals("com.galbedex.sm")) {
				if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
					if(isToast){
						isToast=false;
					}else{
						Toast.makeText(context, "网络连接不可用，请稍后重试",
								Toast.LENGTH_LONG).show();
						isToast=true;
					}
				}
			}
		}
	}
}
