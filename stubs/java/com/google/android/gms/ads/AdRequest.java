// Stand-in for the Google Mobile Ads SDK's AdRequest (ad service, can't be had here): a plain
// request with no targeting, made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    /** The code an ad view answers when it has no ad to fill with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
