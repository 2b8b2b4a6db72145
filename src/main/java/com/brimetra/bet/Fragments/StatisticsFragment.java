/*
 * Loads the signed-in user's statistics from the server and fills the screen's text views and
 * profile image. It also lets the user reset the virtual balance after a bottom-sheet
 * confirmation, or open the withdraw screen. Both server calls are Volley POST requests that send
 * the stored token as the Authorization header and the stored user id as the user_id form field. A
 * successful reply is a JSON object whose "data" array holds one record, and some of its fields
 * are written back to preferences. Call order matters: onCreate builds cc and the progress dialog
 * before onCreateView uses them, and onCreateView loads the token and user id before its first
 * getStatistics call.
 */
package com.brimetra.bet.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brimetra.bet.Activities.WithdrawActivity;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class StatisticsFragment extends Fragment {

    /**
     * Tag used by every Log.e call in this class.
     */
    private static final String TAG = "StatisticsFragment";
    CircleImageView ivProfileImage;
    ImageView ivSync;
    TextView tvVirtualMoneyAmount, tvWonAmount, tvLostAmount, tvTotalViews, tvRealMoney, tvReset, tvWithdraw, tvFollowers, tvFollowing, tvMatches,
            tvRank, tvName, tvUsername;
    /**
     * VirtualMoney holds the cached balance shown before the server replies. ImagePath starts
     * empty and is replaced by the profile_image value on each successful statistics fetch.
     */
    String VirtualMoney, ImagePath = "", UserID, AccessToken, strEmail;
    LinearLayout llMain, llProgressBar;
    Context context;
    CommonClass cc;
    /**
     * Blocking dialog used only by the reset flow; the Yes handler shows it and the reset
     * callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    int AdsTimeDuration = 1;

    public StatisticsFragment() {
    }

    /**
     * Runs before onCreateView, so the cc helper and progress dialog exist by the time the view
     * code and click handlers call them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        cc = new CommonClass(context);
        strEmail = cc.loadPrefString("EMAIL");
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        // Non-cancelable, so back cannot hide the dialog while a reset is pending; only the
        // response and error callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
    }

    /**
     * Wires the views, shows the cached balance, then starts a statistics fetch each time the view
     * is created, so returning from the back stack refetches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_statistics_new, container, false);

        tvVirtualMoneyAmount = view.findViewById(R.id.tv_virtual_money_amount_statistics_fragment);
        tvWonAmount = view.findViewById(R.id.tv_won_amount_statistics_fragment);
        tvLostAmount = view.findViewById(R.id.tv_lost_amount_statistics_fragment);
        tvTotalViews = view.findViewById(R.id.tv_total_views_statistics_fragment);
        tvRealMoney = view.findViewById(R.id.tv_real_money_statistics_fragment);
        tvReset = view.findViewById(R.id.tv_reset_statistics_fragment);
        tvWithdraw = view.findViewById(R.id.tv_withdraw_statistics_fragment);
        tvRank = view.findViewById(R.id.tv_rank);
        tvFollowers = view.findViewById(R.id.tv_followers);
        tvFollowing = view.findViewById(R.id.tv_following);
        tvMatches = view.findViewById(R.id.tv_matches);
        tvName = view.findViewById(R.id.tv_name);
        tvUsername = view.findViewById(R.id.tv_username);
        ivProfileImage = view.findViewById(R.id.iv_profile_image);
        ivSync = view.findViewById(R.id.iv_sync);
        llMain = view.findViewById(R.id.ll_main_statistics_fragment);
        llProgressBar = view.findViewById(R.id.ll_progress_statistics_fragment);

        // The cached balance is shown with a ": " prefix, but getStatistics and resetVirtualMoney
        // later set the raw value without it.
        VirtualMoney = cc.loadPrefString("VIRTUAL_BALANCE");
        Log.e(TAG, "onCreateView: VM "+VirtualMoney);
        tvVirtualMoneyAmount.setText(": " + VirtualMoney);

        // These must be set before any request is queued, because getHeaders and getParams read
        // the fields only when Volley builds the request.
        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");

        // The sync icon runs the same connectivity check and fetch as the initial load below.
        ivSync.setOnClickListener(v -> {

            if (cc.isConnectedToInternet()) {
                getStatistics();
            } else {
                cc.showToast(getResources().getString(R.string.CheckInternet));
            }
        });

        if (cc.isConnectedToInternet()) {
            getStatistics();
        } else {
            cc.showToast(getResources().getString(R.string.CheckInternet));
        }

        return view;
    }

    /**
     * Listeners are set on every resume; each call replaces the view's previous click listener
     * rather than adding another.
     */
    @Override
    public void onResume() {
        super.onResume();

        tvReset.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                showConfirmationDialog();
            }
        });

        tvWithdraw.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {

                Intent i = new Intent(context, WithdrawActivity.class);
                startActivity(i);
                // overridePendingTransition must follow startActivity so the slide-up animation
                // applies to that transition.
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });
    }

    /**
     * Inflated with a null parent because the bottom sheet becomes the container through
     * setContentView. The sheet stays cancelable by back press or an outside tap.
     */
    private void showConfirmationDialog() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_confirmation, null);
        Button Yes = view.findViewById(R.id.btn_yes_confirmation_dialog);
        Button Cancel = view.findViewById(R.id.btn_cancel_confirmation_dialog);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, the sheet stays open and only a toast appears. When online, the
                // progress dialog is shown before the request is queued, so any callback finds it
                // showing when it tries to dismiss it.
                if (cc.isConnectedToInternet()) {

                    progressDialog.show();
                    resetVirtualMoney();
                    bottomSheetDialog.dismiss();
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
    }

    /**
     * Posts user_id to the reset endpoint and, on success, refreshes the balance, won and lost
     * views from the first record of "data". The other statistics are left as they were.
     */
    private void resetVirtualMoney() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.RESET_VIRTUAL_MONEY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "onResponse: " + response);
                // Dismissed before parsing, so every outcome of the reply closes the dialog; the
                // isShowing check keeps a second dismiss from doing anything.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    String status = jsonObject.getString("status");

                    // Status is read with getString, so a JSON boolean true also compares equal to
                    // "true". Any other value shows the server's msg. A missing msg or status key
                    // throws before this check and ends up in the catch block.
                    if (status.equals("true")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first record is used; an empty array makes get(0) throw a
                        // JSONException, which the catch block logs.
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);

                        String virtualBal = jsonObject1.getString("virtual_bal");
                        // The new balance is cached, so the next onCreateView shows it before
                        // fetching.
                        cc.savePrefString("VIRTUAL_BALANCE", virtualBal);
                        tvVirtualMoneyAmount.setText(virtualBal);
                        tvWonAmount.setText(jsonObject1.getString("win_matches"));
                        tvLostAmount.setText(jsonObject1.getString("loss_matches"));
                    } else {
                        cc.showToast(msg);
                    }
                } catch (JSONException e) {

                    Log.e(TAG, "onResponse: " + e.toString());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Error text comes from the activity context's resources rather than the
                // fragment's.
                cc.showToast(context.getResources().getString(R.string.JSONNotResponding));
            }
        }) {
            // The token is sent as stored, with no scheme prefix added here. Only the header names
            // are logged, not the token value.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserID);
                Log.e(TAG, "getParams: " + params);
                return params;
            }

        };
        // With a 5000 ms initial timeout, 1 retry and a backoff multiplier of 1.0, the retry
        // timeout grows to 5000 + 5000 × 1.0 = 10000 ms, so a stalled call can take about 15 s
        // before onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // The shared queue from AppController delivers both callbacks on the main thread, which is
        // why they can touch views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Shows the inline progress layout instead of the blocking dialog, so the screen stays usable
     * during the fetch.
     */
    private void getStatistics() {

        llProgressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.GET_STATISTICS_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "onResponse: " + response);
                // Hidden before parsing, so a success, a false status or a parse failure all
                // remove the spinner.
                llProgressBar.setVisibility(View.GONE);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    String status = jsonObject.getString("status");

                    if (status.equals("true")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);

                        String virtualBal = jsonObject1.getString("virtual_bal");
                        // Refreshes the same VIRTUAL_BALANCE key that onCreateView reads, so the
                        // next view creation starts with this value.
                        cc.savePrefString("VIRTUAL_BALANCE", virtualBal);
                        tvVirtualMoneyAmount.setText(virtualBal);
                        tvWonAmount.setText(jsonObject1.getString("win_matches"));
                        tvRank.setText(jsonObject1.getString("user_rank"));
                        tvFollowers.setText(jsonObject1.getString("follower_count"));
                        tvFollowing.setText(jsonObject1.getString("following_count"));
                        tvTotalViews.setText(jsonObject1.getString("total_view"));
                        tvMatches.setText(jsonObject1.getString("total_matches"));
                        tvLostAmount.setText(jsonObject1.getString("loss_matches"));
                        tvWonAmount.setText(jsonObject1.getString("win_matches"));
                        tvName.setText(jsonObject1.getString("name"));
                        tvUsername.setText(jsonObject1.getString("username"));
                        ImagePath = jsonObject1.getString("profile_image");
                        tvRealMoney.setText(jsonObject1.getString("real_bal"));
                        // The real balance and display name are saved in preferences next to the
                        // virtual balance.
                        cc.savePrefString("REAL_MONEY", jsonObject1.getString("real_bal"));
                        cc.savePrefString("USER_NAME", jsonObject1.getString("name"));

                        // The JSON null may come back from getString as the text "null", so both
                        // it and an empty string skip loading and keep the current image, as does
                        // a fragment that has left its activity.
                        if (isAdded() && !ImagePath.isEmpty() && !ImagePath.equals("null")) {

                            // onLoadFailed returns true, telling Glide the failure is handled, so
                            // Glide applies no error drawable of its own. onResourceReady returns
                            // false, so Glide puts the loaded drawable into the view as usual.
                            Glide.with(context).load(ImagePath).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    // Sets the placeholder as the view's background, not its image
                                    // content.
                                    ivProfileImage.setBackgroundResource(R.drawable.ic_dummy_profile);

                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    return false;
                                }
                            }).into(ivProfileImage);
                        }
                    } else {
                        cc.showToast(msg);
                    }
                } catch (JSONException e) {
                    llProgressBar.setVisibility(View.GONE);
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The activity's resources, as the fragment may be detached by now.
                cc.showToast(context.getResources().getString(R.string.JSONNotResponding));
                // Volley calls this once its retries are exhausted, and no further attempt is made
                // here.
                llProgressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Builds the same user_id form field as the reset request.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserID);
                Log.e(TAG, "getParams: " + params);
                return params;
            }

        };
        // Same timing as the reset request: 5000 ms, then 10000 ms on the single retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
