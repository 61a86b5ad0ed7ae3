package com.jaldalin.ad.helper;

import android.util.Log;

public class AdLog {
	private static final String TAG = "AdLog";

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(Throwable e) {
		Log.e(TAG, "ad error", e);
	}
}
