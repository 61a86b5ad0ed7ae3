/*
 * Starts the push SDK with SMPushService as its service. When no client id is stored yet, it
 * registers SMPushMessageIntentServer for callbacks. Otherwise it sends the stored id straight to
 * the app's push service as a what=1 intent.
 */
package com.getui.sm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;

public class GetuiManager {
    private static final String TAG = "GetuiSdkDemo";

    public static void startService(Context context) {
        PushManager.getInstance().initialize(context, SMPushService.class);// 注册为默认Service
        String clientid = PushManager.getInstance().getClientid(context);
        if (null == clientid || TextUtils.isEmpty(clientid)) {
            PushManager.getInstance().registerPushIntentService(context, SMPushMessageIntentServer.class);// 注册自定义IntentService
        } else {
            Log.e(TAG, "更换帐号 -> clientid = " + clientid);
            // The action, package and extras match the client-id callback in
            // SMPushMessageIntentServer, so both paths reach the same handler.
            Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".action.MyPushMessageService");
            intent.setPackage(context.getPackageName());
            intent.putExtra("what", 1);
            intent.putExtra("user_id", clientid);
            context.startService(intent);
        }
        
        Log.d("11", "push:"+ R.drawable.push);
    }
}
