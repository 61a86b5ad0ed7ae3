/*
 * Starts a recharge payment through Alipay, WeChat or IAppPay and reports the outcome to an
 * OnPayResultListener. Each start method first checks BaseConfig.IS_BAIBAO. When it is set, the
 * payment SDKs are skipped: baibao_chongzhi is called with the user id and gold, the server reply
 * is shown in a dialog that finishes the activity, and a user value change is broadcast. Otherwise
 * an order is requested from the server, its JSON is parsed into a channel-specific order object,
 * and that object is handed to AliPay, WXPay or SmIAPPPay. Failures to fetch an order reach the
 * listener through onFailed, and Result pulls the memo field out of a raw result string.
 */
package com.galbedex.base.model;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.pay.AliPay;
import com.galbedex.base.model.net.pay.SmIAPPPay;
import com.galbedex.base.model.net.pay.WXPay;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.entity.CouponJson;
import com.galbedex.sm.db.entity.IAppPayCode;
import com.galbedex.sm.db.entity.NewWxPayCode;
import com.galbedex.sm.db.entity.PayCode;
import com.galbedex.sm.db.entity.WxPayEntity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

public class PayManager {
    /**
     * 支付宝支付
     *
     * @param activity
     * @param id        用户ID
     * @param money     金额
     * @param gold      金币
     * @param chongzhid
     * @param extra
     * @param fangshi
     * @param listener  支付回调接口
     */
    public static void startAlipay(final BaseActivity activity, int id, int money, int gold, int chongzhid, String extra, int fangshi, OnPayResultListener listener) {
        // On this path only id and gold reach baibao_chongzhi, and the listener is never called.
        if (BaseConfig.IS_BAIBAO) {
            HttpManager.getGetModeImpl().baibao_chongzhi(id, gold, new ResultUICallback<String>(activity) {
                @Override
                public void onNext(final String jsonValue) {
                    super.onNext(jsonValue);
                    // The dialog shows the raw server reply and has only a negative button, so
                    // closing it always finishes the activity.
                    new SmDefaultDialog.Builder(activity).
                            setMessage(jsonValue).
                            showPositiveButton(false).
                            setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }).
                            show();
                    //发送用户信息 变更通知
                    BaseConfig.sendUserValueChangeBroadcast(activity);
                    String text = jsonValue;
                    Logger.d((Object) text);
                }
            }.unShowDefaultMessage());
        } else {
            // The progress dialog is dismissed in _onFinished, so it closes after both a
            // successful and a failed order fetch.
            final SmProgressDialog pdg = new SmProgressDialog.Builder(activity).setMessage(" 获取支付订单...").show();
            HttpManager.getPostObject().getZfbPay(activity, id, money, gold, chongzhid, extra, fangshi, new OkHttpUICallBack<String>(activity) {
                @Override
                public void _onResponse(Call call, String jsonValue) throws IOException {
                    // An empty body or the literal "0" counts as a failed order and goes through
                    // _onFailure, so the listener gets the same message as for a network error.
                    if (TextUtils.isEmpty(jsonValue) || "0".equals(jsonValue)) {
                        _onFailure(null, new Throwable("支付订单获取失败，请稍后重试"));
                        return;
                    }
                    // A body that parses to null, such as the JSON literal null, is also sent to
                    // _onFailure below.
                    PayCode pc = GsonSingleton.getInstance().fromJson(jsonValue, PayCode.class);
                    if (null != pc) {
                        // From here AliPay receives the listener together with gold, chongzhid and
                        // money, and this callback reports nothing more.
                        AliPay.executeAlipayPay(activity, pc, gold, chongzhid, money, listener);
                    } else {
                        _onFailure(null, new Throwable("支付订单获取失败，请稍后重试"));
                    }
                }

                @Override
                public void _onFinished() {
                    super._onFinished();
                    if (null != pdg)
                        pdg.dismiss();
                }

                @Override
                public void _onFailure(Call call, Throwable e) {
                    super._onFailure(call, e);
                    // The listener may be null in this method, so it is checked before use.
                    if (listener != null)
                        listener.onFailed("支付订单获取失败，请稍后重试");
                }
            }.unShowDefaultMessage());
        }
    }

    public static void startWeChatPay(final BaseActivity activity, int userId, int money, int gold, int chongzhid, String extra, int payType, @NonNull final OnPayResultListener tlistener) {
        // listener is only an alias of tlistener, so both names used inside the callbacks refer to
        // the same object.
        OnPayResultListener listener = tlistener;
        if (BaseConfig.IS_BAIBAO) {
            HttpManager.getGetModeImpl().baibao_chongzhi(userId, gold, new ResultUICallback<String>(activity) {
                @Override
                public void onNext(final String jsonValue) {
                    super.onNext(jsonValue);
                    new SmDefaultDialog.Builder(activity).
                            setMessage(jsonValue).
                            showPositiveButton(false).
                            setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }).
                            show();
                    //发送用户信息 变更通知
                    BaseConfig.sendUserValueChangeBroadcast(activity);
                    String text = jsonValue;
                    Logger.d((Object) text);
                }
            }.unShowDefaultMessage());
        } else {
            // The package name chooses the WeChat flow. Only com.galbedex.sm registers an IWXAPI
            // and uses the typed WxPayEntity request; any other package uses the string request
            // getWeiXinPay_bzsm and WXPay.executeWechatPay.
            if ("com.galbedex.sm".equals(activity.getPackageName())) {
                //微信支付SDK 集成
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, BaseConfig.WX_APP_ID);

                // 将该app注册到微信
                msgApi.registerApp(BaseConfig.WX_APP_ID);

                // Only this request multiplies money by 100, so money 6 is sent as 600. The other
                // branch and the other channels send money unchanged.
                HttpManager.getPostModelImpl().getWeiXinPay(userId, money * 100, gold, chongzhid, extra, payType, new ResultUICallback<WxPayEntity>(activity) {

                    @Override
                    public void onNext(WxPayEntity wxPayCode) {
                        super.onNext(wxPayCode);
                        // msgApi is registered with WX_APP_ID before the order request, so it is
                        // ready when startToPay receives it.
                        WXPay.startToPay(activity, msgApi, wxPayCode, tlistener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        tlistener.onFailed("支付订单获取失败，请稍后重试");
                    }
                }.unShowDefaultMessage());
            } else {
                HttpManager.getPostObject().getWeiXinPay_bzsm(activity, userId, money, gold, chongzhid, extra, payType, new OkHttpUICallBack<String>(activity) {
                    @Override
                    public void _onResponse(Call call, String jsonValue) throws IOException {
                        if (TextUtils.isEmpty(jsonValue) || "0".equals(jsonValue)) {
                            _onFailure(null, new Throwable("订单数据获取失败，请稍后重试"));
                            return;
                        }
                        // The parsed NewWxPayCode goes to executeWechatPay along with gold,
                        // chongzhid and money, which it then uses.
                        NewWxPayCode wxds = GsonSingleton.getInstance().fromJson(jsonValue, NewWxPayCode.class);
                        WXPay.executeWechatPay(activity, wxds, gold, chongzhid, money, listener);
                    }

                    @Override
                    public void _onFailure(Call call, Throwable e) {
                        super._onFailure(call, e);
                        listener.onFailed("支付订单获取失败，请稍后重试");
                    }
                }.unShowDefaultMessage());
            }
        }
    }

    /**
     * IAppPay 支付
     *
     * @param activity
     * @param id        用户ID
     * @param igid
     * @param money     金额
     * @param goldright 应该会到的金币
     * @param chongzhid
     * @param extra
     * @param payType
     * @param listener
     */
    public static void startIAPPPay(final BaseActivity activity, int id, int igid, int money, int goldright, int chongzhid, String extra, int payType, OnPayResultListener listener) {
        if (BaseConfig.IS_BAIBAO) {
            HttpManager.getGetModeImpl().baibao_chongzhi(id, goldright, new ResultUICallback<String>(activity) {
                @Override
                public void onNext(final String jsonValue) {
                    super.onNext(jsonValue);
                    new SmDefaultDialog.Builder(activity).
                            setMessage(jsonValue).
                            showPositiveButton(false).
                            setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }).
                            show();
                    //发送用户信息 变更通知
                    BaseConfig.sendUserValueChangeBroadcast(activity);
                    String text = jsonValue;
                    Logger.d((Object) text);
                }
            }.unShowDefaultMessage());
        } else {
            HttpManager.getPostObject().getIAppPay(activity, id, money, goldright, chongzhid, extra, payType, new OkHttpUICallBack<String>(activity) {
                @Override
                public void _onResponse(Call call, String jsonValue) throws IOException {
                    // The throwable here has an empty message, but the listener still receives the
                    // fixed order-failure text from _onFailure.
                    if (TextUtils.isEmpty(jsonValue) || "0".equals(jsonValue)) {
                        _onFailure(null, new Throwable(""));
                        return;
                    }
                    IAppPayCode ips = GsonSingleton.getInstance().fromJson(jsonValue, IAppPayCode.class);
                    // The user id is passed as a string, and goldright becomes a label, so 60
                    // gives "60金币". The server's out_trade_no and coupon JSON are passed through
                    // unchanged.
                    SmIAPPPay.excuteIAppPay(activity, String.valueOf(id), igid, money, ips.getOut_trade_no(), goldright + "金币", ips.getCouponjson(), listener);
                }

                @Override
                public void _onFailure(Call call, Throwable e) {
                    super._onFailure(call, e);
                    if (listener != null) {
                        listener.onFailed("支付订单获取失败，请稍后重试");
                    }
                }
            }.unShowDefaultMessage());
        }
    }

    /**
     * Forwards to WXPay.unregisterReceiver; this class holds no receiver of its own.
     */
    public static void unregisterReceiver() {
        WXPay.unregisterReceiver();
    }

    /**
     * Wraps a raw Alipay result string. sResultStatus lists the known status codes with their
     * messages, for example 9000 for success and 6001 for a payment the user cancelled.
     */
    public static class Result {
        /**
         * Filled once in the static block below and never changed after that.
         */
        private static final Map<String, String> sResultStatus = new ArrayMap<>();

        static {
            sResultStatus.put("9000", "操作成功");
            sResultStatus.put("4000", "系统异常");
            sResultStatus.put("4001", "数据格式不正确");
            sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
            sResultStatus.put("4004", "该用户已解除绑定");
            sResultStatus.put("4005", "绑定失败或没有绑定");
            sResultStatus.put("4006", "订单支付失败");
            sResultStatus.put("4010", "重新绑定账户");
            sResultStatus.put("6000", "支付服务正在进行升级操作");
            sResultStatus.put("6001", "用户中途取消支付操作");
            sResultStatus.put("7001", "网页支付失败");
        }

        private String mResult;

        public Result(String result) {
            this.mResult = result;
        }

        public String getResult() {
            // The braces are stripped first, so "resultStatus={9000};memo={ok};result={x}" becomes
            // "resultStatus=9000;memo=ok;result=x" and the memo value ends right before ";result".
            String rs = mResult.replace("{", "");
            rs = rs.replace("}", "");
            return getContent(rs, "memo=", ";result");
        }

        /**
         * Returns the text between firMark and nextMark, or everything after firMark when nextMark
         * is null. With src "a=1;memo=ok;result=x", "memo=" is found at 4, so firPos is 9;
         * ";result" is at 11, which gives "ok".
         */
        private String getContent(String src, String firMark, String nextMark) {
            String retString = null;
            try {
                int firPos = 0;
                firPos = src.indexOf(firMark);
                firPos += firMark.length();
                // If nextMark is absent, indexOf returns -1 and substring throws; the catch below
                // then lets the whole src be returned.
                retString = nextMark == null ? src.substring(firPos) : src.substring(firPos, src.indexOf(nextMark));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When an exception occurs, the full stripped string is returned instead of null.
            return retString != null ? retString : src;
        }
    }

    /**
     * Callers get a success callback with an order code and coupon data, or a failure callback
     * with a user-facing message.
     */
    public interface OnPayResultListener {
        void onSuccess(String orderCode, CouponJson couponJson);

        void onFailed(String errorMsg);
    }
}
