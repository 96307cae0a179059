// Stand-in for the Facebook SDK's Graph API request (sign-in service, can't be had here):
// newMeRequest(...).executeAsync() answers, through the main looper, the profile of the account
// the LoginManager stand-in holds (id, name, first_name, last_name, email), limited to the
// "fields" parameter; when the token's account is no longer signed in it answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Sends no network request: the work is posted to the main looper and answered from the
     * LoginManager profile, where the SDK fetches the profile from the Graph API.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse execute() {
        JSONObject profile = LoginManager.profileOf(accessToken == null ? null : accessToken.getUserId());
        if (profile == null) {
            return new GraphResponse(null, new FacebookException("The access token's account is not signed in"));
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject answer = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (profile.has(name)) {
                    answer.put(name, profile.get(name));
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        return new GraphResponse(answer, null);
    }
}
