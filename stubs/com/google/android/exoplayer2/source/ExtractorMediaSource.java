// Stand-in for ExoPlayer 2.8's ExtractorMediaSource: the media at a Uri, read through a DataSource,
// offered to android.media.MediaPlayer as a MediaDataSource (MediaPlayer does the extracting).
// Not the real library.
package com.google.android.exoplayer2.source;

import android.media.MediaDataSource;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Unlike ExoPlayer's class, a MediaSource the player parses with its own extractors, this is a
 * MediaDataSource whose readAt reopens the DataSource whenever a read starts where the last did
 * not end.
 */
public final class ExtractorMediaSource extends MediaDataSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory.createDataSource());
        }
    }

    private final Uri uri;
    private final DataSource dataSource;
    private boolean opened;
    private long readPosition;
    private long size = -1;

    private ExtractorMediaSource(Uri uri, DataSource dataSource) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    /** Opens the source at position unless it is already open there. */
    private void seek(long position) throws IOException {
        if (!opened || position != readPosition) {
            close();
            long length = dataSource.open(uri, position);
            opened = true;
            readPosition = position;
            if (length >= 0) size = position + length;
        }
    }

    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (this.size >= 0 && position >= this.size) {
            return -1;
        }
        seek(position);
        int read = dataSource.read(buffer, offset, size);
        if (read > 0) readPosition += read;
        return read;
    }

    @Override
    public synchronized long getSize() throws IOException {
        if (size < 0 && !opened) seek(0);
        return size;
    }

    @Override
    public synchronized void close() throws IOException {
        if (opened) {
            opened = false;
            dataSource.close();
        }
    }
}
