// Stand-in for ExoPlayer 2.8's SimpleCache: one file per key in the cache folder, named from a hash
// of the key; never evicts. Not the real library.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SimpleCache implements Cache {
    private final File cacheDir;

    public SimpleCache(File cacheDir, NoOpCacheEvictor evictor) {
        this.cacheDir = cacheDir;
    }

    private File fileOf(String key) {
        return new File(cacheDir, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + ".exo");
    }

    @Override
    public File startFile(String key) throws IOException {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("Cannot create " + cacheDir);
        }
        return File.createTempFile("download", ".tmp", cacheDir);
    }

    @Override
    public synchronized void commitFile(String key, File file) throws IOException {
        File target = fileOf(key);
        target.delete();
        if (!file.renameTo(target)) {
            throw new IOException("Cannot commit " + file + " to " + target);
        }
    }

    @Override
    public synchronized File getCachedFile(String key) {
        File file = fileOf(key);
        return file.isFile() ? file : null;
    }

    @Override
    public synchronized void removeResource(String key) {
        fileOf(key).delete();
    }
}
