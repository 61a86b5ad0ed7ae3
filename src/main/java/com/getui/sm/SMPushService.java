package com.getui.sm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the Getui SDK runs its push connection in; GetuiManager registers it as the SDK's
 * default service with PushManager.initialize. Nothing binds to it.
 */
public class SMPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
