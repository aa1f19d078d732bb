/*
 * Builds from layout attributes like any WebView, then enables JavaScript in its settings, so
 * every instance made through this constructor runs page scripts.
 */
package com.vallenor.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for web video players: JavaScript is on (players need it); full screen is shown through
 * the VideoEnabledWebChromeClient.
 */
public class VideoEnabledWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}
}
