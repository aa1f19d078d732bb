/*
 * Opens an email composer through a chooser after logging the action under the church id.
 * Recipient, subject and body are each added as extras only when they are not blank, so a blank
 * argument leaves that field of the composer empty.
 */
package com.vallenor.library.externalapps;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

public class Email extends ExternalApp {

    public static final String EXTERNAL_APP_URI = "mailto:";

    private static final String TAG = Email.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }

    public static String normalizeUrl(String url) {
        // For example "mailto:x" becomes "x"; other strings come back unchanged.
        if (url.startsWith(EXTERNAL_APP_URI)) {
            return url.substring(EXTERNAL_APP_URI.length());
        }
        return url;
    }

    public static void sendEmail(@NonNull LibAbstractActivity activity, String recipient, String subject, String text, String source, AbstractArea area) {
        Stats.logAction(activity.getChurch().getId(), source, "Email");

        Intent intent = new Intent(Intent.ACTION_SEND);
        if(StringUtils.isNotBlank(recipient)) {
            // EXTRA_EMAIL takes an array of addresses, hence the one-element array.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        }
        if(StringUtils.isNotBlank(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if(StringUtils.isNotBlank(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // The message/rfc822 type limits the offered apps to those that handle email messages.
        intent.setType("message/rfc822");

        // Wrapping the intent in a chooser asks the user each time, instead of using a saved
        // default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.choose_email_client)));
    }
}
