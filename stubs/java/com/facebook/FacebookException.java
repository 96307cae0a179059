// Stand-in for the Facebook SDK's error type: what the sign-in stand-in reports failures with.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
