// Stand-in for ExoPlayer 2.8's FileDataSourceFactory: makes data sources that read a local file
// (file: Uri or plain path). Not the real library.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private RandomAccessFile file;

            @Override
            public long open(Uri uri, long position) throws IOException {
                file = new RandomAccessFile(uri.getPath(), "r");
                file.seek(position);
                // A position past the end gives 0 here, where the real FileDataSource throws
                // EOFException.
                return Math.max(0, file.length() - position);
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return file.read(buffer, offset, readLength);
            }

            @Override
            public void close() throws IOException {
                if (file != null) file.close();
                file = null;
            }
        };
    }
}
