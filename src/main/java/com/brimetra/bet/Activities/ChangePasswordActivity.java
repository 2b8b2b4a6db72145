/*
 * Lets the signed-in user change their password by checking connectivity, validating three input
 * fields, then POSTing the user id, new password and old password to the change-password URL with
 * the stored token as the Authorization header. The field values captured during validation are
 * the ones the request body reads later, so validation must run before changePassword. One
 * progress dialog is shown before the request and dismissed in the success, error and onPause
 * paths. The server's "msg" is shown as a toast, and a "status" of "true" closes the screen
 * through onBackPressed.
 */
package com.brimetra.bet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ChangePasswordActivity extends AppCompatActivity {


    private static final String TAG = "ChangePasswordActivity";
    Button btnChange;
    /**
     * Read once from preferences in init and later used for the request header and body.
     */
    String UserID, AccessToken;
    ProgressDialog progressDialog;
    Context context;
    CommonClass cc;
    EditText edOldPassword, edNewPassword, edConfirmPassword;
    /**
     * Trimmed field values written by isValidate; getParams reads them when Volley builds the
     * request body, so they hold whatever was last validated.
     */
    String strNewPassword, strConfirmNewPassword, strOldPassword;
    /**
     * Reset at the start of every passwordValidation call, so it only reflects that call's result.
     */
    boolean isPasswordValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = this;
        init();
    }

    private void init() {
        cc = new CommonClass(context);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; the code
        // closes it in the callbacks or onPause.
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        progressDialog.setCancelable(false);

        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        customActionBar();

        edNewPassword = findViewById(R.id.ed_new_password_change_password_activity);
        edConfirmPassword = findViewById(R.id.ed_confirm_password_change_password_activity);
        edOldPassword = findViewById(R.id.ed_old_password_change_password_activity);
        btnChange = findViewById(R.id.btn_change_change_password_activity);

        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");

        btnChange.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Validation and the request only happen when connected; otherwise only the
                // connectivity toast is shown.
                if (cc.isConnectedToInternet()) {
                    if (isValidate()) {
                        changePassword();
                    }
                }else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
    }

    private boolean isValidate() {
        // The checks run in order and only the first failure is reported. For example, an empty
        // old password plus mismatched new passwords shows just the EnterOldPassword toast.
        boolean isValid = false;

        strNewPassword = edNewPassword.getText().toString().trim();
        strConfirmNewPassword = edConfirmPassword.getText().toString().trim();
        strOldPassword = edOldPassword.getText().toString().trim();

        if (strOldPassword.isEmpty()) {
            cc.showToast(getResources().getString(R.string.EnterOldPassword));
        }else if (strNewPassword.isEmpty()) {
            cc.showToast( getResources().getString(R.string.EnterPassword));
        }else if (strConfirmNewPassword.isEmpty()) {
            cc.showToast(getResources().getString(R.string.EnterConfirmPassword));
        }else if (!strNewPassword.equals(strConfirmNewPassword)) {
            cc.showToast(getResources().getString(R.string.PasswordConfirmPasswordDoesNotMatch));
        }else if (!passwordValidation(strNewPassword)) {
            // A pattern or length failure is shown as an error on the new-password field rather
            // than as a toast.
            edNewPassword.setError(getResources().getString(R.string.EnterValidPasswordText));
        }
        else {
            isValid = true;
        }
        return isValid;
    }

    // Requires a digit, a lower-case and an upper-case letter, 6 to 20 characters long
    public boolean passwordValidation(String password) {
        isPasswordValid = false;

        // The three lookaheads each require a digit, a lowercase and an uppercase ASCII letter
        // somewhere, and matches() needs the trailing .* to cover the whole string. For example,
        // "Abc123" passes (length 6), "abc123" fails with no uppercase, and a valid 21-character
        // string fails the length check.
        String passwordPattern = "(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).*";
        Pattern pattern = Pattern.compile(passwordPattern);
        Matcher matcher = pattern.matcher(password);
        if (matcher.matches()) {
            if (password.length() >= 6 && password.length() <= 20) {
                isPasswordValid = true;
            }
        }
        return isPasswordValid;
    }

    private void changePassword() {
        // Shown only if not already visible, so a second call does not stack another show.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, URLs.CHANGE_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        // The dialog is dismissed before parsing, so a malformed response still
                        // clears it.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.getString("msg");
                            cc.showToast(msg);
                            // Status is compared as the string "true". If "msg" or "status" is
                            // missing, getString throws and the exception is only logged, leaving
                            // the screen open; a missing "msg" also means no toast is shown.
                            if (jsonObject.getString("status").equals("true")) {
                                onBackPressed();
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "onResponse: " + e.toString() );
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, whether timeout, network or HTTP error, gets the same
                // generic message.
                cc.showToast( getResources().getString(R.string.JSONNotResponding));
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored token is sent unchanged as the whole Authorization header value.
                params.put("Authorization", AccessToken);

                Log.e(TAG, "getHeaders: " + params.keySet() );
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", UserID);
                params.put( "password",strNewPassword);
                params.put( "old_password",strOldPassword);
                Log.e(TAG, "getParams: " + params.keySet() );
                return params;
            }
        };

        // Each attempt times out after 5000 ms, and Volley's default retry count and backoff
        // multiplier apply.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs on the app-wide queue held by AppController, and its callbacks arrive
        // on the main thread.
        AppController.getInstance().addToRequestQueue(request);
    }

    private void customActionBar() {
        ActionBar actionbar = getSupportActionBar();
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.action_bar_two_icon, null);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(actionBarView);

        TextView tvTitle = actionBarView.findViewById(R.id.tv_app_name);
        tvTitle.setText(getResources().getString(R.string.ChangePassword));

        ImageView iv_back = actionBarView.findViewById(R.id.iv_icon_left);
        iv_back.setImageResource(R.drawable.ic_back);

        iv_back.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the screen pauses mid-request the dialog is closed here; the later callback's
        // isShowing check then skips a second dismiss.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Shared by the back arrow and a successful change; it finishes the activity and plays the
        // slide_down exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_down);
    }
}
