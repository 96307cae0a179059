// Stand-in for the Facebook SDK's access token: the sign-in stand-in hands it to a successful login,
// and GraphRequest answers for the account it names.
package com.facebook;

public final class AccessToken {

    private final String userId;

    /**
     * Holds only a user id; the SDK's token also carries the token string and permissions.
     */
    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
