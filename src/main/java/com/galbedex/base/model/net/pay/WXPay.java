package com.galbedex.base.model.net.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galbedex.base.model.PayManager;
import com.galbedex.sm.db.entity.NewWxPayCode;
import com.galbedex.sm.db.entity.WxPayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务器下发的预支付单交给微信，结果由微信回调页以 "com.galbedex.wxpay" 广播回来
 */
public class WXPay {
    private static Activity activity;
    private static BroadcastReceiver receiver;

    public static void startToPay(Activity act, IWXAPI msgApi, WxPayEntity code, PayManager.OnPayResultListener listener) {
        PayReq req = new PayReq();
        req.appId = code.getAppid();
        req.partnerId = code.getPartnerid();
        req.prepayId = code.getPrepayid();
        req.packageValue = code.getPackageValue();
        req.nonceStr = code.getNoncestr();
        req.timeStamp = code.getTimestamp();
        req.sign = code.getSign();
        send(act, msgApi, req, code.getPrepayid(), listener);
    }

    public static void executeWechatPay(Activity act, NewWxPayCode code, int gold, int chongzhid, int money, PayManager.OnPayResultListener listener) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(act, code.getAppid());
        msgApi.registerApp(code.getAppid());
        PayReq req = new PayReq();
        req.appId = code.getAppid();
        req.partnerId = code.getPartnerid();
        req.prepayId = code.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = code.getNoncestr();
        req.timeStamp = code.getTimestamp();
        req.sign = code.getSign();
        send(act, msgApi, req, code.getPrepayid(), listener);
    }

    private static void send(Activity act, IWXAPI msgApi, PayReq req, final String orderCode, final PayManager.OnPayResultListener listener) {
        if (!msgApi.isWXAppInstalled()) {
            listener.onFailed("请先安装微信");
            return;
        }
        unregisterReceiver();
        activity = act;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterReceiver();
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    listener.onSuccess(orderCode, null);
                } else {
                    listener.onFailed(errCode == -2 ? "您已取消支付!" : "支付失败");
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            act.registerReceiver(receiver, new IntentFilter("com.galbedex.wxpay"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            act.registerReceiver(receiver, new IntentFilter("com.galbedex.wxpay"));
        }
        if (!msgApi.sendReq(req)) {
            unregisterReceiver();
            listener.onFailed("支付失败");
        }
    }

    public static void unregisterReceiver() {
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        receiver = null;
        activity = null;
    }
}
