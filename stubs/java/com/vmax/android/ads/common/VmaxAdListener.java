// Stand-in for the Vmax ad SDK's listener: how the VmaxAdView stand-in answers a load.
package com.vmax.android.ads.common;

import com.vmax.android.ads.api.VmaxAdView;
import com.vmax.android.ads.exception.VmaxAdError;

public interface VmaxAdListener {

    void onAdReady(VmaxAdView vmaxAdView);

    void onAdError(VmaxAdError vmaxAdError);

    void onAdStarted(VmaxAdView vmaxAdView);

    void onAdDismissed(VmaxAdView vmaxAdView);

    void onAdEnd(boolean completed, long duration);
}
