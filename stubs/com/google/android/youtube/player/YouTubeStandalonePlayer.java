// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer: an Intent for the YouTube app's player
// (extras "developer_key", "video_id"); not the real library.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {
    public static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(ACTION_START).setPackage(YouTubeApiServiceUtil.YOUTUBE_PACKAGE)
                .putExtra("developer_key", developerKey).putExtra("video_id", videoId)
                .putExtra("app_package", activity.getPackageName());
    }
}
