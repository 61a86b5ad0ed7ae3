// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). Push is a service: there is no push server here, so
// no client id is ever assigned and no message arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public <T extends android.app.Service> void initialize(Context context, Class<T> pushService) {
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> service) {
    }

    /** Null until the push server has given this device an id. */
    public String getClientid(Context context) {
        return null;
    }

    /** Answers the SDK's result code; 0 is success. */
    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }

    public void stopService(Context context) {
    }
}
