// Stand-in for ExoPlayer 2.8's DownloadAction: a download or removal of the resource at a Uri, with
// app data, written to and read back from streams by type. Every type here fetches the Uri itself
// as one file. Not the real library.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DownloadAction {

    /** Reads back actions of one type. */
    public abstract static class Deserializer {
        public final String type;
        public final int version;

        public Deserializer(String type, int version) {
            this.type = type;
            this.version = version;
        }

        /**
         * Every type here reads the same layout (Uri text, remove flag, length-prefixed data) and
         * ignores the version it is given, whereas in ExoPlayer each action type writes and reads
         * its own fields.
         */
        public DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = Uri.parse(input.readUTF());
            boolean isRemoveAction = input.readBoolean();
            byte[] data = new byte[input.readInt()];
            input.readFully(data);
            return createAction(uri, isRemoveAction, data);
        }

        protected abstract DownloadAction createAction(Uri uri, boolean isRemoveAction, byte[] data);
    }

    public static Deserializer[] getDefaultDeserializers() {
        return new Deserializer[] {DashDownloadAction.DESERIALIZER, HlsDownloadAction.DESERIALIZER,
                SsDownloadAction.DESERIALIZER, ProgressiveDownloadAction.DESERIALIZER};
    }

    public static DownloadAction deserializeFromStream(Deserializer[] deserializers, InputStream input) throws IOException {
        DataInputStream dataInput = new DataInputStream(input);
        String type = dataInput.readUTF();
        int version = dataInput.readInt();
        for (Deserializer deserializer : deserializers) {
            if (type.equals(deserializer.type) && deserializer.version >= version) {
                return deserializer.readFromStream(version, dataInput);
            }
        }
        throw new IOException("No deserializer for " + type + " version " + version);
    }

    public static void serializeToStream(DownloadAction action, OutputStream output) throws IOException {
        DataOutputStream dataOutput = new DataOutputStream(output);
        dataOutput.writeUTF(action.type);
        dataOutput.writeInt(action.version);
        dataOutput.writeUTF(action.uri.toString());
        dataOutput.writeBoolean(action.isRemoveAction);
        dataOutput.writeInt(action.data.length);
        dataOutput.write(action.data);
        dataOutput.flush();
    }

    public final String type;
    public final int version;
    public final Uri uri;
    public final boolean isRemoveAction;
    public final byte[] data;

    protected DownloadAction(String type, int version, Uri uri, boolean isRemoveAction, byte[] data) {
        this.type = type;
        this.version = version;
        this.uri = uri;
        this.isRemoveAction = isRemoveAction;
        this.data = data != null ? data : new byte[0];
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            serializeToStream(this, output);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return output.toByteArray();
    }

    public boolean isSameMedia(DownloadAction other) {
        return uri.equals(other.uri);
    }
}
