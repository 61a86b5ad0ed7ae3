/*
 * Static helpers that report the network connection as a number and read an application meta-data
 * value as a string.
 */
package com.galbedex.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

public class UpdateUtil {

	/**
	 * Returns 0 for no connection, 1 for a connected non-Wi-Fi network and 2 for Wi-Fi. On API 23
	 * and above only the active network is checked and its type name is compared
	 * case-insensitively. Below that level, all networks are scanned, the first CONNECTED one in
	 * array order decides the result, and the name must match "WIFI" exactly.
	 */
	public static int isNetWorkConnected(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		int state = 0;
		if(mgr == null){
			return state;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			NetworkInfo activeNetlworkinfo = mgr.getActiveNetworkInfo();
			if (activeNetlworkinfo != null && activeNetlworkinfo.isAvailable()) {
				String extraStr = activeNetlworkinfo.getTypeName();
				if (activeNetlworkinfo.getState() == NetworkInfo.State.CONNECTED) {
					if (TextUtils.equals(extraStr.toLowerCase(), "WIFI".toLowerCase())) {
						state = 2;
					} else {
						state = 1;
					}
				}
			}
		} else {
			NetworkInfo[] arrayOfNetworkInfo;
			arrayOfNetworkInfo = mgr.getAllNetworkInfo();
			for (NetworkInfo info : arrayOfNetworkInfo) {
				NetworkInfo.State state2 = info.getState();
				if (state2 == NetworkInfo.State.CONNECTED) {
					String extraStr = info.getTypeName();
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						if (extraStr.equals("WIFI")) {
							return 2;
						} else {
							return 1;
						}
					}
				}
			}
		}
		return state;
	}
	/**
	 * 获取meta-data
	 */
	public static String getAppMetaData(Context context, String key) {
		// Stays null when the context is null, the key is empty, the package is not found, there
		// is no meta-data, or the key is absent. Non-string values are converted, so an integer 3
		// becomes "3".
		String to = null;
		if (context != null && !TextUtils.isEmpty(key)) {
			try {
				PackageManager manager = context.getPackageManager();
				if (manager != null) {
					ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					if (applicationInfo != null && applicationInfo.metaData != null) {
						Object value = applicationInfo.metaData.get(key);
						if (value != null) {
							to = String.valueOf(value);
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// A missing package is only logged, and null is returned.
				e.printStackTrace();
			}
		}
		return to;
	}
}
