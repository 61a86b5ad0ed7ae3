/*
 * Keeps one int, the gold count, under the key golds in the append_gold shared preferences file,
 * with helpers to write, read and clear it.
 */
package com.galbedex.sm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharepreferenceUtil
 * 
 */
public class AppendGoldKeeper {

    /**
     * 存储
     */
    private static final String APPENDASK_NAME = "append_gold";

    /**
     * keep the golds
     * 
     * @param context
     * @param golds
     */
    public static void keepAccessToken(Context context, int golds) {
        SharedPreferences pref = context.getSharedPreferences(APPENDASK_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("golds", golds);
        // commit writes before returning; storing again replaces the previous count rather than
        // adding to it.
        editor.commit();
    }
    
    /**
     * 清理
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences pref = context.getSharedPreferences(APPENDASK_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * read golds
     * 
     * @param context
     * @return
     */
    public static int readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(APPENDASK_NAME, Context.MODE_APPEND);
        // Yields 0 when nothing was stored or after clear.
        return pref.getInt("golds", 0);
    }
}
