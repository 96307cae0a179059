// Stand-in for the Google Maps SDK's GoogleMap: keeps the markers added to it, in order, so that
// they can be read back (getMarkers); it renders nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The markers added so far (the stand-in's own reading). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
