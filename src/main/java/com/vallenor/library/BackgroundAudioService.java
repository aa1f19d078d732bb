/*
 * Plays one audio item at a time inside a media browser service, controlled through a
 * MediaSessionCompat whose callback receives play, pause, seek, rate and stop commands from media
 * buttons and connected controllers. A play request from a raw resource id or a URI builds a fresh
 * MediaPlayer, publishes session metadata taken from the request's extras and prepares
 * asynchronously; onPrepared then starts playback once audio focus is granted. Each state change
 * is published as a PlaybackStateCompat whose extras carry the buffered percent and speed, and the
 * foreground media notification is rebuilt from that session state, with artwork read from
 * Picasso's cache or fetched later. The flags isPrepared, isError and isStopping decide which
 * calls touch the player, and stop hides the notification, releases the player and ends the
 * service. Audio focus changes and the becoming-noisy broadcast duck, pause, resume or stop
 * playback.
 */
package com.vallenor.library;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.List;

/**
 * Browser clients are limited to this app's own package, and browsing returns no children; control
 * happens through the session callback.
 */
public class BackgroundAudioService
        extends MediaBrowserServiceCompat
        implements MediaPlayer.OnPreparedListener,
                    MediaPlayer.OnBufferingUpdateListener,
                    MediaPlayer.OnSeekCompleteListener,
                    MediaPlayer.OnCompletionListener,
                    AudioManager.OnAudioFocusChangeListener,
                    MediaPlayer.OnErrorListener {

    /// configurable
    private static final String TAG = BackgroundAudioService.class.getSimpleName();
    /**
     * Fast-forward step of 30 s; fastFormard clamps the target to the media duration.
     */
    private static final int    SEEK_FAST_FORWARD_MILLIS = 30000;
    /**
     * Rewind step of 15 s; rewind clamps the target at 0.
     */
    private static final int    SEEK_REWIND_MILLIS       = 15000;

    /// logic
    private static final boolean DEBUG = false;

    /// the player layout id doubles as a unique notification id
    private static final int    NOTIFICATION_ID    = R.layout.activity_podcast_audio_player;

    /**
     * Custom session action for changing playback rate; the new rate travels in the action's
     * extras under ACTION_RATE_SPEED_PARAM.
     */
    public static final String ACTION_RATE       = "ACTION_RATE";
    /**
     * Extras key for the float rate; Bundle.getFloat yields 0f when the key is absent.
     */
    public static final String ACTION_RATE_SPEED_PARAM = "com.vallenor.ACTION_RATE_SPEED_PARAM";

    /**
     * Set true in onPrepared and false whenever a player is created or destroyed; play, isPlaying,
     * isPlayingOrPaused and setMediaPlaybackState read it before touching the player.
     */
    private boolean isPrepared;
    /**
     * Set by onError and cleared when a new player is created; while true, isPlaying is false,
     * only the stop action is offered and onCompletion skips stop.
     */
    private boolean isError;
    /**
     * Keeps stop from running twice and makes onPrepared, onBufferingUpdate and onSeekComplete
     * ignore late player callbacks; cleared again by each new play request.
     */
    private boolean isStopping;

    /**
     * Replaced by initMediaPlayer on every play request and set to null by destroyMediaPlayer.
     */
    private MediaPlayer mMediaPlayer;
    private MediaSessionCompat mMediaSessionCompat;
    /**
     * Starts as the play request's extras, and setMediaPlaybackState also writes the buffered
     * percent and speed into this same Bundle, so it serves as playback state extras and as the
     * extras of the activity launch intent.
     */
    private Bundle mediaExtras; /// used by initMediaSessionMetadata and the notification etc.

    /**
     * Playback rate, 1f being normal; set by ACTION_RATE or by the speed extra of a play request,
     * applied to the player only on API 23 and later, and it also decides whether the notification
     * shows a chronometer.
     */
    private float speed = 1f;

    /** The builder of the notification last shown, so a late image only goes onto that one. */
    private NotificationCompat.Builder shownNotification;

    /**
     * Receives transport controls and media button events from the session and forwards each to
     * the private player methods below.
     */
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onCustomAction(String action, Bundle extras) {
            // The notification is refreshed only while a player is playing or paused, so a rate
            // change with nothing loaded shows no notification.
            if (ACTION_RATE.equals(action)) {
                speed = extras.getFloat(ACTION_RATE_SPEED_PARAM);
                setMediaPlayerPlaySpeed();

                if (isPlayingOrPaused()) {
                    updateNotification();
                }
            }
        }

        @Override
        public void onFastForward() {
            // Delegates to fastFormard, which does nothing unless the player is playing or paused.
            fastFormard();
        }

        @Override
        public void onPause() {
            super.onPause();
            pause();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            play();
        }

        // The media id must parse as an int resource id; that raw resource is opened as a file
        // descriptor and handed to a new player.
        @Override
        public void onPlayFromMediaId(final String mediaIdPassedAsResourceId, Bundle extras) {
            super.onPlayFromMediaId(mediaIdPassedAsResourceId, extras);
            /// the media id is a raw resource id
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                assetFileDescriptor = getResources().openRawResourceFd( Integer.valueOf(mediaIdPassedAsResourceId));
                if (assetFileDescriptor == null) {
                    return;
                }
                // If setDataSource throws IllegalStateException, one more fresh player is built
                // and tried; a second failure is not caught in this method.
                try {
                    initMediaPlayer();
                    mMediaPlayer.setDataSource(
                            assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength());
                } catch (IllegalStateException e) {
                    initMediaPlayer();
                    mMediaPlayer.setDataSource(
                            assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength());
                }
                // An IOException from opening, setting or closing the descriptor returns before
                // metadata is published and before preparing.
                assetFileDescriptor.close();
                // Cleared so onPrepared will go on to call play; initMediaPlayer has already reset
                // isError.
                isStopping = false;
                mediaExtras = extras;
                // Metadata must be published before preparing, because onPrepared leads to play
                // and then buildNotification, which reads the session metadata.
                initMediaSessionMetadata();
            } catch (IOException e) {
                return;
            }
            try {
                // Returns at once; playback starts later from onPrepared.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                /// TODO notify user....
            }
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            String media_uri = uri.toString();
            super.onPlayFromUri(uri, extras);
            try {
                // Same single retry with a fresh player as for resource ids, here with the URI
                // string as data source.
                try {
                    initMediaPlayer();
                    mMediaPlayer.setDataSource(media_uri);
                } catch (IllegalStateException e) {
                    initMediaPlayer();
                    mMediaPlayer.setDataSource(media_uri);
                }

                isStopping = false;
                isError = false;
                mediaExtras = extras;
                initMediaSessionMetadata();
                // Preparation sits inside the outer try, so any failure from either setDataSource
                // attempt or from prepareAsync is swallowed and nothing plays.
                mMediaPlayer.prepareAsync();
            } catch (Exception e) { ///IOException IllegalStateException
                /// TODO notify user...
            }
        }

        @Override
        public void onRewind() {
            // Does nothing unless the player is playing or paused.
            rewind();
        }

        @Override
        public void onSeekTo(long position) {
            // Clamped to the duration by the private seekTo.
            seekTo(position);
        }

        @Override
        public void onStop() {
            // The whole teardown, ending with stopSelf.
            stop();
        }
    };

    // AUDIO FOCUS
    private boolean pausedByAudioFocus = false;
    // END

    /// NOISY RECEIVER -- pauses playback when the audio output becomes noisy (e.g. headphones unplugged)
    private final BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses the player itself only; the session state and notification are not
            // republished in this receiver.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    };
    // END

    // AUDIO FOCUS
    private void abandonAudioFocus() {
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Pairs with the listener-based focus request used below API 26.
        am.abandonAudioFocus(this);
    }
    // END

    private void buildNotification(final Context ctx) {
        // Stays non-null only when artwork has an icon URI but was not in Picasso's cache, which
        // is the one case that triggers an async fetch.
        String large_image_url = null;

        // Reads metadata and state from the session, so initMediaSessionMetadata must have run for
        // the current media before a notification is built.
        MediaMetadataCompat mediaMetadataCompat = mMediaSessionCompat.getController().getMetadata();
        MediaDescriptionCompat description = mediaMetadataCompat.getDescription();
        PlaybackStateCompat playbackState = mMediaSessionCompat.getController().getPlaybackState();

        boolean isPlaying = isPlaying();
        // The stop media-button intent serves as both the cancel button and the delete intent, so
        // dismissing the notification stops playback.
        PendingIntent mediaButtonIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_STOP);

        Bitmap bitmap = null;
        Uri uri = description.getIconUri();
        if (uri != null) {
            large_image_url = description.getIconUri().toString();
            /// try the cache first, so we don't need to block on the network call
            try {
                // OFFLINE policy makes Picasso read only its caches, so this synchronous get does
                // not wait on the network; any exception, such as a cache miss, leaves bitmap
                // null.
                bitmap = Picasso.get().load(large_image_url).networkPolicy(NetworkPolicy.OFFLINE).get();
            } catch (Exception e) {}

            if (bitmap == null) {
                /// placeholder until the image is fetched asynchronously
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
            } else {
                large_image_url = null; /// cached image found, no async fetch needed
            }
        }

        // Posted on the notification channel with id media.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "media")
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(1) /* index for play/pause */
                        .setCancelButtonIntent(mediaButtonIntent)
                        .setMediaSession(mMediaSessionCompat.getSessionToken()))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(bitmap)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setContentIntent(getAppPendingIntent())
                .setOngoing(isPlaying)
                /// swipe to dismiss stops playback
                .setDeleteIntent(mediaButtonIntent);
        /// the chronometer is only accurate at normal speed
        if (speed == 1) {
            if (isPlaying && playbackState.getPosition() >= 0) {
                final int duration = mMediaPlayer.getDuration();
                builder
                        .setWhen(System.currentTimeMillis() - playbackState.getPosition())
                        .setShowWhen(true)
                        .setUsesChronometer(true)
                        /// indeterminate progress bar when the duration is unknown
                        .setProgress(duration, (int) playbackState.getPosition(), duration < 1);
            } else {
                builder
                        .setWhen(0)
                        .setShowWhen(false)
                        .setUsesChronometer(false)
                        .setProgress(0, 0, false); /// hide the progress bar if not playing
            }
        }

        // The order of these three addAction calls fixes the indexes used by
        // setShowActionsInCompactView.
        builder.addAction(new NotificationCompat.Action(
                R.drawable.ic_action_media_rewind,
                "Rewind",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        this, PlaybackStateCompat.ACTION_REWIND)));
        // The middle action toggles between pause and play icons, but both send ACTION_PLAY_PAUSE.
        if (isPlaying) {
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.ic_action_media_pause,
                    getString(R.string.podcast_pause),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                            this, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
        } else {
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.ic_action_media_play,
                    getString(R.string.podcast_play),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                            this, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
        }
        builder.addAction(new NotificationCompat.Action(
                R.drawable.ic_action_media_fast_forward,
                "Fast Forward",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        this, PlaybackStateCompat.ACTION_FAST_FORWARD)));

        // Recorded before the fetch starts, so onBitmapLoaded can tell whether this builder is
        // still the one on screen.
        shownNotification = builder;
        if (large_image_url != null) {
            fetchBitmapFromURLAsync(large_image_url, builder);
        }

        // Called on every rebuild, including pause, so the service stays in the foreground until
        // hideNotification or stop.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * Stops the player only when the session reports playing or paused, then releases it and
     * clears its listeners; isPrepared goes false so later calls skip the player.
     */
    private void destroyMediaPlayer() {
        if (mMediaPlayer != null) {
            if (isPlayingOrPaused()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();

            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnErrorListener(null);

            isPrepared = false;
            mMediaPlayer = null;
        }
    }

    /**
     * Seeks forward by SEEK_FAST_FORWARD_MILLIS, clamped to the duration: at 100000 ms of 120000
     * ms the target 130000 exceeds it, so the seek goes to 120000.
     */
    private void fastFormard() {
        if (isPlayingOrPaused()) {
            int currentPosition = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();

            int targetPosition = currentPosition + SEEK_FAST_FORWARD_MILLIS;

            if (targetPosition <= duration) {
                mMediaPlayer.seekTo(targetPosition);
            } else {
                mMediaPlayer.seekTo(mMediaPlayer.getDuration());
            }
        }
    }

    /**
     * Loads the artwork from the network and, if the same media and notification are still
     * current, reposts the notification with it.
     */
    private void fetchBitmapFromURLAsync(final String large_image_url, final NotificationCompat.Builder builder){
        Target target = new Target() {
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from){
                // The service may have been destroyed or the media cleared before the image
                // arrived; each missing piece ends the callback.
                if (mMediaSessionCompat == null) {
                    return;
                }
                MediaControllerCompat controller = mMediaSessionCompat.getController();
                if (controller == null) {
                    return;
                }
                MediaMetadataCompat mediaMetadataCompat = controller.getMetadata();
                if (mediaMetadataCompat == null) {
                    return;
                }

                if (mediaMetadataCompat.getDescription().getIconUri() == null) {
                    return;
                }
                /// only apply the image if the same media is still loaded, and only to the notification
                /// still shown: an older builder holds an older state, and a hidden one stays hidden
                if (builder == shownNotification && mediaMetadataCompat.getDescription().getIconUri().toString().equals(large_image_url)) {
                    builder.setLargeIcon(bitmap);
                    // Reposted under the same id with notify, so the foreground notification is
                    // replaced in place.
                    NotificationManagerCompat.from(BackgroundAudioService.this).notify(NOTIFICATION_ID, builder.build());
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable){

            }
        };

        // Asynchronous load; the result arrives in onBitmapLoaded or onBitmapFailed.
        Picasso.get().load(large_image_url).into(target);
    }

    /**
     * Builds the content intent that opens the player activity with the current mediaExtras;
     * request code 0 with FLAG_UPDATE_CURRENT makes each build replace the extras of the same
     * pending intent.
     */
    private PendingIntent getAppPendingIntent() {
        Intent openUI = new Intent(this, PodCastAudioPlayerActivity.class);
        // NEW_TASK is needed because the activity is started from a service context.
        openUI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openUI.putExtras(mediaExtras);
        return PendingIntent.getActivity(this, 0, openUI, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void hideNotification() {
        // Clearing the recorded builder makes any image still loading skip reposting the
        // notification.
        shownNotification = null;
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        stopForeground(true);
    }

    /**
     * Releases any previous player and creates a new one with all three state flags reset, so
     * every play request starts from an unprepared player.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        isPrepared = false;
        isError = false;
        isStopping = false;

        /// Prepare the MediaPlayer.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        // Audio attributes on API 24 and later, the legacy music stream type before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            );
        } else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // Starts at full volume, so a ducked level from an earlier player does not carry over.
        mMediaPlayer.setVolume(1.0f, 1.0f);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnCompletionListener(this);

        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                /// info events are not handled
                return false;
            }
        });
    }

    /**
     * Creates the session, routes its callbacks to mMediaSessionCallback and publishes its token
     * to browser clients; onCreate runs it once, before any other member uses mMediaSessionCompat.
     */
    private void initMediaSession() {
        /// The MediaSessionCompat callback receives the events from the media button
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), TAG, mediaButtonReceiver, null);

        mMediaSessionCompat.setCallback(mMediaSessionCallback);

        mMediaSessionCompat.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        PendingIntent mbrIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
        mMediaSessionCompat.setMediaButtonReceiver(mbrIntent);

        setSessionToken(mMediaSessionCompat.getSessionToken());
    }

    /**
     * Copies title, subtitle (author and date joined by a space), icon URI and art URI from
     * mediaExtras into session metadata, and applies a speed carried in the extras.
     */
    private void initMediaSessionMetadata() {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        if (mediaExtras != null) {
            metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                    mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            );
            metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                    mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR) + " " +
                            mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_DATE)
            );

            metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                    mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)
            );
            metadataBuilder.putString(
                    MediaMetadataCompat.METADATA_KEY_ART_URI,
                    mediaExtras.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
            );
            // 0f means no speed was supplied; setMediaPlaybackState writes this same key into
            // mediaExtras, so the last speed used is carried along.
            final float speed_extra = mediaExtras.getFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", 0f);
            if (speed_extra != 0f) {
                speed = speed_extra;
                setMediaPlayerPlaySpeed();
            }
        }

        /// track number and total number of tracks
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1);
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1);

        /// the duration is only known once playback has started
        if (mMediaPlayer.isPlaying()) {
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mMediaPlayer.getDuration());
        }
        mMediaSessionCompat.setMetadata(metadataBuilder.build());
    }

    private void initNoisyReceiver() {
        //Handles headphones coming unplugged. cannot be done through a manifest receiver
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(mNoisyReceiver, filter);
    }

    /**
     * Judges playing from the session's published state rather than from the player, and reports
     * false before preparation, after an error or without a session.
     */
    private boolean isPlaying() {
        if (!isPrepared || isError || mMediaSessionCompat == null) {
            return false;
        }

        PlaybackStateCompat playbackState = mMediaSessionCompat.getController().getPlaybackState();
        if (playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            return true;
        }

        return false;
    }

    /**
     * Like isPlaying but also true when paused; used to guard player calls in seeks and teardown.
     */
    private boolean isPlayingOrPaused() {
        /// errors are not checked here, so cleanup still happens after an error
        if (isPrepared && mMediaSessionCompat != null) {
            PlaybackStateCompat playbackState = mMediaSessionCompat.getController().getPlaybackState();
            if (playbackState != null && (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING || playbackState.getState() == PlaybackStateCompat.STATE_PAUSED)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Publishes the paused state even if the player was not playing, and rebuilds the notification
     * so it shows the play action.
     */
    private void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // setMediaPlaybackState writes into mediaExtras, creating it when absent.
        setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED, -1); /// -1: buffered percent unknown
        updateNotification();
    }

    /**
     * Needs a session and a prepared player; if audio focus is refused, nothing changes and
     * playback does not start.
     */
    private void play() {
        if (mMediaSessionCompat == null || mMediaPlayer == null || !isPrepared) {
            return;
        }
        /// AUDIO FOCUS
        /// Request audio focus for playback, this registers the afChangeListener
        if (!successfullyRetrievedAudioFocus()) {
            return;
        }
        /// END

        mMediaSessionCompat.setActive(true);
        // Indicate we're playing
        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING, -1);

        mMediaPlayer.start();
        // Republishes metadata, now with the duration because the player is playing.
        initMediaSessionMetadata(); /// update duration now that playback has started
        updateNotification();
    }

    private void removeNoisyReceiver() {
        unregisterReceiver(mNoisyReceiver);
    }

    /**
     * Seeks back by SEEK_REWIND_MILLIS, clamped at 0: at 10000 ms the target is -5000, so the seek
     * goes to 0.
     */
    private void rewind() {
        if (isPlayingOrPaused()) {
            int timeToRewindTo = mMediaPlayer.getCurrentPosition() - SEEK_REWIND_MILLIS;
            if (timeToRewindTo >= 0) {
                mMediaPlayer.seekTo(timeToRewindTo);
            } else {
                mMediaPlayer.seekTo(0);
            }
        }
    }

    /**
     * Clamps to the duration: a request for 200000 ms on 180000 ms of media seeks to 180000.
     */
    private void seekTo(long position) {
        if (isPlayingOrPaused()) {
            int duration = mMediaPlayer.getDuration();
            if (position < duration) {
                mMediaPlayer.seekTo((int) position);
            } else {
                mMediaPlayer.seekTo(duration);
            }
        }
    }

    /**
     * Publishes a new PlaybackStateCompat: without an error the actions are play/pause, seek, fast
     * forward, rewind plus pause or play depending on state; with an error only stop is offered.
     */
    private void setMediaPlaybackState(int state, int bufferedPercent) {
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        long actions = 0L;
        if (!isError) {
            actions = PlaybackStateCompat.ACTION_PLAY_PAUSE |
                    PlaybackStateCompat.ACTION_SEEK_TO |
                    PlaybackStateCompat.ACTION_FAST_FORWARD |
                    PlaybackStateCompat.ACTION_REWIND;
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                actions |= PlaybackStateCompat.ACTION_PAUSE;
            } else {
                actions |= PlaybackStateCompat.ACTION_PLAY;
            }
        } else {
            actions = PlaybackStateCompat.ACTION_STOP;
        }
        playbackstateBuilder.setActions(actions);

        // Position is read from the player only when prepared and error-free, otherwise 0; the
        // reported rate is 0 after an error and 1 otherwise.
        playbackstateBuilder.setState(
                state, isPrepared && !isError ? mMediaPlayer.getCurrentPosition() : 0, isError ? 0f : 1f);

        // Creates mediaExtras when no play request supplied any, so the extras keys below always
        // have a Bundle to go into.
        if (mediaExtras == null) {
            mediaExtras = new Bundle();
        }
        mediaExtras.putInt("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_BUFFERERED_PERCENT", bufferedPercent);
        mediaExtras.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", speed);
        playbackstateBuilder.setExtras(mediaExtras);

        mMediaSessionCompat.setPlaybackState(playbackstateBuilder.build());
    }

    /**
     * Applies speed at unchanged pitch, only on API 23 and later and only when a player exists.
     */
    private void setMediaPlayerPlaySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mMediaPlayer != null) {
            PlaybackParams playbackParams = new PlaybackParams();
            playbackParams.setSpeed(speed);
            playbackParams.setPitch(1f);
            playbackParams.setAudioFallbackMode(PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT);
            mMediaPlayer.setPlaybackParams(playbackParams);
            // Checked against session state: a player reported as paused is paused again after the
            // params change.
            if (isPlayingOrPaused() && !isPlaying()) {
                mMediaPlayer.pause(); // setPlaybackParams starts playback, so keep a paused player paused
            }
        }
    }

    /**
     * Tears down in order: hide the notification, publish STOPPED while the player can still
     * report its position, release the player, leave the foreground and stop the service.
     */
    private void stop() {
        /// guards against re-entry, since stopping triggers further callbacks
        if (!isStopping) {
            isStopping = true;
            hideNotification();

            // Indicate we're stopping
            if (mMediaSessionCompat != null) {
                setMediaPlaybackState(PlaybackStateCompat.STATE_STOPPED, -1);
            }

            /// destroys media player and sets isPrepared == false
            destroyMediaPlayer();

            stopForeground(true);
            /// Stop the service
            stopSelf();
        }
    }

    /**
     * Requests full audio focus with this service as listener, using AudioFocusRequest on API 26
     * and later; only an immediate grant counts as success.
     */
    private boolean successfullyRetrievedAudioFocus() {
        //Request audio focus for playback, this registers the afChangeListener
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = mAudioManager.requestAudioFocus(
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(
                                    new AudioAttributes.Builder()
                                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                            .build()
                            )
                            .setOnAudioFocusChangeListener(this)
                            .build());
        } else {
            result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Rebuilding the whole notification is how every update is shown.
     */
    private void updateNotification() {
        buildNotification(this);
    }

    /**
     * @param focusChange AUDIOFOCUS_GAIN, AUDIOFOCUS_LOSS, AUDIOFOCUS_LOSS_TRANSIENT or AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restore full volume after ducking
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(1.0f, 1.0f);
                }
                // Resumes only when playback was paused by a transient focus loss, not after a
                // user pause.
                if (pausedByAudioFocus) {
                    pausedByAudioFocus = false;
                    play();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop playback.
                // We don't release the media player because playback is likely to resume
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    // Flag set before pausing so the next focus gain resumes playback.
                    pausedByAudioFocus = true;
                    pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                if (mMediaPlayer != null) {
                    // Lower the volume, keep playing
                    float volume = 0.3f;
                    mMediaPlayer.setVolume(volume, volume);
                }
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // After stop begins, buffering updates no longer republish state.
        if (mMediaSessionCompat == null || isStopping) {
            return;
        }

        PlaybackStateCompat playbackState = mMediaSessionCompat.getController().getPlaybackState();
        if (playbackState != null) {
            // Keeps the current state and replaces only the buffered percent in the extras.
            setMediaPlaybackState(playbackState.getState(), percent); /// keeps the state, updates the buffered percent
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Resets the player and, unless an error led here, stops everything so the notification
        // closes.
        mMediaPlayer.reset();
        if (!isError) {
            stop(); /// it's finished, so close the notification and free resources
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Session and noisy receiver are set up only once per service instance.
        if (mMediaSessionCompat == null) {
            initMediaSession();
            initNoisyReceiver();
        }
    }

    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        abandonAudioFocus();
        removeNoisyReceiver();
        hideNotification();
        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.release();
            mMediaSessionCompat = null;
        }
        destroyMediaPlayer();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int i1) {
        // Flag set first, so the state published next offers only the stop action and a rate of 0.
        isError = true;

        setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, -1);
        updateNotification();

        // Returning false lets MediaPlayer go on to call onCompletion, which resets the player but
        // skips stop because isError is set, leaving the error notification shown.
        return false;
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Only this app's own package may connect.
        if (TextUtils.equals(clientPackageName, getPackageName())) {
            return new BrowserRoot(getString(R.string.app_name), null);
        }

        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Browsing not allowed
        result.sendResult(null);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Set before the guard, so a prepared player is recorded even when play is skipped.
        isPrepared = true;
        if (mMediaSessionCompat == null || isStopping) {
            return;
        }
        play();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (mMediaSessionCompat == null || isStopping) {
            return;
        }
        /// republish the current state so the new position is shown, then refresh the notification
        setMediaPlaybackState(mMediaSessionCompat.getController().getPlaybackState().getState(), -1);
        updateNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches any media button key event in the start intent to the session callback.
        MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent);

        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stops the service when the app's task is removed; onDestroy then releases everything.
        stopSelf();
    }
}
