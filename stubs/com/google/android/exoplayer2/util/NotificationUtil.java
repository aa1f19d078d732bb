// Stand-in for ExoPlayer 2.8's NotificationUtil: creates notification channels and posts or cancels
// notifications. Not the real library.
package com.google.android.exoplayer2.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationUtil {

    private NotificationUtil() {
    }

    public static void createNotificationChannel(Context context, String id, int nameResourceId, int importance) {
        if (Util.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(id, context.getString(nameResourceId), importance));
        }
    }

    /** Posts the notification under id, or cancels the one there when notification is null. */
    public static void setNotification(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null) {
            manager.notify(id, notification);
        } else {
            manager.cancel(id);
        }
    }
}
