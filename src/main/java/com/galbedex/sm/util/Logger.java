package com.galbedex.sm.util;

import android.util.Log;

/**
 * Tagged log lines of the older code.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
