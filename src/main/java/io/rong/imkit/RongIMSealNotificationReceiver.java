/*
 * Handles Rong push callbacks. When a notification arrives, it logs the event and sends the
 * unread-message broadcast through BaseConfig. A click is only logged. Both handlers return false
 * and do nothing else.
 */
package io.rong.imkit;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.galbedex.base.config.BaseConfig;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongIMSealNotificationReceiver extends PushMessageReceiver{
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        Logger.i("RongLog","onNotificationMessageArrived 融云push消息");
        BaseConfig.sendUnreadMessageBroadcast(context);
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        Logger.i("RongLog","onNotificationMessageClicked");
        return false;
    }
}
