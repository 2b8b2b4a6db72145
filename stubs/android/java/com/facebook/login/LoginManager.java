/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager, not the real one:
 * logOut() forgets the current AccessToken.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        // Clears only the token here; the Facebook SDK also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
