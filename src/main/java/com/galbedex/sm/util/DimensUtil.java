package com.galbedex.sm.util;

import android.content.Context;

/**
 * Screen size in pixels and dp conversion for the older screens.
 */
public class DimensUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return com.galbedex.comment.util.ScreenUtils.dp2px(context, dp);
    }
}
