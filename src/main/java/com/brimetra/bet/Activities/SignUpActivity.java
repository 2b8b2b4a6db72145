/*
 * Registers a new account. A sign-up tap checks connectivity first, then isValidate reads and
 * checks the four fields and shows at most one message. When all checks pass, signUp posts the
 * name, email, password, the fixed device type and the stored push token. A "true" status sends
 * the user back to LoginActivity, which is also where the back key leads.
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

//Sign up class, opened from LoginActivity's "sign up now"
public class SignUpActivity extends AppCompatActivity {

    private static final String TAG = "SignUpActivity";
    CommonClass cc;
    Context context;
    EditText edName, edEmail, edPassword, edConfirmPassword;
    Button btnSignUp;
    TextView tvLogin;
    ProgressDialog progressDialog;
    /**
     * This field is reset at the start of each passwordValidation call, so it holds the result of
     * the most recent check.
     */
    boolean isPasswordValid = false;
    /**
     * Set by isValidate on each tap and read later by signUp's getParams, so validation must run
     * before the request is queued.
     */
    String strName, strEmail, strPassword, strConfirmPassword, DeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        context = this;
        init();
    }

    private void init() {
        cc = new CommonClass(context);
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        edName = findViewById(R.id.ed_name_sign_up_activity);
        edEmail = findViewById(R.id.ed_email_sign_up_activity);
        edPassword = findViewById(R.id.ed_password_sign_up_activity);
        edConfirmPassword = findViewById(R.id.ed_confirm_password_sign_up_activity);
        btnSignUp = findViewById(R.id.btn_sign_up_sign_up_activity);
        tvLogin = findViewById(R.id.tv_login_sign_up_activity);

        // The push token is the device id, as LoginActivity sends it
        DeviceId = cc.loadPrefString("FCM_KEY");

        tvLogin.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });

        btnSignUp.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Connectivity comes before validation, so an offline tap reports only the missing
                // connection.
                if (cc.isConnectedToInternet()) {
                    if (isValidate()) {
                        signUp();
                    }
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
    }

    // Checks stop at the first failure, so one message shows per tap
    private boolean isValidate() {
        strName = edName.getText().toString().trim();
        strEmail = edEmail.getText().toString().trim();
        // Passwords are trimmed too, so leading or trailing spaces count neither for the length
        // check nor for the match.
        strPassword = edPassword.getText().toString().trim();
        strConfirmPassword = edConfirmPassword.getText().toString().trim();

        if (strName.isEmpty()) {
            cc.showToast(getResources().getString(R.string.EnterYourName));
        } else if (strEmail.isEmpty()) {
            cc.showToast(getResources().getString(R.string.PleaseEnterEmail));
        } else if (!cc.isValidEmail(strEmail)) {
            cc.showToast(getResources().getString(R.string.EnterValidEmailAddress));
        } else if (strPassword.isEmpty()) {
            cc.showToast(getResources().getString(R.string.EnterPassword));
        } else if (strConfirmPassword.isEmpty()) {
            cc.showToast(getResources().getString(R.string.EnterConfirmPassword));
        } else if (!strPassword.equals(strConfirmPassword)) {
            cc.showToast(getResources().getString(R.string.PasswordConfirmPasswordDoesNotMatch));
        } else if (!passwordValidation(strPassword)) {
            // A weak password is reported as an error on the password field itself rather than as
            // a toast.
            edPassword.setError(getResources().getString(R.string.EnterValidPasswordText));
        } else {
            return true;
        }
        return false;
    }

    // Same rule as ChangePasswordActivity and ResetPassword: a digit, a lower-case and an
    // upper-case letter, 6 to 20 characters long
    public boolean passwordValidation(String pass) {
        isPasswordValid = false;
        String regex = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pass);
        if (matcher.matches()) {
            if (pass.length() >= 6 && pass.length() <= 20) {
                isPasswordValid = true;
            }
        }
        return isPasswordValid;
    }

    //calling server side api for sign up
    private void signUp() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SIGN_UP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    String msg = json.getString("msg");
                    cc.showToast(msg);
                    // The new account is verified with the code sheet at its first login
                    if (json.getString("status").equals("true")) {
                        // Success only returns to the login screen; the user then signs in with
                        // the new email and password.
                        openLogin();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", strName);
                params.put("email", strEmail);
                params.put("password", strPassword);
                // device_type is always the literal "Android"; device_id is the push token read in
                // init, as it stood when the screen opened.
                params.put("device_type", "Android");
                params.put("device_id", DeviceId);
                // The password is left out of the log
                Log.e(TAG, "getParams: " + params.keySet());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * CLEAR_TOP brings an existing LoginActivity in the task forward and closes everything above
     * it, and finish removes this screen as well.
     */
    private void openLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the dialog when the screen leaves the foreground so that it doesn't linger over
        // another screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then openLogin starts LoginActivity explicitly with the same
        // flags a successful sign-up uses.
        super.onBackPressed();
        openLogin();
    }
}
