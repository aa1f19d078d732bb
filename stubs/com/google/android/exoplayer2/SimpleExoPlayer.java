// Stand-in for ExoPlayer 2.8's SimpleExoPlayer: plays one ExtractorMediaSource with
// android.media.MediaPlayer on a SurfaceView, starting once prepared while play-when-ready is set.
// Not the real library.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer {
    private static final String TAG = "SimpleExoPlayer";

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean playWhenReady;
    private boolean prepared;
    private boolean released;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) mp.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Errors are only logged and playback is marked unprepared; ExoPlayer reports them
                // to the player's event listeners, and this player has no way to add one.
                Log.w(TAG, "Playback error " + what + "/" + extra);
                prepared = false;
                return true;
            }
        });
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!released) mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (!released) mediaPlayer.setDisplay(null);
            }
        });
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        // Like ExoPlayer, preparing never throws: a media the player refuses is only logged.
        try {
            mediaPlayer.setDataSource(mediaSource);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Cannot prepare the media", e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared && !released) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void release() {
        released = true;
        mediaPlayer.release();
    }
}
