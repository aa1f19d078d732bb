/*
 * Hosts a YouTube Android Player API fragment that cues one video id and switches to fullscreen
 * once it has loaded. getInstance stores the id in the arguments, and onCreateView reads it and
 * starts initialize with an API key from DeviceUtil. The result arrives in onInitializationSuccess
 * or onInitializationFailure. For a fresh player, listeners that share youtubeSeekPosition are
 * installed: playback events record the position, and each fullscreen change seeks back to it and
 * resumes.
 */
package com.vallenor.library.media;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.DeviceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YoutubeFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {
    private static final String TAG = YoutubeFragment.class.getSimpleName();

    private static final String VIDEO_ID = "YoutubeFragment.VIDEO_ID";

    private static final boolean DEBUG = false;

    private YouTubePlayer youtubePlayer;
    /**
     * The position in milliseconds, starting at 0. Only the playback listener writes it, and only
     * the fullscreen listener reads it.
     */
    private int youtubeSeekPosition;
    private String youtubeVideoId;

    public static YoutubeFragment getInstance(String videoId) {
        YoutubeFragment ytFragment = new YoutubeFragment();

        Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        ytFragment.setArguments(args);

        return ytFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = super.onCreateView(inflater, container, bundle);

        Bundle args = getArguments();
        // The id is read before initialize so it is already set when the success callback cues it.
        youtubeVideoId = args.getString(VIDEO_ID);

        // initialize returns at once and reports back to this listener later.
        initialize(DeviceUtil.getGoogleApiKey(LibApplication.getInstance()), this);

        return root;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Log.w(TAG, ".onInitializationFailure(" + result + ")");
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        // On a restored player, cueing and listener setup are skipped, so youtubePlayer is not
        // assigned by this call.
        if (!wasRestored) {
            this.youtubePlayer = player;

            // The custom-layout flag leaves fullscreen layout to the app, and hiding the button
            // means only code toggles fullscreen.
            youtubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
            // cueVideo prepares the video without playing it; onLoaded fires once the video is
            // cued.
            youtubePlayer.cueVideo(youtubeVideoId);
            youtubePlayer.setShowFullscreenButton(false);
            youtubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onAdStarted() {
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason reason) {
                }

                @Override
                public void onLoaded(String id) {
                    // Entering fullscreen triggers onFullscreen below, which seeks and plays. The
                    // first playback therefore starts at the stored position, 0 at first.
                    youtubePlayer.setFullscreen(true);
                }

                @Override
                public void onLoading() {
                }

                @Override
                public void onVideoEnded() {
                }

                @Override
                public void onVideoStarted() {
                }
            });
            youtubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override
                public void onBuffering(boolean b) {
                }

                @Override
                public void onPaused() {
                    // Pausing records the current time, so a later fullscreen toggle resumes from
                    // here.
                    youtubeSeekPosition = youtubePlayer.getCurrentTimeMillis();
                }

                @Override
                public void onPlaying() {
                }

                @Override
                public void onSeekTo(int newPositionMillis) {
                    // A seek records its target directly, because the player's current time may
                    // not have moved yet.
                    youtubeSeekPosition = newPositionMillis;
                }

                @Override
                public void onStopped() {
                    // Stopping records the position the same way a pause does.
                    youtubeSeekPosition = youtubePlayer.getCurrentTimeMillis();
                }
            });
            youtubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                @Override
                public void onFullscreen(boolean fullscreen) {
                    // Seeks to youtubeSeekPosition, the last position recorded by the playback
                    // listener, so a fullscreen toggle resumes where the viewer was.
                    youtubePlayer.seekToMillis(youtubeSeekPosition);
                    // play runs on every fullscreen change, in either direction, so leaving
                    // fullscreen also restarts playback.
                    youtubePlayer.play();
                }
            });
        }
    }
}
