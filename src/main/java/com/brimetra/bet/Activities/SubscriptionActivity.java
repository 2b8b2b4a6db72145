/*
 * Shows four membership plan cards and hands the chosen plan to SubscriptionDetailActivity. On
 * create, the Play Billing client connects first. Only after a successful setup are the plans
 * fetched from the backend and written into the cards. Their prices are then replaced with the
 * Play store prices for four fixed product ids. The saved membership state in preferences decides
 * which card is coloured green. That state is refreshed from the server on every resume. The plan
 * list and the SKU list are shared through fields, so a card click only works once both
 * asynchronous loads have filled them.
 */
package com.brimetra.bet.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Static, so any class can read it without an instance of this activity; onClick sets it just
     * before the detail screen is started.
     */
    public static SkuDetails selectedSKUDetails;
    Locale locale;
    BillingClient billingClient;
    ProgressDialog progressDialog;
    CommonClass cc;
    /**
     * Filled in server order and then used by position: index 0 feeds the basic card, 1 pro, 2
     * advance and 3 ultra.
     */
    ArrayList<MembershipPlanItem> membershipItemList;
    LinearLayout llEndDate;
    TextView tvEndDate;
    private TextView tvBasicPlanName, tvProPlanName, tvAdvancePlanName, tvUltraPlanName;
    private TextView tvBasicPlanDuration, tvProPlanDuration, tvAdvanceDuration, tvUltraPlanDuration;
    private TextView tvBasicPlanNote, tvProPlanNote, tvAdvancePlanNote, tvUltraPlanNote;
    private TextView tvBasicPrice, tvProPrice, tvAdvancePrice, tvUltraPrice;
    private TextView tvBasic, tvPro, tvAdvance, tvUltra;
    View viewBasic, viewPro, viewAdvance, viewUltra;
    /**
     * Both are read from preferences in init and sent with every backend request, the token as the
     * Authorization header and the id as the user_id form field.
     */
    private String AccessToken = "", UserID = "";
    /**
     * Holds the SkuDetails list exactly as the billing query returned it; it stays null until that
     * query succeeds.
     */
    List<SkuDetails> productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // The dialog is built before init because the billing and network callbacks started there
        // show and hide it. It is not cancelable, so the user waits until a callback hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        init();
    }


    /**
     * Binds views, loads credentials, shows the stored end date and starts the billing connection;
     * the plan request is chained off that connection rather than made here.
     */
    private void init() {
        customActionBar();
        cc = new CommonClass(this);
        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");
        tvBasicPlanName = findViewById(R.id.tv_basic_plan_name);
        tvBasicPrice = findViewById(R.id.tv_basic_price);
        tvBasicPlanDuration = findViewById(R.id.tv_basic_plan_duration);
        tvBasicPlanNote = findViewById(R.id.tv_basic_plan_note);
        tvBasic = findViewById(R.id.tv_basic);

        tvProPlanName = findViewById(R.id.tv_pro_plan_name);
        tvProPrice = findViewById(R.id.tv_pro_price);
        tvProPlanDuration = findViewById(R.id.tv_pro_plan_duration);
        tvProPlanNote = findViewById(R.id.tv_pro_plan_note);
        tvPro = findViewById(R.id.tv_pro);

        tvAdvancePlanName = findViewById(R.id.tv_advance_plan_name);
        tvAdvancePrice = findViewById(R.id.tv_advance_price);
        tvAdvanceDuration = findViewById(R.id.tv_advance_duration);
        tvAdvancePlanNote = findViewById(R.id.tv_advance_plan_note);
        tvAdvance = findViewById(R.id.tv_advance);

        tvUltraPlanName = findViewById(R.id.tv_ultra_plan_name);
        tvUltraPrice = findViewById(R.id.tv_ultra_price);
        tvUltraPlanDuration = findViewById(R.id.tv_ultra_plan_duration);
        tvUltraPlanNote = findViewById(R.id.tv_ultra_plan_note);
        tvUltra = findViewById(R.id.tv_ultra);

        tvEndDate = findViewById(R.id.tv_end_date);
        llEndDate = findViewById(R.id.ll_end_date);

        viewBasic = findViewById(R.id.view_basic);
        viewPro = findViewById(R.id.view_pro);
        viewAdvance = findViewById(R.id.view_advance);
        viewUltra = findViewById(R.id.view_ultra);

        tvBasic = findViewById(R.id.tv_basic);
        tvPro = findViewById(R.id.tv_pro);
        tvAdvance = findViewById(R.id.tv_advance);
        tvUltra = findViewById(R.id.tv_ultra);

        tvBasic.setOnClickListener(this);
        tvPro.setOnClickListener(this);
        tvAdvance.setOnClickListener(this);
        tvUltra.setOnClickListener(this);

        // The end-date row reflects only the preferences cached from an earlier check; it is not
        // redrawn when checkMembershipPlan later updates them.
        if (cc.loadPrefInt("is_membership_active") == 1) {
            llEndDate.setVisibility(View.VISIBLE);
            tvEndDate.setText(cc.loadPrefString("end_date"));
        } else {
            llEndDate.setVisibility(View.GONE);
        }
        // This activity is registered as the PurchasesUpdatedListener, so purchase results from
        // any flow started on this client arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(SubscriptionActivity.this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Plans are requested only on an OK setup, which guarantees that getTheProductList
                // later queries a connected client; any other response code leaves the cards
                // unfilled.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("@@onBillingSetup", "" + billingResult);
                    // The BillingClient is ready; load the plans from the server.
                    getMembershipPlan();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Posts user_id to the plans endpoint, parses each data entry into a MembershipPlanItem, fills
     * the four cards, and then asks Play for prices. It shows the progress dialog, which
     * getTheProductList's callback or an error path hides.
     */
    private void getMembershipPlan() {
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/v1/get_membership_plans", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse: ", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The returned value is discarded, but getString throws when the key is
                    // absent, so a response without msg goes to the catch block.
                    jsonObject.getString("msg");
                    String status = jsonObject.getString("status");
                    // Status is compared as the string "true", so a boolean true in the JSON also
                    // matches because getString converts it.
                    if (status.equals("true")) {

                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {

                            membershipItemList = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject objData = dataArray.getJSONObject(i);
                                MembershipPlanItem membershipPlanItem = new MembershipPlanItem();
                                membershipPlanItem.setId(objData.getString("id"));
                                membershipPlanItem.setProduct_id(objData.getString("product_id"));
                                membershipPlanItem.setTitle(objData.getString("title"));
                                membershipPlanItem.setDescription(objData.getString("description"));
                                membershipPlanItem.setPrice(objData.getString("price"));
                                membershipPlanItem.setBilling_period(objData.getString("billing_period"));
                                membershipPlanItem.setPeriod_type(objData.getString("period_type"));
                                // The server description is replaced by a localized string for
                                // plan ids 2 to 5. For example, an entry with id "3" shows
                                // R.string.pro_description, while any other id keeps the text from
                                // the server.
                                if (objData.getString("id").equalsIgnoreCase("2"))
                                    membershipPlanItem.setDescription(getResources().getString(R.string.basic_description));
                                else if (objData.getString("id").equalsIgnoreCase("3"))
                                    membershipPlanItem.setDescription(getResources().getString(R.string.pro_description));
                                else if (objData.getString("id").equalsIgnoreCase("4"))
                                    membershipPlanItem.setDescription(getResources().getString(R.string.advance_description));
                                else if (objData.getString("id").equalsIgnoreCase("5"))
                                    membershipPlanItem.setDescription(getResources().getString(R.string.ultra_description));
                                membershipItemList.add(membershipPlanItem);
                            }
                            // Cards are assigned by list position, not by plan id, so the server's
                            // order decides which plan lands on which card.
                            if (membershipItemList.size() > 0) {
                                MembershipPlanItem basicPlanItem = membershipItemList.get(0);
                                tvBasicPlanName.setText(basicPlanItem.getTitle());
                                // The duration reads as the billing period followed by the
                                // localized month word. For example, a billing_period of "6" shows
                                // as "6" plus a space plus that word.
                                tvBasicPlanDuration.setText(basicPlanItem.getBilling_period() + " " +
                                        getResources().getString(R.string.month));
                                tvBasicPlanNote.setText(basicPlanItem.getDescription());
                                MembershipPlanItem proPlanItem = membershipItemList.get(1);
                                tvProPlanName.setText(proPlanItem.getTitle());
                                tvProPlanDuration.setText(proPlanItem.getBilling_period() + " " +
                                        getResources().getString(R.string.month));
                                tvProPlanNote.setText(proPlanItem.getDescription());
                                MembershipPlanItem advancePlanItem = membershipItemList.get(2);
                                tvAdvancePlanName.setText(advancePlanItem.getTitle());
                                tvAdvanceDuration.setText(advancePlanItem.getBilling_period() + " " +
                                        getResources().getString(R.string.month));
                                tvAdvancePlanNote.setText(advancePlanItem.getDescription());
                                MembershipPlanItem ultraPlanItem = membershipItemList.get(3);
                                tvUltraPlanName.setText(ultraPlanItem.getTitle());
                                tvUltraPlanDuration.setText(ultraPlanItem.getBilling_period() + " " +
                                        getResources().getString(R.string.month));
                                tvUltraPlanNote.setText(ultraPlanItem.getDescription());

                            }
                            // Prices come from Play only after the list exists, because the SKU
                            // callback writes into membershipItemList by index.
                            getTheProductList();
                        }
                    }

                } catch (JSONException e) {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.hide();
                    Log.e("onResponse: ", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.hide();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", AccessToken);
                Log.e("getHeaders: ", "" + params.keySet());
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("user_id", UserID);
                Log.e("getParams: ", "" + param);
                return param;
            }
        };
        // Each attempt times out after 5000 ms; the retry count and backoff multiplier are
        // Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Changes the locale on the shared Resources configuration, so only strings and layouts
     * resolved after this call use the new language; views already on screen keep their text.
     */
    public void setLanguage(String languageString) {
        locale = new Locale(languageString);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Refreshes the stored membership state on every onResume, and the plan marked green with it.
     * Preferences are written only when the server reports an active membership. An inactive result leaves the previously saved flag
     * and plan id in place.
     */
    private void checkMembershipPlan() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/v1/check_membership", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("onResponse: ", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("msg");
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // Only the first element of data is read; an empty array throws
                        // JSONException and is logged.
                        JSONObject obj = dataArray.getJSONObject(0);
                        if (obj.getInt("is_membership_active") == 1) {
                            cc.savePrefInteger("is_membership_active", obj.getInt("is_membership_active"));
                            cc.savePrefInteger("membership_plan_id", obj.getInt("membership_plan_id"));
                            // Recolouring runs only after a fresh active result has been saved, so
                            // the green card matches the plan id just stored.
                            makeChangesToSubscribedPlan();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("onResponse: ", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", AccessToken);
                Log.e("getHeaders: ", "" + params.keySet());
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("user_id", UserID);
                Log.e("getParams: ", "" + param);
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Queries the four product ids as one-time in-app products and copies each returned price onto
     * the matching plan item and price label.
     */
    private void getTheProductList() {
        List<String> skuList = new ArrayList<>();
        skuList.add("product_basic");
        skuList.add("product_pro");
        skuList.add("product_advance");
        skuList.add("product_ultra");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Only an OK result with a non-null list replaces productList; otherwise
                        // the server prices stay on screen and productList keeps its earlier
                        // value.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            // Process the result.
                            productList = skuDetailsList;
                            Log.e("@@List", "" + skuDetailsList.size());
                            for (SkuDetails skuDetails : skuDetailsList) {
                                Log.d("@@skuDetails", skuDetails.getTitle() + "_" + skuDetails.getDescription() + "_" + skuDetails.getPrice() + "_" + skuDetails.getSku() + "_" + skuDetails.getSubscriptionPeriod() + "_" + skuDetails.getType());
                                String id = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                // Matching is by SKU id, not by position in the returned list. For
                                // example, product_ultra always writes index 3 of
                                // membershipItemList and tvUltraPrice, whatever order Play uses.
                                if ("product_basic".equalsIgnoreCase(id)) {
                                    Log.e("@@Price", price);
                                    membershipItemList.get(0).setPrice(price);
                                    tvBasicPrice.setText(price);
                                } else if ("product_pro".equalsIgnoreCase(id)) {
                                    Log.e("@@Price", price);
                                    membershipItemList.get(1).setPrice(price);
                                    tvProPrice.setText(price);
                                } else if ("product_advance".equalsIgnoreCase(id)) {
                                    Log.e("@@Price", price);
                                    membershipItemList.get(2).setPrice(price);
                                    tvAdvancePrice.setText(price);
                                } else if ("product_ultra".equalsIgnoreCase(id)) {
                                    Log.e("@@Price", price);
                                    membershipItemList.get(3).setPrice(price);
                                    tvUltraPrice.setText(price);
                                }
                            }
                        }
                        // The dialog is hidden and the cards recoloured whether or not the query
                        // succeeded, which ends the loading sequence started in getMembershipPlan.
                        if (progressDialog != null && progressDialog.isShowing()) progressDialog.hide();
                        makeChangesToSubscribedPlan();
                    }
                });
    }

    /**
     * Reads the cached flag and plan id and colours the cards. Plan ids 2, 3, 4 and 5 match the
     * basic, pro, advance and ultra cards, the same ids used for the descriptions. For example, an
     * active flag with plan id 4 turns the advance name text and its view green.
     */
    private void makeChangesToSubscribedPlan() {
        int isMembershipActive = cc.loadPrefInt("is_membership_active");
        if (isMembershipActive == 1) {
            int membershipPlanId = cc.loadPrefInt("membership_plan_id");
            // Each green branch changes only its own card; the other cards keep whatever colour
            // they already had.
            if (membershipPlanId == 2) {
                // set basic plan green
                tvBasicPlanName.setTextColor(getResources().getColor(R.color.green));
                viewBasic.setBackgroundColor(getResources().getColor(R.color.green));
            } else if (membershipPlanId == 3) {
                // set pro plan green
                tvProPlanName.setTextColor(getResources().getColor(R.color.green));
                viewPro.setBackgroundColor(getResources().getColor(R.color.green));
            } else if (membershipPlanId == 4) {
                // set advance plan green
                tvAdvancePlanName.setTextColor(getResources().getColor(R.color.green));
                viewAdvance.setBackgroundColor(getResources().getColor(R.color.green));
            } else if (membershipPlanId == 5) {
                // set ultra plan green
                tvUltraPlanName.setTextColor(getResources().getColor(R.color.green));
                viewUltra.setBackgroundColor(getResources().getColor(R.color.green));
            } else {
                // unknown plan: show all plans in white
                tvBasicPlanName.setTextColor(getResources().getColor(R.color.White));
                viewBasic.setBackgroundColor(getResources().getColor(R.color.White));
                tvProPlanName.setTextColor(getResources().getColor(R.color.White));
                viewPro.setBackgroundColor(getResources().getColor(R.color.White));
                tvAdvancePlanName.setTextColor(getResources().getColor(R.color.White));
                viewAdvance.setBackgroundColor(getResources().getColor(R.color.White));
                tvUltraPlanName.setTextColor(getResources().getColor(R.color.White));
                viewUltra.setBackgroundColor(getResources().getColor(R.color.White));
            }
        } else {
            // An inactive or missing flag (loadPrefInt result other than 1) resets all four cards
            // to white.
            tvBasicPlanName.setTextColor(getResources().getColor(R.color.White));
            viewBasic.setBackgroundColor(getResources().getColor(R.color.White));
            tvProPlanName.setTextColor(getResources().getColor(R.color.White));
            viewPro.setBackgroundColor(getResources().getColor(R.color.White));
            tvAdvancePlanName.setTextColor(getResources().getColor(R.color.White));
            viewAdvance.setBackgroundColor(getResources().getColor(R.color.White));
            tvUltraPlanName.setTextColor(getResources().getColor(R.color.White));
            viewUltra.setBackgroundColor(getResources().getColor(R.color.White));
        }
    }

    /**
     * Replaces the action bar content with a custom layout holding the screen title and a back
     * icon.
     */
    private void customActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.action_bar_two_icon, null);
        // DISPLAY_SHOW_CUSTOM alone hides the default title and home options, so only the inflated
        // view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(view);
        TextView textView = view.findViewById(R.id.tv_app_name);
        textView.setText(getResources().getString(R.string.subscription));
        ImageView imageView = view.findViewById(R.id.iv_icon_left);
        imageView.setImageResource(R.drawable.ic_back);
        // A tap on the icon goes through onBackPressed, so it gets the same finish and slide-out
        // animation as the system back key.
        imageView.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Requires productList and membershipItemList to be loaded; each button stores a SkuDetails
     * chosen by a fixed position in productList and opens the details for the plan at the matching
     * card index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_basic: {
                // The productList index differs from the card index here, so the SKU passed on
                // depends on the order in which Play returned the details.
                selectedSKUDetails = productList.get(1);
                goToDetails(membershipItemList.get(0));
                break;
            }
            case R.id.tv_pro: {
                selectedSKUDetails = productList.get(2);
                goToDetails(membershipItemList.get(1));
                break;
            }
            case R.id.tv_advance: {
                selectedSKUDetails = productList.get(0);
                goToDetails(membershipItemList.get(2));
                break;
            }
            case R.id.tv_ultra: {
                selectedSKUDetails = productList.get(3);
                goToDetails(membershipItemList.get(3));
                break;
            }
        }
    }

    /**
     * The plan item goes to the detail screen as the selectedPlan extra, while its SkuDetails
     * travels through the static selectedSKUDetails. Nothing opens if billingClient is null.
     */
    private void goToDetails(MembershipPlanItem membershipPlanItem) {
        if (billingClient != null) {
            Intent intentDetail = new Intent(SubscriptionActivity.this, SubscriptionDetailActivity.class);
            intentDetail.putExtra("selectedPlan", membershipPlanItem);
            startActivity(intentDetail);
            // The new screen slides up while this one stays put; onBackPressed uses the reverse
            // pair when leaving.
            overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, including the first, after onCreate has already
        // loaded cc, AccessToken and UserID, so the stored membership and green card follow
        // purchases made on the detail screen.
        checkMembershipPlan();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.e("@@PurchaseUpdate", billingResult.toString());
        if (list != null)
            Log.e("@@PurchaseUpdateList", list.size() + "__" + list.toString());
    }

    @Override
    public void onBackPressed() {
        // finish is called after super so the activity closes even if the back stack would
        // otherwise keep it. The transition override must come after finish to apply to this exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_out_down);
    }
}
