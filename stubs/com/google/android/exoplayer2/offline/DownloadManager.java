// Stand-in for ExoPlayer 2.8's DownloadManager: runs download and remove actions on a pool of
// background threads (a download fetches its Uri from upstream into the cache as one file, retried
// on errors; a remove cancels downloads of the same media and deletes the cached file), keeps the
// unfinished actions in the action file so they run again after a restart, and tells listeners of
// each task's state on the main thread. Not the real library.
package com.google.android.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {
    private static final String TAG = "DownloadManager";

    /**
     * ExoPlayer's listener also has onInitialized, called once saved actions are loaded on a
     * background thread; here they are loaded in the constructor, so no such callback exists.
     */
    public interface Listener {
        void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState);

        /** Called when no task is queued or running any more. */
        void onIdle(DownloadManager downloadManager);
    }

    /** A snapshot of one task. */
    public static final class TaskState {
        public static final int STATE_QUEUED = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_CANCELED = 3;
        public static final int STATE_FAILED = 4;

        public final int taskId;
        public final DownloadAction action;
        public final int state;
        /** 0 to 100, or -1 while the length is unknown. */
        public final float downloadPercentage;
        public final long downloadedBytes;
        /** Why the task failed, or null. */
        public final Throwable error;

        private TaskState(int taskId, DownloadAction action, int state, float downloadPercentage,
                long downloadedBytes, Throwable error) {
            this.taskId = taskId;
            this.action = action;
            this.state = state;
            this.downloadPercentage = downloadPercentage;
            this.downloadedBytes = downloadedBytes;
            this.error = error;
        }
    }

    private final DownloaderConstructorHelper downloaderConstructorHelper;
    private final int minRetryCount;
    private final ActionFile actionFile;
    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final ArrayList<Task> tasks = new ArrayList<>();
    private int nextTaskId;

    /** Saved actions are read back with the given deserializers. */
    public DownloadManager(DownloaderConstructorHelper downloaderConstructorHelper, int maxSimultaneousDownloads,
            int minRetryCount, File actionFile, DownloadAction.Deserializer... deserializers) {
        this.downloaderConstructorHelper = downloaderConstructorHelper;
        this.minRetryCount = minRetryCount;
        this.actionFile = new ActionFile(actionFile);
        executor = Executors.newFixedThreadPool(maxSimultaneousDownloads);
        try {
            for (DownloadAction action : this.actionFile.load(deserializers)) {
                handleAction(action);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to load actions from " + actionFile, e);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Queues the action and returns its task id. */
    public synchronized int handleAction(DownloadAction action) {
        if (action.isRemoveAction) {
            for (Task task : tasks) {
                if (!task.action.isRemoveAction && task.action.isSameMedia(action)) {
                    task.canceled = true;
                }
            }
        }
        Task task = new Task(nextTaskId++, action);
        tasks.add(task);
        storeActions();
        executor.execute(task);
        return task.taskId;
    }

    /** The states of the queued and running tasks. */
    public synchronized TaskState[] getAllTaskStates() {
        TaskState[] states = new TaskState[tasks.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = tasks.get(i).getState(tasks.get(i).state, null);
        }
        return states;
    }

    public synchronized boolean isIdle() {
        return tasks.isEmpty();
    }

    private void storeActions() {
        ArrayList<DownloadAction> actions = new ArrayList<>();
        for (Task task : tasks) {
            if (!task.canceled) actions.add(task.action);
        }
        try {
            actionFile.store(actions.toArray(new DownloadAction[0]));
        } catch (IOException e) {
            Log.e(TAG, "Failed to store actions", e);
        }
    }

    private void notifyListeners(final TaskState taskState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onTaskStateChanged(DownloadManager.this, taskState);
                }
                if (taskState.state >= TaskState.STATE_COMPLETED && isIdle()) {
                    for (Listener listener : listeners) {
                        listener.onIdle(DownloadManager.this);
                    }
                }
            }
        });
    }

    private final class Task implements Runnable {
        final int taskId;
        final DownloadAction action;
        volatile int state = TaskState.STATE_QUEUED;
        volatile boolean canceled;
        volatile long downloadedBytes;
        volatile long length = -1;

        Task(int taskId, DownloadAction action) {
            this.taskId = taskId;
            this.action = action;
        }

        TaskState getState(int state, Throwable error) {
            float percentage = length > 0 ? 100f * downloadedBytes / length : length == 0 ? 100f : -1f;
            return new TaskState(taskId, action, state, percentage, downloadedBytes, error);
        }

        @Override
        public void run() {
            IOException error = null;
            if (!canceled) {
                state = TaskState.STATE_STARTED;
                notifyListeners(getState(state, null));
                for (int errorCount = 0; !canceled; errorCount++) {
                    try {
                        if (action.isRemoveAction) {
                            downloaderConstructorHelper.getCache().removeResource(action.uri.toString());
                        } else {
                            download();
                        }
                        error = null;
                        break;
                    } catch (IOException e) {
                        Log.w(TAG, "Task " + taskId + " error " + (errorCount + 1), e);
                        error = e;
                        // Retries follow at once, and every error counts toward minRetryCount,
                        // unlike ExoPlayer's manager, which sleeps a delay that grows with the
                        // error count between tries and resets the count when more bytes were
                        // downloaded since the last error.
                        if (errorCount >= minRetryCount) break;
                    }
                }
            }
            int endState = canceled ? TaskState.STATE_CANCELED
                    : error != null ? TaskState.STATE_FAILED : TaskState.STATE_COMPLETED;
            synchronized (DownloadManager.this) {
                tasks.remove(this);
                storeActions();
            }
            notifyListeners(getState(endState, canceled ? null : error));
        }

        private void download() throws IOException {
            Cache cache = downloaderConstructorHelper.getCache();
            String key = action.uri.toString();
            File file = cache.startFile(key);
            try {
                DataSource source = downloaderConstructorHelper.getUpstreamDataSourceFactory().createDataSource();
                downloadedBytes = 0;
                try (OutputStream output = new FileOutputStream(file)) {
                    // Every try writes the whole resource from byte 0 into a fresh file, whereas
                    // ExoPlayer's downloaders keep what is already cached and fetch only the
                    // missing parts.
                    length = source.open(action.uri, 0);
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while (!canceled && (read = source.read(buffer, 0, buffer.length)) != -1) {
                        output.write(buffer, 0, read);
                        downloadedBytes += read;
                    }
                } finally {
                    source.close();
                }
                // A remove action sets canceled under the same lock, so a cancelled file is never kept.
                synchronized (DownloadManager.this) {
                    if (!canceled) cache.commitFile(key, file);
                }
            } finally {
                file.delete();
            }
        }
    }
}
