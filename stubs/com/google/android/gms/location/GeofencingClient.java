// Stand-in for Google Play services' GeofencingClient: keeps the fences it is given, with the PendingIntent each
// reports to, in one registry for the device (FENCES / INTENTS by request id); it never fires transitions itself.
// Not the real library.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GeofencingClient {
    public static final Map<String, Geofence> FENCES = new LinkedHashMap<>();
    public static final Map<String, PendingIntent> INTENTS = new LinkedHashMap<>();

    /** A fence whose request id is already registered replaces it. */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        // Only records the fences: the initial trigger is ignored, no transition ever fires, and
        // the returned task has already succeeded, whereas Play services may fail it.
        synchronized (FENCES) {
            for (Geofence fence : request.geofences) {
                FENCES.put(fence.getRequestId(), fence);
                INTENTS.put(fence.getRequestId(), pendingIntent);
            }
        }
        return Task.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (FENCES) {
            for (Iterator<Map.Entry<String, PendingIntent>> it = INTENTS.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, PendingIntent> e = it.next();
                if (e.getValue().equals(pendingIntent)) {
                    FENCES.remove(e.getKey());
                    it.remove();
                }
            }
        }
        return Task.forResult(null);
    }
}
