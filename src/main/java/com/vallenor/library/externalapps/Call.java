/*
 * Places phone calls from plain numbers or tel: links. isValidUrl recognises a tel: link, and
 * normalizeUrl strips the prefix to leave the bare number. makeCall logs the action, then rebuilds
 * a tel: URI and fires ACTION_CALL from inside the Runnable it hands to the activity's
 * call-permission check.
 */
package com.vallenor.library.externalapps;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

public class Call extends ExternalApp {

    public static final String EXTERNAL_APP_URI = "tel:";

    private static final String TAG = Call.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }

    public static String normalizeUrl(String url) {
        // For example "tel:123" becomes "123"; a string without the prefix is returned as is.
        if (url.startsWith(EXTERNAL_APP_URI)) {
            return url.substring(EXTERNAL_APP_URI.length());
        }
        return url;
    }

    @SuppressLint("MissingPermission")
    public static void makeCall(final LibAbstractActivity activity, final String phoneNumber, String analyticsLocation, AbstractArea area) {
        if (StringUtils.isNotBlank(phoneNumber)) {
            Stats.logAction(activity.getChurch().getId(), analyticsLocation, "PhoneCall");

            // The intent is only built when checkCallPermission runs this Runnable. The analytics
            // event above is therefore logged before the permission check, whatever its outcome.
            activity.checkCallPermission(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri uri = Uri.parse(EXTERNAL_APP_URI + phoneNumber );
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        // ACTION_CALL places the call directly rather than opening the dialer with
                        // the number filled in.
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app can place the call; ignore
                    }
                }
            });
        } else {
            Log.w(TAG, "makeCall() empty phone number!");
        }
    }
}
