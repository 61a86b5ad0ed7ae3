package com.galbedex.base.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.galbedex.base.SmApplication;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.sm.listeners.LogoutService;

import java.io.File;

/**
 * App-wide constants of the base library and the broadcasts the screens send one another.
 */
public class BaseConfig {

    /** Scheme of the app's own route links ("sm://host/path"). */
    public static final String SM_SCHEME = "sm://";

    /** Build variants: the makeover and the baibao editions hide some features. */
    public static final boolean IS_MAKEOVER = false;
    public static final boolean IS_BAIBAO = false;

    public static final String QQ_APP_ID = "";
    public static final String QQ_APP_SECRET = "";
    public static final String WX_APP_ID = "";
    public static final String IPPID = "";

    public static final String DEFAULT_OUTSIDE_DIR = new File(Environment.getExternalStorageDirectory(), "galbedex_sm").getPath();

    /** Actions the receivers of the app listen for. */
    public static final String ACTION_UNREAD_MESSAGE = "com.myinfo.noread";
    public static final String ACTION_USER_INFO_CHANGE = "com.myinfo.fragment";
    public static final String ACTION_ASK_QUES_CHANGE = "com.askques.service";
    public static final String ACTION_ACCEPT_SUC = "com.askques.accept";
    public static final String ACTION_USER_VALUE_CHANGE = SmApplication.ACTION_HEADER + ".USER_VALUE_CHANGE";
    public static final String ACTION_USER_AFTER_ASK_QUESTION = SmApplication.ACTION_HEADER + ".USER_AFTER_ASK_QUESTION";
    public static final String ACTION_MAIN_ASK_LIST_REFRESH = SmApplication.ACTION_HEADER + ".MAIN_ASK_LIST_REFRESH";
    public static final String ACTION_UPLOAD_CRASH_DATA = SmApplication.ACTION_HEADER + ".UPLOAD_CRASH_DATA";
    public static final String ACTION_RONGIM_CONNECTION_STATUS = SmApplication.ACTION_HEADER + ".RONGIM_CONNECTION_STATUS";
    public static final String EXTRA_NEED_REFRESH = "need_refresh";
    public static final String EXTRA_STATUS = "status";

    /** Market apps tried, in this order, when the app sends the user to a store page. */
    private static final String[] MARKET_PACKAGES = {
            "com.tencent.android.qqdownloader", "com.baidu.appsearch", "com.qihoo.appstore",
            "com.xiaomi.market", "com.huawei.appmarket", "com.wandoujia.phoenix2"};

    private static void send(Context context, Intent intent) {
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public static void sendUnreadMessageBroadcast(Context context) {
        send(context, new Intent(ACTION_UNREAD_MESSAGE));
    }

    public static void sendUserValueChangeBroadcast(Context context) {
        send(context, new Intent(ACTION_USER_VALUE_CHANGE));
    }

    public static void sendUserInfoChangeBroadcast(Context context) {
        sendUserInfoChangeBroadcast(context, true);
    }

    public static void sendUserInfoChangeBroadcast(Context context, boolean needRefresh) {
        send(context, new Intent(ACTION_USER_INFO_CHANGE).putExtra(EXTRA_NEED_REFRESH, needRefresh));
    }

    public static void sendAcceptSucBroadcast(Context context) {
        send(context, new Intent(ACTION_ACCEPT_SUC));
    }

    public static void sendAskQuesChangeBroadcast(Context context) {
        send(context, new Intent(ACTION_ASK_QUES_CHANGE));
    }

    public static void sendMainAskListRefreshBroadCast(Context context) {
        send(context, new Intent(ACTION_MAIN_ASK_LIST_REFRESH));
    }

    public static void sendUserAfterAskQuestion(Context context) {
        send(context, new Intent(ACTION_USER_AFTER_ASK_QUESTION));
    }

    public static void sendUploadCrashDataBroadcast() {
        send(SmApplication.getInstance(), new Intent(ACTION_UPLOAD_CRASH_DATA));
    }

    public static void sendRongIMConnectionStatusChanged(int status) {
        send(SmApplication.getInstance(), new Intent(ACTION_RONGIM_CONNECTION_STATUS).putExtra(EXTRA_STATUS, status));
    }

    public static void goToLoginActivity(Context context) {
        ActivityRouter.goToLoginActivity(context);
    }

    public static void startLogoutService(Context context) {
        context.startService(new Intent(context, LogoutService.class));
    }

    /**
     * The index-th installed market app of MARKET_PACKAGES, or null when fewer are installed.
     */
    public static String getMarketPackageName(Context context, int index) {
        PackageManager pm = context.getPackageManager();
        int found = 0;
        for (String pkg : MARKET_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                if (found++ == index) {
                    return pkg;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }
}
