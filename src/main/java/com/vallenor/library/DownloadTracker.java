/*
 * Keeps a map from media URI to its latest completed download action and writes the whole map to
 * an action file after every completed task, so the record survives restarts. The constructor
 * fills the map from the file, and the listener callback then keeps it current.
 */
package com.vallenor.library;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.offline.ActionFile;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Keeps the actions of the finished downloads in its own action file: a completed download is
 * added, a completed removal takes its media out again. The file is read back at construction.
 */
public class DownloadTracker implements DownloadManager.Listener {
    private static final String TAG = DownloadTracker.class.getSimpleName();

    private final ActionFile actionFile;
    /**
     * Keyed by URI, so a later download of the same URI replaces the earlier action, and a removal
     * drops whatever action was stored for it.
     */
    private final HashMap<Uri, DownloadAction> trackedDownloads = new HashMap<>();

    public DownloadTracker(Context context, DataSource.Factory dataSourceFactory, File trackedActionFile,
            DownloadAction.Deserializer[] deserializers) {
        actionFile = new ActionFile(trackedActionFile);
        // A missing or unreadable file is only logged; tracking then starts empty, and the next
        // store writes the map as it stands then.
        try {
            for (DownloadAction action : actionFile.load(deserializers)) {
                trackedDownloads.put(action.uri, action);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to load tracked actions", e);
        }
    }

    @Override
    public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
        // Any state other than completed changes nothing, so only finished downloads and finished
        // removals touch the record.
        if (taskState.state != DownloadManager.TaskState.STATE_COMPLETED) {
            return;
        }
        DownloadAction action = taskState.action;
        if (action.isRemoveAction) {
            trackedDownloads.remove(action.uri);
        } else {
            trackedDownloads.put(action.uri, action);
        }
        try {
            // The full map is written each time rather than only the change, so after a successful
            // store the file matches the map; a failed store is logged, and the map keeps the
            // change in memory.
            actionFile.store(trackedDownloads.values().toArray(new DownloadAction[0]));
        } catch (IOException e) {
            Log.e(TAG, "Failed to store tracked actions", e);
        }
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
    }
}
