package com.galbedex.sm.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * Height of the status bar, from the window or from the system's dimension.
 */
public class StatusAndTitleBarUtil {

    /** The top of the window's visible frame (0 before the window is laid out). */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
