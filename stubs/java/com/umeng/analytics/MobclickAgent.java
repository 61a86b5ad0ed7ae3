// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): page start/end, session resume/pause,
// kill process, events. Analytics is a service: nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventDuration(Context context, String eventId, String label, long duration) {
    }
}
