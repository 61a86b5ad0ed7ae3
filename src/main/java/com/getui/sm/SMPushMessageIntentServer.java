/*
 * Receives push SDK callbacks and forwards the useful ones to the app's own service. Each one goes
 * out as an intent addressed by package name and an action ending in .action.MyPushMessageService.
 * The integer extra "what" tells that service the kind: 1 carries a client id as user_id, 2 a
 * plain message, and 3 a payload containing pageGoto. The service-pid, online-state and command
 * callbacks only log.
 */
package com.getui.sm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The annotation silences the lint check on log tags longer than 23 characters, which this
 * 25-character tag exceeds.
 */
@SuppressLint("LongLogTag")
public class SMPushMessageIntentServer extends GTIntentService {
    private static final String TAG = "SMPushMessageIntentServer";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> clientid = " + clientid);

        // This is sent on every client-id callback, so the receiving service may get the same id
        // more than once.
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".action.MyPushMessageService");
        intent.setPackage(context.getPackageName());
        intent.putExtra("what", 1);
        intent.putExtra("user_id", clientid);
        context.startService(intent);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        Log.d(TAG, "onReceiveMessageData -> 推送消息");
        byte[] payload = message.getPayload();
        if (payload != null) {
            Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".action.MyPushMessageService");
            intent.setPackage(context.getPackageName());
            // The bytes are decoded with the platform default charset, and nothing is sent for a
            // null payload. Text containing pageGoto anywhere goes out as what=3 under
            // customContentString. Any other text, including empty text, goes out as what=2 under
            // message.
            String customContentString = new String(payload);
            if (customContentString.contains("pageGoto")) {
                intent.putExtra("what", 3);
                intent.putExtra("customContentString", customContentString);
                context.startService(intent);
            } else {
                intent.putExtra("what", 2);
                intent.putExtra("message", customContentString);
                context.startService(intent);
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }
}
