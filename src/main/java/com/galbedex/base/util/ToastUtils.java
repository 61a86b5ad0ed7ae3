package com.galbedex.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast; a context that has gone (null) shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
