// Stand-in for ExoPlayer 2.8's DashDownloadAction: a DASH download action;
// its download fetches only the file at the Uri (the manifest), no segments. Not the real library.
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;

public final class DashDownloadAction extends DownloadAction {
    private static final String TYPE = "dash";
    private static final int VERSION = 0;

    public static final Deserializer DESERIALIZER = new Deserializer(TYPE, VERSION) {
        @Override
        protected DownloadAction createAction(Uri uri, boolean isRemoveAction, byte[] data) {
            return new DashDownloadAction(uri, isRemoveAction, data);
        }
    };

    public DashDownloadAction(Uri uri, boolean isRemoveAction, byte[] data) {
        super(TYPE, VERSION, uri, isRemoveAction, data);
    }
}
