// Stand-in for the YouTube Android Player API's YouTubeThumbnailView: an ImageView whose initialize() reports, on the
// main thread, the failure YouTubeApiServiceUtil gives (the YouTube app's service is not reachable here). Not the real library.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {
    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initialize(String developerKey, final OnInitializedListener listener) {
        // Ignores the developer key, which the real view passes on to the YouTube service.
        final YouTubeInitializationResult result = YouTubeApiServiceUtil.initializationFailure(getContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFailure(YouTubeThumbnailView.this, result);
            }
        });
    }
}
