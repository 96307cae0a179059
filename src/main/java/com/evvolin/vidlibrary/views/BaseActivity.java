/*
 * Shows a SpotsDialog loading dialog as soon as the screen is created, and dismisses it on the
 * first player report that playback began or failed: a content state change or error, an ad player
 * error, or the ad's start. The other EvvolinInterface reports do nothing here; subclasses may
 * override them.
 */
package com.evvolin.vidlibrary.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.application.EvvolinApplication;
import com.evvolin.vidlibrary.interfaces.EvvolinInterface;

import java.util.Map;

import dmax.dialog.SpotsDialog;

/**
 * Base of the player screens: holds the library's application and the loading dialog, which shows
 * from the start until a player reports that it plays, or that it can't.
 */
public class BaseActivity extends Activity implements EvvolinInterface {

    protected EvvolinApplication evvolinApplication;
    protected AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application instance is built from the application context, so it does not hold this
        // activity.
        evvolinApplication = EvvolinApplication.getInstance(getApplicationContext());
        dialog = new SpotsDialog(this, R.style.Custom);
        dialog.show();
    }

    public void stopDialog() {
        // Dismisses only a dialog that is showing, so repeated reports do nothing more.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void contentPlayerStateChanged() {
        stopDialog();
    }

    @Override
    public void contentPlayerError() {
        stopDialog();
    }

    /**
     * ImaPlayer sends this at the ad's end, after onAdStart has already dismissed the dialog.
     */
    @Override
    public void adPlayerStateChanged() {
    }

    @Override
    public void adPlayerError() {
        stopDialog();
    }

    @Override
    public void onAdStart() {
        stopDialog();
    }

    @Override
    public void onAdSkipped() {
    }

    @Override
    public void onAdFirstQuartile() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdError() {
    }

    @Override
    public void startPoller() {
    }

    @Override
    public void stopPoller() {
    }

    @Override
    public void id3Listener(Map<String, Object> textData) {
    }
}
