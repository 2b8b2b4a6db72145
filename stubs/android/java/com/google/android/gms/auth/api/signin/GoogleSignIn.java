/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn, not the real one.
 * getSignedInAccountFromIntent reads the account that the sign-in result carries (see
 * GoogleSignInAccount.putStandInAccount) and keeps it as the signed-in account; a result without one
 * (cancelled) gives a failed Task with an ApiException (CommonStatusCodes.CANCELED).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.fromResult(data);
        if (account == null) {
            // Play services reports a cancelled sign-in as SIGN_IN_CANCELLED (12501), not
            // CANCELED.
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        setSignedInAccount(account);
        return Tasks.forResult(account);
    }

    static synchronized void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }
}
