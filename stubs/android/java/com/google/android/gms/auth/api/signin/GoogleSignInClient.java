/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient, not the
 * real one. getSignInIntent() is the Intent of an (absent) sign-in screen, action ACTION_SIGN_IN, to be
 * started for a result; signOut() forgets the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "standin.google.SIGN_IN";
    public static final String EXTRA_REQUEST_EMAIL = "standin.google.REQUEST_EMAIL";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    public Task<Void> signOut() {
        GoogleSignIn.setSignedInAccount(null);
        return Tasks.forResult(null);
    }
}
