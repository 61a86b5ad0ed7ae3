package com.galbedex.sm;

import android.content.Context;
import android.content.ContextWrapper;

import com.galbedex.base.SmApplication;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * What the older code took from its application object: the application context, the old
 * database helper, the image options and the broadcasts between screens. The running application
 * is SmApp; this wraps it.
 */
public class FloatDeskApplication extends ContextWrapper {

    /** Context for code that has no screen at hand. */
    public static Context bmap;

    private static FloatDeskApplication instance;
    private static DisplayImageOptions options;

    private FloatDeskApplication(Context base) {
        super(base);
    }

    public static synchronized FloatDeskApplication getInstance() {
        if (instance == null) {
            instance = new FloatDeskApplication(SmApplication.getInstance());
            if (bmap == null) {
                bmap = instance.getBaseContext();
            }
        }
        return instance;
    }

    /** The screen that starts the app hands in its context; bmap keeps the application's. */
    public void setToken(Context context) {
        bmap = context.getApplicationContext();
    }

    public static SmDbOpenHelper getHelper() {
        return OpenHelperManager.getHelper(getInstance().getBaseContext(), SmDbOpenHelper.class);
    }

    public static synchronized DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return options;
    }

    public static void sendNoReadMessageBroadcast() {
        BaseConfig.sendUnreadMessageBroadcast(getInstance());
    }

    public static void sendAskQuesChangeBroadcast() {
        BaseConfig.sendAskQuesChangeBroadcast(getInstance());
    }

    public static void sendLoginUserInfoChangeBroadcast() {
        BaseConfig.sendUserInfoChangeBroadcast(getInstance(), true);
    }

    public static void sendUserInfoChangeBroadcast() {
        BaseConfig.sendUserInfoChangeBroadcast(getInstance(), false);
    }

    public static void sendAcceptSucBroadcast() {
        BaseConfig.sendAcceptSucBroadcast(getInstance());
    }
}
