/*
 * Keeps one process-wide holder for the app context, a Volley request queue and a Google Analytics
 * tracker, all built on the first getInstance call. The tracker follows
 * EvvolinConstants.ANALYTICS_ID: each getTracker call compares it with the id last used and builds
 * a new tracker once the config has changed it.
 */
package com.evvolin.vidlibrary.application;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evvolin.vidlibrary.constants.EvvolinConstants;

public class EvvolinApplication {
    private static EvvolinApplication mAppInstance = null;
    private RequestQueue requestQueue;
    private GoogleAnalytics analytics;
    private Tracker tracker;
    private Context appContext;
    /** The analytics id the tracker was built with. */
    private String propertyId;

    private EvvolinApplication(Context context) {
        Log.d("PD", "ANALYTICS_ID: " + EvvolinConstants.ANALYTICS_ID);
        this.appContext = context;
        analytics = GoogleAnalytics.getInstance(appContext);
        tracker = getTracker();
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Later calls ignore their context argument and return the first instance, so getAppContext
     * always gives the first caller's context.
     */
    public static EvvolinApplication getInstance(Context context) {
        if(mAppInstance==null) {
            mAppInstance = new EvvolinApplication(context);
        }

        return mAppInstance;
    }

    /**
     * Builds the tracker, and builds it again once the config has set another analytics id; else
     * returns the same instance.
     */
    synchronized Tracker getTracker() {
        if (tracker == null || !EvvolinConstants.ANALYTICS_ID.equals(propertyId)) {
            propertyId = EvvolinConstants.ANALYTICS_ID;
            tracker = analytics.newTracker(propertyId);
            // Hits are queued on the device and dispatched every 1800 seconds.
            analytics.setLocalDispatchPeriod(1800);
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(true);
        }
        return tracker;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public RequestQueue getRequestQueue()  {
        return this.requestQueue;
    }

    public void sendGAEvent(String categoryString, String actionString, String labelString) {
        try {
            // Going through getTracker sends the event under the current analytics id; any
            // exception is dropped, so analytics failures never reach callers.
            getTracker().send(new HitBuilders.EventBuilder().setCategory(categoryString).setAction(actionString).setLabel(labelString).build());
        } catch (Exception e) {

        }
    }
}
