// Stand-in for ExoPlayer 2.8's DownloaderConstructorHelper: the cache downloads go into and the
// factory of the upstream they are fetched from. Not the real library.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

public final class DownloaderConstructorHelper {
    private final Cache cache;
    private final DataSource.Factory upstreamDataSourceFactory;

    public DownloaderConstructorHelper(Cache cache, DataSource.Factory upstreamDataSourceFactory) {
        this.cache = cache;
        this.upstreamDataSourceFactory = upstreamDataSourceFactory;
    }

    public Cache getCache() {
        return cache;
    }

    public DataSource.Factory getUpstreamDataSourceFactory() {
        return upstreamDataSourceFactory;
    }
}
