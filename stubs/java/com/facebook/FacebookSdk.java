// Stand-in for the Facebook SDK's entry point (sign-in service, can't be had here): the app
// initialises it; the sign-in stand-in needs nothing from that.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * An empty body here, whereas the SDK's sets the SDK up.
     */
    public static void sdkInitialize(Context context) {
    }
}
