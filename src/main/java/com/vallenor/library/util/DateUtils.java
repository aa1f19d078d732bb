/*
 * Formats dates for display in the user's locale and strips the time from a date. Each formatter
 * returns an empty string for a null date; the medium and short date forms use the system formats
 * for the context, while the others pick the best pattern for a skeleton in the first configured
 * locale.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.core.os.ConfigurationCompat;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {


    public static String formatMediumDate(Context context, Date value) {
        String text = "";
        if(value != null) {
            text = android.text.format.DateFormat.getMediumDateFormat(context).format(value);
        }
        return text;
    }

    public static String formatMediumDateTime(Context context, Date value) {
        String text = "";
        if(value != null) {
            // The skeleton lists fields, not their order; getBestDateTimePattern orders and
            // punctuates them for the locale, so the same skeleton yields a locale-specific
            // layout.
            String skeleton = "MMMddyyyy h:mm";
            String pattern = DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), skeleton);
            text = DateFormat.format(pattern, value).toString();
        }
        return text;
    }

    public static String formatShortDate(Context context, Date value) {
        String text = "";
        if(value != null) {
            text = android.text.format.DateFormat.getDateFormat(context).format(value);
        }
        return text;
    }

    public static String formatShortDateTime(Context context, Date value) {
        String text = "";
        if(value != null) {
            // Two-digit month and year give a compact numeric date plus hour and minute.
            String skeleton = "MMddyy h:mm";
            String pattern = DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), skeleton);
            text = DateFormat.format(pattern, value).toString();
        }
        return text;
    }

    public static String formatShortTime(Context context, Date value) {
        String text = "";
        if(value != null) {
            // Hour and minute only, with no date fields.
            String skeleton = "h:mm";
            String pattern = DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), skeleton);
            text = DateFormat.format(pattern, value).toString();
        }
        return text;
    }


    /**
     * Returns midnight at the start of the date's day in the default time zone, in milliseconds;
     * e.g. 14:30:15.250 on a day becomes 00:00:00.000 that day, so two dates on the same day give
     * equal values.
     */
    public static long getDatePart(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0); //set hours to zero
        cal.set(Calendar.MINUTE, 0); // set minutes to zero
        cal.set(Calendar.SECOND, 0); //set seconds to zero
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }
}
