/*
 * Maps podcasts and sermon notes to files in two subfolders of the public Downloads directory, and
 * reports whether a DownloadManager job is still active. Both kinds of filename are the item
 * title, an underscore and the item id, passed through Utils.satinizeFilename, then an extension:
 * the media URL's extension for a podcast, ".txt" for a note. The File getters create the folder
 * when it is absent and return null for a null item. The FullPath getters only build the relative
 * "folder/name" string. The constructor is private, so the class is used through its static
 * methods.
 */
package com.vallenor.library.area;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;

import com.vallenor.library.fragment.SettingsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Note;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.Utils;

import java.io.File;

public class DownloadsArea extends AbstractArea<SettingsFragment> {

    private static final boolean DEBUG = false;
    private static final String TAG = DownloadsArea.class.getSimpleName();
    private static final String AREA_TYPE = "downloads";

    private DownloadsArea(Church church, String id) {
        super(church, AREA_TYPE, id);
    }


    private static final String SERMON_LOCAL_DIR = "podcasts";

    public static File getSermonLocalFile(PodCast sermon) {
        if (sermon != null) {

            File localDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SERMON_LOCAL_DIR);
            if (!localDir.exists()) {
                localDir.mkdirs();
            }

            return new File(localDir, getSermonLocalFilename(sermon));
        } else {
            return null;
        }
    }

    private static String getSermonLocalFilename(PodCast sermon) {

        // The extension is whatever follows the last dot in the media URL, e.g. "a/b.mp3" gives
        // ".mp3". A URL whose last path segment has no dot gives no extension.
        String mediaURL = sermon.getMediaURL();
        // Only the last path segment is split, so dots in folder names are ignored, and
        // "x/a.b.mp3" gives ".mp3".
        String[] splt = mediaURL.substring(mediaURL.lastIndexOf('/') + 1).split("\\.");

        String ext = "";

        if (splt.length > 1) {
            ext = "." + splt[splt.length - 1];
        }

        String localFilename = sermon.getTitle() + "_" + sermon.getId();

        localFilename = Utils.satinizeFilename(localFilename);

        // The extension is added after sanitizing, so it does not pass through the sanitizer.
        localFilename += ext;


        return localFilename;

    }

    /**
     * Gives a path relative to the Downloads folder and creates nothing; the name matches the one
     * getSermonLocalFile uses.
     */
    public static String getSermonLocalFullPath(PodCast sermon) {
        return SERMON_LOCAL_DIR + "/" + getSermonLocalFilename(sermon);
    }

    private static final String SERMON_NOTES_LOCAL_DIR = "sermonNotes";

    private static String getSermonNoteLocalFilename(Note note) {
        String localFilename = note.getTitle() + "_" + note.getId();

        localFilename = Utils.satinizeFilename(localFilename);

        localFilename += ".txt";


        return localFilename;

    }

    public static String getSermonNoteLocalFullPath(Note note) {
        return SERMON_NOTES_LOCAL_DIR + "/" + getSermonNoteLocalFilename(note);
    }

    public static File getSermonNotesLocalFile(Note note, String cid) {
        if (note != null) {

            File localDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SERMON_NOTES_LOCAL_DIR);
            if (!localDir.exists()) {
                localDir.mkdirs();
            }

            return new File(localDir, getSermonNoteLocalFilename(note));
        } else {
            return null;
        }
    }

    /**
     * Returns the id while the job is pending, running, or paused for some other reason. Returns
     * -1 once the job has succeeded or failed, is no longer listed, or is paused waiting to retry
     * or for an unknown reason. An id of -1, or a query that gives no cursor, returns the input
     * unchanged.
     */
    public static long queryStatus(final DownloadManager dm, long id) {
        if (id != -1) {

            Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
            if (c != null) {
                if (c.moveToFirst()) {
                    final int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                        case DownloadManager.STATUS_FAILED:
                            id = -1;
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            final int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                            switch (reason) {
                                case DownloadManager.PAUSED_WAITING_TO_RETRY:
                                case DownloadManager.PAUSED_UNKNOWN:
                                    id = -1;
                                    break;
                            }
                            break;
                    }
                } else {
                    id = -1;
                }
                // The cursor is closed once its row has been read or found missing.
                c.close();
            }

        }
        return id;
    }

    @Override
    protected SettingsFragment createFragment(Bundle arguments) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(getArguments());
        return fragment;
    }
}
