// Stand-in for the Umeng social SDK's context holder (com.umeng.socialize.utils.a_2, short names as the code calls them):
// a() answers the application context that UMShareAPI.get / UMServiceFactory were given.
package com.umeng.socialize.utils;

import android.content.Context;

public class a_2 {
    private static Context context;

    public static Context a() {
        return context;
    }

    public static void a(Context c) {
        context = c.getApplicationContext();
    }
}
