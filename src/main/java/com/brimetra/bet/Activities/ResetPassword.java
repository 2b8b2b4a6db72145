/*
 * Lets a user set a new password for the account whose email arrives in the "EMAIL" intent extra,
 * then returns to the login screen. onCreate reads the extra and binds the views once, and
 * onResume wires the save and login taps. A save tap checks connectivity and runs
 * isValidatePassword, which calls passwordValidation on the fields; only if that passes does
 * resetPassword post the email and password. The fields strNewPassword and strEmail are shared
 * between validation and the request's getParams, so validation must run before the request is
 * queued. A successful response and the back path both start LoginActivity and finish this screen.
 */
package com.brimetra.bet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//Reset password class
public class ResetPassword extends AppCompatActivity {

    private static final String TAG = "ResetPassword";
    CommonClass cc;
    TextView tvLogin;
    Button btnSave;
    Context context;
    EditText edNewPassword, edConfirmPassword;
    ProgressDialog progressDialog;
    /**
     * Overwritten on every passwordValidation call, so it holds only the result of the latest
     * check.
     */
    boolean isPasswordValid = false;
    /**
     * Filled by init and isValidatePassword, then read when Volley calls getParams, so the request
     * sends the values from the last validated tap.
     */
    String strEmail, strNewPassword, strConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        context = this;
        init();
    }

    //intialization method
    private void init() {
        cc = new CommonClass(context);
        // One dialog is reused for every request; because it is not cancelable, it blocks input
        // until a response, an error or onPause dismisses it.
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        edNewPassword = findViewById(R.id.ed_new_password_reset_password_activity);
        edConfirmPassword = findViewById(R.id.ed_confirm_password_reset_password_activity);
        btnSave = findViewById(R.id.btn_save_reset_password_activity);
        tvLogin = findViewById(R.id.tv_login_reset_password_activity);
        // Null when the launching intent has no "EMAIL" extra; the value is sent unchanged as the
        // "email" parameter.
        strEmail = getIntent().getStringExtra("EMAIL");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Listeners are set again on every resume; each setOnClickListener call replaces the
        // earlier listener rather than adding a second one.
        tvLogin.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Goes through onBackPressed so the login link and the system back key share one
                // route to LoginActivity.
                onBackPressed();
            }
        });
        //btnSave click method
        btnSave.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Connectivity is checked before validation, so an offline user sees only the
                // connection toast, even when the input is also invalid.
                if (cc.isConnectedToInternet()) {
                    if (isValidatePassword()) {
                        resetPassword();
                    }
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
    }

    //checking validation of new password and confirm password
    private boolean isValidatePassword() {
        // Both fields are trimmed, so surrounding spaces are neither counted toward the length
        // limit nor sent to the server.
        strNewPassword = edNewPassword.getText().toString().trim();
        strConfirmPassword = edConfirmPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty fields, then mismatch, then
        // strength. Example: "Abc123" and "Abc124" stop at the mismatch toast, while "abc123"
        // typed twice reaches passwordValidation and fails for lacking an uppercase letter.
        if (strNewPassword.isEmpty() && strConfirmPassword.isEmpty()) {
            cc.showToast(getResources().getString(R.string.PleaseEnterPasswordAndConfirmPassword));
        } else if (strNewPassword.isEmpty()) {
            cc.showToast(getResources().getString(R.string.EnterPassword));
        } else if (strConfirmPassword.isEmpty()) {
            cc.showToast(getResources().getString(R.string.EnterConfirmPassword));
        } else if (!strNewPassword.equals(strConfirmPassword)) {
            cc.showToast(getResources().getString(R.string.PasswordConfirmPasswordDoesNotMatch));
        } else if (!passwordValidation(strNewPassword)) {
            // Strength failures appear as inline field errors, unlike the earlier checks, which
            // use toasts.
            edNewPassword.setError(getResources().getString(R.string.EnterValidPasswordText));
        } else if (!passwordValidation(strConfirmPassword)) {
            edConfirmPassword.setError(getResources().getString(R.string.EnterValidPasswordText));
        } else {
            return true;
        }
        return false;
    }

    //password validation method
    public boolean passwordValidation(String pass) {
        isPasswordValid = false;
        // The lookaheads require at least one digit, one lowercase and one uppercase ASCII letter
        // anywhere in the string, and the final .* allows any other characters.
        String regex = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pass);
        if (matcher.matches()) {
            // Length is checked separately, from 6 to 20 inclusive: "Abc12" (5 characters) fails
            // and "Abc123" (6 characters) passes.
            if (pass.length() >= 6 && pass.length() <= 20) {
                isPasswordValid = true;
            }
        }
        return isPasswordValid;
    }

    //calling server side api for update password
    private void resetPassword() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.RESET_PASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                // Dismissed before parsing, so a malformed body, caught below, still leaves the
                // screen usable.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "msg" or "status" key throws JSONException, which is only logged,
                    // so the screen does not navigate.
                    String msg = json.getString("msg");
                    cc.showToast(msg);
                    String status = json.getString("status");
                    // Only the string "true" counts as success; on any other status the user stays
                    // here and can retry after reading the toast.
                    if (status.equals("true")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // With CLEAR_TOP, if LoginActivity is already in the task, the activities
                        // above it are cleared rather than left under a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.toString());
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", strEmail);
                params.put("password", strNewPassword);
                Log.e(TAG, "getParams: " + params.keySet());
                return params;
            }
        };
        // The first attempt times out after 5000 ms and there is one retry; Volley grows the
        // timeout by the 1.0 multiplier, so the retry waits up to 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the dialog from outliving the visible screen; the response handlers check
        // isShowing, so they do not dismiss it a second time.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; LoginActivity is then started with
        // the same flags used after a successful reset.
        super.onBackPressed();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
