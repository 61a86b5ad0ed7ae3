// Stand-in for the iAppPay SDK (com.iapppay.sdk.main.IAppPay). Payment is a service; the app only initialises it here.
package com.iapppay.sdk.main;

import android.app.Activity;

public class IAppPay {
    private static String appId;

    public static void init(Activity activity, int screenType, String appid) {
        appId = appid;
    }
}
