// Stand-in for ExoPlayer 2.8's DownloadNotificationUtil: builds the download progress, completed and
// failed notifications with NotificationCompat (English titles). Not the real library.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.offline.DownloadManager.TaskState;

public final class DownloadNotificationUtil {

    private DownloadNotificationUtil() {
    }

    /** The progress bar shows the mean percentage of the running downloads. */
    public static Notification buildProgressNotification(Context context, int smallIcon, String channelId,
            PendingIntent contentIntent, String message, TaskState[] taskStates) {
        float totalPercentage = 0;
        int downloadTaskCount = 0;
        boolean percentageUnknown = false;
        for (TaskState taskState : taskStates) {
            if (taskState.action.isRemoveAction || taskState.state != TaskState.STATE_STARTED) {
                continue;
            }
            downloadTaskCount++;
            if (taskState.downloadPercentage < 0) {
                percentageUnknown = true;
            } else {
                totalPercentage += taskState.downloadPercentage;
            }
        }
        NotificationCompat.Builder builder = builder(context, smallIcon, channelId, contentIntent, message,
                downloadTaskCount > 0 ? "Downloading" : "Removing");
        if (downloadTaskCount > 0) {
            builder.setProgress(100, (int) (totalPercentage / downloadTaskCount), percentageUnknown);
        }
        return builder.setOngoing(true).setShowWhen(false).build();
    }

    public static Notification buildDownloadCompletedNotification(Context context, int smallIcon, String channelId,
            PendingIntent contentIntent, String message) {
        return builder(context, smallIcon, channelId, contentIntent, message, "Download completed").build();
    }

    public static Notification buildDownloadFailedNotification(Context context, int smallIcon, String channelId,
            PendingIntent contentIntent, String message) {
        return builder(context, smallIcon, channelId, contentIntent, message, "Download failed").build();
    }

    private static NotificationCompat.Builder builder(Context context, int smallIcon, String channelId,
            PendingIntent contentIntent, String message, String title) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent);
    }
}
