package base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.galbedex.base.R;
import com.galbedex.base.SmApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付辅助类
 */

public class WxPay {

    private static WXPayBroad receiver;
    private static Activity activity;

    /**
     * @param activity 用于注册支付结果广播的Activity
     * @param order    订单参数
     * @param count    金币数量（用于默认商品描述）
     * @param amount   缴费金额（乘以100后作为total_fee提交）
     * @param callback 支付完成结果回调
     */
    public static void pay(final Activity activity, final PayOrder order, final int count, final int amount, final PayCallback callback) {
        int totalPriy = amount * 100;
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        if (receiver == null) {
            receiver = registerReceiver(activity, callback);
            WxPay.activity = activity;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
                String xml = buildOrderXml(order, count, totalPriy);

                byte[] res = httpPost(url, xml);
                if (res == null) {
                    callback.onFailure("支付失败");
                } else {
                    String result = new String(res);
                    Map<String, String> orderRequestMap = parseXml(result);
                    if (orderRequestMap == null) {
                        callback.onFailure("支付失败");
                        return;
                    }
                    if ("SUCCESS".equals(orderRequestMap.get("return_code")) && "SUCCESS".equals(orderRequestMap.get("result_code"))) {
                        sendPayRequest(api, orderRequestMap, order);
                    } else {
                        if (callback != null) {
                            callback.onFailure("支付失败" + orderRequestMap.get("return_msg"));
                        }
                    }
                }
            }
        }).start();

    }

    private static void sendPayRequest(IWXAPI api, Map<String, String> orderRequestMap, PayOrder order) {
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = orderRequestMap.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;

        SortedMap<String, String> parameters = new TreeMap();
        parameters.put("appid", req.appId);
        parameters.put("partnerid", req.partnerId);
        parameters.put("prepayid", orderRequestMap.get("prepay_id"));
        parameters.put("package", "Sign=WXPay");
        parameters.put("noncestr", req.nonceStr);
        parameters.put("timestamp", req.timeStamp);

        String sign = sign("UTF-8", parameters, order.key);
        parameters.put("sign", sign);
        req.sign = sign;
        api.sendReq(req);
    }

    private static Map<String, String> parseXml(String result) {

        Map map = null;
        try {
            map = new HashMap();
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(result));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if (!"xml".equals(tag)) {
                            map.put(tag, pullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    private static String buildOrderXml(PayOrder order, int count, int totalPriy) {
        StringBuilder xml = new StringBuilder();

        if (TextUtils.isEmpty(order.body)) {
            order.body = SmApplication.application.getString(R.string.app_name) + "-" + count + "金币";
        }
        String result = null;
        try {
            xml.append("</xml>");
            SortedMap<String, String> map1 = new TreeMap<>();
            map1.put("appid", order.appId);
            map1.put("body", order.body);
            map1.put("mch_id", order.partnerId);
            map1.put("nonce_str", order.nonceStr);
            map1.put("notify_url", order.notifyUrl);
            map1.put("out_trade_no", order.outTradeNo);
            map1.put("spbill_create_ip", order.spbillCreateIp);
            map1.put("total_fee", String.valueOf(totalPriy));
            map1.put("trade_type", "APP");
            String sign = sign("UTF-8", map1, order.key);
            map1.put("sign", sign);
            String toXml = toXml(map1);
            result = new String(toXml.getBytes(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    private static String toXml(Map<String, String> orderMap) {
        StringBuilder xml = new StringBuilder();
        Set<String> keys = orderMap.keySet();
        xml.append("<xml>");
        for (String k : keys) {
            xml.append("<" + k + ">");
            xml.append(orderMap.get(k));
            xml.append("</" + k + ">");
        }
        xml.append("</xml>");

        return xml.toString();
    }


    public static void release() {
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
                activity = null;
                receiver = null;
            }
            activity = null;
            receiver = null;
        }
    }


    static public interface PayCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    public static class PayOrder {
        String appId;
        String partnerId;//商户号
        String nonceStr;//随机串
        String spbillCreateIp;//公网ip
        String outTradeNo;//交易号
        String timeStamp;//时间戳
        String key;//密钥
        String body;//商品描述
        String notifyUrl;//通知地址
        String extra;//额外参数
    }

    private static WXPayBroad registerReceiver(Activity activity, @NonNull PayCallback callback) {
        WXPayBroad receiver = new WXPayBroad(callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.wxpay");
        activity.registerReceiver(receiver, filter);
        return receiver;
    }

    static public class WXPayBroad extends BroadcastReceiver {
        private PayCallback callback;

        public WXPayBroad(PayCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 != null) {
                int errCode = arg1.getIntExtra("errCode", -1);

                if (errCode == 0) {
                    if (callback != null) {
                        callback.onSuccess("支付完成");
                    }
                } else {
                    String msg = "";
                    if (errCode == -4) {//认证被否决
                        msg = "认证被否决,支付失败!";
                    } else if (errCode == -1) {
                        msg = "请检查您的微信状态，支付失败!";
                    } else if (errCode == -3) {//发送失败
                        msg = "发送失败,支付失败!";
                    } else if (errCode == -5) {//不支持
                        msg = "不支持错误,支付失败!";
                    } else if (errCode == -2) {//用户取消
                        msg = "您已取消支付!";
                    }else {
                        msg = "支付失败";
                    }
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                }
            }
        }

    }

    /**
     * 签名算法
     *
     * @param characterEncoding 编码格式
     * @param parameters        请求参数
     * @return AppSign 签名
     */
    private static String sign(String characterEncoding,
                               SortedMap<String, String> parameters, String key) {
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();// 所有参与传参的参数按照accsii排序（升序）
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v) && !"sign".equals(k)
                    && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        sb.append("key=" + key);
        String sign = md5(sb.toString(), characterEncoding).toUpperCase();
        return sign;
    }

    private static String md5(String data, String char_set) {
        String resultString = data;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (null != char_set && !"".equals(char_set))
                resultString = bytesToHex(md
                        .digest(data.getBytes(char_set)));
            else
                resultString = bytesToHex(md.digest(data.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException ee) {
            ee.printStackTrace();
        }
        return resultString;
    }

    private static String bytesToHex(byte bytes[]) {
        StringBuilder md5str = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
            md5str.append(byteToHex(bytes[i]));
        return md5str.toString();
    }

    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    private final static String hexDigits[] = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};


    public static byte[] httpPost(String url, String json) {
        if ((url == null) || (url.length() == 0)) {
            Log.e("okhttp", "httpPost, url is null");
            return null;
        }

        MediaType JSON = MediaType.parse("text/x-markdown; charset=utf-8");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(1, TimeUnit.MINUTES)//设置读取超时时间
                .build();
        Request request = new Request.Builder().tag(url).url(url).addHeader("Accept", "application/json").addHeader("Content-type", "application/json").post(RequestBody.create(JSON, json)).build();
        try {
            return client.newCall(request).execute().body().bytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
