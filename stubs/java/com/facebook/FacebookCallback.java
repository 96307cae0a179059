// Stand-in for the Facebook SDK's result callback: how the sign-in stand-in answers a login.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
