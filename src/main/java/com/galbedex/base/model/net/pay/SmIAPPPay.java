package com.galbedex.base.model.net.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.PayManager;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.entity.CouponJson;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;

/**
 * 爱贝（银联）支付
 */
public class SmIAPPPay {

    public static void excuteIAppPay(Activity activity, String userId, int waresId, int money, final String orderCode, String waresName, final String couponJson, final PayManager.OnPayResultListener listener) {
        String param = "transid=" + orderCode + "&appid=" + BaseConfig.IPPID + "&appuserid=" + userId
                + "&waresid=" + waresId + "&waresname=" + waresName + "&price=" + money;
        IAppPay.startPay(activity, param, new IPayResultCallback() {
            @Override
            public void onPayResult(int resultCode, String signValue, String resultInfo) {
                if (listener == null) return;
                if (resultCode == IAppPay.PAY_SUCCESS) {
                    CouponJson coupon = TextUtils.isEmpty(couponJson) ? null : GsonSingleton.getInstance().fromJson(couponJson, CouponJson.class);
                    listener.onSuccess(orderCode, coupon);
                } else {
                    listener.onFailed(resultInfo);
                }
            }
        });
    }
}
