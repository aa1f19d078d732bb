// Stand-in for Google Play services' FusedLocationProviderClient: the last location is the one the system property
// "stub.location" ("lat,lng") gives for the run; without it there is no last location (a null result). Not the real library.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    FusedLocationProviderClient() {
    }

    public Task<Location> getLastLocation() {
        String value = System.getProperty("stub.location");
        if (value == null || value.trim().isEmpty()) return Task.forResult(null);
        String[] latLng = value.split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setTime(System.currentTimeMillis());
        return Task.forResult(location);
    }
}
