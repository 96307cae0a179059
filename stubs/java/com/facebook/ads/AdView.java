// Stand-in for the Facebook Audience Network SDK's banner AdView (ad service, can't be had here):
// loadAd() fills the view with a plain placeholder marked "Ad" of its AdSize and answers
// onAdLoaded through the main looper; after a test's own call setFailAds(true) it stays empty and
// answers onError instead.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import stubs.ads.AdPlaceholder;

public class AdView extends FrameLayout implements Ad {

    private static volatile boolean failAds;

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /** A test's own call: true makes every later loadAd fail. */
    public static void setFailAds(boolean fail) {
        failAds = fail;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final boolean fail = failAds;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!fail) {
                    AdPlaceholder.fill(AdView.this, adSize.getWidth(), adSize.getHeight());
                }
                if (adListener != null) {
                    if (fail) {
                        // The placement id only names the failure in this message; nothing is
                        // requested for it, whereas the SDK requests an ad for that placement.
                        adListener.onError(AdView.this, new AdError("No fill for placement " + placementId));
                    } else {
                        adListener.onAdLoaded(AdView.this);
                    }
                }
            }
        });
    }
}
