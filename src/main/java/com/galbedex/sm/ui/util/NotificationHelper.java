package com.galbedex.sm.ui.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts a notification that opens a screen of the app.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "sm_default";

    /**
     * @param when     time shown, 0 for now
     * @param flags    Notification.FLAG_* added (16: cancel when tapped)
     * @param defaults Notification.DEFAULT_* (-1: sound, vibration and light)
     */
    public static void notify(Context context, int id, int icon, String ticker, long when, String title,
                              String text, Class<?> activity, int flags, int defaults) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "知命", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setWhen(when == 0 ? System.currentTimeMillis() : when)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pi)
                .setDefaults(defaults)
                .build();
        notification.flags |= flags;
        nm.notify(id, notification);
    }
}
