// Stand-in for the iAppPay SDK's payment result callback (com.iapppay.interfaces.callback.IPayResultCallback).
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
