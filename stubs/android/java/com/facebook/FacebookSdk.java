/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk, not the real one.
 * The Facebook service cannot be reached here, so there is nothing to initialize.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Does nothing here; the Facebook SDK's version reads the app id and sets the SDK up.
     */
    public static void sdkInitialize(Context context) {
    }
}
