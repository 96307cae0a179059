// Stand-in for the Google Mobile Ads SDK's InterstitialAd (ad service, can't be had here):
// loadAd() answers onAdLoaded through the main looper (or, after a test's own call
// setFailAds(true), onAdFailedToLoad); show() shows a plain full-screen dialog marked "Ad" that
// closes at once, answering onAdClosed. An ad is shown once.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import stubs.ads.AdPlaceholder;

public class InterstitialAd {

    private static volatile boolean failAds;

    private final Context context;
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** A test's own call: true makes every later loadAd fail. */
    public static void setFailAds(boolean fail) {
        failAds = fail;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request and never checks adUnitId; the SDK's interstitial throws
     * IllegalStateException when the ad unit id is unset.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean fail = failAds;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (adListener != null) {
                    if (fail) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    } else {
                        adListener.onAdLoaded();
                    }
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView placeholder = AdPlaceholder.make(context);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        dialog.show();
        dialog.dismiss();
        // onAdClosed arrives before show() returns; with the SDK it comes only once the user
        // closes the ad.
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
