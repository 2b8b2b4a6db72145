/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount, not the
 * real one: the account that the stand-in sign-in result carries. putStandInAccount lets a run or a test
 * give an account in the result Intent as the Google sign-in screen would.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {

    private static final String EXTRA_ID = "standin.google.ACCOUNT_ID";
    private static final String EXTRA_DISPLAY_NAME = "standin.google.ACCOUNT_DISPLAY_NAME";
    private static final String EXTRA_EMAIL = "standin.google.ACCOUNT_EMAIL";
    private static final String EXTRA_PHOTO_URL = "standin.google.ACCOUNT_PHOTO_URL";

    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    private GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        // Returns any email the result carries, whatever the options asked for; Play services
        // gives null unless requestEmail() was set.
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Stand-in test control: puts the signed-in account into the sign-in result Intent, as the
     * Google sign-in screen would. photoUrl may be null. Returns data.
     */
    public static Intent putStandInAccount(Intent data, String id, String displayName, String email,
                                           String photoUrl) {
        return data.putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_DISPLAY_NAME, displayName)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_PHOTO_URL, photoUrl);
    }

    /** The account that a sign-in result carries, or null when it carries none. */
    static GoogleSignInAccount fromResult(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL), photoUrl == null ? null : Uri.parse(photoUrl));
    }
}
