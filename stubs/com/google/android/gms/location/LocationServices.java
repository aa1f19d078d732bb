// Stand-in for Google Play services' LocationServices: the location API and its clients; not the real library.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    private LocationServices() {
    }

    /**
     * Both getters ignore the context, which Play services binds each client to.
     */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient();
    }
}
