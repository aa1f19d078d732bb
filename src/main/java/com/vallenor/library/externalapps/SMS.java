/*
 * Starts a text message to a plain number or an sms: link. isValidUrl recognises the sms: prefix
 * and normalizeUrl strips it. sendSMS logs the action and opens a composer with ACTION_SENDTO,
 * which hands the sending to the messaging app, so no SMS permission check is made here.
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

public class SMS extends ExternalApp {

    public static final String EXTERNAL_APP_URI = "sms:";

    private static final String TAG = SMS.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }

    public static String normalizeUrl(String url) {
        if (url.startsWith(EXTERNAL_APP_URI)) {
            // For example "sms:123" becomes "123"; other strings are returned unchanged.
            return url.substring(EXTERNAL_APP_URI.length());
        }
        return url;
    }

    @SuppressLint("MissingPermission")    
    public static void sendSMS(LibAbstractActivity activity, String phoneNumber, String analyticsLocation, AbstractArea area) {
        if (StringUtils.isNotBlank(phoneNumber)) {
            Stats.logAction(activity.getChurch().getId(), analyticsLocation, "SMS");
            
            try {
                // Uri.fromParts encodes the number as the smsto: scheme-specific part, so
                // characters such as '#' reach the app intact rather than being read as URI
                // syntax.
                activity.startActivity(new Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts("smsto", phoneNumber, null)));

            } catch (ActivityNotFoundException e) {
                // Looks like there is not messaging app installed!
            }
        } else {
            Log.w(TAG, "sendSMS() empty phone number!");
        }
    }
}
