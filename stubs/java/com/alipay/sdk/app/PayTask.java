// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask). Payment answers unpaid: every order ends as cancelled by
// the user (resultStatus 6001), unless a test sets the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next pay call. */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    public String pay(String orderInfo) {
        String result = nextResult != null ? nextResult : UNPAID;
        nextResult = null;
        return result;
    }
}
