/*
 * Signs a fan in through Facebook and registers them with the API. The button runs
 * fetchFacebookData, which creates the CallbackManager and starts the login; onActivityResult must
 * pass results to that manager, or the login callback never fires. On success, a Graph me request
 * fetches name, email and id, which ws_CreateUser posts as form fields. The API's answer supplies
 * the user id, which is stored with the rest before HomeScreen opens and this screen closes.
 */
package com.nordavan.pp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen that like, comment and bookmark controls open when nobody is signed in. Skip
 * closes it. The Facebook button signs in as ExoPlayerCustom.fetchFacebookData does, registers the
 * fan at the API (create-user), stores the fan in "MyPrefs" and returns to HomeScreen on the screen
 * named by Appconstants.IntegrationCheck.
 */
public class CheckIntegration extends AppCompatActivity {

    /**
     * Null until the first button press, which is why onActivityResult checks it.
     */
    CallbackManager callbackManager;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and the layout, so the SDK is initialised before anything on
        // this screen uses it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_integration);

        // Queue for the create-user request made after a successful login.
        requestQueue = Volley.newRequestQueue(this);
        Button fb_button = (Button) findViewById(R.id.fb_button);
        TextView txtSkip = (TextView) findViewById(R.id.txtSkip);

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fb_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchFacebookData();
            }
        });
    }

    public void fetchFacebookData() {
        // Each press makes a new manager and registers the callback on it, and only the latest
        // manager receives results in onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        // The login runs in its own activity, and its result returns through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The me request needs the token from this login.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // On a Graph error only a toast shows, and nothing is
                                        // registered.
                                        if (response.getError() != null) {
                                            Toast.makeText(CheckIntegration.this, "ERROR", Toast.LENGTH_SHORT).show();
                                        } else {
                                            try {
                                                // The name is first and last name joined by a space;
                                                // if first_name, last_name, email or id is absent,
                                                // getString throws, the catch logs it, and no
                                                // request is sent.
                                                ws_CreateUser(object.getString("first_name") + " " + object.getString("last_name"),
                                                        object.getString("email"), object.getString("id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Asks only for these fields; name is requested but only first_name and
                        // last_name are used.
                        parameters.putString("fields", "id,name,email,first_name,last_name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // A cancelled login leaves the screen open with nothing stored.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(CheckIntegration.this, "ERROR", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Registers the fan and, with the id the API answers, stores the fan as HomeScreen and the
     * adapters read it: fb_username, fb_mailid, fb_pic (the Facebook id) and fb_userID.
     */
    public void ws_CreateUser(final String name, final String email, final String facebookId) {
        // Appconstants.URL must end in a slash for this path to join correctly.
        String url = Appconstants.URL + "create-user?_format=json";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Kept in Appconstants so other screens use the same preferences and editor.
                    Appconstants.SHAREDPREFERENCE = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
                    Appconstants.SHAREDPREFERENCE_EDITOR.putString("fb_username", name);
                    Appconstants.SHAREDPREFERENCE_EDITOR.putString("fb_mailid", email);
                    Appconstants.SHAREDPREFERENCE_EDITOR.putString("fb_pic", facebookId);
                    // If the answer has no id, the exception skips commit, so nothing is saved and
                    // the screen stays open.
                    Appconstants.SHAREDPREFERENCE_EDITOR.putString("fb_userID", jsonObject.getString("id"));
                    // commit writes synchronously, so the stored fan is in place before HomeScreen
                    // starts.
                    Appconstants.SHAREDPREFERENCE_EDITOR.commit();
                    // HomeScreen opens on the page recorded in IntegrationCheck.
                    Appconstants.WHICH_FRAGMENT = Appconstants.IntegrationCheck;
                    startActivity(new Intent(CheckIntegration.this, HomeScreen.class));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CheckIntegration.this, "Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user[name]", name);
                params.put("user[email]", email);
                params.put("user[facebook_id]", facebookId);
                return params;
            }
        };
        requestQueue.add(postRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before any button press have no manager to go to.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
