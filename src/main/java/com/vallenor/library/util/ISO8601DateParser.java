package com.vallenor.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.OffsetDateTime;

public class ISO8601DateParser {
    private static final String TAG = ISO8601DateParser.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String SDF_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * A trailing Z after a digit is swapped for a zero UTC offset before parsing. If
     * OffsetDateTime rejects the text, SimpleDateFormat in US locale parses only the date and time
     * fields in the default zone.
     */
    public static Date parse(String input) throws ParseException {

        // Replace the trailing Z with a zero UTC offset
        if (input.matches(".*\\dZ")) input = input.substring(0, input.length() - 1) + "+00:00";

        try {

            return DateTimeUtils.toDate(OffsetDateTime.parse(input).toInstant());

        } catch (Exception e) {

            // Fall back to SimpleDateFormat
            return new SimpleDateFormat(SDF_FORMAT, Locale.US).parse(input);
        }
    }
}
