/*
 * Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton, not the real one.
 * performClick starts the (absent) Facebook sign-in screen for a result from the button's Activity,
 * with CallbackManager.LOGIN_REQUEST_CODE, so that CallbackManager.onActivityResult hands the result
 * to the callback registered here.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private static final String TAG = "LoginButton";
    public static final String ACTION_LOGIN = "standin.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "standin.facebook.PERMISSIONS";

    private ArrayList<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    /**
     * Unlike the SDK's button, which signs in through LoginManager or offers log-out when signed
     * in, this stub always starts an Activity for ACTION_LOGIN, passing the read permissions as an
     * extra.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            Log.e(TAG, "performClick: no Activity to start the sign-in from");
            return true;
        }
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, readPermissions);
        ((Activity) context).startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
        return true;
    }
}
