// Stand-in for ExoPlayer 2.8's DefaultDataSourceFactory: local files are read directly, every other
// Uri through the base factory. Not the real library.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;
    private final FileDataSourceFactory fileDataSourceFactory = new FileDataSourceFactory();

    /**
     * Hands reads to the source that open() picks and opens for each resource; CacheDataSourceFactory
     * makes these too.
     */
    public abstract static class DelegatingDataSource implements DataSource {
        protected DataSource source;

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            return source.read(buffer, offset, readLength);
        }

        @Override
        public void close() throws IOException {
            if (source != null) {
                source.close();
            }
            source = null;
        }
    }

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DelegatingDataSource() {
            @Override
            public long open(Uri uri, long position) throws IOException {
                // Only a null or file scheme is read locally, and the Context is unused; the real
                // DefaultDataSource also serves asset, content and raw resource Uris itself, which
                // here go to the base factory.
                boolean local = uri.getScheme() == null || "file".equals(uri.getScheme());
                source = (local ? fileDataSourceFactory : baseDataSourceFactory).createDataSource();
                return source.open(uri, position);
            }
        };
    }
}
