// Stand-in for the iAppPay SDK (com.iapppay.sdk.main.IAppPay). Payment is a service: a started payment always ends
// cancelled (PAY_CANCEL), unless a test sets the next result with setNextResult.
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_ERROR = 4;
    public static final int PAY_CANCEL = 2;
    private static String appId;
    private static int nextResult = PAY_CANCEL;

    public static void init(Activity activity, int screenType, String appid) {
        appId = appid;
    }

    /** For tests only: the result of the next startPay. */
    public static void setNextResult(int result) {
        nextResult = result;
    }

    public static void startPay(Activity activity, String param, IPayResultCallback callback) {
        int result = nextResult;
        nextResult = PAY_CANCEL;
        callback.onPayResult(result, null, result == PAY_SUCCESS ? "" : "支付取消");
    }
}
