// Stand-in for the Google Mobile Ads SDK's AdListener (ad service, can't be had here): what an
// AdView or InterstitialAd tells its listener; each method does nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Only three of the SDK's callbacks; onAdOpened and onAdClicked, for example, are absent.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
