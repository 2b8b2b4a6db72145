/*
 * Runs the withdrawal screen: it reads the auth token, user id and real-money balance from
 * preferences, then fetches withdrawal settings from the app server while the user types an amount
 * and an email. The settings response sets the minimum amount in transactionLimit and saves the
 * PayPal mode that later picks the sandbox or live URLs. A text watcher shows the balance left
 * after the amount, and the button runs validation and then a confirmation sheet that posts the
 * withdrawal record. A PayPal chain also exists: getWithdrawCredential gets an OAuth token,
 * startPayout posts a payout batch, and a PENDING batch goes to insertWithdrawalTransaction. All
 * requests share one progress dialog and the fields withdrawAmt, realMoney and transactionLimit.
 */
package com.brimetra.bet.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network step is a Volley StringRequest added to the app-wide queue, and its result is
 * reported through toasts or a bottom-sheet dialog.
 */
public class WithdrawActivity extends AppCompatActivity {

    ImageView ivBack;
    TextView tvTotalBalance,tvRemainingAmt,tvTrxLimit;
    EditText etPaypalEmailId,etWithdrawableAmt;
    Button btnWithdraw;
    /**
     * withdrawAmt is written by the text watcher and again by isValidate, and the confirmation and
     * payout code read the last value written. realMoney is the balance parsed once in onCreate.
     */
    double withdrawAmt = 0.0,realMoney= 0.0,remainingAmt=0.0;
    /**
     * Stays 0 until the settings response parses the minimum amount, so validation that runs
     * before that response treats any positive amount as meeting the minimum.
     */
    int transactionLimit =0;
    CommonClass cc;
    /**
     * AccessToken authorizes calls to the app server. The PayPal token in startPayout is a
     * separate value passed in as a parameter.
     */
    String AccessToken,UserID,currentRealMoney="";
    /**
     * Shared by every request. Each step shows it only if it is not already showing and dismisses
     * it only if it is showing, so chained requests keep one spinner on screen.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        cc = new CommonClass(this);

        // Not cancelable, so the user cannot close the spinner while a request is in flight.
        progressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));

        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");
        currentRealMoney = cc.loadPrefString("REAL_MONEY");
        // The balance is kept as a string for display and as a double for the comparisons in the
        // watcher and in isValidate.
        realMoney = Double.parseDouble(currentRealMoney);

        ivBack = findViewById(R.id.iv_back);
        tvTrxLimit = findViewById(R.id.tv_trxLimit);
        tvTotalBalance = findViewById(R.id.tv_total_balance);
        tvRemainingAmt = findViewById(R.id.tv_remaining_amt);
        etPaypalEmailId = findViewById(R.id.et_paypal_email_id);
        etWithdrawableAmt = findViewById(R.id.et_withdraw_amount);
        btnWithdraw = findViewById(R.id.btn_withdraw);

        // Shows the stored balance string as it is, while the remaining amount below is formatted
        // to two decimals.
        tvTotalBalance.setText(""+currentRealMoney);

        etWithdrawableAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with a balance of 50.00: "20" shows $30.00 and "50" shows $0.00 through
                // the else branch. "70" is over the balance and shows $0.00, and clearing the
                // field also shows $0.00.
                if(s.length()> 0){
                    // Integer.parseInt accepts only whole numbers, so the amount is always whole
                    // dollars, even though it is stored in a double.
                    withdrawAmt = Integer.parseInt(s.toString());
                    if(withdrawAmt <= realMoney){
                        // For an amount of zero, remainingAmt is not recalculated, and its last
                        // value is shown again.
                        if(withdrawAmt>0) {
                            remainingAmt = realMoney - withdrawAmt;
                            // Keeps the display from going below $0.00 when the amount equals the
                            // balance.
                            if(remainingAmt > 0) {
                                tvRemainingAmt.setText("$" + String.format("%.2f", remainingAmt));
                            }else {
                                remainingAmt = 0.0;
                                tvRemainingAmt.setText("$" + String.format("%.2f", remainingAmt));
                            }
                        }else {
                            tvRemainingAmt.setText("$" + String.format("%.2f", remainingAmt));
                        }
                    }else{
                        remainingAmt = 0.0;
                        tvRemainingAmt.setText("$" + String.format("%.2f", remainingAmt));
                    }

                }else{
                    remainingAmt = 0.0;
                    tvRemainingAmt.setText("$" + String.format("%.2f", remainingAmt));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivBack.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // Nothing is sent when the user taps the button. Connectivity and validation must both
        // pass before the confirmation sheet appears, and the request only starts from that
        // sheet's yes button.
        btnWithdraw.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (cc.isConnectedToInternet()) {
                    if (isValidate()) {
                        showConfirmationDialog();
                    }
                }
            }
        });

        // Called on every creation, so transactionLimit and the saved PayPal mode are refreshed
        // each time the screen opens.
        prepareForWebserviceCall();
    }

    /**
     * Checks run in order: an empty amount, then the email, then amount > 0, amount ≤ balance,
     * balance ≥ minimum and amount ≥ minimum. Every failure shows a toast and falls through to
     * return false. Example with a minimum of 10 and a balance of 50: 5 gives the minimum message
     * with "$10", 60 gives ValidAmount, and 20 passes.
     */
    private boolean isValidate() {
        if (etWithdrawableAmt.getText().toString().isEmpty()) {
            cc.showToast(getResources().getString(R.string.PlzEnterWithdrawAmt));
        } else if (!isValidEmailId(etPaypalEmailId.getText().toString())){
            cc.showToast(getResources().getString(R.string.EnterValidEmailAddress));
        } else {
            // Parses the field again here so that withdrawAmt holds exactly the value that was
            // validated, whatever the watcher last stored.
            withdrawAmt = Integer.parseInt(etWithdrawableAmt.getText().toString());
            if(withdrawAmt > 0) {
                if (withdrawAmt <= realMoney) {
                    // A balance below the minimum is rejected before the amount is compared, so
                    // with a balance of 8 and a minimum of 10 any amount gets the
                    // insufficient-balance message.
                    if (realMoney >= transactionLimit) {
                        if (withdrawAmt >= transactionLimit) {
                            return true;
                        } else {
                            String msg = getResources().getString(R.string.MinWidLimitEnter) + " $" + transactionLimit + ", " + getResources().getString(R.string.ValidAmount);
                            cc.showToastLong(msg);
                        }
                    } else {
                        String msg = getResources().getString(R.string.BalanceInsufficient) + " $" + transactionLimit + " " + getResources().getString(R.string.lastPhrase);
                        cc.showToastLong(msg);
                    }
                } else {
                    cc.showToast(getResources().getString(R.string.ValidAmount));
                }
            } else {
                cc.showToast(getResources().getString(R.string.ValidAmount));
            }
        }
        return false;
    }

