/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginResult, not the real one: the AccessToken of
 * a successful stand-in sign-in.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
