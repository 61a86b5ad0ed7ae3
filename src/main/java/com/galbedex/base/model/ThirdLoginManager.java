/*
 * Runs third-party login through the UMeng share SDK and registers the resulting account with the
 * server. A lazily created singleton holds one UMShareAPI. Each login call chains two listeners:
 * LoginUMAuthListener takes the OAuth result and, on success, requests the platform user profile,
 * which ThirdLoginOrBindUMAuthListener receives. That second listener maps the platform to a type
 * and prefixes the id per platform. It then builds a UserSystem from the profile map and sends it
 * through register, or through qqRegister when a QQ login value was given. Errors and
 * cancellations from either stage reach the SimpleSubscriber as a ReturnJsonCodeException.
 */
package com.galbedex.base.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.galbedex.base.SmApplication;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdLoginManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile ThirdLoginManager loginManager;
    private UMShareAPI mShareAPI;

    private ThirdLoginManager() {
        // Built from the application object rather than an activity, so the singleton keeps no
        // activity alive.
        mShareAPI = UMShareAPI.get(SmApplication.application);
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static ThirdLoginManager getInstance() {
        if (loginManager == null) {
            synchronized (ThirdLoginManager.class) {
                if (loginManager == null) {
                    loginManager = new ThirdLoginManager();
                }
            }
        }
        return loginManager;
    }

    public void loginByThird(Activity activity, SHARE_MEDIA platform, SimpleSubscriber<String> callback) {

        // This constructor leaves qqlogin at -1, so the profile is always sent through register.
        LoginUMAuthListener authListener = new LoginUMAuthListener(activity, mShareAPI, new ThirdLoginOrBindUMAuthListener(activity, callback));

        mShareAPI.doOauthVerify(activity, platform, authListener);

    }

    public void loginByQQ(Activity activity, int qqLogin, SimpleSubscriber<String> callback) {
        // qqLogin is passed on unchanged; any value other than -1 makes the result go through
        // qqRegister instead of register.
        LoginUMAuthListener authListener = new LoginUMAuthListener(activity, mShareAPI, new ThirdLoginOrBindUMAuthListener(activity,qqLogin, callback));
        mShareAPI.doOauthVerify(activity, SHARE_MEDIA.QQ, authListener);
    }

    /**
     * First stage: reacts to the OAuth result and passes profile loading, errors and cancellation
     * on to the wrapped listener.
     */
    private class LoginUMAuthListener implements UMAuthListener {

        private UMShareAPI shareAPI;
        private Activity activity;
        private UMAuthListener successListener;

        public LoginUMAuthListener(Activity activity, UMShareAPI shareAPI, UMAuthListener successListener) {
            this.shareAPI = shareAPI;
            this.activity = activity;
            this.successListener = successListener;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // 授权成功后获取用户资料
            shareAPI.getPlatformInfo(activity, share_media, successListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (successListener != null)
                successListener.onError(share_media, i, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // The QQ Zone keys are set again before the cancel is forwarded, the same call the QQ
            // branch makes on success.
            PlatformConfig.setQQZone(BaseConfig.QQ_APP_ID, BaseConfig.QQ_APP_SECRET);
            if (successListener != null)
                successListener.onCancel(share_media, i);
        }
    }

    private class ThirdLoginOrBindUMAuthListener implements UMAuthListener {

        //0--，请另选一种方式
        //1--微信
        //2--qq
        //3--微博
        private int type;
        private SimpleSubscriber<String> callback;
        private Activity activity;
        /**
         * -1 means no QQ login value was given; only the three-argument constructor changes it.
         */
        private int qqlogin = -1;

        public ThirdLoginOrBindUMAuthListener(Activity activity, int qqlogin, SimpleSubscriber<String> callback) {
            this.callback = callback;
            this.qqlogin = qqlogin;
            this.activity = activity;
        }

        public ThirdLoginOrBindUMAuthListener(Activity activity, SimpleSubscriber<String> callback) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Logger.d((Object) ("用户信息：" + map.toString()));
            // The if chain below sets type again on every path, so it alone decides the value: QQ
            // gives 2, WEIXIN 1, SINA 3 and anything else 0.
            type = share_media.name().equals("QQ") ? 2 : 1;
            if (share_media.name().equals("QQ")) {
                type = 2;
            } else if (share_media.name().equals("WEIXIN")) {
                type = 1;
            } else if (share_media.name().equals("SINA")) {
                type = 3;
            } else {
                type = 0;
            }
            // openid is read for every platform, but the Weibo branch replaces it with uid.
            String openId = map.get("openid");
            UserSystem us = null;
            String nn = null;
            String avatar = null;

            int qqexttype = 0;
            String qqgender;
            String address;
            switch (type) {
                case 2://qq登录
                    PlatformConfig.setQQZone(BaseConfig.QQ_APP_ID, BaseConfig.QQ_APP_SECRET);
                    // The txsm__ prefix keeps QQ ids apart from WeChat ids (wxsm__) and Weibo ids
                    // (xlsm__) on the server.
                    openId = "txsm__" + openId;
                    if (TextUtils.isEmpty(openId)) {
                        Toast.makeText(activity, "QQ登录异常，请联系客服", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //用户资料封装后发送服务器

                    //性别
                    qqgender = map.get("gender");
                    // QQ maps 男 to 1, 女 to 2 and anything else, including a missing gender, to 0.
                    if ("男".equals(qqgender)) {
                        qqexttype = 1;
                    } else if ("女".equals(qqgender)) {
                        qqexttype = 2;
                    } else {
                        qqexttype = 0;
                    }
                    //昵称
                    nn = map.get("screen_name");
                    // A missing nickname is replaced with 8 random characters. A longer one is cut
                    // to its first 8 untrimmed characters, so "  abcdefghij" (trimmed length 10)
                    // becomes "  abcdef".
                    if (nn == null) {
                        nn = StringUtil.randomString(8);
                    } else if (nn.trim().length() > 8) {
                        nn = nn.substring(0, 8);
                    }
                    //用户头像
                    avatar = map.get("profile_image_url");
                    //用户地址
                    address = map.get("province") + " " + map.get("city");
                    //封装保存
                    //注意点，目前没有个人介绍
                    us = HttpManager.getPostObject().returnUserSystem(
                            nn,//昵称
                            avatar,//头像
                            avatar,//msgHost
                            "",//个人介绍
                            qqexttype,//性别
                            0,//生日
                            0,//年
                            0,//月
                            address,//地址
                            nn,//真实姓名用昵称代替
                            "",//手机号
                            0L,//身高
                            0L);//体重
                    break;
                case 1://微信登录
                    openId = "wxsm__" + openId;
                    if (TextUtils.isEmpty(openId)) {
                        Toast.makeText(activity, "微信登录异常，请联系客服", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // WeChat maps only 男 to 1; any other or missing gender gives 2, where QQ would
                    // give 0.
                    qqexttype = "男".equals(map.get("gender")) ? 1 : 2;
                    nn = map.get("screen_name");
                    if (nn == null) {
                        nn = StringUtil.randomString(8);
                    } else if (nn.trim().length() > 8) {
                        nn = nn.substring(0, 8);
                    }
                    //用户头像
                    avatar = map.get("profile_image_url");
                    //用户地址
                    address = map.get("province") + " " + map.get("city");
                    //封装保存
                    //注意点，目前没有个人介绍
                    us = HttpManager.getPostObject().returnUserSystem(
                            nn,//昵称
                            avatar,//头像
                            avatar,//msgHost
                            "",//个人介绍
                            qqexttype,//性别
                            0,//生日
                            0,//年
                            0,//月
                            address,//地址
                            nn,//真实姓名用昵称代替
                            "",//手机号
                            0L,//身高
                            0L);//体重
                    break;
                case 3://微博登录
                    // Weibo reads uid instead of openid and checks it for emptiness before adding
                    // the xlsm__ prefix.
                    openId = map.get("uid");
                    if (TextUtils.isEmpty(openId)) {
                        Toast.makeText(activity, "微博登录异常，请联系客服", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    openId = "xlsm__" + openId;
                    // Weibo reports gender as "m", which maps to 1; any other value maps to 2.
                    qqexttype = "m".equals(map.get("gender")) ? 1 : 2;
                    nn = map.get("screen_name");
                    if (nn == null) {
                        nn = StringUtil.randomString(8);
                    } else if (nn.trim().length() > 8) {
                        nn = nn.substring(0, 8);
                    }
                    //用户头像
                    avatar = map.get("profile_image_url");
                    //用户地址
                    address = map.get("location");
                    //封装保存
                    us = HttpManager.getPostObject().returnUserSystem(
                            nn,//昵称
                            avatar,//头像
                            avatar,//msgHost
                            map.get("description"),//个人介绍
                            qqexttype,//性别
                            0,//生日
                            0,//年
                            0,//月
                            address,//地址
                            map.get("name"),//真实姓名
                            "",//手机号
                            0L,//身高
                            0L);//体重
                    break;
                case 0://0--，请另选一种方式
                    // For an unrecognised platform only a toast is shown, and the callback is not
                    // notified.
                    Toast.makeText(activity, "登录失败，请使用其他方式登录", Toast.LENGTH_SHORT).show();
                    return;
            }

            // This choice applies to every platform: qqlogin -1 goes to register, and any other
            // value goes to qqRegister, which also receives qqlogin.
            if(qqlogin==-1) {
                HttpManager.getPostModelImpl().register(openId, us, callback);
            }else{
                //用户唯一标识号
                //qq登录用户 唯一标识加前缀 txsm__，微信登录用户 唯一标识加前缀 wxsm__，微博登录用户 唯一标识加前缀 xlsm__
                HttpManager.getPostModelImpl().qqRegister(openId, qqlogin, us, callback);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (null != callback) {
                // Errors from both stages arrive here, because LoginUMAuthListener forwards its
                // OAuth errors to this listener. The SDK throwable is wrapped with its localized
                // message.
                callback.onError(new ReturnJsonCodeException(throwable.getLocalizedMessage()));
            }
            Logger.d((Object) ("获取信息失败，无法登录" + throwable.getLocalizedMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (null != callback) {
                // A cancellation from either stage is reported to the subscriber as an error with
                // the message "取消登陆".
                callback.onError(new ReturnJsonCodeException("取消登陆"));
            }
        }
    }
}
