// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker icon, here the drawable it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
