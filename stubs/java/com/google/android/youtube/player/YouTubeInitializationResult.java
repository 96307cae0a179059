// Stand-in for the YouTube player API's YouTubeInitializationResult: why a player could not be
// set up, whether the user can mend it, and a dialog that says so.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING(true),
    INTERNAL_ERROR(false);

    private final boolean recoverable;

    YouTubeInitializationResult(boolean recoverable) {
        this.recoverable = recoverable;
    }

    public boolean isUserRecoverableError() {
        return recoverable;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // Only names the result; the library's dialog helps the user mend it.
        return new AlertDialog.Builder(activity).setMessage("YouTube player: " + name()).create();
    }
}
