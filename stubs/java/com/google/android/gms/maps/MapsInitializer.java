// Stand-in for the Google Maps SDK's MapsInitializer: the map stand-in needs no setting up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Answers 0, the success code. */
    public static int initialize(Context context) {
        return 0;
    }
}
