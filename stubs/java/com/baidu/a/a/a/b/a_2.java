// Stand-in for the Baidu common device-id helper (com.baidu.a.a.a.b.a_2, short names as the code calls them):
// a(Context) answers the device's id (CUID), here the Android id.
package com.baidu.a.a.a.b;

import android.content.Context;
import android.provider.Settings;

public class a_2 {
    public static String a(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
