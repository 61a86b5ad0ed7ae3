package com.galbedex.comment.util;

import android.content.Context;

/**
 * One-value writes to a named SharedPreferences file, on the context UIUtils holds.
 */
public class SPUtils {

    public static void putBoolean(String fileName, String key, boolean value) {
        UIUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }
}
