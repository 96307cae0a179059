// Stand-in for the Google Mobile Ads SDK's banner AdView (ad service, can't be had here):
// loadAd() fills the view with a plain placeholder marked "Ad" of its AdSize and answers
// onAdLoaded through the main looper; after a test's own call setFailAds(true) it stays empty and
// answers onAdFailedToLoad(ERROR_CODE_NO_FILL) instead.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import stubs.ads.AdPlaceholder;

public class AdView extends FrameLayout {

    private static volatile boolean failAds;

    private AdListener adListener;
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /** A test's own call: true makes every later loadAd fail. */
    public static void setFailAds(boolean fail) {
        failAds = fail;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignores the request and never checks adUnitId, and adSize defaults to BANNER; the SDK's view
     * throws IllegalStateException when the size or ad unit id is unset at loadAd.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean fail = failAds;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!fail) {
                    AdPlaceholder.fill(AdView.this, adSize.getWidth(), adSize.getHeight());
                }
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
}
