/*
 * Stateless static helpers over Android system services and PackageManager. Each call queries the
 * system afresh. Most fall back to false, null or an empty string when a service or package entry
 * is missing, rather than throwing. The store launcher is the exception: it passes on a failure of
 * its fallback intent.
 */
package com.vallenor.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();
    /** Manifest meta-data holding the Google API key (the one the Maps SDK reads too). */
    private static final String GOOGLE_API_KEY_META_DATA = "com.google.android.geo.API_KEY";

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        // getSystemService may return null, and then the device counts as offline; a network that
        // exists but is still connecting also gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSamsungDevice() {
        // Compares Build.MANUFACTURER without regard to case, so "Samsung" and "SAMSUNG" both
        // match.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getDisplayWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    @SuppressWarnings("deprecation")
    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the window manager's default display, so both sizes are pixels of
        // that display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Height in pixels a TextView needs to show the text at the given text size when it may be at
     * most widthPx wide.
     */
    public static int getTextViewHeight(Context context, String text, int textSizePx, int widthPx) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setText(text);
        // AT_MOST lets the view be narrower than widthPx but wraps longer text onto more lines,
        // and the UNSPECIFIED height lets it grow to hold all of them.
        textView.measure(View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * Opens the package's page in the Play Store app, or in a browser when no store app handles it.
     */
    public static void openStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles market: URIs; if no browser handles the https link
            // either, this second startActivity throws to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreAppUrl(packageName))));
        }
    }

    public static String getPlayStoreAppUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * True when the activity is declared noHistory in the manifest or was started with
     * FLAG_ACTIVITY_NO_HISTORY.
     */
    public static boolean isActivityNoHistory(Context context, Activity activity) {
        // The launch flag is checked first, so an activity started with it counts even when its
        // manifest entry lacks noHistory.
        if (activity.getIntent() != null
                && (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            return true;
        }
        try {
            // Flags 0 asks for the basic ActivityInfo, which already carries the manifest flags;
            // an unknown component counts as keeping history.
            ActivityInfo info = context.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return (info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The key from the application's manifest meta-data "com.google.android.geo.API_KEY", or null.
     */
    public static String getGoogleApiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all; a missing key
            // also yields null.
            return info.metaData == null ? null : info.metaData.getString(GOOGLE_API_KEY_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Own package not found", e);
            return null;
        }
    }

    public static boolean hasPhoneAbility(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager or PHONE_TYPE_NONE both mean no phone; every other phone type
        // counts.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * The versionName of the app's package, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is optional in the manifest, so a null becomes "" just as in the failure
            // case.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
