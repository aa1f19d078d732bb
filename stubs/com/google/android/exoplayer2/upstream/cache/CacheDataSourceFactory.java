// Stand-in for ExoPlayer 2.8's CacheDataSourceFactory: a resource in the cache is read from its file
// through the cache read factory, any other from upstream; reads never write to the cache (only
// null write sinks and listeners are passed here). Not the real library.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.io.IOException;

public final class CacheDataSourceFactory implements DataSource.Factory {
    private final Cache cache;
    private final DataSource.Factory upstreamFactory;
    private final DataSource.Factory cacheReadDataSourceFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory,
            DataSource.Factory cacheReadDataSourceFactory, Object cacheWriteDataSinkFactory,
            int flags, Object eventListener) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
        this.cacheReadDataSourceFactory = cacheReadDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSourceFactory.DelegatingDataSource() {
            @Override
            public long open(Uri uri, long position) throws IOException {
                File cached = cache.getCachedFile(uri.toString());
                source = (cached != null ? cacheReadDataSourceFactory : upstreamFactory).createDataSource();
                return source.open(cached != null ? Uri.fromFile(cached) : uri, position);
            }
        };
    }
}
