// Stand-in for Google Play services' Polyline: a line on a stand-in GoogleMap (kept in its polylines list); not the real library.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    public final List<LatLng> points;
    public final float width;
    public final int color;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.width;
        this.color = options.color;
    }

    public void remove() {
        map.polylines.remove(this);
    }
}
