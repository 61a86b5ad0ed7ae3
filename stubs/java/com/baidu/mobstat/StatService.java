// Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat.StatService). Analytics is a service: nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
    }
}
