// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): keeps every hit it is
// sent, in order, with the screen name set at that time, so that what was sent can be read back.
// It sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private boolean exceptionReporting;
    private boolean autoActivityTracking;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only kept here; the library installs an uncaught exception handler that reports crashes.
     */
    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    /**
     * Only kept; the library sends screen views as activities start.
     */
    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    /** Records a hit built by HitBuilders: its own fields plus the tracker's id and screen name. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("trackingId", trackingId);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        hit.putAll(params);
        hits.add(Collections.unmodifiableMap(hit));
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
