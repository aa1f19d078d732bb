// Stand-in for ExoPlayer 2.8's ActionFile: stores download actions in a file and loads them back.
// Not the real library.
package com.google.android.exoplayer2.offline;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ActionFile {
    private final File file;

    public ActionFile(File file) {
        this.file = file;
    }

    /** Returns no actions when the file does not exist yet. */
    public DownloadAction[] load(DownloadAction.Deserializer... deserializers) throws IOException {
        if (!file.exists()) {
            return new DownloadAction[0];
        }
        try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
            DownloadAction[] actions = new DownloadAction[input.readInt()];
            for (int i = 0; i < actions.length; i++) {
                actions[i] = DownloadAction.deserializeFromStream(deserializers, input);
            }
            return actions;
        }
    }

    public void store(DownloadAction... actions) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The count and actions are written straight to the file, with no leading format version;
        // ExoPlayer's ActionFile writes a version first and writes through an AtomicFile.
        try (DataOutputStream output = new DataOutputStream(new FileOutputStream(file))) {
            output.writeInt(actions.length);
            for (DownloadAction action : actions) {
                DownloadAction.serializeToStream(action, output);
            }
        }
    }
}
