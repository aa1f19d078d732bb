// Stand-in for Google Play services' Marker: a marker on a stand-in GoogleMap (kept in its markers list); not the real library.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    public final String title;
    public final LatLng position;
    public final BitmapDescriptor icon;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.title = options.title;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Builds the window through the map's InfoWindowAdapter, as the map does when it draws it. */
    public void showInfoWindow() {
        map.infoWindowMarker = this;
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        map.infoWindow = adapter == null ? null : adapter.getInfoWindow(this);
        // When both adapter methods give null, infoWindow stays null, whereas Play services then
        // shows its default window.
        if (map.infoWindow == null && adapter != null) map.infoWindow = adapter.getInfoContents(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.infoWindowMarker = null;
            map.infoWindow = null;
        }
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker == this;
    }

    public void remove() {
        hideInfoWindow();
        map.markers.remove(this);
    }
}
