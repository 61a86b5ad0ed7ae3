/*
 * Static queries about the device: Wi-Fi MAC address, whether the active network is Wi-Fi, screen
 * size, model and OS version; missing services, connection info or build fields map to an empty
 * string or false.
 */
package com.baidu.soleagencysdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DeviceInfo {
	static int cachedValue = -1;
	
	/**
	 * An empty string is returned when the Wi-Fi service or its connection info is missing.
	 */
	public static String getWifiMacAddress(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ret;
		if (wifiMgr == null) {
			ret = "";
		} else {
			WifiInfo wifi = wifiMgr.getConnectionInfo();
			if (wifi == null) {
				ret = "";
			} else {
				ret = wifi.getMacAddress();
			}
		}
		return ret;
	}
	
	/**
	 * True only when the active network's type name is exactly WIFI; no connectivity service or no
	 * active network gives false.
	 */
	public static boolean isWifiConnected(Context context) {
	    ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean ret = false;
	    if (conMgr == null) {
	        ret = false;
	    } else {
	        NetworkInfo info = conMgr.getActiveNetworkInfo();
	        if (info == null) {
	            ret = false;
	        } else {
	            ret = "WIFI".equals(info.getTypeName());
	        }
	    }
	    return ret;
	}

	/**
	 * Width comes first: 1080 by 1920 pixels with separator "x" gives "1080x1920".
	 */
	public static String getScreenSize(Context context, String separator) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return String.format(Locale.getDefault(), "%d%s%d", metrics.widthPixels, separator, metrics.heightPixels);
	}

    public static String getModel() {
        String ret = Build.MODEL;
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    public static String getOsVersion() {
    	String ret = Build.VERSION.RELEASE;
    	if (ret == null) {
    		ret = "";
    	}
    	return ret;
    }
}
