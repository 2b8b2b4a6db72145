/*
 * Shows the details of one membership plan passed in the launching intent and lets the user buy it
 * through the Play Billing library, then records the purchase on the server. onCreate takes the
 * SKU details from a static field of SubscriptionActivity, and init reads the plan, the stored
 * token and user id, fills the views and connects the billing client. Tapping subscribe starts the
 * billing flow only when the stored is_membership_active flag is 0. The library then calls
 * onPurchasesUpdated, which computes a start date of today and an end date a number of months
 * later, then posts both to the activation endpoint. When the server answers with a "true" status,
 * its membership flag and plan id are saved to preferences and the screen closes.
 */
package com.brimetra.bet.Activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.bet.Model.MembershipPlanItem;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionDetailActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    ImageView ivSubscription;
    TextView tvSubscriptionName, tvSubscriptionDetail, tvSubscriptionAmount, tvSubscribe;
    MembershipPlanItem membershipPlanItem;
    CommonClass cc;
    BillingClient billingClient;
    /**
     * Copied from SubscriptionActivity in onCreate; the billing flow launches only when it is
     * non-null, and its price is sent to the server as price_paid.
     */
    SkuDetails skuDetails = null;
    /**
     * Both start empty and are filled from preferences in init; they are read again each time
     * Volley builds headers or parameters.
     */
    private String AccessToken = "", UserID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail);
        // Read from a static field rather than the intent; if it is null, initPurchaseProcess
        // silently skips the billing flow.
        skuDetails = SubscriptionActivity.selectedSKUDetails;
        init();
    }

    private void init() {
        // The plan arrives as a Serializable extra under "selectedPlan"; its id, title,
        // description, price and billing period drive both the UI and the end-date calculation.
        membershipPlanItem = (MembershipPlanItem) getIntent().getSerializableExtra("selectedPlan");
        customActionBar();
        cc = new CommonClass(SubscriptionDetailActivity.this);
        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");
        ivSubscription = findViewById(R.id.iv_subscription);
        tvSubscriptionName = findViewById(R.id.tv_subscription_name);
        tvSubscriptionDetail = findViewById(R.id.tv_subscription_detail);
        tvSubscriptionAmount = findViewById(R.id.tv_subscription_amount);
        tvSubscribe = findViewById(R.id.tv_subscribe);
        // The plan id must parse as an integer, or Integer.parseInt throws NumberFormatException
        // here.
        setUpUI(Integer.parseInt(membershipPlanItem.getId()));
        Log.e("@@period", membershipPlanItem.getBilling_period());
        // The stored is_membership_active flag gates the purchase: only the value 0 starts it, and
        // any other value shows a toast instead.
        tvSubscribe.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (cc.loadPrefInt("is_membership_active") == 0) {
                    initPurchaseProcess();
                } else {
                    cc.showToast("Your subscription is currently activated");
                }
            }
        });
        // Registers this activity as the PurchasesUpdatedListener, so purchase results come back
        // through onPurchasesUpdated rather than from launchBillingFlow.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection starts asynchronously; its result is only logged, and no field records
        // whether setup succeeded.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("@@onBillingSetup", billingResult + "");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Launches the purchase screen only when both the billing client and the SKU are present; the
     * returned BillingResult is only logged, and the actual purchase outcome arrives later in
     * onPurchasesUpdated.
     */
    private void initPurchaseProcess() {
        if (cc.loadPrefInt("is_membership_active") == 1) {
            cc.showToast("You have already subscribed the subscription, please apply for subscriptions once it expired");
        } else {
            if (billingClient != null && skuDetails != null) {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails);
                BillingResult responseCode = billingClient.launchBillingFlow(SubscriptionDetailActivity.this, builder.build());
                Log.e("@@PurchaseRes", responseCode.toString());
            }
        }
    }

    /**
     * Posts the order id and the yyyy-MM-dd start and end dates for the current plan. The status
     * field is compared as the string "true", and only then is the message shown and the screen
     * finished. A false status, a JSON error or a network error is only logged or ignored, so the
     * screen stays open.
     */
    private void ActivateMembershipPlan(final String tranId, final String startDate, final String endDate) {
        StringRequest jsonObjectRequest1 = new StringRequest(Request.Method.POST, "https://api.service-host.example/api/v1/activate_membership",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("onResponse: ", response + "");
                        JSONObject jsonObjectMain;
                        try {
                            jsonObjectMain = new JSONObject(response);
                            String msg = jsonObjectMain.getString("msg");
                            String status = jsonObjectMain.getString("status");
                            if (status.equals("true")) {
                                cc.showToast(msg);
                                JSONArray array = jsonObjectMain.getJSONArray("data");
                                // Only the first element of data is read; an empty array throws
                                // JSONException, which is caught below and skips the save and
                                // finish.
                                JSONObject object = array.getJSONObject(0);
                                // The flag and plan id are stored only when the server reports the
                                // membership as active, but finish runs for any true status.
                                if (object.getInt("is_membership_active") == 1) {
                                    cc.savePrefInteger("is_membership_active", object.getInt("is_membership_active"));
                                    cc.savePrefInteger("membership_plan_id", object.getInt("membership_plan_id"));
                                }
                                finish();
                            }
                        } catch (JSONException e) {
                            Log.e("onResponse: ", e.toString());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // The stored token is sent as the raw Authorization header value; no scheme prefix
                // is added here.
                headers.put("Authorization", AccessToken);
                Log.e("getHeaders: ", headers.keySet() + "");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // the POST parameters:
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserID);
                // Volley calls getParams when it builds the body, so these values come from the
                // fields at send time.
                params.put("membership_plan_id", membershipPlanItem.getId());
                params.put("tx_id", tranId);
                params.put("membership_start_date", startDate);
                params.put("membership_end_date", endDate);
                // SkuDetails.getPrice returns the store's formatted price string, currency symbol
                // included.
                params.put("price_paid", skuDetails.getPrice());
                Log.e("getParams: ", params + "");
                return params;
            }
        };
        // 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest1);
    }

    /**
     * Plan ids 2 to 5 select a matching image; any other id leaves the image defined in the
     * layout.
     */
    private void setUpUI(int membershipPlanId) {
        switch (membershipPlanId) {
            case 2:
                ivSubscription.setImageResource(R.drawable.img_free);
                break;
            case 3:
                ivSubscription.setImageResource(R.drawable.img_basic);
                break;
            case 4:
                ivSubscription.setImageResource(R.drawable.img_pro);
                break;
            case 5:
                ivSubscription.setImageResource(R.drawable.img_advance);
                break;
        }
        tvSubscriptionName.setText(membershipPlanItem.getTitle());
        tvSubscriptionDetail.setText(membershipPlanItem.getDescription());
        // Shows the plan item's own price string, not the SKU price that is later sent as
        // price_paid.
        tvSubscriptionAmount.setText(membershipPlanItem.getPrice());
    }

    private void customActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.action_bar_two_icon, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(mCustomView);

        TextView tvAppName = mCustomView.findViewById(R.id.tv_app_name);
        tvAppName.setText(getResources().getString(R.string.subscription));
        ImageView ivIconLeft = mCustomView.findViewById(R.id.iv_icon_left);
        ivIconLeft.setImageResource(R.drawable.ic_back);

        // Routes the back icon through onBackPressed so it gets the same slide-down exit
        // animation.
        ivIconLeft.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Only an OK result with a non-null list goes on; cancellations and errors are only logged,
     * and only the first purchase in the list is used.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Log.e("@@PurchaseUpdate", billingResult.toString());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.e("@@PurchaseUpdateList", purchases.size() + "__");
            Purchase purchase = purchases.get(0);
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String strDate = formatter.format(date);
            Log.e("@@StrDAte", strDate);
            // Formatting today and parsing it back drops the time of day, so the calendar starts
            // at midnight before the months are added.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(format.parse(strDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The billing period is taken as a count of months and must be numeric. For example, a
            // start on the 31st of January with period "1" gives the last day of February, because
            // Calendar.add clamps the day to the month's length.
            cal.add(Calendar.MONTH, Integer.parseInt(membershipPlanItem.getBilling_period()));
            String endDate = format.format(cal.getTime());
            Log.e("@@DAte", endDate);
            // The end date is saved before the server call, so it stays stored even if activation
            // later fails.
            cc.savePrefString("end_date", endDate);
            ActivateMembershipPlan(purchase.getOrderId(), strDate, endDate);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applied after finish, so this activity leaves with a slide-down animation and the screen
        // beneath gets no enter animation.
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_out_down);
    }
}
