// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: makes marker icons from drawables;
// like the SDK, it refuses before the maps API is initialized.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        if (!MapsInitializer.isInitialized()) {
            throw new NullPointerException("IBitmapDescriptorFactory is not initialized");
        }
        return new BitmapDescriptor(resourceId);
    }
}
