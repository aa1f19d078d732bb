// Stand-in for ExoPlayer 2.8's DataSource: reads one resource from a position on; open takes the
// Uri and position in place of ExoPlayer's DataSpec. Not the real library.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Returns the number of bytes from position to the end, or -1 when unknown. */
    long open(Uri uri, long position) throws IOException;

    /** Returns the number of bytes read, or -1 at the end of the resource. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
