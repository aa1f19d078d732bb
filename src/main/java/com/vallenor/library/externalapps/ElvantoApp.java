/*
 * Opens the Elvanto app at its root URI, or offers a store download when the app's package is not
 * installed.
 */
package com.vallenor.library.externalapps;

import android.content.Intent;
import android.net.Uri;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.util.Utils;

public class ElvantoApp extends ExternalApp {

    private static final String EXTERNAL_APP_PACKAGE = "com.elvanto.elvanto";
    public static final String EXTERNAL_APP_URI = "elvanto://";

    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }

    public static String normalizeUrl(String url) {
        return EXTERNAL_APP_URI;
    }

    public static void openElvantoApp(LibAbstractActivity activity) {
        if (Utils.isAppInstalled(activity, EXTERNAL_APP_PACKAGE)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EXTERNAL_APP_URI));
            // NEW_TASK launches the app in its own task rather than on top of this activity's
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            showDownloadDialog(activity, R.string.dialog_download_elvanto_title, R.string.dialog_download_elvanto_message, EXTERNAL_APP_PACKAGE);
        }
    }
}
