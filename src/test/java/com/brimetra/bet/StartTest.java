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
    public void opensLoginScreenWhenNobodyIsLoggedIn() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextActivity(LoginActivity.class);
    }

    @Test
    public void opensDashboardWhenStillLoggedIn() {
        new CommonClass(RuntimeEnvironment.getApplication()).savePrefBoolean("isLoggedIn", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextActivity(DashboardActivity.class);
    }
}
