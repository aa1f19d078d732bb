/*
 * Opens the YouVersion Bible app, or offers the store download when its package is not installed.
 */
package com.vallenor.library.externalapps;

import android.content.Intent;
import android.net.Uri;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.util.Utils;

public class YouVersionBibleApp extends ExternalApp {

    private static final String EXTERNAL_APP_PACKAGE = "com.sirma.mobile.bible.android";
    public static final String EXTERNAL_APP_URI = "youversion://bible";

    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }

    public static String normalizeUrl(String url) {
        // Links pass through unchanged.
        return url;
    }

    public static void openYouVersionApp(LibAbstractActivity activity) {
        if (Utils.isAppInstalled(activity, EXTERNAL_APP_PACKAGE)) {
            // This always opens the fixed root URI; no path from a recognised link reaches this
            // method.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EXTERNAL_APP_URI));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            showDownloadDialog(activity, R.string.dialog_download_youversion_title, R.string.dialog_download_youversion_message, EXTERNAL_APP_PACKAGE);
        }
    }
}
