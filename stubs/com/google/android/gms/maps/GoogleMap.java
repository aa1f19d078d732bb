// Stand-in for Google Play services' GoogleMap: draws nothing; keeps the markers, polylines, camera, UI settings,
// my-location switch and info-window adapter it is given (public fields, for reading); not the real library.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    public boolean myLocationEnabled;
    public InfoWindowAdapter infoWindowAdapter;
    /** The marker whose info window is open, and the view the adapter made for it. */
    public Marker infoWindowMarker;
    public View infoWindow;
    private final UiSettings uiSettings = new UiSettings();
    /** The map fragment's view; its size and density drive the projection. */
    View view;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.position;
        if (to == null) {
            // Fit the bounds inside the view less the padding, centred on them.
            LatLngBounds b = update.bounds;
            float zoom = camera.zoom;
            double dx = Projection.x(b.northeast) - Projection.x(b.southwest);
            double dy = Projection.y(b.southwest) - Projection.y(b.northeast);
            int w = width() - 2 * update.padding, h = height() - 2 * update.padding;
            // With no laid-out view the zoom stays as it was, whereas Play services throws
            // IllegalStateException when this update is applied before the map has a size.
            if (w > 0 && h > 0) {
                double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
                zoom = (float) (Math.log(scale / worldSize(0)) / Math.log(2));
            }
            to = new CameraPosition(b.getCenter(), zoom);
        }
        camera = new CameraPosition(to.target == null ? camera.target : to.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)));
    }

    /** Moves at once; there is no animation to watch. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only records the switch, unlike Play services, which throws SecurityException when
        // location permission is missing.
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    int width() {
        return view == null ? 0 : view.getWidth();
    }

    int height() {
        return view == null ? 0 : view.getHeight();
    }

    /** Width in pixels of the whole world at a zoom: 256 dp tiles. */
    double worldSize(float zoom) {
        float density = view == null ? 1 : view.getResources().getDisplayMetrics().density;
        return 256 * density * Math.pow(2, zoom);
    }
}
