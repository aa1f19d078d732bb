/*
 * Plays a video in a VideoView that is overlaid on the activity's root layout, following the
 * MediaTypePlayer lifecycle. play inflates the container once, builds a new VideoView on each call
 * and attaches the container to the root layout; stop detaches both. The VideoView reports back
 * through this object: when prepared it hides the progress bar, on completion it calls stop, and
 * errors are only logged.
 */
package com.vallenor.library.media;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;

public class LocalVideoMediaPlayer implements MediaTypePlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String TAG = LocalVideoMediaPlayer.class.getSimpleName();

    private static final boolean DEBUG = false;

    private final LibAbstractActivity mActivity;
    private final Media mMedia;
    private VideoView videoView;
    private ViewGroup mVideoContainer;
    private ProgressBar progressBar;

    public LocalVideoMediaPlayer(LibAbstractActivity activity, Media media, final MediaPlayerListener mediaPlayerListener) {
        mActivity = activity;
        mMedia = media;
    }

    @Override
    public boolean onBackPressed() {
        // Playback stops but the views stay attached; returning false lets the activity's normal
        // back handling run.
        if (videoView != null) videoView.stopPlayback();
        // Let the back button go through
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "onError() what: " + what + ", extra: " + extra);
        // Returning false from a MediaPlayer error listener makes the completion listener fire, so
        // an error also ends in stop().
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // progressBar is assigned in play before the VideoView gets its URI, so it is set by the
        // time this fires.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // playback starts unconditionally, so play must have run first for videoView to exist.
        videoView.start();
    }

    @Override
    public void play() {
        // The container and progress bar are inflated only on the first play and then reused
        // across play and stop cycles.
        if (mVideoContainer == null) {
            mVideoContainer = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.mediaplayer_video, null);
            progressBar = mVideoContainer.findViewById(R.id.progressBar);
        }
        // Each play builds a fresh VideoView; stop removes the previous one from the container.
        videoView = new VideoView(mActivity);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        // Only URLs beginning with "http" (https included) are handed to the VideoView; any other
        // URL leaves it without a URI.
        if (mMedia.getUrl().startsWith("http")) {
            videoView.setVideoURI(Uri.parse(mMedia.getUrl()));
        }
        videoView.setMediaController(new MediaController(mActivity));
        videoView.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 puts the video beneath the container's other children, so the progress bar draws
        // on top of it.
        mVideoContainer.addView(videoView, 0, videoLayoutParams);

        mActivity.getRootLayout().addView(mVideoContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void stop() {
        if (mVideoContainer != null) {
            // The VideoView is removed before the container is detached, so the next play adds its
            // new VideoView to an empty slot.
            mVideoContainer.removeView(videoView);
            mActivity.getRootLayout().removeView(mVideoContainer);
        }
    }
}
