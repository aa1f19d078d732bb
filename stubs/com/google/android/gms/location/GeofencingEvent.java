// Stand-in for Google Play services' GeofencingEvent: read from a transition intent's plain extras
// "geofence_transition" (int), "geofence_ids" (String[] of request ids) and "geofence_error" (int status code, when
// it failed). Triggering fences come from the GeofencingClient registry (else carry only their id). Not the real library.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    public static final String EXTRA_TRANSITION = "geofence_transition";
    public static final String EXTRA_IDS = "geofence_ids";
    public static final String EXTRA_ERROR = "geofence_error";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggering = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR, -1);
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
        if (ids != null) {
            for (String id : ids) {
                Geofence fence;
                synchronized (GeofencingClient.FENCES) {
                    fence = GeofencingClient.FENCES.get(id);
                }
                // An id not in the registry gives a fence with only that id and a zero region,
                // whereas Play services carries each triggering fence in the intent itself.
                triggering.add(fence != null ? fence : new Geofence(id, 0, 0, 0, Geofence.NEVER_EXPIRE, transition));
            }
        }
    }

    /** Null for an intent that is no geofencing event. */
    public static GeofencingEvent fromIntent(Intent intent) {
        return intent == null || !(intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR)) ? null : new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return hasError() ? null : triggering;
    }
}
