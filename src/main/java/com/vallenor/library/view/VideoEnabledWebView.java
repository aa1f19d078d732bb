package com.vallenor.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView for web video players: JavaScript is on (players need it), and the page can tell the
 * app that its video ended, which leaves full screen through the VideoEnabledWebChromeClient.
 */
public class VideoEnabledWebView extends WebView {
	/** Name under which the page reaches notifyVideoEnd(). */
	static final String JS_INTERFACE = "_VideoEnabledWebView";

	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

	public VideoEnabledWebView(Context context) {
		super(context);
		init();
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void notifyVideoEnd() {
				// Called on a JavaScript thread; the views may only be changed on the main thread.
				post(new Runnable() {
					@Override
					public void run() {
						if (videoEnabledWebChromeClient != null) {
							videoEnabledWebChromeClient.onHideCustomView();
						}
					}
				});
			}
		}, JS_INTERFACE);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		videoEnabledWebChromeClient = client instanceof VideoEnabledWebChromeClient ? (VideoEnabledWebChromeClient) client : null;
		super.setWebChromeClient(client);
	}
}
