// Stand-in for ExoPlayer 2.8's DownloadService: a Service that hands the DownloadAction of each
// ACTION_ADD start intent to the subclass's DownloadManager, stays in the foreground with the
// subclass's progress notification (rebuilt every update interval) while tasks are queued or
// running, passes every task state to onTaskStateChanged and stops itself when the manager is idle.
// Not the real library.
package com.google.android.exoplayer2.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.util.NotificationUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    public static final String ACTION_INIT = "com.google.android.exoplayer.downloadService.action.INIT";
    public static final String ACTION_ADD = "com.google.android.exoplayer.downloadService.action.ADD";
    public static final String KEY_DOWNLOAD_ACTION = "download_action";

    private final int foregroundNotificationId;
    private final long foregroundNotificationUpdateInterval;
    private final String channelId;
    private final int channelName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadManager downloadManager;

    private final Runnable updateForeground = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (downloadManager.isIdle()) {
                stopForeground(true);
                stopSelf();
            } else {
                startForeground(foregroundNotificationId,
                        buildForegroundNotification(downloadManager.getAllTaskStates()));
                handler.postDelayed(this, foregroundNotificationUpdateInterval);
            }
        }
    };

    private final DownloadManager.Listener listener = new DownloadManager.Listener() {
        @Override
        public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
            DownloadService.this.onTaskStateChanged(taskState);
            updateForeground.run();
        }

        @Override
        public void onIdle(DownloadManager downloadManager) {
            updateForeground.run();
        }
    };

    protected DownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval,
            String channelId, int channelName) {
        this.foregroundNotificationId = foregroundNotificationId;
        this.foregroundNotificationUpdateInterval = foregroundNotificationUpdateInterval;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public static Intent buildAddActionIntent(Context context, Class<? extends DownloadService> clazz,
            DownloadAction downloadAction) {
        return new Intent(context, clazz).setAction(ACTION_ADD)
                .putExtra(KEY_DOWNLOAD_ACTION, downloadAction.toByteArray());
    }

    @Override
    public void onCreate() {
        NotificationUtil.createNotificationChannel(this, channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        downloadManager = getDownloadManager();
        downloadManager.addListener(listener);
    }

    /**
     * Downloads run here whatever the network state, unlike ExoPlayer's service, which watches its
     * requirements (by default any network) and stops the manager's downloads while they are not
     * met.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] actionData = intent != null && ACTION_ADD.equals(intent.getAction())
                ? intent.getByteArrayExtra(KEY_DOWNLOAD_ACTION) : null;
        if (actionData != null) {
            try {
                downloadManager.handleAction(DownloadAction.deserializeFromStream(
                        DownloadAction.getDefaultDeserializers(), new ByteArrayInputStream(actionData)));
            } catch (IOException e) {
                Log.e(TAG, "Failed to read the download action", e);
            }
        }
        updateForeground.run();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(updateForeground);
        downloadManager.removeListener(listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract DownloadManager getDownloadManager();

    /** Kept for the subclass to supply; this stand-in schedules no restarts with it. */
    protected abstract PlatformScheduler getScheduler();

    protected abstract Notification buildForegroundNotification(DownloadManager.TaskState[] taskStates);

    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
    }
}
