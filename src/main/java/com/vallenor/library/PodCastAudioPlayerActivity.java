/*
 * Connects a media browser to BackgroundAudioService while the screen is started and loads the
 * intent's podcast on a background thread. It asks the service to play once both the controller
 * and the podcast are ready, whichever arrives last. Session callbacks feed metadata and playback
 * state into the views, and a main-thread runnable moves the position forward every half second
 * while playing. The buttons and the seek bar act through the controller's transport controls. The
 * speed is kept here and sent with each play request, or as a custom action when a player is
 * already loaded.
 */
package com.vallenor.library;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Full audio player for one podcast. Playback itself runs in BackgroundAudioService; this screen
 * connects to it, asks it to play the podcast named by the intent (unless that one is already
 * loaded) and shows and drives the session: play/pause, rewind, fast forward, seek and speed.
 */
public class PodCastAudioPlayerActivity extends LibAbstractActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final boolean DEBUG = false;
    private static final String TAG = PodCastAudioPlayerActivity.class.getSimpleName();

    /** Keys shared with BackgroundAudioService through the play extras and the playback state extras. */
    static final String XTRA_SPEED = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED";
    static final String XTRA_BUFFERED_PERCENT = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_BUFFERERED_PERCENT";
    /**
     * These ids come with the intent; comparing them with the playback state's extras tells
     * whether the session already holds this podcast.
     */
    private static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    private static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";
    /**
     * Bundle key that carries playRequested across recreation, such as a rotation, so the new
     * instance does not ask again.
     */
    private static final String STATE_PLAY_REQUESTED = "PodCastAudioPlayerActivity.PLAY_REQUESTED";

    /** The speed button steps through these. */
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f, 0.75f};
    private static final long PROGRESS_UPDATE_MILLIS = 500;

    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;
    /**
     * Last state reported by the session; null before the first connection, and read by onClick,
     * playIfRequested and updateProgress.
     */
    private PlaybackStateCompat playbackState;
    private PodCast podCast;
    /**
     * Set when the loader finishes, even if it found no podcast; in that case playPodCast does
     * nothing.
     */
    private boolean podCastLoaded;
    /** The podcast is asked for once per screen, so coming back to a stopped player does not restart it. */
    private boolean playRequested;
    /**
     * True while the thumb is being dragged, so updateProgress does not pull it back under the
     * finger.
     */
    private boolean userSeeking;
    /**
     * Playback rate as a multiplier; replaced by any non-zero rate the service reports in the
     * state extras.
     */
    private float speed = 1f;
    /**
     * Length in milliseconds taken from the metadata; 0 when unknown, which turns off the end
     * clamp in updateProgress.
     */
    private long duration;

    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private SeekBar seekBar;
    private TextView elapsedView;
    private TextView totalView;
    private ImageButton playButton;
    private Button speedButton;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs once right away from showPlaybackState and reposts itself only while playing, so the
     * chain ends by itself once playback pauses or stops.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                handler.postDelayed(this, PROGRESS_UPDATE_MILLIS);
            }
        }
    };

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            showMetadata(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            showPlaybackState(state);
        }
    };

    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            // The session token exists only after connecting; registering the controller on the
            // activity lets the system's media and volume keys reach the session.
            mediaController = new MediaControllerCompat(PodCastAudioPlayerActivity.this, mediaBrowser.getSessionToken());
            MediaControllerCompat.setMediaController(PodCastAudioPlayerActivity.this, mediaController);
            mediaController.registerCallback(controllerCallback);
            // The callback reports only later changes, so the current metadata and state are drawn
            // here directly.
            showMetadata(mediaController.getMetadata());
            showPlaybackState(mediaController.getPlaybackState());
            // This is one of two places that can start playback; the loader's onPostExecute is the
            // other, and whichever runs last does the work.
            playIfRequested();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast_audio_player);
        setUpIndicator();

        // Absent on a fresh start, so the first connection is allowed to request playback.
        playRequested = savedInstanceState != null && savedInstanceState.getBoolean(STATE_PLAY_REQUESTED);

        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        seekBar = findViewById(R.id.seekbar);
        elapsedView = findViewById(R.id.elapsed_time);
        totalView = findViewById(R.id.total_time);
        playButton = findViewById(R.id.play_button);
        speedButton = findViewById(R.id.speed_button);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        findViewById(R.id.rewind_button).setOnClickListener(this);
        findViewById(R.id.fast_forward_button).setOnClickListener(this);
        // Draws the empty state: play icon, speed label and no progress, since playbackState is
        // still null.
        showPlaybackState(null);

        // Created once here, connected in onStart and disconnected in onStop, so the session link
        // exists only while the screen is visible.
        mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, BackgroundAudioService.class), connectionCallback, null);
        new PodCastLoaderAsyncTask(this).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mediaBrowser.connect();
    }

    @Override
    protected void onStop() {
        // Ends the redraw chain before the controller goes away; playback itself goes on because
        // the service was also started.
        handler.removeCallbacks(progressUpdater);
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        mediaBrowser.disconnect();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PLAY_REQUESTED, playRequested);
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Taps before the connection or after onStop are ignored.
        if (mediaController == null) {
            return;
        }
        MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
        int id = view.getId();
        int state = playbackState != null ? playbackState.getState() : PlaybackStateCompat.STATE_NONE;
        if (id == R.id.play_button) {
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                controls.pause();
            } else if (state == PlaybackStateCompat.STATE_PAUSED) {
                controls.play();
            } else {
                // Every other state, including none, stopped and error, asks for the podcast again
                // through playPodCast.
                playPodCast();
            }
        } else if (id == R.id.rewind_button) {
            controls.rewind();
        } else if (id == R.id.fast_forward_button) {
            controls.fastForward();
        } else if (id == R.id.speed_button) {
            // Finds the current speed in SPEEDS and takes the next one, wrapping around: 1.5 at
            // index 2 gives 2, and 0.75 at index 4 gives (4 + 1) % 5 = 0, back to 1. A speed not
            // in the list, such as one reported by the service, leaves next at 0 and resets to 1.
            int next = 0;
            for (int i = 0; i < SPEEDS.length; i++) {
                if (SPEEDS[i] == speed) {
                    next = (i + 1) % SPEEDS.length;
                }
            }
            speed = SPEEDS[next];
            showSpeed();
            // The service can only change the speed of a loaded player; otherwise the speed goes
            // with the next play request.
            if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
                Bundle args = new Bundle();
                args.putFloat(BackgroundAudioService.ACTION_RATE_SPEED_PARAM, speed);
                controls.sendCustomAction(BackgroundAudioService.ACTION_RATE, args);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only drags set the text here; moves made from code come from updateProgress, which
            // sets the text itself.
            elapsedView.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
        if (mediaController != null) {
            // The progress is in milliseconds because the bar's max is the duration.
            mediaController.getTransportControls().seekTo(seekBar.getProgress());
        }
    }

    /**
     * Starts the podcast once both the podcast and the session are there, unless the session
     * already has this podcast playing, paused or loading.
     */
    private void playIfRequested() {
        // Runs at most once per screen, and only after both the podcast and the controller exist.
        if (playRequested || !podCastLoaded || mediaController == null) {
            return;
        }
        playRequested = true;
        Bundle current = playbackState != null ? playbackState.getExtras() : null;
        Bundle wanted = getIntent().getExtras();
        int state = playbackState != null ? playbackState.getState() : PlaybackStateCompat.STATE_NONE;
        // Counts as the same podcast only when both the area id and the entry id are present and
        // match; even then, a session that is idle, stopped or in error still gets a fresh
        // request.
        boolean samePodCast = current != null && wanted != null
                && equal(current.getString(XTRA_AREA_ID), wanted.getString(XTRA_AREA_ID))
                && equal(current.getString(XTRA_ENTRY_ID), wanted.getString(XTRA_ENTRY_ID));
        if (!samePodCast || state == PlaybackStateCompat.STATE_NONE || state == PlaybackStateCompat.STATE_STOPPED
                || state == PlaybackStateCompat.STATE_ERROR) {
            playPodCast();
        }
    }

    private static boolean equal(String a, String b) {
        // Two missing ids do not count as equal, so a state without ids never matches.
        return a != null && a.equals(b);
    }

    /**
     * Hands the podcast's audio (the downloaded copy when there is one) to the service, with the
     * intent's ids so the notification and the mini player can come back here, and the metadata
     * and speed the service shows and applies.
     */
    private void playPodCast() {
        // Does nothing until the podcast is loaded and has audio, or while disconnected.
        if (podCast == null || !podCast.hasAudioURL() || mediaController == null) {
            return;
        }
        // Copies the intent extras so the keys added below leave the intent's own bundle
        // untouched; the area and entry ids travel along in the copy.
        Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        extras.putString(MediaMetadataCompat.METADATA_KEY_TITLE, podCast.getTitle());
        // A null author becomes an empty string, while a missing image stays null for both image
        // keys.
        extras.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, podCast.getAuthorName() != null ? podCast.getAuthorName() : "");
        extras.putString(MediaMetadataCompat.METADATA_KEY_DATE, DateUtils.formatMediumDate(this, podCast.getDate()));
        String imageUrl = podCast.hasImageURL() ? podCast.getImageURL() : null;
        extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, imageUrl);
        extras.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, imageUrl);
        extras.putFloat(XTRA_SPEED, speed);

        File localFile = DownloadsArea.getSermonLocalFile(podCast);
        // Prefers the file that DownloadsArea names when it exists on disk; otherwise the audio
        // URL is streamed.
        Uri audioUri = localFile.exists() ? Uri.fromFile(localFile) : Uri.parse(podCast.getAudioURL());
        // Started as well as bound, so playback goes on after this screen is closed; the service
        // stops itself when playback stops.
        startService(new Intent(this, BackgroundAudioService.class));
        mediaController.getTransportControls().playFromUri(audioUri, extras);
    }

    private void showMetadata(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        titleView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        subtitleView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
        // Metadata without a duration yields 0, which gives the seek bar a max of 0.
        duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        seekBar.setMax((int) duration);
        totalView.setText(formatTime(duration));
        String imageUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
        // The tag holds the last loaded URL, so repeated metadata for the same art does not reload
        // the image.
        if (imageUrl != null && !imageUrl.equals(imageView.getTag())) {
            imageView.setTag(imageUrl);
            Picasso.get().load(imageUrl).fit().centerCrop().into(imageView);
        }
        // Redraws the position against the new max.
        updateProgress();
    }

    private void showPlaybackState(PlaybackStateCompat state) {
        playbackState = state;
        boolean playing = isPlaying();
        playButton.setImageResource(playing ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
        playButton.setContentDescription(getString(playing ? R.string.podcast_pause : R.string.podcast_play));
        Bundle extras = state != null ? state.getExtras() : null;
        if (extras != null) {
            // 0 means the state carries no speed, and the local speed is kept.
            float stateSpeed = extras.getFloat(XTRA_SPEED, 0f);
            if (stateSpeed != 0f) {
                speed = stateSpeed;
            }
            int bufferedPercent = extras.getInt(XTRA_BUFFERED_PERCENT, -1);
            if (bufferedPercent >= 0) {
                // The buffered percent is turned into milliseconds of the duration: 40 percent of
                // 600000 gives 240000.
                seekBar.setSecondaryProgress((int) (duration * bufferedPercent / 100));
            }
        }
        showSpeed();
        // Removing before running keeps a single repost chain, even when states arrive faster than
        // every 500 ms.
        handler.removeCallbacks(progressUpdater);
        progressUpdater.run();
    }

    private boolean isPlaying() {
        return playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * The state holds the position at its last update; while playing, the time since then is
     * added at the current speed.
     */
    private void updateProgress() {
        if (playbackState == null || userSeeking) {
            return;
        }
        long position = playbackState.getPosition();
        if (isPlaying()) {
            // The state's position dates from its last update, so the time since then is added at
            // the current speed: at 60000 ms, 2000 ms later at 1.5x, this gives 60000 + 3000 =
            // 63000.
            position += (long) ((SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime()) * speed);
        }
        if (duration > 0) {
            // Keeps the moved-forward value from passing the end; with an unknown duration there
            // is no upper bound.
            position = Math.min(position, duration);
        }
        seekBar.setProgress((int) position);
        elapsedView.setText(formatTime(position));
    }

    private void showSpeed() {
        // Whole speeds drop the decimal: 2 shows as 2x, 1.25 as 1.25x.
        speedButton.setText((speed == (int) speed ? String.valueOf((int) speed) : String.valueOf(speed)) + "x");
    }

    private static String formatTime(long millis) {
        // Negative times show as zero; 75000 ms becomes 75 s, shown as 1:15.
        return android.text.format.DateUtils.formatElapsedTime(Math.max(0, millis) / 1000);
    }

    /**
     * Finds the podcast off the main thread, since its area may have to be loaded first.
     */
    private static class PodCastLoaderAsyncTask extends AsyncTask<Void, Void, PodCast> {
        /**
         * Held weakly so a pending load does not keep a closed screen alive.
         */
        private final WeakReference<PodCastAudioPlayerActivity> activityRef;

        PodCastLoaderAsyncTask(PodCastAudioPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected PodCast doInBackground(Void... voids) {
            PodCastAudioPlayerActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            // Looks up the entry named by the intent's extras within the activity's church.
            return activity.app.getEntryFromIntent(activity.church, activity.getIntent().getExtras());
        }

        @Override
        protected void onPostExecute(PodCast result) {
            PodCastAudioPlayerActivity activity = activityRef.get();
            // Runs on the main thread; if the screen is finishing or already collected, the result
            // is dropped.
            if (activity != null && !activity.isFinishing()) {
                activity.podCast = result;
                // Marked loaded even for a null result, so playIfRequested goes ahead and
                // playPodCast then returns without playing.
                activity.podCastLoaded = true;
                activity.playIfRequested();
            }
        }
    }
}
