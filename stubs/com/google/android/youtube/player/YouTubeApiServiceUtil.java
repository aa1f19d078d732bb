// Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil: the service is the YouTube app, so its
// result is whether that package is installed and enabled; not the real library.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class YouTubeApiServiceUtil {
    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(YOUTUBE_PACKAGE, 0);
            // Checks only that the app is installed and enabled, not its version as the real API
            // does.
            return info.enabled ? YouTubeInitializationResult.SUCCESS : YouTubeInitializationResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return YouTubeInitializationResult.SERVICE_MISSING;
        }
    }

    /** What initialize() reports: the app's state, or, with the app there, that this stand-in cannot reach its service. */
    static YouTubeInitializationResult initializationFailure(Context context) {
        YouTubeInitializationResult result = isYouTubeApiServiceAvailable(context);
        return result == YouTubeInitializationResult.SUCCESS ? YouTubeInitializationResult.ERROR_CONNECTING_TO_SERVICE : result;
    }
}
