/*
 * Shows the account settings menu and carries out logout. init builds the custom action bar, loads
 * the saved token, user id and login type into fields, prepares a Google sign-in client and wires
 * each menu row to open its screen. The logout row opens a bottom-sheet confirmation; its Yes
 * button shows the shared progress dialog and calls logoutUser, whose POST sends the token as a
 * header and the user id as a parameter. On a "true" status the response handler signs out of the
 * matching social provider, calls logoutapp and replaces the whole task with the login screen.
 */
package com.brimetra.bet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//Setting class
public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = "SettingsActivity";
    TextView tvProfile, tvLogout, tvChangePassword, tvMyBets;
    Context context;
    CommonClass cc;
    LinearLayout llLogout, llChangePassword, llMyBets, llProfile, llTransaction;
    LinearLayout ll_Subscription;
    GoogleSignInClient client;
    GoogleSignInOptions gso;
    ProgressDialog progressDialog;
    /**
     * Read once in init; logoutUser's header, parameter and provider choice use these copies, so a
     * change to the preferences while this screen is open is not seen.
     */
    String AccessToken;
    String UserId;
    String LoginType;
    int TabNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        context = this;
        init();
    }

    //intialization method
    private void init() {
        customActionBar();
        // cc must exist before the preference reads below, which all go through it.
        cc = new CommonClass(context);
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        tvProfile = findViewById(R.id.tv_profile_settings_activity);
        tvLogout = findViewById(R.id.tv_logout_settings_activity);
        tvChangePassword = findViewById(R.id.tv_change_password_settings_activity);
        tvMyBets = findViewById(R.id.tv_my_bets_settings_activity);
        llProfile = findViewById(R.id.ll_profile_settings_activity);
        llChangePassword = findViewById(R.id.ll_change_password_settings_activity);
        llMyBets = findViewById(R.id.ll_my_bets_settings_activity);
        llLogout = findViewById(R.id.ll_logout_settings_activity);
        llTransaction = findViewById(R.id.ll_Transaction);
        ll_Subscription = findViewById(R.id.ll_Subscription);
        AccessToken = cc.loadPrefString("TOKEN");
        UserId = cc.loadPrefString("USER_ID");
        LoginType = cc.loadPrefString("LOGIN_TYPE");
        Log.e("@@userid", UserId);
        // The subscription row is made visible for every user, whatever the login type.
        ll_Subscription.setVisibility(View.VISIBLE);
        TabNumber = getIntent().getIntExtra("TAB_NUMBER", 1);
        // The client is built here so that logoutUser can call signOut on it when LoginType is
        // "google".
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(this, gso);


        //social media logins have no password to change
        if (cc.loadPrefBoolean("isSocialMediaLogin")) {
            llChangePassword.setVisibility(View.GONE);
        } else {
            llChangePassword.setVisibility(View.VISIBLE);
        }

        //my bets click
        llMyBets.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, MyBetsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });
        ll_Subscription.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, SubscriptionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });

        //logout click
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmationDialog();
            }
        });
        //profile click
        llProfile.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, ProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });
        //change password click
        llChangePassword.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });
        //transaction click
        llTransaction.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, TransactionListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });
    }

    //logout confirmation dilaog
    private void showConfirmationDialog() {
        // Inflated with a null parent because the BottomSheetDialog supplies its own container
        // through setContentView.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.dialog_for_confirmation, null);
        Button btnYes = promptView.findViewById(R.id.btn_yes_confirmation_dialog);
        Button btnCancel = promptView.findViewById(R.id.btn_cancel_confirmation_dialog);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // Cancelable, so tapping outside the sheet or pressing back dismisses it without logging
        // out.
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setContentView(promptView);
        bottomSheetDialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        //btnYes click
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the toast is shown and the sheet stays open so the user can try
                // again.
                if (cc.isConnectedToInternet()) {
                    // The progress dialog is shown before the request is queued; only the response
                    // path, the error path or onPause dismisses it.
                    progressDialog.show();
                    logoutUser();
                    bottomSheetDialog.dismiss();
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }

            }
        });


    }

    //calling server side api for logout
    private void logoutUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.LOGOUT_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                // Dismissed before parsing, so the dialog goes away whether the status is true,
                // false or unparsable.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                try {
                    JSONObject json = new JSONObject(response);
                    String msg = json.getString("msg");
                    String status = json.getString("status");
                    // Only the string "true" logs out locally; any other status shows the server
                    // message and leaves the stored session in place.
                    if (status.equals("true")) {
                        cc.showToast(msg);

                        // Provider sign-out runs only for "google" or "facebook"; any other login
                        // type goes straight to logoutapp.
                        if (LoginType.equals("google")) {
                            client.signOut();
                        } else if (LoginType.equals("facebook")) {
                            LoginManager.getInstance().logOut();

                        }
                        // Runs after any provider sign-out and before navigation, while this
                        // activity is still alive.
                        cc.logoutapp();
                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                        // FROM_LOGOUT is passed as true so LoginActivity can read it.
                        intent.putExtra("FROM_LOGOUT", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                        // pressing back on the login screen cannot return to settings or other
                        // signed-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    } else {
                        cc.showToast(msg);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.toString());
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The stored token is sent as the whole Authorization value; no scheme prefix is
                // added here.
                headers.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", UserId);
                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        // The first attempt times out after 5000 ms and there is one retry; with the 1.0
        // multiplier Volley doubles the timeout, so the retry waits up to 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The request may still be in flight; its handlers dismiss the dialog only if it is
        // showing, so this early dismissal causes no conflict.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    //customize action bar method
    private void customActionBar() {
        // Replaces the default title bar with action_bar_two_icon; only the title text and the
        // left icon are configured.
        final ActionBar ab = getSupportActionBar();
        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.action_bar_two_icon, null);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(actionBarLayout);
        TextView tvTitle = actionBarLayout.findViewById(R.id.tv_app_name);
        tvTitle.setText(getResources().getString(R.string.Settings));
        ImageView ivLeft = actionBarLayout.findViewById(R.id.iv_icon_left);
        ivLeft.setImageResource(R.drawable.ic_back);
        ivLeft.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The back icon goes through onBackPressed, so it gets the same slide-down exit as
                // the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after finish so that this exit uses no animation for the screen below and
        // slide_out_down for this one, mirroring the slide_up used when child screens open.
        finish();
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_out_down);
    }
}
