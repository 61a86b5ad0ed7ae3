package com.galbedex.sm.util;

import android.content.Context;

/**
 * Whether the server has this device bound for push messages, kept in the "push" preferences.
 */
public class BaiduCloudPushUtils {

    private static final String PREFS = "push";
    private static final String KEY_BIND = "bind_flag";

    public static void setBind(Context context, boolean bound) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_BIND, bound).apply();
    }
}
