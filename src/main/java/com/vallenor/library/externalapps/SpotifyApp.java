package com.vallenor.library.externalapps;

import android.content.Intent;
import android.net.Uri;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.util.Utils;

public class SpotifyApp extends ExternalApp {

    private static final String URL_SCHEME = "https://open.spotify.com/";
    private static final String EXTERNAL_APP_PACKAGE = "com.spotify.music";
    private static final String EXTERNAL_APP_URI = "spotify://";


    public static boolean isValidUrl(String url) {
        // Null is rejected here, and both the web form and the app scheme are accepted.
        return url != null && (url.startsWith(URL_SCHEME) || url.startsWith(EXTERNAL_APP_URI) );
    }

    public static String normalizeUrl(String url) {
        if(url != null) {
            if (url.startsWith(URL_SCHEME)) {
                url = EXTERNAL_APP_URI + url.substring(URL_SCHEME.length());
            }
            if(url.startsWith(EXTERNAL_APP_URI)) {
                return url;
            }
        }
        return null;
    }

    public static void openSpotifyApp(LibAbstractActivity activity, String url) {
        String spotifyUrl = normalizeUrl(url);

        if (Utils.isAppInstalled(activity, EXTERNAL_APP_PACKAGE)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spotifyUrl));
            // NEW_TASK launches Spotify in its own task rather than on this activity's stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            showDownloadDialog(activity, R.string.dialog_download_spotify_title, R.string.dialog_download_spotify_message, EXTERNAL_APP_PACKAGE);
        }
    }
}
