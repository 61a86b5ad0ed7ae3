// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). Push is a service: there is no push server here, so
// no client id is ever assigned; a message arrives only when deliver (the push cloud's part, e.g. a test) is called.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public <T extends android.app.Service> void initialize(Context context, Class<T> pushService) {
    }

    private Context context;
    private Class<? extends GTIntentService> intentService;

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> service) {
        this.context = context.getApplicationContext();
        this.intentService = service;
    }

    /**
     * The push cloud's part: a pass-through message for this device starts the registered intent
     * service, which hands it to onReceiveMessageData. Nothing happens before registration.
     */
    public void deliver(byte[] payload) {
        if (intentService != null) {
            context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        }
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
