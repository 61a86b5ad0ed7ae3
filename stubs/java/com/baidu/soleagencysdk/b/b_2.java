// Stand-in for the Baidu sole-agency SDK's entry (com.baidu.soleagencysdk.b.b_2, short names as the code calls them):
// a(activity, callback) calls back once Baidu's app store (com.baidu.appsearch) is on the device. Without it the SDK
// holds the app at its install prompt, so the callback does not come.
package com.baidu.soleagencysdk.b;

import android.app.Activity;
import android.content.pm.PackageManager;

public class b_2 {
    private static final String STORE = "com.baidu.appsearch";

    public static void a(Activity activity, a_2 callback) {
        try {
            activity.getPackageManager().getPackageInfo(STORE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        callback.a();
    }
}
