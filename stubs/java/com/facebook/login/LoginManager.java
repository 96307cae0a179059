// Stand-in for the Facebook SDK's LoginManager (sign-in service, can't be had here). Nobody is
// signed in until a test's own call to setAccount(id, firstName, lastName, email) sets the account
// (setAccount(null, null, null, null) signs out). logInWithReadPermissions answers later, through
// the main looper, the callback registered by then: onSuccess with a token for the account, or
// onCancel when there is none.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private static String accountId, accountFirstName, accountLastName, accountEmail;

    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** A test's own call: the account that the next login signs in, or none with an id of null. */
    public static synchronized void setAccount(String id, String firstName, String lastName, String email) {
        accountId = id;
        accountFirstName = firstName;
        accountLastName = lastName;
        accountEmail = email;
    }

    /** The Graph profile of the signed-in account when it is the one named, else null. */
    public static synchronized JSONObject profileOf(String id) {
        if (accountId == null || !accountId.equals(id)) {
            return null;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", accountId);
            profile.put("name", accountFirstName + " " + accountLastName);
            profile.put("first_name", accountFirstName);
            profile.put("last_name", accountLastName);
            profile.putOpt("email", accountEmail);
        } catch (JSONException e) {
            return null;
        }
        return profile;
    }

    /**
     * The callbackManager is ignored and the callback is kept on the singleton itself; the SDK
     * registers it with the CallbackManager, which hands the result on from onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The activity and permissions are ignored: no login screen opens and no permission is checked
     * or granted.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id;
                synchronized (LoginManager.class) {
                    id = accountId;
                }
                if (callback == null) {
                    return;
                }
                if (id == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(new AccessToken(id)));
                }
            }
        });
    }
}
