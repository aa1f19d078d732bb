/*
 * Runs ExoPlayer's download service for the app, taking the download manager from the application
 * object and posting notifications as tasks change state. While downloads run, the library shows a
 * foreground progress notification built from all task states. When a single task completes or
 * fails, a separate notification keyed by its task id reports that.
 */
package com.vallenor.library;

import android.app.Notification;
import android.os.Build;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationUtil;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

public class ExoplayerDownloadService extends DownloadService {
    private static final int JOB_ID = 1;
    /**
     * Shares the value 1 with JOB_ID, but one is a notification id and the other a job id, so they
     * do not collide.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 1;

    private static final String CHANNEL_ID = "download_channel";

    public ExoplayerDownloadService() {
        // The progress notification refreshes every 1000 ms on the given channel.
        super(
                FOREGROUND_NOTIFICATION_ID,
                1000L,
                CHANNEL_ID,
                R.string.exo_download_notification_channel_name);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return ((LibApplication)getApplication()).getDownloadManager();
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // PlatformScheduler relies on JobScheduler, which arrived in Lollipop, so older devices
        // get no scheduler.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
        DownloadAction action = taskState.action;
        // Removals produce no completion or failure notification.
        if (action.isRemoveAction) {
            return;
        }
        Notification notification = null;
        if (taskState.state == DownloadManager.TaskState.STATE_COMPLETED) {
            // The action's data bytes are decoded as UTF-8 and shown as the notification message.
            notification = DownloadNotificationUtil.buildDownloadCompletedNotification(
                    this,
                    R.drawable.exo_controls_play, // TODO icon
                    CHANNEL_ID,
                    null,
                    Util.fromUtf8Bytes(action.data));
        } else if (taskState.state == DownloadManager.TaskState.STATE_FAILED) {
            notification = DownloadNotificationUtil.buildDownloadFailedNotification(
                    this,
                    R.drawable.exo_controls_play, // TODO icon
                    CHANNEL_ID,
                    null,
                    Util.fromUtf8Bytes(action.data));
        }
        // The offset of 2 keeps per-task ids clear of the foreground id 1; for example, task 0
        // posts as id 2. For any other state the notification is null, which cancels an earlier
        // one under that id.
        NotificationUtil.setNotification(this, taskState.taskId + 2, notification);
    }

    @Override
    protected Notification buildForegroundNotification(DownloadManager.TaskState[] taskStates) {
        return DownloadNotificationUtil.buildProgressNotification(this,
                R.drawable.exo_controls_play, // TODO image
                CHANNEL_ID,
                null, // content intent
                null, // message
                taskStates);
    }
}
