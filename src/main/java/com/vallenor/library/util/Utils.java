/*
 * Stateless Android helpers: HTML conversion of feed text, integer maps kept as JSON strings in
 * SharedPreferences, soft keyboard control, package lookup, file name cleaning, clamping, e-mail
 * checking, circle drawables and theme dimensions. The text pair is meant to run in order,
 * getPreformattedFromXML then fromHtml, and loadIntegerMap reads what saveMap writes.
 */
package com.vallenor.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Html.fromHtml in legacy mode on every API level; null gives an empty Spanned.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) html = "";
        // FROM_HTML_MODE_LEGACY reproduces the one-argument form, which is deprecated from API 24
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Trimmed feed text whose line breaks are kept as HTML breaks, as it is later shown through
     * fromHtml. Null stays null.
     */
    public static String getPreformattedFromXML(String text) {
        if (text == null) return null;
        // \r\n is tried first so a Windows line break gives one <br/>, not two: "a\r\nb" gives
        // "a<br/>b".
        return text.trim().replaceAll("\r\n|\r|\n", "<br/>");
    }

    /**
     * Reads a map saved by saveMap; a missing or unreadable entry gives an empty, modifiable map.
     */
    public static Map<String, Integer> loadIntegerMap(SharedPreferences prefs, String key) {
        Map<String, Integer> map = new HashMap<>();
        String json = prefs.getString(key, null);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                    String k = it.next();
                    // getInt throws for a value that is not a number; entries read before that one
                    // stay in the returned map.
                    map.put(k, jo.getInt(k));
                }
            } catch (JSONException e) {
                Log.w(TAG, "Invalid map stored under " + key, e);
            }
        }
        return map;
    }

    /**
     * Stores the map as a JSON object string; the caller applies the editor.
     */
    public static void saveMap(SharedPreferences.Editor editor, String key, Map<String, Integer> map) {
        // Values are Integers, so the JSON holds plain numbers that loadIntegerMap reads back with
        // getInt.
        editor.putString(key, new JSONObject(map).toString());
    }

    public static void hideSoftKeyboard(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void focusEditText(EditText editText, Activity activity) {
        // Focus comes first, as showSoftInput acts on the focused view; SHOW_IMPLICIT marks the
        // request as not explicitly made by the user.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only existence is checked: flags 0 asks for no extra package details, and a missing
            // package throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Replaces every character other than letters, digits, '.', '-' and '_' with '_', so the
     * result is safe as a file name.
     */
    public static String satinizeFilename(String name) {
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    public static float minMax(int min, int max, float value) {
        // E.g. minMax(0, 10, 12.5f) gives 10 and minMax(0, 10, -3f) gives 0; when min exceeds max,
        // the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A filled oval of the given colour with the given intrinsic size in pixels.
     */
    public static Drawable drawCircle(Context context, int width, int height, int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        // setSize sets the intrinsic size that wrap_content layouts and image views use.
        circle.setSize(width, height);
        return circle;
    }

    /**
     * Resolves a dimension attribute of the context's theme (e.g. actionBarSize) to pixels; 0 when
     * the theme does not define it.
     */
    public static int getThemeSizeAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            // resolveAttribute with true follows references to the final value;
            // complexToDimensionPixelSize converts the unit and rounds, giving at least 1 pixel
            // for a non-zero size.
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
