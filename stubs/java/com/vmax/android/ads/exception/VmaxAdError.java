// Stand-in for the Vmax ad SDK's error: what the VmaxAdView stand-in reports a failed load with.
package com.vmax.android.ads.exception;

public class VmaxAdError extends Exception {

    public VmaxAdError(String message) {
        super(message);
    }
}
