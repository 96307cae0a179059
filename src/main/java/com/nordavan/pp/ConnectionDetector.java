/*
 * Keeps one application context in a static field, replaced by each constructor call, and answers
 * connectivity from it, so a constructor must run before the static check.
 */
package com.nordavan.pp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online. The pages call isConnectingToInternet() both on an instance
 * and on the class, so it is static and uses the context that the last constructor kept.
 */
public class ConnectionDetector {

    private static Context context;

    public ConnectionDetector(Context context) {
        // The application context is stored, so the static field never holds an activity.
        ConnectionDetector.context = context.getApplicationContext();
    }

    /** True when the active network is connected. */
    public static boolean isConnectingToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
