/*
 * Shows one match passed in by the calling screen and lets the user pick home, away or draw, enter
 * a stake, set a safe percentage and choose whether to watch an ad, then posts the bet to the
 * server. init reads intent extras and stored preferences into fields, binds them to views, and
 * then clickEvents wires the listeners. Those listeners share the fields SelectedTeam, betPrice,
 * isTeamSelected, safeCounter, adShowStatus and adShowTiming. The place button runs isValidate,
 * then a connectivity check, then placeBet, whose request reads those same fields in getParams. A
 * bottom sheet reports the result, and its button closes the screen.
 */
package com.brimetra.bet.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection, stake and ad choices live only in fields, so a recreated activity starts again from
 * the intent extras and preferences with nothing selected.
 */
public class BetDetailsActivity extends AppCompatActivity {
    private static final String TAG = "BetDetailsActivity";
    Context context;
    TextView tvLeagueName, tvMatchDate, tvMatchTime, tvHomeTeam, tvAwayTeam, tvHomeOdds, tvAwayOdds, tvDrawOdds,
            tvSelectedOdds, tvTotalVirtualMoney, tvReturn, tvPlus, tvMinus, tvSafePercent,
            tvMax, tvOdds, tvSelectedBetPrice;
    EditText edBetAmount;
    Button btnPlaceBet;
    LinearLayout llHomeTeam, llAwayTeam, llDrawTeam;
    CommonClass cc;
    ScrollView svMain;
    ProgressDialog progressDialog;
    int TabNumber;
    /**
     * SelectedTeam stays empty until a selector sets it to "home_team", "away_team" or "draw", and
     * that key is sent as the team parameter. adShowStatus is "Yes" or "No" and is sent as
     * show_advertisement.
     */
    String AccessToken, UserID, LeagueName, MatchDate, MatchTime, HomeTeam, AwayTeam, HomeOdds, AwayOdds, DrawOdds,
            SelectedTeam = "", VirtualMoney, MatchID, BetAmount, MatchStatus, adShowStatus = "No";
    /**
     * safeCounter moves in steps of 10 between 10 and 100. adShowTiming stays 0 unless isValidate
     * parses minutes while ads are on.
     */
    int adShowTiming = 0, safeCounter = 10;
    /**
     * betPrice is null until a selector parses its odds, so every use of it is guarded by
     * isTeamSelected.
     */
    Double betPrice;
    String ItemNumber;
    TextView tvSelectedBet;

    //ad related
    TextView tvAdYes, tvAdNo;
    EditText tvAdTimer;
    /**
     * Source played by the full-screen ad dialog built in showAd.
     */
    String videoURI = "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4";

