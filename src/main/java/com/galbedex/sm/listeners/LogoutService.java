/*
 * Logs the user out when started: it hands UserDataManager a callback that logs out of
 * RongIMManager and stops the push service, then stops itself.
 */
package com.galbedex.sm.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.igexin.sdk.PushManager;
import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;

import io.rong.imkit.RongIMManager;

/**
 * <h3>LogoutService</h3>
 * <p>退出登录服务</p>
 */
public class LogoutService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i1) {
        Logger.i("LogoutService 启动");
        UserDataManager.getInstance().logout(new Runnable() {
            @Override
            public void run() {
                RongIMManager.getInstance().logout();
                PushManager.getInstance().stopService(SmApplication.getInstance());
            }
        });
        // stopSelf does not wait for the callback, which stops push through the application
        // instance rather than through this service.
        stopSelf();
        return super.onStartCommand(intent, i, i1);
    }
}
