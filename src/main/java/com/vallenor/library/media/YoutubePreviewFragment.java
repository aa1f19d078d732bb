/*
 * Shows a tappable preview for one video and starts playback when it is tapped. onCreateView
 * checks whether the package "com.google.android.youtube" is installed and stores the answer in
 * youtubeAppInstalled, which onClick later reads to pick the matching playback path. With the app
 * installed, a YouTubeThumbnailView is initialized with the API key; initialization calls back
 * into this fragment, and the loader then fetches the thumbnail for the stored video id. Without
 * the app, Picasso loads a preview image into a plain ImageView, and a tap opens
 * VideoPlayerActivity with the video URL. getInstance supplies the id and URL as fragment
 * arguments, so these must be set before the view is created.
 */
package com.vallenor.library.media;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.VideoPlayerActivity;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.Utils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.squareup.picasso.Picasso;

/**
 * Fragment to show a preview page for Youtube.
 */

public class YoutubePreviewFragment extends Fragment
        implements View.OnClickListener, YouTubeThumbnailView.OnInitializedListener {
    private static final String TAG = YoutubePreviewFragment.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Argument keys written by getInstance and read back in onCreateView; both sides must use the
     * same constants.
     */
    private static final String VIDEO_ID = "YoutubeFragment.VIDEO_ID";
    private static final String VIDEO_URL = "YoutubeFragment.VIDEO_URL";

    private String youtubeVideoId;
    /**
     * Only read from the arguments in the branch without the app, and onClick uses it only in that
     * same branch.
     */
    private String youtubeUrl;

    /**
     * Recomputed on each onCreateView so the click target always matches the layout that was
     * inflated.
     */
    private boolean youtubeAppInstalled;


    /**
     * Stores both values as arguments rather than fields, so a fragment the framework recreates
     * still finds them in onCreateView.
     */
    public static YoutubePreviewFragment getInstance(String youtubeVideoId, String youtubeUrl) {
        YoutubePreviewFragment f = new YoutubePreviewFragment();
        Bundle b = new Bundle();
        b.putString(VIDEO_ID, youtubeVideoId);
        b.putString(VIDEO_URL, youtubeUrl);
        f.setArguments(b);
        return f;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; values
     * arrive only through the arguments.
     */
    public YoutubePreviewFragment() {
    }

    @Override
    public void onClick(View v) {
        // The standalone player needs just the id and key, while the fallback player needs the
        // full URL.
        if (youtubeAppInstalled) {
            getActivity().startActivity(YouTubeStandalonePlayer.createVideoIntent(
                    getActivity(), DeviceUtil.getGoogleApiKey(LibApplication.getInstance()), youtubeVideoId));
        } else {
            Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
            Bundle b = new Bundle();
            // The URL goes under a literal extra key, so the receiving activity has to look up
            // exactly this string.
            b.putString("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", youtubeUrl);
            i.putExtras(b);
            startActivity(i);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        youtubeAppInstalled = Utils.isAppInstalled(LibApplication.getInstance(), "com.google.android.youtube");
        // Both layouts must contain a view with id photo, a YouTubeThumbnailView in the first and
        // an ImageView in the second, or the casts below fail.
        int resource_id = youtubeAppInstalled ? R.layout.mediaplayer_youtube_preview
                : R.layout.mediaplayer_youtube_preview_image;
        View view = inflater.inflate(resource_id, container, false);
        youtubeVideoId = getArguments().getString(VIDEO_ID);

        if (youtubeAppInstalled) {
            if (DEBUG) Log.d(TAG, "Youtube app installed, using GMS mechanism for preview");

            YouTubeThumbnailView youTubeThumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.photo);
            // Initialization completes asynchronously and reports to onInitializationSuccess or
            // onInitializationFailure on this fragment.
            youTubeThumbnailView.initialize(DeviceUtil.getGoogleApiKey(LibApplication.getInstance()), this);
            // Only the thumbnail is clickable here, whereas the other branch makes the whole
            // inflated view clickable.
            youTubeThumbnailView.setOnClickListener(this);
        } else {
            youtubeUrl = getArguments().getString(VIDEO_URL);
            if (DEBUG) Log.d(TAG, "Youtube app not installed, using web preview (" + youtubeUrl + ")");
            ImageView photo = (ImageView) view.findViewById(R.id.photo);

            // Picasso's centerCrop needs a target size, and fit() supplies it by waiting for the
            // ImageView to be measured, so the image fills the view and the excess is cropped.
            Picasso.get()
                    .load(Media.getYoutubePreviewImage(youtubeVideoId))
                    .fit()
                    .centerCrop()
                    .into(photo);
            view.setOnClickListener(this);
        }

        return view;
    }

    /**
     * On failure no thumbnail is loaded, but the click listener set in onCreateView still opens
     * the player.
     */
    @Override
    public void onInitializationFailure(
            YouTubeThumbnailView thumbnailView, YouTubeInitializationResult errorReason) {
    }

    @Override
    public void onInitializationSuccess(
            YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader) {
        thumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailError(YouTubeThumbnailView view,
                                         YouTubeThumbnailLoader.ErrorReason reason) {
            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
            }
        });

        // The id is already set because onCreateView assigns it before starting initialization.
        thumbnailLoader.setVideo(youtubeVideoId);
    }
}
