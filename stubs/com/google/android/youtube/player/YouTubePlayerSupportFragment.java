// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: an androidx Fragment with an empty
// player view; initialize() reports, on the main thread, the failure YouTubeApiServiceUtil gives (the YouTube app's
// service is not reachable here). Not the real library.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // Ignores the developer key, which the real fragment passes on to the YouTube service.
        final YouTubeInitializationResult result = YouTubeApiServiceUtil.initializationFailure(requireContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFailure(YouTubePlayerSupportFragment.this, result);
            }
        });
    }
}
