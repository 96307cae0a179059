/*
 * Reports online status from the active network that ConnectivityManager returns, so a device with
 * no active network counts as offline.
 */
package com.evvolin.vidlibrary.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the players whether the device is online.
 */
public class Connectivity {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no network is active, so the check short-circuits to false
        // before isConnected is called.
        return info != null && info.isConnected();
    }
}
