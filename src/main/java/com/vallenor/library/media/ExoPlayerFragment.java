/*
 * Builds its view in code: a black FrameLayout holding a SurfaceView, with a SimpleExoPlayer
 * created for each view and rendering into it. The player is prepared with the URL from the
 * arguments straight away, so preview mode differs only in not starting playback and in what a tap
 * does. The player's life follows the view, from onCreateView to onDestroyView.
 */
package com.vallenor.library.media;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.vallenor.library.LibApplication;
import com.vallenor.library.VideoPlayerActivity;

/**
 * Plays a video URL through LibApplication's data source factory, so downloaded media plays from
 * the download cache. As a preview it only prepares the video, and a tap opens VideoPlayerActivity;
 * as the full player it starts at once, and a tap pauses or resumes.
 */
public class ExoPlayerFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ExoPlayerFragment.class.getSimpleName();

    /**
     * The keys carry the class name to keep them apart from any other keys in the same Bundle.
     */
    private static final String VIDEO_URL = "ExoPlayerFragment.VIDEO_URL";
    private static final String IS_PREVIEW = "ExoPlayerFragment.IS_PREVIEW";

    private String videoUrl;
    private boolean isPreview;
    private SimpleExoPlayer player;

    /**
     * The only place the arguments are set; onCreateView reads them and expects them to be
     * present.
     */
    public static ExoPlayerFragment getInstance(String videoUrl, boolean isPreview) {
        ExoPlayerFragment videoFragment = new ExoPlayerFragment();

        Bundle args = new Bundle();
        args.putString(VIDEO_URL, videoUrl);
        args.putBoolean(IS_PREVIEW, isPreview);
        videoFragment.setArguments(args);

        return videoFragment;
    }

    @Override
    public void onClick(View v) {
        if (isPreview) {
            // Preview pane, launch the video in the player
            Intent launchVideo = new Intent(getActivity(), VideoPlayerActivity.class);
            launchVideo.putExtra(VideoPlayerActivity.VIDEO_URL, videoUrl);
            getActivity().startActivity(launchVideo);
        } else if (player != null) {
            // Toggles playback: a playing video pauses and a paused one resumes.
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        videoUrl = args.getString(VIDEO_URL);
        isPreview = args.getBoolean(IS_PREVIEW, false);

        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(inflater.getContext());
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        root.setOnClickListener(this);

        player = ExoPlayerFactory.newSimpleInstance(inflater.getContext(), new DefaultTrackSelector());
        player.setVideoSurfaceView(surfaceView);
        // In preview playWhenReady stays false, so prepare only loads the media and playback
        // waits.
        player.setPlayWhenReady(!isPreview);
        player.prepare(new ExtractorMediaSource.Factory(LibApplication.getInstance().buildDataSourceFactory())
                .createMediaSource(Uri.parse(videoUrl)));
        return root;
    }

    @Override
    public void onPause() {
        if (player != null) {
            // Only pauses; nothing in this class resumes on return, so in full mode the user taps
            // to continue.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            // Released here rather than in onDestroy, because each onCreateView makes a new
            // player; nulling the field makes later onClick and onPause calls skip it.
            player.release();
            player = null;
        }
    }
}
