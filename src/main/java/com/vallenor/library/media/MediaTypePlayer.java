package com.vallenor.library.media;

public interface MediaTypePlayer {
    interface MediaPlayerListener {
        void onMediaPlayerStop();
    }

    /**
     * This is to be called in the activity's onBackPressed method. Return true if you will handle the back button.
     */
    boolean onBackPressed();

    void onPause();

    void onResume();

    void play();

    void stop();
}
