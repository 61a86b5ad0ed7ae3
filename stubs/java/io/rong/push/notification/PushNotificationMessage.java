// Stand-in for the Rong Cloud push SDK (io.rong.push.notification.PushNotificationMessage): one push notification.
package io.rong.push.notification;

public class PushNotificationMessage {
    private String pushContent;

    public String getPushContent() {
        return pushContent;
    }
}
