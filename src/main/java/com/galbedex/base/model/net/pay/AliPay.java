package com.galbedex.base.model.net.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.galbedex.base.model.PayManager;
import com.galbedex.sm.db.entity.PayCode;
import com.galbedex.sm.net.alipy.Rsa;

import java.net.URLEncoder;

/**
 * 支付宝支付：按服务器下发的订单号签名，调起支付宝，结果回到主线程
 */
public class AliPay {

    public static void executeAlipayPay(final Activity activity, final PayCode pc, final int gold, int chongzhid, final int money, final PayManager.OnPayResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    String info = getOrderInfo(pc, gold, money);
                    String sign = URLEncoder.encode(Rsa.sign(info, pc.getPrivate_key()), "UTF-8");
                    result = new PayTask(activity).pay(info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
                } catch (Exception e) {
                    result = "";
                }
                final String payResult = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (payResult.contains("resultStatus={9000}")) {
                            listener.onSuccess(pc.getOut_trade_no(), null);
                        } else {
                            listener.onFailed(payResult);
                        }
                    }
                });
            }
        }).start();
    }

    private static String getOrderInfo(PayCode pc, int gold, int money) {
        return "partner=\"" + pc.getSeller_email() + "\"&seller_id=\"" + pc.getSeller_email()
                + "\"&out_trade_no=\"" + pc.getOut_trade_no() + "\"&subject=\"" + gold + "金币\"&body=\"" + gold + "金币"
                + "\"&total_fee=\"" + money + "\"&notify_url=\"" + pc.getNotify_url()
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
    }
}
