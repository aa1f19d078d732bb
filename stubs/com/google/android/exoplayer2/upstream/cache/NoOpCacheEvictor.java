// Stand-in for ExoPlayer 2.8's NoOpCacheEvictor: the cache evicts nothing. Not the real library.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor {
}
