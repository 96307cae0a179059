// Stand-in for the IMA SDK's ad loader (ad service, can't be had here): each request for an ad tag
// answers, through the main looper, a plain ad of AD_DURATION_MS for the player to show as a
// placeholder marked "Ad". An empty tag, or any tag after a test's own call setAvailable(false),
// answers onAdError instead. It fetches nothing.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

public class AdsLoader {

    public static final int AD_DURATION_MS = 10000;

    private static volatile boolean available = true;

    public interface Listener {

        void onAdsLoaded(int durationMs);

        void onAdError(String message);
    }

    /** A test's own call: false makes every later request answer onAdError. */
    public static void setAvailable(boolean value) {
        available = value;
    }

    /**
     * Takes the tag and a listener directly; IMA's requestAds takes an AdsRequest and answers
     * through listeners added to the loader.
     */
    public void requestAds(final String adTagUrl, final Listener listener) {
        final boolean answer = available && adTagUrl != null && !adTagUrl.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer) {
                    listener.onAdsLoaded(AD_DURATION_MS);
                } else {
                    listener.onAdError("No ad for " + adTagUrl);
                }
            }
        });
    }
}
