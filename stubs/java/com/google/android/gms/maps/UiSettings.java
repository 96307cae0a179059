// Stand-in for the Google Maps SDK's UiSettings: keeps the map's control settings.
package com.google.android.gms.maps;

public final class UiSettings {

    /**
     * Only kept, never read; the library applies them to the map.
     */
    private boolean zoomControls, scrollGestures = true, allGestures = true, myLocationButton = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
