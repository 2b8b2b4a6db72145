package com.brimetra.bet.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brimetra.bet.Utils.CommonClass;

/**
 * The launcher: opens the dashboard when a user is still logged in ("isLoggedIn", saved at
 * login), the login screen otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonClass cc = new CommonClass(this);
        // The flag is read once per launch. finish keeps back from the next screen from returning
        // here.
        Class<?> next = cc.loadPrefBoolean("isLoggedIn") ? DashboardActivity.class : LoginActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
