// Stand-in for Google Play services' BitmapDescriptor: names the image (a drawable resource) of a marker; not the real library.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
