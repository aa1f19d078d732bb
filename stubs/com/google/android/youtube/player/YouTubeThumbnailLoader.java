// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader and its nested types; no instance is ever
// made here, since the stand-in cannot reach the YouTube app. Not the real library.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {
    enum ErrorReason { NETWORK_ERROR, INTERNAL_ERROR, UNKNOWN }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason reason);
    }

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);
}
