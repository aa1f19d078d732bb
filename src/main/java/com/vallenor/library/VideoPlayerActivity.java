/*
 * Plays a video full-screen in landscape, choosing a player fragment by the kind of URL given in
 * the intent. YouTube links use a preview fragment when the YouTube app is installed and an HTML5
 * web player otherwise. Vimeo links also use the HTML5 player, and every other URL uses an
 * ExoPlayer fragment. The fragment is created only on first creation; after recreation the one
 * restored by the fragment manager is looked up instead.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.media.YoutubePreviewFragment;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

public class VideoPlayerActivity extends LibAbstractActivity {
    private static final boolean DEBUG = false;
    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    private static final String VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE";
    /**
     * Public so callers can put the URL in the intent; the title key is private to this class.
     */
    public static final String VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL";

    private Fragment player;

    @SuppressLint({"NewApi", "MissingSuperCall"})
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The action bar overlays the video; the parent requests this window feature before any
        // content is set.
        super.setupActivity(savedInstanceState, true, Window.FEATURE_ACTION_BAR_OVERLAY);

        // Locks the screen to landscape however the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        final View decorView = getWindow().getDecorView();
        // Dim the system bars and hide the navigation bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // The low-profile flag dims the status bar and the hide flag removes the navigation bar
        // until the user touches the screen.
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        // The title comes from the intent and is null when the extra is absent.
        setTitle(getIntent().getStringExtra(VIDEO_TITLE));
        final String videoURL = getIntent().getStringExtra(VIDEO_URL);

        // On recreation the fragment manager has already restored the player, and replacing it
        // would restart playback.
        if (savedInstanceState == null) {
            // With a blank or missing URL no fragment is added and the player container stays
            // empty.
            if (StringUtils.isNotBlank(videoURL)) {
                if (Media.isYoutubeVideo(videoURL)) {
                    player = Utils.isAppInstalled(app, "com.google.android.youtube")
                            ? YoutubePreviewFragment.getInstance(Media.getYoutubeId(videoURL), videoURL)
                            : HTML5VideoFragment.getInstance(videoURL);
                } else if (Media.isVimeoVideo(videoURL)){
                    player = HTML5VideoFragment.getInstance(videoURL);
                } else {
                    player = ExoPlayerFragment.getInstance(videoURL, false);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.player, player).commit();
            }
        } else {
            player = getSupportFragmentManager().findFragmentById(R.id.player);
        }
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity at once, without passing the press to the player fragment.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
