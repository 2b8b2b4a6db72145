/*
 * Recovers a forgotten password in two server steps. A Send tap checks the trimmed email and posts
 * it to the forgot-password endpoint, and a "true" status opens a bottom sheet with four digit
 * boxes. From the sheet the same email can be posted again to the resend endpoint, or the four
 * digits can be joined and sent with the email to the verify endpoint. A "true" answer from verify
 * starts ResetPassword with the email and closes this screen. strEmail and OTP are fields shared
 * by the click handlers and the requests' getParams, so each must be set before its request is
 * queued; every request uses one progress dialog that onPause also hides.
 */
package com.brimetra.bet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

//Forgot password class: mails a code, checks it, then opens ResetPassword
public class ForgotPasswordActivity extends AppCompatActivity {

    private static final String TAG = "ForgotPasswordActivity";
    CommonClass cc;
    Context context;
    EditText edEmail;
    Button btnSend;
    TextView tvLogin;
    ProgressDialog progressDialog;
    /**
     * Kept as a field so that sendOTP's success handler can dismiss the sheet that openOTPDialog
     * showed.
     */
    BottomSheetDialog dialog;
    EditText firstDigitOTP, secondDigitOTP, thirdDigitOTP, fourthDigitOTP;
    /**
     * Volley reads these through getParams when it builds the request body, so the values in use
     * are the ones set at tap time; OTP starts empty and is filled only by isOTPValidate.
     */
    String strEmail, OTP = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        context = this;
        init();
    }

    private void init() {
        cc = new CommonClass(context);
        // The dialog can't be cancelled by the user, so only a response, an error or onPause hides
        // it.
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        edEmail = findViewById(R.id.ed_email_forgot_password_activity);
        btnSend = findViewById(R.id.btn_send_forgot_password_activity);
        tvLogin = findViewById(R.id.tv_login_forgot_password_activity);

        // The login link goes through onBackPressed, so it returns to LoginActivity the same way
        // the back key does.
        tvLogin.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });

        btnSend.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The trimmed email is kept in the field, because the resend and verify requests
                // later send this same value.
                strEmail = edEmail.getText().toString().trim();
                // The checks run in order (empty, then format, then connectivity), so a single tap
                // shows at most one message and posts nothing unless all three pass.
                if (strEmail.isEmpty()) {
                    cc.showToast(getResources().getString(R.string.PleaseEnterEmail));
                } else if (!cc.isValidEmail(strEmail)) {
                    cc.showToast(getResources().getString(R.string.EnterValidEmailAddress));
                } else if (cc.isConnectedToInternet()) {
                    postEmail(URLs.FORGOT_PASSWORD, true);
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
    }

    // Posts the email to forgot_password (then opens the code sheet) or to resend_otp
    private void postEmail(String url, final boolean openSheet) {
        // The dialog is shown only if it is not already up, so a resend from the sheet reuses the
        // one dialog.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject objJson = new JSONObject(response);
                    // The server's msg is shown before the status is read, so a failure is
                    // reported in the server's own words; if msg is missing, getString throws and
                    // the catch below only logs it.
                    cc.showToast(objJson.getString("msg"));
                    // Status is compared as the text "true". The resend call passes openSheet
                    // false, so a successful resend leaves the open sheet as it is and does not
                    // open a second one.
                    if (openSheet && objJson.getString("status").equals("true"))
                        openOTPDialog();
                } catch (JSONException e) {
                    // A body that isn't JSON, or lacks msg or status, is only logged; the dialog
                    // has already been dismissed above.
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts come here; the user sees one fixed message and can
                // tap again.
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", strEmail);
                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        // 5000 ms initial timeout with Volley's default retry count and backoff multiplier, so a
        // slow server can receive the same POST more than once.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /*OTP confirmation, the same sheet as LoginActivity's*/

    private void openOTPDialog() {
        View viewOTPData = LayoutInflater.from(context).inflate(R.layout.dialog_for_otp, null);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(viewOTPData);
        // Back and outside touches don't close the sheet; only the close icon or a verified code
        // does.
        dialog.setCancelable(false);
        dialog.show();

        ImageView ivClose = viewOTPData.findViewById(R.id.iv_close);
        LinearLayout llResendOtp = viewOTPData.findViewById(R.id.ll_resend_otp);
        firstDigitOTP = viewOTPData.findViewById(R.id.ed_1_otp_registration);
        secondDigitOTP = viewOTPData.findViewById(R.id.ed_2_otp_registration);
        thirdDigitOTP = viewOTPData.findViewById(R.id.ed_3_otp_registration);
        fourthDigitOTP = viewOTPData.findViewById(R.id.ed_4_otp_registration);
        Button btnSubmitOtp = viewOTPData.findViewById(R.id.btn_submit_otp_registration);
        // Focus starts in the first box, so typing at once feeds the focus chain set up below.
        firstDigitOTP.requestFocus();

        // A digit moves the focus to the next box, an emptied box moves it back
        advanceOnDigit(firstDigitOTP, firstDigitOTP, secondDigitOTP);
        // The first box is passed as its own previous box, so clearing it keeps the focus there.
        // The last box has no next box, so a digit typed there hides the keyboard instead of
        // moving the focus.
        advanceOnDigit(secondDigitOTP, firstDigitOTP, thirdDigitOTP);
        advanceOnDigit(thirdDigitOTP, secondDigitOTP, fourthDigitOTP);
        advanceOnDigit(fourthDigitOTP, thirdDigitOTP, null);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the sheet. A later Send tap opens a new sheet and
                // replaces the dialog and digit-box fields.
                dialog.dismiss();
            }
        });

        llResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend reuses postEmail with openSheet false, so only the server's msg appears
                // and the typed digits stay.
                if (cc.isConnectedToInternet())
                    postEmail(URLs.RESEND_OTP, false);
                else
                    cc.showToast(getResources().getString(R.string.CheckInternet));
            }
        });

        btnSubmitOtp.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Connectivity is checked before the boxes, so an offline tap shows the internet
                // message even when the code is incomplete.
                if (cc.isConnectedToInternet()) {
                    if (isOTPValidate()) {
                        sendOTP();
                    } else {
                        cc.showToast(getResources().getString(R.string.EnterValidOTP));
                    }
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
    }

    /**
     * Adds a watcher that moves the focus after each edit of box: when box becomes empty the focus
     * goes to previous, otherwise to next, and a filled box with no next hides the keyboard.
     * Example: typing 7 in the second box moves the focus to the third box, and deleting it moves
     * the focus back to the first.
     */
    private void advanceOnDigit(final EditText box, final EditText previous, final EditText next) {
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (box.getText().toString().isEmpty())
                    previous.requestFocus();
                else if (next != null)
                    next.requestFocus();
                else
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Joins the trimmed text of the four boxes in order, for example "1","2","3","4" into "1234",
     * and stores it in OTP for sendOTP's getParams; the code counts as valid only when the joined
     * length is exactly 4.
     */
    private boolean isOTPValidate() {
        OTP = firstDigitOTP.getText().toString().trim() +
                secondDigitOTP.getText().toString().trim() +
                thirdDigitOTP.getText().toString().trim() +
                fourthDigitOTP.getText().toString().trim();

        return OTP.length() == 4;
    }

    private void sendOTP() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        StringRequest otpSendRequest = new StringRequest(Request.Method.POST, URLs.VERIFY_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject objJson = new JSONObject(response);
                    // On "true" the sheet is closed and ResetPassword gets the email as "EMAIL".
                    // finish removes this screen, so pressing back there does not return to the
                    // code entry.
                    if (objJson.getString("status").equals("true")) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, ResetPassword.class);
                        intent.putExtra("EMAIL", strEmail);
                        startActivity(intent);
                        finish();
                    } else {
                        // On any other status the server's msg is shown and the sheet stays open,
                        // so the user can correct the digits or ask for a resend.
                        cc.showToast(objJson.getString("msg"));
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
                Map<String, String> otpSendParams = new HashMap<>();
                otpSendParams.put("email", strEmail);
                // verify_code is the OTP joined by the last isOTPValidate call, which ran just
                // before this request was queued.
                otpSendParams.put("verify_code", OTP);
                Log.e(TAG, "getParams: " + otpSendParams);
                return otpSendParams;
            }
        };
        otpSendRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(otpSendRequest);
    }

    /*OTP confirmation end*/

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is hidden when the screen leaves the foreground; the response handlers check
        // isShowing first, so a late answer does not dismiss it twice.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and LoginActivity is then started with CLEAR_TOP, so an
        // instance already in the task is brought forward and the activities above it are closed.
        super.onBackPressed();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
