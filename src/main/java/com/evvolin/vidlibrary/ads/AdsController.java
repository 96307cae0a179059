/*
 * Places a 320x50 banner ad into a caller-supplied layout, pinned to its top or bottom edge and
 * centred horizontally, using either a Google Mobile Ads AdView (the DFP path) or a Facebook ad
 * view. showBannerAd picks the network from adType, and a Facebook load error falls back to a DFP
 * banner in the same layout and position. Ad unit ids are read from EvvolinConstants, so they must
 * already be set, normally by EvvolinSDK's config fetch, before a banner is requested. Every view
 * is built on the shared EvvolinApplication's stored context rather than on the caller's.
 */
package com.evvolin.vidlibrary.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evvolin.vidlibrary.application.EvvolinApplication;
import com.evvolin.vidlibrary.constants.EvvolinConstants;

public class AdsController {

    /**
     * Shared singleton; the context given to the constructor is only used if this is the first
     * getInstance call in the process.
     */
    private EvvolinApplication evvolinApplication;

    public AdsController(Context context) {
        evvolinApplication = EvvolinApplication.getInstance(context);
    }

    /**
     * Creates the view, sets its listener and size, adds it to layout and only then requests an
     * ad; any adPosition other than exactly "bottom" (case-sensitive) puts it at the top.
     */
    private void showDFPBanner(final ViewGroup layout, String adPosition) {
        AdView mAdView = new AdView(evvolinApplication.getAppContext());
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only raises the global flag; the empty view stays in the layout,
                // and nothing in this class clears the flag.
                EvvolinConstants.BANNER_ERROR = true;
            }
        });
        mAdView.setAdSize(AdSize.BANNER);
        if(adPosition.equals("bottom")) {
            mAdView.setAdUnitId(EvvolinConstants.DFP_adunit_id_bottom);
        } else {
            mAdView.setAdUnitId(EvvolinConstants.DFP_adunit_id_top);
        }

        int bannerWidth = 320;
        int bannerHeight = 50;
        // Sizes are given in dp and converted, so on a density 2.0 screen the params come out as
        // 640x100 px.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(toPixelUnits(bannerWidth), toPixelUnits(bannerHeight));
        if(adPosition.equals("bottom")) {
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The alignment rules only take effect when layout is a RelativeLayout.
        layout.addView(mAdView, rl);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void showFbBanner(final ViewGroup layout, final String adPosition) {
        com.facebook.ads.AdView adView;
        if(adPosition.equals("bottom")) {
            adView = new com.facebook.ads.AdView(evvolinApplication.getAppContext(), EvvolinConstants.FB_adunit_id_bottom, com.facebook.ads.AdSize.BANNER_320_50);
        } else {
            adView = new com.facebook.ads.AdView(evvolinApplication.getAppContext(), EvvolinConstants.FB_adunit_id_top, com.facebook.ads.AdSize.BANNER_320_50);
        }
        int bannerWidth = 320;
        int bannerHeight = 50;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(toPixelUnits(bannerWidth), toPixelUnits(bannerHeight));
        if(adPosition.equals("bottom")) {
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(adView, rl);
        // The listener is attached before loadAd so that an early error still reaches the
        // fallback.
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d("PD", "diverting to dfp with fb error " + adError.getErrorMessage());
                // Adds a DFP banner to the same layout at the same position; the Facebook view
                // already added is left in place.
                showDFPBanner(layout, adPosition);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });

        // Request an ad
        adView.loadAd();
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest pixel; with density
     * 1.5, 50 dp gives 75 px.
     */
    private int toPixelUnits(int dipUnit){
        float density = evvolinApplication.getAppContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dipUnit * density);
    }

    public void showBannerAd(String adType, String adPosition, ViewGroup layout) {
        Log.d("PD", "adType: " + adType + " adPosition: " + adPosition);
        // Matching is case-insensitive, so "DFP" or "Fb" also work; any other adType shows
        // nothing, and a null adType or adPosition throws NullPointerException.
        if(adType.equalsIgnoreCase("dfp")) {
            showDFPBanner(layout, adPosition);
        } else if (adType.equalsIgnoreCase("fb")) {
            showFbBanner(layout, adPosition);
        }
    }
}
