/*
 * Shows a small now-playing bar inside whichever activity resumes, kept in step with a media
 * session served by BackgroundAudioService. On each resume it binds that activity's bar views and
 * hides the bar. If the MediaBrowserCompat is already connected, it refreshes the bar from cached
 * fields; otherwise it starts a connection. Once connected, a MediaControllerCompat is created,
 * and its callback stores playback state, extras, title, subtitle and art URL in fields and then
 * redraws the bar. A stopped or error state slides the bar away and drops the browser connection,
 * while taps send play, pause or stop, or open PodCastAudioPlayerActivity.
 */
package com.vallenor.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class AudioPlayerActivityCallback implements Application.ActivityLifecycleCallbacks, View.OnClickListener {
    private static final String TAG = AudioPlayerActivityCallback.class.getSimpleName();
    private static final boolean DEBUG = false;
    private final LibApplication libApplication;
    /**
     * Starts as stopped, so until the session reports another state, updateMetadata draws nothing
     * and the play button sends no command.
     */
    private int state = PlaybackStateCompat.STATE_STOPPED;
    private String title;
    private String subtitle;
    private String imageUrl;
    /**
     * 56dp converted to pixels and used as both width and height when Picasso resizes the artwork,
     * giving a square image.
     */
    private int imageSize = (int) LibApplication.dipToPixels(56);
    private Transformation roundCornersTransfeormation;
    /**
     * Replaced on each resume; it supplies resources, the UI thread and the launcher for the full
     * player, and is the activity the controller gets attached to.
     */
    private Activity currentActivity;
    private MediaBrowserCompat mMediaBrowserCompat;
    private MediaControllerCompat mMediaControllerCompat;
    /**
     * These views are looked up again on every resume; when the resumed activity has no bar,
     * mediaplayerBar becomes null and both update methods return without drawing.
     */
    private View mediaplayerContainer;
    private View mediaplayerBar;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageButton playPauseButton;
    /**
     * Extras of the last playback state, forwarded to the full player activity when the bar is
     * tapped.
     */
    private Bundle mediaExtras;

    public AudioPlayerActivityCallback(LibApplication libApplication) {
        this.libApplication = libApplication;
        int cornerRadius = (int) LibApplication.dipToPixels(5);
        // Corners rounded by 5dp with no margin.
        roundCornersTransfeormation = new RoundedCornersTransformation(cornerRadius, 0);
    }

    /**
     * Slides the container left by its own width in 300 ms, then shrinks the bar's height to zero
     * in 200 ms; when both finish, the bar is GONE and its translation and height are restored so
     * showPlayer can start from them.
     */
    private void hidePlayer() {
        AnimatorSet animatorSet = new AnimatorSet();

        // Set a Hide Animation
        // Width is read at start time, so a bar that has not been laid out yet (width 0) will not
        // slide at all.
        float width = mediaplayerContainer.getWidth();
        final ObjectAnimator hideAnim = ObjectAnimator.ofFloat(mediaplayerContainer, View.TRANSLATION_X, 0, -width).setDuration(300);

        // Set a Shrink Animation
        final ViewGroup.LayoutParams layoutParams = mediaplayerBar.getLayoutParams();
        // Captured before animating, because the shrink overwrites layoutParams.height on every
        // frame and the end listener needs the value back.
        final int originalHeight = layoutParams.height;
        ValueAnimator shrinkAnim = ValueAnimator.ofInt(originalHeight, 0).setDuration(200);
        shrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.height = value.intValue();
                // Changing the params object alone does not resize the view; requestLayout applies
                // each new height.
                mediaplayerBar.requestLayout();
            }
        });

        // Played in order, so the bar only starts shrinking after the content has fully slid out.
        animatorSet.playSequentially(hideAnim, shrinkAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mediaplayerBar.setVisibility(View.GONE);
                mediaplayerContainer.setTranslationX(0);
                layoutParams.height = originalHeight;
                mediaplayerBar.requestLayout();

            }
        });
        animatorSet.start();
    }

    /**
     * Grows the bar's height from zero to its layout height in 200 ms, making it visible and
     * clearing any leftover slide offset as the animation starts.
     */
    private void showPlayer() {
        final ViewGroup.LayoutParams layoutParams = mediaplayerBar.getLayoutParams();
        final int originalHeight = layoutParams.height;

        // Set a Grow Animation
        ValueAnimator growAnim = ValueAnimator.ofInt(0, originalHeight).setDuration(200);
        growAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.height = value.intValue();
                mediaplayerBar.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // A set holding a single animation, used so the start and end listeners below can be
        // attached.
        animatorSet.playSequentially(growAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                layoutParams.height = originalHeight;
                mediaplayerBar.requestLayout();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at start rather than before, so the bar first appears at height
                // zero.
                mediaplayerBar.setVisibility(View.VISIBLE);
                mediaplayerContainer.setTranslationX(0);
                mediaplayerBar.requestLayout();
            }
        });

        animatorSet.start();

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Rebinds the bar to the resumed activity; an activity without a view with id mediaplayer_bar
     * only updates currentActivity and the bar fields.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
        mediaplayerBar = activity.findViewById(R.id.mediaplayer_bar);
        if (mediaplayerBar != null) {
            // Hidden first; updatePlaybackState shows it again if the session is paused or
            // playing.
            mediaplayerBar.setVisibility(View.GONE);
            mediaplayerContainer = mediaplayerBar.findViewById(R.id.mediaplayer_container);
            imageView = mediaplayerContainer.findViewById(R.id.image);
            titleView = mediaplayerContainer.findViewById(R.id.title);
            subtitleView = mediaplayerContainer.findViewById(R.id.subtitle);
            playPauseButton = mediaplayerContainer.findViewById(R.id.play_button);
            ImageButton stopButton = mediaplayerContainer.findViewById(R.id.stop_button);

            mediaplayerBar.setOnClickListener(this);
            playPauseButton.setOnClickListener(this);
            stopButton.setOnClickListener(this);
            // Created once and reused across activities; updatePlaybackState nulls it after stop
            // or error, so the next resume builds a new one.
            if (mMediaBrowserCompat == null) {
                mMediaBrowserCompat = new MediaBrowserCompat(libApplication, new ComponentName(libApplication, BackgroundAudioService.class), mMediaBrowserCompatConnectionCallback, new Bundle());
            }
            // An already connected browser does not call onConnected again, so the new views are
            // filled from cached fields; state goes first and makes the bar VISIBLE, so
            // updateMetadata then skips the grow animation.
            if (mMediaBrowserCompat.isConnected()) {
                updatePlaybackState();
                updateMetadata();
            } else {
                // Connection is asynchronous; the views are filled in onConnected.
                mMediaBrowserCompat.connect();
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    /**
     * Play/pause acts on the last reported state: paused sends play, playing sends pause, and any
     * other state sends nothing.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.play_button) {
            if (state == PlaybackStateCompat.STATE_PAUSED) {
                mMediaControllerCompat.getTransportControls().play();
            } else if (state == PlaybackStateCompat.STATE_PLAYING) {
                mMediaControllerCompat.getTransportControls().pause();
            }
        } else if (viewId == R.id.stop_button) {
            mMediaControllerCompat.getTransportControls().stop();
        } else if (viewId == R.id.mediaplayer_bar) {
            Intent intent = new Intent(currentActivity, PodCastAudioPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mediaExtras != null) {
                intent.putExtras(mediaExtras);
            }
            // mediaExtras is both copied into the intent and passed as the options Bundle of
            // startActivity, where it may be null.
            currentActivity.startActivity(intent, mediaExtras);
        }
    }

    /**
     * Does nothing without a bar or while stopped; the texts are set each time, the bar animates
     * in only when there is an art URL and it is not already visible, and with no URL the image is
     * hidden.
     */
    private void updateMetadata() {
        if (mediaplayerBar != null && state != PlaybackStateCompat.STATE_STOPPED) {
            titleView.setText(title);
            subtitleView.setText(subtitle);
            if (imageUrl != null) {
                if (mediaplayerBar.getVisibility() != View.VISIBLE) {
                    showPlayer();
                }
                imageView.setVisibility(View.VISIBLE);
                // The URL last requested is kept in the view's tag, so repeated metadata with the
                // same URL, for example two updates for one track, loads the image only once.
                String tag = (String) imageView.getTag();
                if (!imageUrl.equals(tag)) {
                    imageView.setTag(imageUrl);
                    currentActivity.runOnUiThread(() -> {
                        Picasso.get().load(imageUrl).
                                resize(imageSize, imageSize).
                                centerCrop().
                                transform(roundCornersTransfeormation).
                                into(imageView);
                    });
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stopped or error hides the bar and disconnects; paused or playing shows it and sets the
     * button to the action a tap will take, play when paused and pause when playing; any other
     * state keeps the current icon.
     */
    private void updatePlaybackState() {
        if (mediaplayerBar == null) {
            return;
        }
        if (state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_ERROR) {
            hidePlayer();

            if (mMediaBrowserCompat != null) {
                // Disconnecting and nulling the browser means the next resumed activity with a bar
                // connects again from scratch.
                mMediaBrowserCompat.disconnect();
                mMediaBrowserCompat = null;
            }

        } else {
            mediaplayerBar.setVisibility(View.VISIBLE);
            switch (state) {
                case PlaybackStateCompat.STATE_PAUSED: {
                    playPauseButton.setImageDrawable(VectorDrawableCompat.create(currentActivity.getResources(), R.drawable.ic_play_arrow_black_24dp, currentActivity.getTheme()));
                    playPauseButton.setContentDescription(currentActivity.getString(R.string.podcast_play));
                    break;
                }
                case PlaybackStateCompat.STATE_PLAYING: {
                    playPauseButton.setImageDrawable(VectorDrawableCompat.create(currentActivity.getResources(), R.drawable.ic_pause_black_24dp, currentActivity.getTheme()));
                    playPauseButton.setContentDescription(currentActivity.getString(R.string.podcast_pause));
                    break;
                }
            }
        }
    }

    /**
     * The Callback for the media controller
     */
    private final MediaControllerCompat.Callback mMediaControllerCompatCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            // getString gives null for an absent key, so a track without an art URI hides the
            // image in updateMetadata.
            title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
            subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            imageUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
            updateMetadata();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            super.onPlaybackStateChanged(playbackState);
            // Stored before redrawing because updatePlaybackState, updateMetadata and onClick all
            // read these fields.
            state = playbackState.getState();
            mediaExtras = playbackState.getExtras();
            updatePlaybackState();
        }
    };

    /**
     * The Callback for the Mediabrowser connection
     */
    private final MediaBrowserCompat.ConnectionCallback mMediaBrowserCompatConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                // Builds the controller from the session token, registers the callback and
                // attaches the controller to the current activity.
                mMediaControllerCompat = new MediaControllerCompat(libApplication, mMediaBrowserCompat.getSessionToken());
                mMediaControllerCompat.registerCallback(mMediaControllerCompatCallback);
                MediaControllerCompat.setMediaController(currentActivity, mMediaControllerCompat);
                // The current state and then the metadata are replayed through the callback, so
                // the bar is drawn without waiting for a change; state goes first because
                // updateMetadata ignores a stopped state, which is the initial value.
                PlaybackStateCompat playbackState = mMediaControllerCompat.getPlaybackState();
                if (playbackState != null) {
                    mMediaControllerCompatCallback.onPlaybackStateChanged(playbackState);
                }
                MediaMetadataCompat metadata = mMediaControllerCompat.getMetadata();
                if (metadata != null) {
                    mMediaControllerCompatCallback.onMetadataChanged(metadata);
                }
            } catch (RuntimeException e) {
            }
        }

        /**
         * Invoked when the client is disconnected from the media browser.
         */
        @Override
        public void onConnectionSuspended() {

        }

        /**
         * Invoked when the connection to the media browser failed.
         */
        @Override
        public void onConnectionFailed() {

        }

    };

}
