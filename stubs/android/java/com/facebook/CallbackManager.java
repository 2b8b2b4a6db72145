/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager, not the real one.
 * onActivityResult hands the sign-in result that LoginButton asked for (request code LOGIN_REQUEST_CODE)
 * to the registered callback: onSuccess with a new current AccessToken when the result is OK and carries
 * a user (see AccessToken.putStandInUser), onCancel otherwise.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        AccessToken accessToken = resultCode == Activity.RESULT_OK ? AccessToken.fromResult(data) : null;
        // Any result without a user goes to onCancel here, while the Facebook SDK sends a failed
        // sign-in to onError.
        if (accessToken == null) {
            loginCallback.onCancel();
        } else {
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