    private boolean isValidEmailId(String mail) {
        return mail.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+") && mail.length() > 0;
    }

    /**
     * The sheet can be cancelled. Connectivity is checked again on yes because time may have
     * passed since the button was tapped.
     */
    private void showConfirmationDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_for_confirmation, null);
        Button yesButton = v.findViewById(R.id.btn_yes_confirmation_dialog);
        Button cancelButton = v.findViewById(R.id.btn_cancel_confirmation_dialog);
        TextView tvConfirmatoinText = v.findViewById(R.id.confirmation_text);
        final BottomSheetDialog confirmationDialog = new BottomSheetDialog(this);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(v);
        confirmationDialog.show();
        tvConfirmatoinText.setText(getResources().getString(R.string.WithdrawConfirmationText));

        cancelButton.setOnClickListener((View view) -> {
            confirmationDialog.dismiss();
        });
        yesButton.setOnClickListener((View view) -> {
            if (cc.isConnectedToInternet()) {
                // The spinner stays up until the insert request finishes, and that request shows
                // the outcome dialog.
                progressDialog.show();
                String withdrawalTrxId = cc.getCurrentDateAndTimeWithId();
                String paypalEmailId = etPaypalEmailId.getText().toString();
                // The generated id is sent both as transaction id and as access token; the email goes as status link.
                insertWithdrawalTransaction(withdrawalTrxId, "" + withdrawAmt,paypalEmailId,withdrawalTrxId);
                // Closes only the sheet once the request is queued. The result arrives later
                // through the insert request's own dialog.
                confirmationDialog.dismiss();
            } else {
                cc.showToast(getResources().getString(R.string.CheckInternet));
            }
        });
    }

    /**
     * Posts user_id with the Authorization header to read the withdrawal settings. A successful
     * response fills in the minimum-withdrawal label and transactionLimit.
     */
    private void prepareForWebserviceCall() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        StringRequest request = new StringRequest(Request.Method.POST, URLs.GET_SETTINGS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e("onResponse: ", "settings response received");
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // When status is false, or a key is missing and getString or getBoolean throws
                    // JSONException, the user sees the same error toast and transactionLimit keeps
                    // its previous value.
                    if(jsonObject.getBoolean("status")){

                        JSONObject jobj  = jsonObject.getJSONObject("data");
                        String mode = jobj.getString("Mode");
                        // getWithdrawCredential and startPayout read this saved mode to choose
                        // between the sandbox and live URLs.
                        cc.savePrefString("paypal_setting",mode);
                        // These two getString calls require both keys in data. If either key is
                        // missing, a JSONException is thrown before the minimum is read, and the
                        // catch block shows the error toast.
                        jobj.getString("Client Id");
                        jobj.getString("Secret Key");
                        String minAmount = jobj.getString("Minimum Withdraw Amount");

                        // Example: "10" gives a limit of 10 and a label ending in " $10".
                        transactionLimit = Integer.parseInt(minAmount);

                        String msg = getResources().getString(R.string.MinWithdrawalLimit)+" $"+minAmount;
                        tvTrxLimit.setText(msg);
                    }else{
                        cc.showToast(getResources().getString(R.string.JSONNotResponding));
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    cc.showToast(getResources().getString(R.string.JSONNotResponding));
                    Log.e("Error", "onResponse:" + e.toString());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e("VolleyError", "onResponse:" + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("user_id", UserID);
                Log.e("getParams:", "" + param);
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", AccessToken);
                Log.e("getHeaders: ", "" + header.keySet());
                return header;
            }
        };

        // Uses a 5000 ms timeout with Volley's default retry count, so this read-only settings
        // request may be sent more than once.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     *      Use For Paypal Withdrawal ....
     */
    private void getWithdrawCredential(String clinetId, String secretKey) {
        // Gets a PayPal OAuth token using the client-credentials grant. The success handler builds
        // the payout batch JSON and passes the token and body to startPayout.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        String paypalUrl = "";
        String mode = cc.loadPrefString("paypal_setting");
        // Any mode other than "sandbox", in any letter case, selects the live endpoint. This
        // includes an empty value saved before the settings have arrived.
        if(mode.equalsIgnoreCase("sandbox")){
            paypalUrl = URLs.GET_ACCESS_TOKEN;
        }else{
            paypalUrl = URLs.GET_ACCESS_TOKEN_LIVE;
        }

        StringRequest request = new StringRequest(Request.Method.POST, paypalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("onResponse: ", "token response received");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String accessToken = jsonObject.getString("access_token");

                    String paypalEmailId = etPaypalEmailId.getText().toString();
                    String mRequestBody="";
                    JSONObject jo = new JSONObject();
                    // The timestamp is accurate to the second, and it feeds both the batch id and
                    // the item id.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String senderItemId = sdf.format(new Date());
                    String userName = cc.loadPrefString("USER_NAME");
                    try {

                        JSONObject sender_batch_header = new JSONObject();
                        sender_batch_header.put("email_subject", "From BET PLUS Withdraw");
                        // The batch id is the user name, user id and timestamp joined by
                        // underscores.
                        sender_batch_header.put("sender_batch_id", userName + "_" + UserID + "_" + senderItemId);
                        JSONArray items_arr = new JSONArray();
                        JSONObject receiverJsonObj = new JSONObject();
                        JSONObject amountJsonObj = new JSONObject();
                        receiverJsonObj.put("recipient_type", "EMAIL");
                        receiverJsonObj.put("receiver", paypalEmailId);
                        receiverJsonObj.put("note", "From BET PLUS");
                        receiverJsonObj.put("sender_item_id", userName +"_"+senderItemId);
                        // The amount goes out as a string such as "20.0", with USD as the
                        // currency.
                        amountJsonObj.put("value", ""+withdrawAmt);
                        amountJsonObj.put("currency", "USD");
                        receiverJsonObj.put("amount", amountJsonObj);
                        items_arr.put(0, receiverJsonObj);
                        jo.put("sender_batch_header", sender_batch_header);
                        jo.put("items", items_arr);
                        mRequestBody = jo.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("onRequest: ",mRequestBody);
                    // Hands off the PayPal token, the JSON body and the amount text. The spinner
                    // is left showing for the payout request.
                    startPayout(accessToken,mRequestBody,""+withdrawAmt);
                } catch (JSONException e) {
                    Log.e("Error", "onResponse:" + e.toString());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e("VolleyError", "onResponse:" + error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Builds Basic auth from "id:secret". NO_WRAP keeps the Base64 value on one line,
                // as a header value requires.
                byte[] data = (clinetId+":"+secretKey).getBytes();
                String str = Base64.encodeToString(data, Base64.NO_WRAP);
                Map<String, String> header = new HashMap<>();
                header.put("accept", "application/json");
                header.put("Content-Type", "application/x-www-form-urlencoded");
                header.put("accept-language", "en_US");
                header.put("Authorization", "Basic "+str);
                Log.e("getHeaders: ", "" + header.keySet());
                return header;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("grant_type", "client_credentials");
                Log.e("getHeaders: ", "" + param);
                return param;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds a notification sheet before sending, so every response path can set its text and show
     * it. The sheet cannot be cancelled, and its OK button closes it and leaves the activity.
     */
    private void startPayout(String accessToken, final String mRequestBody, final String amount) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        //This dialog is use for user notification...
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_for_bet_confirmation, null);
        final TextView tvErrorMsg = view.findViewById(R.id.tv_heading_dialog_for_bet_confirmation);
        Button btnOk = view.findViewById(R.id.btn_okay_dialog_for_bet_confirmation);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(view);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
                WithdrawActivity.this.onBackPressed();
            }
        });

        String paypalUrl = "";
        String mode = cc.loadPrefString("paypal_setting");
        if(mode.equalsIgnoreCase("sandbox")){
            paypalUrl = URLs.PAYOUT_REQUEST;
        }else{
            paypalUrl = URLs.PAYOUT_REQUEST_LIVE;
        }

        StringRequest request = new StringRequest(Request.Method.POST, paypalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("PayoutRes: ", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Only a response that has batch_header and a batch_status of PENDING, in any
                    // letter case, is treated as accepted. Every other response, including a parse
                    // failure, shows the error text in the sheet.
                    if (jobj.has("batch_header")) {
                        JSONObject jobjBatchHeader = jobj.getJSONObject("batch_header");
                        JSONArray linkArr = jobj.getJSONArray("links");

                        String batchStatus = jobjBatchHeader.getString("batch_status");
                        if (batchStatus.equalsIgnoreCase("PENDING")) {

                            // Takes the first link's href as the status-check URL, and the
                            // payout_batch_id becomes the transaction id in the record.
                            JSONObject jsonObject = linkArr.getJSONObject(0);

                            String status_check_link = jsonObject.getString("href");
                            String batch_id = jobjBatchHeader.getString("payout_batch_id");

                            // The PayPal token is stored as the record's access_token, and the
                            // insert request reports the final outcome.
                            insertWithdrawalTransaction(batch_id,""+amount,status_check_link,accessToken);


                        } else {
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            tvErrorMsg.setText(getResources().getString(R.string.JSONNotResponding));
                            dialog.show();
                        }

                    } else {
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        tvErrorMsg.setText(getResources().getString(R.string.JSONNotResponding));
                        dialog.show();
                    }
                } catch (JSONException e) {
                    Log.e("Error", "onResponse:" + e.toString());
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    tvErrorMsg.setText(getResources().getString(R.string.JSONNotResponding));
                    dialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                tvErrorMsg.setText(getResources().getString(R.string.JSONNotResponding));
                dialog.show();
                Log.e("VolleyError", "onResponse:" + error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("accept", "application/json");
                header.put("Content-Type", "application/json");
                header.put("Authorization", "Bearer " + accessToken);
                Log.e("getHeaders: ", "" + header.keySet());
                return header;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Overrides Volley's default form content type so that PayPal reads the body as
                // JSON.
                return "application/json; charset=utf-8";
            }
        };

        // With zero retries, Volley sends the payout request only once, even if it times out.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the withdrawal record with user_id, transaction_id, amount, access_token and
     * status_check_link, authorized with the app token. The result is reported in a sheet that
     * cannot be cancelled, and its OK button leaves the screen.
     */
    private void insertWithdrawalTransaction(final String withdrawTrxId,final String amount,final String status_check_link,final String accessToken) {

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        //This dialog is use for user notification...
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_for_bet_confirmation, null);
        final TextView tvErrorMsg = view.findViewById(R.id.tv_heading_dialog_for_bet_confirmation);
        Button btnOk = view.findViewById(R.id.btn_okay_dialog_for_bet_confirmation);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(view);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
                WithdrawActivity.this.onBackPressed();
            }
        });

        StringRequest request = new StringRequest(Request.Method.POST, URLs.INSERT_WITHDRAWAL_TRANSACTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses the spinner before parsing, so it is gone whichever message follows.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Log.e("PayoutRes: ", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A status of true shows the success acknowledgement. A false status, a
                    // missing key or malformed JSON all show the same error text.
                    if(jobj.getBoolean("status")){
                        tvErrorMsg.setText(getResources().getString(R.string.PaymentSuccessACK));
                        dialog.show();
                    }else {
                        tvErrorMsg.setText(getResources().getString(R.string.JSONNotResponding));
                        dialog.show();
                    }

                } catch (JSONException e) {
                    Log.e("Error", "onResponse:" + e.toString());
                    tvErrorMsg.setText(getResources().getString(R.string.JSONNotResponding));
                    dialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                tvErrorMsg.setText(getResources().getString(R.string.JSONNotResponding));
                dialog.show();
                Log.e("VolleyError", "onResponse:" + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("user_id", UserID);
                param.put("transaction_id",withdrawTrxId);
                param.put("amount",amount);
                param.put("access_token",accessToken);
                param.put("status_check_link",status_check_link);

                Log.e("getParams:", "" + param.keySet());
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", AccessToken);
                Log.e("getHeaders: ", "" + header.keySet());
                return header;
            }
        };

        // Zero retries mean the record is posted once per confirmation.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // Calls finish() after the default back handling and replaces the exit animation with a
        // slide down.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_out_down);
    }
}
