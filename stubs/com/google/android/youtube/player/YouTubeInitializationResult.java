// Stand-in for the YouTube Android Player API's YouTubeInitializationResult; not the real library.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_DISABLED, ERROR_CONNECTING_TO_SERVICE
}
