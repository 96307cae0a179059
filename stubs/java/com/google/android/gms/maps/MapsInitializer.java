// Stand-in for the Google Maps SDK's MapsInitializer: marks the maps API ready, which
// BitmapDescriptorFactory needs before it can make marker icons.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private static boolean initialized;

    private MapsInitializer() {
    }

    /** Answers 0, the success code. */
    public static synchronized int initialize(Context context) {
        initialized = true;
        return 0;
    }

    /** Whether initialize has run (the stand-in's own question for BitmapDescriptorFactory). */
    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
