/*
 * Checks where SplashActivity sends the user. With no saved login state it opens LoginActivity,
 * and a non-empty FCM_KEY push token must then be stored. With isLoggedIn saved as true, it opens
 * DashboardActivity.
 */
package com.brimetra.bet;

import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.LoginActivity;
import com.brimetra.bet.Activities.SplashActivity;
import com.brimetra.bet.Utils.CommonClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void opensLoginScreenWhenNobodyIsLoggedInAndFetchesAPushToken() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        CommonClass cc = new CommonClass(nextActivity(LoginActivity.class));
        waitUntil(() -> !cc.loadPrefString("FCM_KEY").isEmpty());
    }

    @Test
    public void opensDashboardWhenStillLoggedIn() {
        // Saved before SplashActivity is built, so the flag is already in preferences when the
        // splash runs.
        new CommonClass(RuntimeEnvironment.getApplication()).savePrefBoolean("isLoggedIn", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextActivity(DashboardActivity.class);
    }
}
