/*
 * Turns a video page URL into a direct progressive stream URL and opens it. extractStreamURL
 * derives a config URL, fetches it through the application's loader, and walks
 * request.files.progressive to choose a file by height. It returns null on any fetch or parse
 * failure. VimeoUrlLoaderAsyncTask runs that lookup in the background with a 720 height cap, then
 * on the main thread puts the result into the given intent and starts it from the activity, if the
 * activity is still alive.
 */
package com.vallenor.library.media.exoplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.media.Media;
import com.vallenor.library.util.IOUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class VimeoTrackSelector {

    private static final String TAG = VimeoTrackSelector.class.getSimpleName();

    private static final boolean DEBUG = false;


    /**
     * Returns null when the loader yields nothing, when the JSON lacks an expected key, or when
     * the progressive list is empty.
     */
    static private String extractStreamURL(LibApplication app, String url, int maxQuality) {
        String best_url = null;
        IOUtils loader = app.getLoader();
        String url_string = Uri.parse(url).buildUpon()
                .clearQuery()
                .scheme("https")
                .appendPath("config")
                .build().toString();
        try {

            String json_string = loader.getCachedString(url_string,false);

            if (json_string != null) {

                // A missing "request", "files" or "progressive" key throws a JSONException, which
                // the catch below turns into a null result.
                JSONObject root = new JSONObject(json_string);
                JSONObject request = root.getJSONObject("request");
                JSONObject files = request.getJSONObject("files");
                JSONArray progressive_files = files.getJSONArray("progressive");

                JSONObject best_file = null;
                // Zero marks "nothing chosen yet", so a file reporting height 0 is replaced by
                // whichever file comes next.
                int best_height = 0;

                for(int i=0; i< progressive_files.length(); i++) {
                    JSONObject file = progressive_files.getJSONObject(i);
                    int file_height = file.getInt("height");
                    // The first file is always taken. After that, the highest file not above
                    // maxQuality is preferred; if every file is above it, the lowest one is kept.
                    // A file exactly at maxQuality can be chosen. The result does not depend on
                    // list order. With heights 360, 1080, 720, 540 and a maximum of 720, the
                    // result is 720.
                    if ((best_height==0) || ((file_height<=maxQuality) && ((best_height>maxQuality) || (best_height<file_height))) ||
                                            ((best_height>maxQuality) && (best_height>file_height))) {
                        best_height = file_height;
                        best_file = file;
                    }
                }

                // Null only when the progressive array is empty.
                if (best_file != null) {
                    if (DEBUG) Log.d(TAG,"Found matching video filew with quality "+best_height+":"+best_file);
                    // best_url is assigned only after getString succeeds, so a file without "url"
                    // also leads to null.
                    best_url = best_file.getString("url");
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "extractStreamUrl() url: " + url_string);
        }

        return best_url;
    }


    public static class VimeoUrlLoaderAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Held weakly so the pending task does not keep a finished activity alive; if it has been
         * collected, nothing is started.
         */
        final WeakReference<LibAbstractActivity> activityRef;
        final Intent intent;
        final Media media;

        public VimeoUrlLoaderAsyncTask(LibAbstractActivity activity, Intent intent, Media media) {
            activityRef = new WeakReference<LibAbstractActivity>(activity);
            this.intent = intent;
            this.media = media;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Heights are capped at 720, so a 1080 file is used only when every file exceeds 720
            // and it is the lowest one.
            return VimeoTrackSelector.extractStreamURL(LibApplication.getInstance(),media.getUrl(),720);
        }

        @Override
        protected void onPostExecute(String url) {
            // A null result ends the task silently, without starting any activity.
            if (url != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // The caller's intent is modified in place; its data becomes the stream URL
                    // just before it is launched.
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
            }
        }
    }

}
