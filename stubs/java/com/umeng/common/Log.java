// Stand-in for the Umeng common SDK's logger (com.umeng.common.Log), here android.util.Log.
package com.umeng.common;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
