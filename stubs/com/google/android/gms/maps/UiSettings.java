// Stand-in for Google Play services' UiSettings: keeps the map UI switches it is given; not the real library.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean gesturesEnabled = true;
    public boolean zoomControlsEnabled = false;
    public boolean myLocationButtonEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
