// Stand-in for the Facebook Audience Network SDK's AdError (ad service, can't be had here): why an
// ad could not be had, as a message.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    /**
     * Message only; the SDK's error also carries a code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
