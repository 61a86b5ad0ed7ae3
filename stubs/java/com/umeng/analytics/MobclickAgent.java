// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), with the short member names the code calls
// (a/b: page start/end and resume/pause, c: kill process or event). Analytics is a service: nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void c(Context context) {
    }

    public static void c(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventDuration(Context context, String eventId, String label, long duration) {
    }
}
