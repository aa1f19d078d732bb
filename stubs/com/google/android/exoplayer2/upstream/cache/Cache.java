// Stand-in for ExoPlayer 2.8's Cache: whole resources kept as files under a key (the Uri string).
// Not the real library, which keeps spans of resources.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;

public interface Cache {

    /** Returns a new file to write a resource into before commitFile. */
    File startFile(String key) throws IOException;

    /** Makes a fully written file from startFile the cached resource of key. */
    void commitFile(String key, File file) throws IOException;

    /** Returns the cached file of key, or null when it is not cached. */
    File getCachedFile(String key);

    void removeResource(String key);
}