    /**
     * Set true by any of the three selectors and never reset. It gates both the return calculation
     * and validation.
     */
    boolean isTeamSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_bet_details_screen);
        context = this;
        init();
    }

    private void init() {
        customActionBar();
        cc = new CommonClass(context);
        // The spinner cannot be cancelled by the user. It is closed by the response, the error
        // listener or onPause.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));

        tvReturn = findViewById(R.id.tv_return_bet_detail_screen);
        tvSelectedBet = findViewById(R.id.tv_selected_bet_bet_detail_activity);
        tvLeagueName = findViewById(R.id.tv_league_bet_details_activity);
        tvMatchDate = findViewById(R.id.tv_date_bet_details_activity);
        tvMatchTime = findViewById(R.id.tv_time_bet_details_activity);
        tvHomeTeam = findViewById(R.id.tv_team_home_bet_details_activity);
        tvAwayTeam = findViewById(R.id.tv_team_away_bet_details_activity);
        tvHomeOdds = findViewById(R.id.tv_home_team_odds_bet_details_activity);
        tvAwayOdds = findViewById(R.id.tv_away_team_odds_bet_details_activity);
        tvDrawOdds = findViewById(R.id.tv_draw_odds_bet_details_activity);
        tvSelectedOdds = findViewById(R.id.tv_bet_odds_bet_details_activity);
        tvTotalVirtualMoney = findViewById(R.id.tv_total_virtual_money_bet_details_activity);
        llHomeTeam = findViewById(R.id.ll_home_team_select_bet_details_screen);
        llAwayTeam = findViewById(R.id.ll_away_team_select_bet_details_screen);
        llDrawTeam = findViewById(R.id.ll_draw_select_bet_details_screen);
        btnPlaceBet = findViewById(R.id.btn_place_bet_details_activity);
        edBetAmount = findViewById(R.id.ed_bet_amount_bet_details_activity);
        tvPlus = findViewById(R.id.tv_plus);
        tvSafePercent = findViewById(R.id.tv_safe_percent);
        tvMinus = findViewById(R.id.tv_minus);
        tvAdYes = findViewById(R.id.tv_ad_yes);
        tvAdNo = findViewById(R.id.tv_ad_no);
        tvAdTimer = findViewById(R.id.tv_ad_timer);

        //find intent
        TabNumber = getIntent().getIntExtra("TAB_NUMBER", 1);

        //load shared preference
        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");
        VirtualMoney = cc.loadPrefString("VIRTUAL_BALANCE");

        //Get Intent Data
        MatchID = getIntent().getStringExtra("MATCH_ID");
        LeagueName = getIntent().getStringExtra("LEAGUE_NAME");
        MatchDate = getIntent().getStringExtra("MATCH_DATE");
        MatchTime = getIntent().getStringExtra("MATCH_TIME");
        HomeTeam = getIntent().getStringExtra("HOME_TEAM");
        AwayTeam = getIntent().getStringExtra("AWAY_TEAM");
        HomeOdds = getIntent().getStringExtra("HOME_ODDS");
        AwayOdds = getIntent().getStringExtra("AWAY_ODDS");
        DrawOdds = getIntent().getStringExtra("DRAW_ODDS");
        MatchStatus = getIntent().getStringExtra("STATUS");
        ItemNumber = getIntent().getStringExtra("ITEM_NUMBER");

        svMain = findViewById(R.id.sv_main_bet_details_activity);

        // bind with value
        tvLeagueName.setText(LeagueName);
        tvMatchDate.setText(MatchDate);
        tvMatchTime.setText(MatchTime);
        tvHomeTeam.setText(HomeTeam);
        tvAwayTeam.setText(AwayTeam);
        tvHomeOdds.setText(HomeOdds);
        tvAwayOdds.setText(AwayOdds);

        // Only the exact string "0" hides the draw option, so a value such as "0.00" would still
        // be shown.
        if (DrawOdds.equals("0")) {
            llDrawTeam.setVisibility(View.GONE);
        } else {
            tvDrawOdds.setText(DrawOdds);
        }
        // Highlights No to match the initial adShowStatus of "No".
        tvAdNo.setTextColor(getResources().getColor(R.color.Yellow));
        tvSafePercent.setText(String.valueOf(safeCounter));
        tvTotalVirtualMoney.setText(VirtualMoney);
        clickEvents();
    }

    private void clickEvents() {

        // The return is recomputed after every edit to the stake, using whatever odds are
        // currently selected.
        edBetAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty stake clears the return. A stake typed before any selection leaves the
                // return untouched until a selector is tapped.
                if (!edBetAmount.getText().toString().isEmpty()) {
                    if (isTeamSelected) {
                        // Return is the selected odds times the stake, cut to an int, not rounded:
                        // odds 1.85 and stake 10 give 18.5, shown as 18. A comma in the stake is
                        // read as a decimal point, as the validation does.
                        int returnAmount = Double.valueOf(betPrice * Double.parseDouble(edBetAmount.getText().toString().replace(",", "."))).intValue();
                        tvReturn.setText(returnAmount + "");
                    }
                } else {
                    tvReturn.setText("");
                }
            }
        });
        // Each of the three selectors follows the same steps. It highlights its own odds and
        // resets the other two, records the team key, and parses its odds into betPrice with
        // commas read as dots. It then recomputes the return, so switching selection after typing
        // a stake updates the figure at once.
        llHomeTeam.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                tvHomeOdds.setBackground(getResources().getDrawable(R.drawable.place_bet_button_background_selected));
                tvAwayOdds.setBackground(getResources().getDrawable(R.drawable.place_bet_button_background));
                tvDrawOdds.setBackground(getResources().getDrawable(R.drawable.place_bet_button_background));
                SelectedTeam = "home_team";
                tvSelectedBet.setText(tvHomeTeam.getText().toString());
                tvSelectedOdds.setText(tvHomeOdds.getText().toString());
                // For example "2,10" becomes "2.10" and parses to 2.1. With a stake of 10 the
                // return then shows 21.
                String replacedString = HomeOdds.replaceAll(",", ".");
                betPrice = new Double(replacedString);
                isTeamSelected = true;
                if (!edBetAmount.getText().toString().isEmpty()) {
                    // isTeamSelected was set on the line above, so this check always passes inside
                    // the selectors.
                    if (isTeamSelected) {
                        int returnAmount = Double.valueOf(betPrice * Double.parseDouble(edBetAmount.getText().toString().replace(",", "."))).intValue();
                        tvReturn.setText(returnAmount + "");
                    }
                } else {
                    tvReturn.setText("");
                }

            }
        });

        // Same steps as the home selector, using the away odds and the "away_team" key.
        llAwayTeam.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                tvHomeOdds.setBackground(getResources().getDrawable(R.drawable.place_bet_button_background));
                tvAwayOdds.setBackground(getResources().getDrawable(R.drawable.place_bet_button_background_selected));
                tvDrawOdds.setBackground(getResources().getDrawable(R.drawable.place_bet_button_background));
                SelectedTeam = "away_team";
                tvSelectedOdds.setText(tvAwayOdds.getText().toString());
                tvSelectedBet.setText(tvAwayTeam.getText().toString());
                String replacedString = AwayOdds.replaceAll(",", ".");
                betPrice = new Double(replacedString);
                isTeamSelected = true;
                if (!edBetAmount.getText().toString().isEmpty()) {
                    if (isTeamSelected) {
                        int returnAmount = Double.valueOf(betPrice * Double.parseDouble(edBetAmount.getText().toString().replace(",", "."))).intValue();
                        tvReturn.setText(returnAmount + "");
                    }
                } else {
                    tvReturn.setText("");
                }

            }
        });

        // Same steps again with the draw odds and the "draw" key. The selected-bet label shows the
        // Equal string instead of a team name.
        llDrawTeam.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                tvHomeOdds.setBackground(getResources().getDrawable(R.drawable.place_bet_button_background));
                tvAwayOdds.setBackground(getResources().getDrawable(R.drawable.place_bet_button_background));
                tvDrawOdds.setBackground(getResources().getDrawable(R.drawable.place_bet_button_background_selected));
                SelectedTeam = "draw";
                tvSelectedOdds.setText(tvDrawOdds.getText().toString());
                tvSelectedBet.setText(getResources().getString(R.string.Equal));
                String replacedString = DrawOdds.replaceAll(",", ".");
                betPrice = new Double(replacedString);
                isTeamSelected = true;
                if (!edBetAmount.getText().toString().isEmpty()) {
                    if (isTeamSelected) {
                        int returnAmount = Double.valueOf(betPrice * Double.parseDouble(edBetAmount.getText().toString().replace(",", "."))).intValue();
                        tvReturn.setText(returnAmount + "");
                    }
                } else {
                    tvReturn.setText("");
                }

            }
        });

        btnPlaceBet.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Validation runs before the connectivity check, so input errors are reported even
                // when offline. placeBet only runs when both checks pass.
                if (isValidate()) {
                    if (cc.isConnectedToInternet()) {
                        placeBet();
                    } else
                        cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });

        // Plus stops at 100 and minus stops at 10. At a bound the tap changes nothing, but the
        // label is still rewritten.
        tvPlus.setOnClickListener(view -> {
            if (safeCounter < 100) {
                safeCounter = safeCounter + 10;
            }
            tvSafePercent.setText(safeCounter+"");
        });

        tvMinus.setOnClickListener(view -> {
            if (safeCounter > 10) {
                safeCounter = safeCounter - 10;
            }
            tvSafePercent.setText(safeCounter+"");
        });

        // Choosing Yes only sets the flag. The minutes are read from tvAdTimer later, during
        // validation.
        tvAdYes.setOnClickListener(view -> {
            tvAdYes.setTextColor(getResources().getColor(R.color.Yellow));
            tvAdNo.setTextColor(getResources().getColor(R.color.HintColor));
            adShowStatus = "Yes";
        });

        // Choosing No resets the timing to 0 and the field to "0", so ad_view_time is sent as 0
        // when ads are off.
        tvAdNo.setOnClickListener(view -> {
            tvAdYes.setTextColor(getResources().getColor(R.color.HintColor));
            tvAdNo.setTextColor(getResources().getColor(R.color.Yellow));
            adShowStatus = "No";
            adShowTiming = 0;
            tvAdTimer.setText("0");
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the spinner when the screen leaves the foreground. The response and error
        // handlers check isShowing before dismissing, so a late answer does not dismiss it again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false. They
     * are: selection, zero stake, balance, and then the ad minutes if ads are on. The ad minutes
     * must be digits only and between 30 and 300. For example "45" passes, "20" gets the range
     * message, and "4.5" gets the invalid-minutes message.
     */
    private boolean isValidate() {
        String timeAdString = tvAdTimer.getText().toString();
        String amountString = edBetAmount.getText().toString();
        String balanceString = tvTotalVirtualMoney.getText().toString();
        // amount stays 0 for an empty stake, so an empty field is reported as a zero bet amount.
        float amount = 0.0f;
        if (!edBetAmount.getText().toString().isEmpty()) {
            amount = Float.parseFloat(edBetAmount.getText().toString().replace(",", "."));
            Log.e(TAG, "isValidate: edAmount is not empty");
        }
        // The balance is parsed from the displayed text with commas read as dots, before any of
        // the checks run.
        float balance1 = Float.parseFloat(tvTotalVirtualMoney.getText().toString().replace(",", "."));
        if (!isTeamSelected) {
            cc.showToast(getResources().getString(R.string.PleaseSelectTeam));
        } else if (amountString.equals("0")) {
            cc.showToast(getResources().getString(R.string.BetAmountIsZero));
        } else if (amount == 0.0f) {
            cc.showToast(getResources().getString(R.string.BetAmountIsZero));
        } else if (balanceString.equals("00.00")) {
            cc.showToast(getResources().getString(R.string.InsufficientBalance));
        } else if (amount > balance1) {
            cc.showToast(getResources().getString(R.string.InsufficientBalance));
        } else if (adShowStatus.equalsIgnoreCase("yes")) {
            // The pattern rejects signs, spaces and decimals before Integer.parseInt sees the
            // text.
            if (timeAdString.matches("[0-9]+")) {
                adShowTiming = Integer.parseInt(timeAdString);
                if (adShowTiming >= 30 && adShowTiming <= 300) {
                    return true;
                } else {
                    cc.showToast(getResources().getString(R.string.EnterValidMinutesRange));
                }
            } else {
                cc.showToast(getResources().getString(R.string.EnterValidMinutes));
            }

        } else
            return true;
        return false;
    }

    private void placeBet() {
        // The stake is sent as typed, only trimmed, so a comma stays in the amount parameter.
        BetAmount = edBetAmount.getText().toString().trim();
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The result sheet is built before the request is sent, and the response only fills in its
        // heading. It cannot be cancelled, so its OK button is the only way out, and that button
        // dismisses it and then closes the screen through onBackPressed.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View layView = layoutInflater.inflate(R.layout.dialog_for_bet_confirmation, null);
        TextView tvDialogHeading = layView.findViewById(R.id.tv_heading_dialog_for_bet_confirmation);
        Button btnOkay = layView.findViewById(R.id.btn_okay_dialog_for_bet_confirmation);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(layView);

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                onBackPressed();
            }
        });

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, URLs.PLACE_BET_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Log.e(TAG, "onResponse: " + response);
                try {
                    // The reply must carry string fields "msg" and "status", and status is
                    // compared as the text "true". A reply that fails to parse is only logged: the
                    // spinner is already gone and no sheet appears.
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    String success = jsonObject.getString("status");
                    if (success.equals("true")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Each entry's virtual_bal is saved to preferences. If the array holds
                        // several entries, the last one is the value that remains stored.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = (JSONObject) data.get(i);
                            String virtualBalance = object.getString("virtual_bal");
                            cc.savePrefString("VIRTUAL_BALANCE", virtualBalance);
                        }
                        tvDialogHeading.setText(getResources().getString(R.string.BetPlacedSuccessfully));
                        dialog.show();
                    } else {
                        cc.showToast(msg);
                        tvDialogHeading.setText(getResources().getString(R.string.BetHasNotBeenPlaced));
                        dialog.show();

                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error no sheet is shown, so the user stays on this screen
                // and can try again.
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The stored token is sent unchanged as the Authorization value, with no prefix
                // added here.
                params.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + params.keySet());
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Numbers are sent as decimal strings, for example a safe percentage of 30 goes as
                // "30".
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserID);
                params.put("match_id", MatchID);
                params.put("amount", BetAmount);
                params.put("team", SelectedTeam);
                params.put("is_safe", safeCounter+"");
                params.put("ad_view_time", adShowTiming+"");
                params.put("show_advertisement", adShowStatus);
                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        // There is a 5 second timeout and no retry, so a slow answer cannot place the bet twice.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sends the request through the shared queue held by the AppController singleton.
        AppController.getInstance().addToRequestQueue(mStringRequest);
    }

    /**
     * Opens a full-screen, non-cancellable dialog that plays the video with the image hidden. A 5
     * second countdown runs with 1 second ticks, and when it ends the timer is swapped for the
     * skip button. Skipping stops the video and opens the dashboard on tab 2 with the same item
     * number, then finishes this screen.
     */
    private void showAd() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View adView = inflater.inflate(R.layout.dialog_for_ads, null);
        TextView tvSkip = adView.findViewById(R.id.tv_skip_now_dialog_ads);
        ImageView ivAd = adView.findViewById(R.id.iv_ad_dialog_for_ads);
        TextView tvTimer = adView.findViewById(R.id.tv_timer_dialog_ads);
        VideoView vvAdVideo = adView.findViewById(R.id.vv_ad_dialog_for_ads);
        ivAd.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(adView);
        dialog.show();
        vvAdVideo.setVideoURI(Uri.parse(videoURI));
        vvAdVideo.start();

        CountDownTimer mCountDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division of the milliseconds left, so 4999 ms shows 4.
                tvTimer.setText(l / 1000 + "");
            }

            @Override
            public void onFinish() {
                tvTimer.setVisibility(View.GONE);
                tvSkip.setVisibility(View.VISIBLE);
            }
        };
        mCountDownTimer.start();
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vvAdVideo.stopPlayback();
                // The dashboard is started before this activity finishes, and the dialog is
                // dismissed last.
                Intent intent = new Intent(context, DashboardActivity.class);
                intent.putExtra("TAB_NUMBER", 2);
                intent.putExtra("ITEM_NUMBER", ItemNumber);
                startActivity(intent);
                finish();
                dialog.dismiss();

            }
        });
    }

    /**
     * The activity must have a focused view, since that view's window token is what gets passed to
     * the input method manager.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Replaces the standard title with a custom view holding the PlaceBet title and a back icon.
     * It needs the theme to provide a support action bar.
     */
    private void customActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater mInflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.action_bar_two_icon, null);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(mCustomView);
        TextView tvTitle = mCustomView.findViewById(R.id.tv_app_name);
        tvTitle.setText(getResources().getString(R.string.PlaceBet));
        ImageView ivLeft = mCustomView.findViewById(R.id.iv_icon_left);
        ivLeft.setImageResource(R.drawable.ic_back);
        ivLeft.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * The back key, the back icon and the result sheet all end up here. The default handling and
     * finish() run first, and then the slide-down exit animation replaces the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_out_down);
    }
}
