/*
 * Null-tolerant string checks, joining and comparison; each method stands alone, keeps no state,
 * and returns null only where a null collection or array came in.
 */
package com.vallenor.library.util;

import java.util.Iterator;

/**
 * Null-safe string helpers in the style of commons-lang.
 */
public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        // Empty text never enters the loop, so it counts as blank, like null.
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Joins the elements with the separator; null elements become empty text, a null iterable gives null.
     */
    public static String join(Iterable<?> iterable, String separator) {
        if (iterable == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Iterator<?> it = iterable.iterator(); it.hasNext(); ) {
            Object o = it.next();
            if (o != null) {
                sb.append(o);
            }
            // The separator goes only between elements, checked with hasNext, so none trails; a
            // null element still gets its separators, e.g. [a, null, b] with "," gives "a,,b".
            if (it.hasNext() && separator != null) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] array, String separator) {
        return array == null ? null : join(java.util.Arrays.asList(array), separator);
    }

    /**
     * Null-safe comparison: two nulls are equal, null and non-null are not.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // contentEquals compares characters, so a String and a StringBuilder holding the same text
        // are equal.
        return a.toString().contentEquals(b);
    }
}
