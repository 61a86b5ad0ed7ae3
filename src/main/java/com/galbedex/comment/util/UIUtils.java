package com.galbedex.comment.util;

import android.content.Context;

/**
 * Holds the application context for the comment utilities that run without a screen.
 */
public class UIUtils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
