// Stand-in for the Vmax ad SDK's ad view (ad service, can't be had here): loadAd() fills the view
// with a plain placeholder marked "Ad" and answers onAdReady through the main looper; after a
// test's own call setFailAds(true) it answers onAdError instead and shows nothing.
package com.vmax.android.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vmax.android.ads.common.VmaxAdListener;
import com.vmax.android.ads.exception.VmaxAdError;

import stubs.ads.AdPlaceholder;

public class VmaxAdView extends FrameLayout {

    public static final int UX_BANNER = 1;

    private static volatile boolean failAds;

    private final String adSpotId;
    private VmaxAdListener adListener;

    public VmaxAdView(Context context, String adSpotId, int uxType) {
        super(context);
        this.adSpotId = adSpotId;
    }

    /** A test's own call: true makes every later loadAd answer onAdError. */
    public static void setFailAds(boolean fail) {
        failAds = fail;
    }

    public void setAdListener(VmaxAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final boolean fail = failAds;
        if (!fail) {
            TextView placeholder = AdPlaceholder.make(getContext());
            removeAllViews();
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fail) {
                    adListener.onAdError(new VmaxAdError("No ad for ad spot " + adSpotId));
                } else {
                    adListener.onAdReady(VmaxAdView.this);
                }
            }
        });
    }
}
