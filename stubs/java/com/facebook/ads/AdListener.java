// Stand-in for the Facebook Audience Network SDK's AdListener (ad service, can't be had here):
// what an AdView tells its listener.
package com.facebook.ads;

/**
 * The SDK's listener also has onLoggingImpression.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
