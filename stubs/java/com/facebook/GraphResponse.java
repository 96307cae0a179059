// Stand-in for the Facebook SDK's Graph API response: the profile object GraphRequest answers, or
// the error when the token's account is not signed in.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject object;
    private final FacebookException error;

    GraphResponse(JSONObject object, FacebookException error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    /**
     * Gives a FacebookException here; the SDK's response gives a FacebookRequestError.
     */
    public FacebookException getError() {
        return error;
    }
}
