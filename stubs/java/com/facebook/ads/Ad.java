// Stand-in for the Facebook Audience Network SDK's Ad (ad service, can't be had here): what an ad
// listener is told about; the code reads nothing from it.
package com.facebook.ads;

/**
 * Empty, unlike the SDK's Ad, which declares loadAd, destroy and getPlacementId.
 */
public interface Ad {
}
