/*
 * Shows a web page, in practice a video player URL, inside a VideoEnabledWebView hosted by a
 * fragment. getInstance packs the URL and a preview flag into the arguments bundle, and
 * onCreateView reads them back and loads the URL. In preview mode a transparent overlay sends taps
 * to VideoPlayerActivity with the same URL. onPause and onResume forward to the web view, and
 * onDestroyView tears the web view down and then requests transient audio focus.
 */
package com.vallenor.library.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.VideoPlayerActivity;
import com.vallenor.library.view.VideoEnabledWebChromeClient;
import com.vallenor.library.view.VideoEnabledWebView;

public class HTML5VideoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = HTML5VideoFragment.class.getSimpleName();

    private static final String VIDEO_URL = "HTML5VideoFragment.VIDEO_URL";
    private static final String TITLE = "HTML5VideoFragment.TITLE";
    private static final String IS_PREVIEW = "HTML5VideoFragment.IS_PREVIEW";

    private static final boolean DEBUG = false;

    private String videoUrl;
    private boolean isPreview;
    private VideoEnabledWebView mWebView;

    /**
     * The one-argument form makes a non-preview fragment, so the overlay is hidden and the page
     * receives touches directly.
     */
    public static HTML5VideoFragment getInstance(String videoUrl) {
        return getInstance(videoUrl, false);
    }

    public static HTML5VideoFragment getInstance(String videoUrl, boolean isPreview) {
        HTML5VideoFragment videoFragment = new HTML5VideoFragment();

        // The values go into the arguments bundle rather than fields, because onCreateView reads
        // them back from getArguments.
        Bundle args = new Bundle();
        args.putString(VIDEO_URL, videoUrl);
        args.putBoolean(IS_PREVIEW, isPreview);
        videoFragment.setArguments(args);

        return videoFragment;
    }

    @Override
    public void onClick(View v) {
        // Preview pane, launch the video in the player
        Intent launchVideo = new Intent(getActivity(), VideoPlayerActivity.class);
        // This is the same literal key that Media.addMediaParameters writes, so both launch paths
        // fill the same extra.
        launchVideo.putExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", videoUrl);
        getActivity().startActivity(launchVideo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mediaplayer_html5, container, false);

        Bundle args = getArguments();
        // videoUrl is kept in a field because onClick reads it later.
        videoUrl = args.getString(VIDEO_URL);
        isPreview = args.getBoolean(IS_PREVIEW, false);

        View clickInterceptor = root.findViewById(R.id.clickInterceptor);
        if (isPreview) {
            // This view overlays the webview, so clicking the video goes to VideoPlayerActivity
            clickInterceptor.setOnClickListener(this);
        } else {
            // With GONE the overlay takes no space and gets no touches, so taps reach the player
            // controls in the web view.
            clickInterceptor.setOnClickListener(null);
            clickInterceptor.setVisibility(View.GONE);
        }

        ViewGroup nonVideoLayout = root.findViewById(R.id.nonVideoLayout);

        mWebView = nonVideoLayout.findViewById(R.id.webView);

        ViewGroup videoLayout = root.findViewById(R.id.videoLayout);

        // It is inflated without a parent and handed to the chrome client together with the normal
        // and video layouts.
        View loadingProgressView = inflater.inflate(R.layout.mediaplayer_video_loading_progress, null);

        // DOM storage lets the loaded player page use localStorage and sessionStorage.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);

        // The override leaves onProgressChanged empty, so page load progress is ignored here.
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingProgressView, mWebView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
            }
        });
        mWebView.setWebChromeClient(webChromeClient);
        // Setting any WebViewClient makes the WebView follow navigations itself instead of handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        mWebView.loadUrl(videoUrl);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mWebView is null if onCreateView never set it or if an earlier pass through this block
        // cleared it.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);

            // Stop the HTML5 video from playing on after the view is gone
            mWebView.stopLoading();
            // The clients are detached before about:blank loads, so the blank page's callbacks
            // don't reach the chrome client.
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);

            // WebView.destroy is meant to be called after the view has been removed from its
            // parent, which is why removeView comes first.
            mWebView.destroy();
            mWebView = null;
        }

        LibApplication context = LibApplication.getInstance();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focusChangeListener =
                new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        //Do nothing
                    }
                };

        // Requesting AUDIOFOCUS_GAIN_TRANSIENT makes the system send a focus loss to the current
        // holder. The listener ignores any later focus changes.
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onPause() {
        // The web view pauses before super.onPause and resumes after super.onResume, so it stays
        // inside the fragment's resumed window.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }
}
