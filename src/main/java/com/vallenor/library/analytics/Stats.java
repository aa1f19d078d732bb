/*
 * Sends analytics events and errors to FlurryAgent, with every call gated by a static enabled flag
 * that init derives from whether its API key is non-blank. All state is static and shared by every
 * instance: the application, the last key and the set of area ids already logged. The constructor
 * must run before init, because init hands the stored application to the Flurry builder. As
 * activity lifecycle callbacks, the instance opens a Flurry session when an activity starts and
 * ends it when the activity stops.
 */
package com.vallenor.library.analytics;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.StringUtils;
import com.flurry.android.FlurryAgent;
import com.flurry.sdk.ck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Stats implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = Stats.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static String API_KEY = null;
    /**
     * Uri.encode keeps these characters as they are, so the ':' between key and value stays
     * readable and existing '%' escapes are not encoded twice, while a '|' inside a value is
     * escaped and cannot be mistaken for a joinId separator.
     */
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Written only by init, and every logging method and session callback does nothing while it is
     * false.
     */
    private static boolean enabled = false;


    /**
     * Overwritten by each construction, and init passes this to the Flurry builder.
     */
    private static LibApplication mApplication;
    /**
     * Stops logArea from sending the same area id twice; it is emptied whenever init sees a blank
     * or changed key.
     */
    private static Set<String> reportedAreas = new HashSet<>();

    public Stats(final LibApplication application) {
        mApplication = application;
    }

    private static String encode(String input) {
        return Uri.encode(input, ALLOWED_URI_CHARS);
    }

    /**
     * Drops blank values, encodes each remaining pair as "key:value" and joins them with '|', in
     * the map's iteration order; {a:"x|y", b:""} gives "a:x%7Cy".
     */
    private static String encodeParams(Map<String, String> paramters) {
        List<String> params = new ArrayList<>();
        for (Map.Entry<String, String> param : paramters.entrySet()) {
            if (StringUtils.isNotBlank(param.getValue())) {
                params.add(encode(param.getKey() + ":" + param.getValue()));
            }
        }
        return joinId(params.toArray(new String[0]));
    }

    private static String joinId(String... elements) {
        return StringUtils.join(elements, "|");
    }


    public static void logAction(final String churchId, String source, String action) {
    }

    /**
     * Deduplicates by id alone, so the event "area:aboutus|7" for an area of type "aboutus" and id
     * "7" is sent only once until init resets the set.
     */
    public static void logArea(Church church, AbstractArea area) {
        if (!enabled) {
            return;
        }
        String areaId = area.getId();
        if (!reportedAreas.contains(areaId)) {
            FlurryAgent.logEvent("area:" + joinId(area.getType(), areaId));
            reportedAreas.add(areaId);
        }
    }


    public static void logError(String message, String error, Exception e) {
        if (!enabled) {
            return;
        }
        FlurryAgent.onError(message, error, e);
    }

    /**
     * Sends the event "areapost:<type>|<id>" with one parameter holding the encoded entry fields,
     * and does not deduplicate as logArea does.
     */
    public static void logItem(Church church, AbstractArea area, Entry entry) {
        if (!enabled) {
            return;
        }
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("areapost", encodeParams(entry.getStatLogParamters()));

        FlurryAgent.logEvent("areapost:" + joinId(area.getType(), area.getId()), articleParams);
    }

    public void init(String apiKey) {
        enabled = StringUtils.isNotBlank(apiKey);
        // equals is reached only when enabled is true, that is, after the key passed the non-blank
        // check; on the first call API_KEY is still null, so any non-blank key counts as changed.
        if (!enabled || !apiKey.equals(API_KEY)) {
            ck.b();
            reportedAreas.clear();
        }
        // Builds the Flurry agent only for a non-blank key that differs from the stored API_KEY.
        if (enabled && !apiKey.equals(API_KEY)) {
            // Uncaught exceptions are captured, and the session-continuation window is 10000 ms.
            new FlurryAgent.Builder()
                    .withCaptureUncaughtExceptions(true)
                    .withContinueSessionMillis(10000L)
                    .build(mApplication, apiKey);
        }
        // Stored even when blank, so the next call compares against it and rebuilds for any
        // different non-blank key.
        API_KEY = apiKey;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (enabled) {
            FlurryAgent.onStartSession(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (enabled) {
            FlurryAgent.onEndSession(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
