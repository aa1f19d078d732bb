// Stand-in for Google Play services' Projection: Web Mercator from the map's camera and view size to screen pixels; not the real library.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    /** Mercator x of a longitude, 0..1 across the world. */
    static double x(LatLng p) {
        return (p.longitude + 180.0) / 360.0;
    }

    /** Mercator y of a latitude, 0..1 from north to south. */
    static double y(LatLng p) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng location) {
        double world = map.worldSize(map.camera.zoom);
        LatLng c = map.camera.target;
        return new Point((int) Math.round((x(location) - x(c)) * world + map.width() / 2.0),
                (int) Math.round((y(location) - y(c)) * world + map.height() / 2.0));
    }
}
