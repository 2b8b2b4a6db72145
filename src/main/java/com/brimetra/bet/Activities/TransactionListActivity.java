/*
 * Fetches the user's transactions from the server and shows them in a RecyclerView, falling back
 * to a "no records" image when there are none. init builds the progress dialog, finds the views,
 * loads the token and user id, and requests the list once if the device is online. Pull-to-refresh
 * calls the same request again. getTransactionList posts the user id with the token in the
 * Authorization header. Each successful response builds a new list of TransactionDetailModel and a
 * fresh TransactionAdapter instead of updating the old ones.
 */
package com.brimetra.bet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.bet.Adapters.TransactionAdapter;
import com.brimetra.bet.Model.TransactionDetailModel;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListActivity extends AppCompatActivity {

    CommonClass cc;
    TransactionAdapter adapter;
    /**
     * Replaced with a new list on every response, never appended to, so a refresh shows only the
     * latest server data.
     */
    ArrayList<TransactionDetailModel> myTransactionList;
    ProgressDialog progressDialog;
    RecyclerView rvMyBets;
    ImageView ivNoRecordFoundMyBets;
    /**
     * Created once in init and attached to the RecyclerView again on every non-empty response.
     */
    LinearLayoutManager manager;
    SwipeRefreshLayout pullToRefresh;
    /**
     * Loaded once from preferences in init; the request's header and body read them at send time.
     */
    String UserId, AccessToken;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        context = this;
        init();
    }

    private void init() {
        customActionBar();

        cc = new CommonClass(context);
        // Non-cancelable, so the user cannot dismiss it while loading; both the response and error
        // listeners dismiss it.
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        rvMyBets = findViewById(R.id.rv_my_bets);
        ivNoRecordFoundMyBets = findViewById(R.id.iv_no_record_found_my_bets);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        AccessToken = cc.loadPrefString("TOKEN");
        UserId = cc.loadPrefString("USER_ID");

        manager = new LinearLayoutManager(context);
        // The connectivity check runs only for this first load; pull-to-refresh calls
        // getTransactionList without it.
        if (cc.isConnectedToInternet()) {
            getTransactionList();
        } else {
            cc.showToast(getResources().getString(R.string.CheckInternet));
        }
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTransactionList();
                // Clears the swipe spinner as soon as the request is queued, not when the response
                // arrives; the progress dialog shows loading in the meantime.
                pullToRefresh.setRefreshing(false);
            }
        });
    }


    private void customActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.action_bar_two_icon, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(mCustomView);

        TextView tvAppName = mCustomView.findViewById(R.id.tv_app_name);
        tvAppName.setText(getResources().getString(R.string.Transactions));
        ImageView ivIconLeft = mCustomView.findViewById(R.id.iv_icon_left);
        ivIconLeft.setImageResource(R.drawable.ic_back);

        ivIconLeft.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });


    }

    private void getTransactionList() {
        // Shows the dialog only if it is not already visible, so repeated refreshes do not call
        // show twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.GET_TRANSACTION_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("onResponse: ", response + "");
                        JSONObject jsonObjectMain;
                        try {
                            // Dismissed before parsing, so a JSONException thrown below still
                            // leaves the dialog closed.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            jsonObjectMain = new JSONObject(response);
                            String msg = jsonObjectMain.getString("msg");
                            myTransactionList = new ArrayList<>();
                            String status = jsonObjectMain.getString("status");
                            if (status.equals("true")) {
                                JSONArray array = jsonObjectMain.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    // Each element must be an object holding all four string
                                    // fields; a missing field throws and aborts the whole parse,
                                    // so the list and visibility stay as they were before this
                                    // response.
                                    JSONObject jsonObject = (JSONObject) array.get(i);
                                    TransactionDetailModel transactionDetailModel = new TransactionDetailModel();
                                    transactionDetailModel.setTx_no(jsonObject.getString("tx_no"));
                                    transactionDetailModel.setAmount(jsonObject.getString("amount"));
                                    transactionDetailModel.setStatus(jsonObject.getString("status"));
                                    transactionDetailModel.setCreated_at(jsonObject.getString("created_at"));
                                    myTransactionList.add(transactionDetailModel);
                                }
                                if (myTransactionList != null) {
                                    // An empty data array hides the list and shows the no-records
                                    // image.
                                    if (myTransactionList.size() > 0) {
                                        ivNoRecordFoundMyBets.setVisibility(View.GONE);
                                        rvMyBets.setVisibility(View.VISIBLE);
                                        rvMyBets.setLayoutManager(manager);
                                        adapter = new TransactionAdapter(context, myTransactionList);
                                        rvMyBets.setAdapter(adapter);
                                    } else {
                                        rvMyBets.setVisibility(View.GONE);
                                        ivNoRecordFoundMyBets.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    rvMyBets.setVisibility(View.GONE);
                                    ivNoRecordFoundMyBets.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A false status with error code "10002" is shown as an empty
                                // list, and any other code shows the server message as a toast; a
                                // response without an "error" key throws JSONException here.
                                String strError = jsonObjectMain.getString("error");
                                if (strError.equals("10002")) {
                                    rvMyBets.setVisibility(View.GONE);
                                    ivNoRecordFoundMyBets.setVisibility(View.VISIBLE);
                                } else {
                                    cc.showToast(msg);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("onResponse: ", e.toString() + "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts show a toast and the no-records image, so
                        // any list from an earlier load is hidden.
                        cc.showToast(getResources().getString(R.string.JSONNotResponding));
                        ivNoRecordFoundMyBets.setVisibility(View.VISIBLE);
                        rvMyBets.setVisibility(View.GONE);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Same raw-token Authorization header as the other screens' requests.
                headers.put("Authorization", AccessToken);
                Log.e("getHeaders: ", headers.keySet() + "");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // the POST parameters:
                Map<String, String> params = new HashMap<>();
                // The body carries only the user id; the server picks the transactions from it.
                params.put("user_id", UserId);
                Log.e("getParams: ", params + "");
                return params;
            }
        };
        // 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applied after finish, so the screen leaves with a slide-down animation and the screen
        // beneath gets no enter animation.
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_out_down);
    }
}
