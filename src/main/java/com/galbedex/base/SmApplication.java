package com.galbedex.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.galbedex.base.config.NetConfig;
import com.galbedex.net.NetLib;
import com.galbedex.sm.db.DbManager;

/**
 * The base library's hold on the running application: set up once by SmApp.onCreate through
 * init, then read by the library code that needs a context outside a screen.
 */
public class SmApplication {

    /** Prefix of the implicit intent actions of the app's screens and broadcasts. */
    public static final String ACTION_HEADER = "com.galbedex.sm";

    public static Application application;

    public static void init(Application app) {
        application = app;
        // the net library (Retrofit, OkHttp, image loader) talks to the server NetConfig names
        NetLib.init(app, NetConfig.GET_URL_NEW);
        // the app's database (the signed-in user is read from it by UserDataManager.init)
        DbManager.init(app);
    }

    public static Application getInstance() {
        return application;
    }

    /**
     * Name of the process this code runs in, or null when it can't be found.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
