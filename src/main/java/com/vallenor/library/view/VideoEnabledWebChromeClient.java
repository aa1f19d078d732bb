/*
 * Swaps the page's custom video view in and out of videoLayout in answer to the WebView's
 * custom-view calls. The shown view and its callback are kept between onShowCustomView and
 * onHideCustomView. isVideoFullscreen guards the hide path, so a hide without a show does nothing,
 * and the optional ToggledFullscreenCallback is told after each swap.
 */
package com.vallenor.library.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Chrome client that shows a web video in full screen: when the page asks for it, the video view
 * goes into videoLayout and nonVideoLayout (the one holding the WebView) is hidden, and the other
 * way round when the page leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	/**
	 * Told each time the video enters or leaves full screen.
	 */
	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private final View nonVideoLayout;
	private final ViewGroup videoLayout;
	private final View loadingView;

	private boolean isVideoFullscreen;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	/** The webView is not needed here; HTML5VideoFragment passes it. */
	public VideoEnabledWebChromeClient(ViewGroup nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		isVideoFullscreen = true;
		videoView = view;
		videoViewCallback = callback;

		// INVISIBLE rather than GONE keeps the WebView's layout space while the video is shown.
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);

		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		if (!isVideoFullscreen) {
			return;
		}
		isVideoFullscreen = false;

		videoLayout.setVisibility(View.INVISIBLE);
		videoLayout.removeView(videoView);
		nonVideoLayout.setVisibility(View.VISIBLE);

		if (videoViewCallback != null) {
			// Tells the WebView that the custom view has been dismissed.
			videoViewCallback.onCustomViewHidden();
		}
		// Dropping the references lets the next onShowCustomView start clean and releases the
		// video view.
		videoView = null;
		videoViewCallback = null;

		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			// The given loading view is made visible before it is handed over; without one, the
			// platform default is used.
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}
}
