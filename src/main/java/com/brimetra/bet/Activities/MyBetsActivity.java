/*
 * Shows the stored user's bets in a paged list, loaded from the bet-list endpoint with the saved
 * token and user id. Every load goes through getBetList, which posts the current page number and
 * an optional UTC date range, then builds myBetsList anew or adds to it and attaches a fresh
 * adapter. Opening the screen, clearing the date, pulling to refresh and picking a day all restart
 * at page 1, while reaching the list's end asks for the next page. The shared flags isLoading
 * (true means no request is pending) and isLastPage gate that paging, and a parsed reply or a
 * network error sets isLoading back to true.
 */
package com.brimetra.bet.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.bet.Adapters.RecyclerViewMyBetsActivity;
import com.brimetra.bet.Model.MyBetsDetailsModel;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBetsActivity extends AppCompatActivity {
    private static final String TAG = "MyBetsActivity";
    /**
     * Set to the activity in onCreate before init runs; the dialogs, CommonClass and adapter are
     * all built from it.
     */
    Context context;
    TextView tvSelectDate;
    LinearLayout llSelectDate, llClear;
    /**
     * Read from preferences in init; AccessToken becomes the Authorization header and UserId the
     * user_id parameter of every bet-list request.
     */
    String AccessToken, UserId;
    CommonClass cc;
    ProgressDialog progressDialog;
    RecyclerView rvMyBets;
    /**
     * Replaced by a new list when a page-1 reply arrives; replies for later pages append to the
     * same list.
     */
    ArrayList<MyBetsDetailsModel> myBetsList;
    ImageView ivNoRecordFoundMyBets;

    /**
     * Keeps the last picked day and also seeds the date picker, so reopening it starts on the
     * previous choice.
     */
    Calendar myCalendar;
    /**
     * Empty at start and after a clear; otherwise the UTC bounds of the chosen local day as
     * "yyyy-MM-dd HH:mm:ss", sent as match_datetime and end_match_datetime.
     */
    String SelectedStartDate = "";
    String SelectedEndDate = "";

    RecyclerViewMyBetsActivity adapter;

    SwipeRefreshLayout pullToRefresh;

    int MAX_ITEMS = 10;
    /**
     * One-based page sent as page_number: raised by scrolling, lowered again when that page's
     * request fails, and put back to 1 by every reset path.
     */
    int BET_PAGE_NUMBER = 1;

    boolean isLoading = true;
    /**
     * Set when a later page returns no rows; blocks scroll paging until a reset path clears it.
     */
    boolean isLastPage = false;

    int lastVisibleItemPostion = 0;
    /**
     * Last visible row index at the moment paging fired; used to scroll back there after a later
     * page rebuilds the adapter.
     */
    int lastPostion = 0;
    /**
     * One manager shared by the scroll listener and attached to the RecyclerView each time results
     * are shown.
     */
    LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bets);
        context = this;
        // init looks up views, so it must run after setContentView.
        init();
    }

    /**
     * The manager is created before the first getBetList because the reply attaches it to the
     * RecyclerView.
     */
    private void init() {
        customActionBar();
        cc = new CommonClass(context);
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));

        tvSelectDate = findViewById(R.id.tv_select_date);
        rvMyBets = findViewById(R.id.rv_my_bets);
        ivNoRecordFoundMyBets = findViewById(R.id.iv_no_record_found_my_bets);
        llClear = findViewById(R.id.ll_clear);
        llSelectDate = findViewById(R.id.ll_select_date);
        pullToRefresh = findViewById(R.id.pullToRefresh);

        AccessToken = cc.loadPrefString("TOKEN");
        UserId = cc.loadPrefString("USER_ID");
        myCalendar = Calendar.getInstance();

        llClear.setVisibility(View.VISIBLE);
        llClear.setOnClickListener(view -> {
            if (cc.isConnectedToInternet()) {
                SelectedStartDate = "";
                SelectedEndDate = "";
                tvSelectDate.setText("");
                // Setting isLoading true then false leaves it false, so scroll paging waits until
                // this page-1 response sets it back to true; an earlier end of paging is cleared.
                isLoading = true;
                isLoading = false;
                isLastPage = false;
                BET_PAGE_NUMBER = 1;
                getBetList();
            } else {
                cc.showToast(getResources().getString(R.string.CheckInternet));
            }
        });

        // Copies the picked year, month and day into myCalendar; updateLabel then shows the day
        // and reloads page 1.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set((Calendar.YEAR), year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        manager = new LinearLayoutManager(context);

        // First load on open; isLastPage still holds its initial false here.
        if (cc.isConnectedToInternet()) {
            isLoading = true;
            isLoading = false;
            BET_PAGE_NUMBER = 1;
            getBetList();
        } else {
            cc.showToast(getResources().getString(R.string.CheckInternet));
        }

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (cc.isConnectedToInternet()) {
                    isLoading = true;
                    isLoading = false;
                    isLastPage = false;
                    BET_PAGE_NUMBER = 1;
                    getBetList();
                    // The spinner is hidden at once; the progress dialog shown by getBetList marks
                    // the load instead.
                    pullToRefresh.setRefreshing(false);
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });

        llSelectDate.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                new DatePickerDialog(MyBetsActivity.this, R.style.AppCompatDatePickerDialogStyle, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        rvMyBets.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false only when the list cannot move further down,
                // that is, at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    int visibleItemCount = manager.getChildCount();
                    int totalItemCount = manager.getItemCount();
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    lastVisibleItemPostion = manager.findLastCompletelyVisibleItemPosition();
                    lastPostion = manager.findLastVisibleItemPosition();
                    // Load the next page once the end of the list is reached and no request is pending
                    if (!isLastPage && isLoading && lastPostion >= 5 && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                        if (cc.isConnectedToInternet()) {
                            // Clearing isLoading before the request stops repeated onScrolled
                            // calls at the bottom from sending the same page twice. Example: after
                            // page 1 shows 10 rows, first visible 5 plus 5 visible children
                            // reaches the total of 10, and a last position of 9 passes the "at
                            // least 5" test; a list of five or fewer rows never reaches index 5,
                            // so it never asks for page 2.
                            isLoading = false;
                            BET_PAGE_NUMBER++;
                            getBetList();
                        } else {
                            cc.showToast(getResources().getString(R.string.CheckInternet));
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
    }

    /**
     * Example: a picked day becomes local "yyyy-MM-dd 00:00:00" and "yyyy-MM-dd 23:59:59", each
     * converted to UTC; in a UTC+05:30 zone the start turns into 18:30:00 on the previous day.
     */
    private void updateLabel() {
        String myFormat = "dd MMM yy";
        // Uses the default locale, so the month abbreviation in the label follows the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        String myFormat1 = "yyyy-MM-dd";
        SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat1);

        tvSelectDate.setText(sdf.format(myCalendar.getTime()));
        String _SelectedStartDate = sdf1.format(myCalendar.getTime()) + " 00:00:00";
        String _SelectedEndDate = sdf1.format(myCalendar.getTime()) + " 23:59:59";

        // Parsed with "kk" (hours 1-24), which reads 00 as midnight; localToGMT prints 00-23.
        SimpleDateFormat localformat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        Date date = null;
        Date date1 = null;
        try {
            date = localformat.parse(_SelectedStartDate);
            date1 = localformat.parse(_SelectedEndDate);
            SelectedStartDate = localToGMT(date);
            SelectedEndDate = localToGMT(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (cc.isConnectedToInternet()) {
            isLoading = true;
            isLoading = false;
            isLastPage = false;
            BET_PAGE_NUMBER = 1;
            getBetList();
        } else {
            cc.showToast(getResources().getString(R.string.CheckInternet));
        }
    }

    /**
     * The Date is an instant parsed in the device's zone; formatting it with a UTC zone prints the
     * same instant in UTC, and the logged text equals the returned one.
     */
    public String localToGMT(Date _date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(timeZone);
        Log.e("UTCDate", sdf.format(_date) + " ");
        return sdf.format(_date);
    }

    private void getBetList() {
        Log.e("BET_PAGE_NUMBER", BET_PAGE_NUMBER + "_");
        // Shown only when not already visible, so a second request does not open the dialog again.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        StringRequest request = new StringRequest(Request.Method.POST, URLs.MY_BET_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String Message = jsonObject.getString("msg");
                    // Page 1 starts a fresh list before the status is checked; later pages keep
                    // adding to the existing one.
                    if (BET_PAGE_NUMBER == 1) {
                        myBetsList = new ArrayList<MyBetsDetailsModel>();
                    }
                    // Status is compared as text, so both a JSON true and the string "true" pass.
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every field is read with getString, so one missing key throws
                            // JSONException and the rest of the reply goes to the catch below.
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                            MyBetsDetailsModel model = new MyBetsDetailsModel();
                            model.setBetId(jsonObject2.getString("id"));
                            model.setMatchId(jsonObject2.getString("match_id"));
                            model.setUserId(jsonObject2.getString("user_id"));
                            model.setBetStatus(jsonObject2.getString("is_win"));
                            model.setBetTeam(jsonObject2.getString("bet_on"));
                            model.setBetAmount(jsonObject2.getString("amount"));
                            model.setBetOdds(jsonObject2.getString("odds"));
                            model.setWinAmount(jsonObject2.getString("win_amount"));
                            model.setMatchDateTime(jsonObject2.getString("match_datetime"));
                            model.setHomeTeam(jsonObject2.getString("home_team"));
                            model.setAwayTeam(jsonObject2.getString("away_team"));
                            model.setHomeScore(jsonObject2.getString("home_score"));
                            model.setAwayScore(jsonObject2.getString("away_score"));
                            model.setMatchType(jsonObject2.getString("match_type"));
                            myBetsList.add(model);
                        }

                        if (myBetsList != null) {
                            if (myBetsList.size() > 0) {
                                ivNoRecordFoundMyBets.setVisibility(View.GONE);
                                rvMyBets.setVisibility(View.VISIBLE);
                                rvMyBets.setLayoutManager(manager);
                                // A new adapter over the whole list is set for every page, which
                                // puts the view back at the top; the scroll below returns a later
                                // page to where paging fired.
                                adapter = new RecyclerViewMyBetsActivity(context, myBetsList);
                                rvMyBets.setAdapter(adapter);
                                if (BET_PAGE_NUMBER != 1) {
                                    rvMyBets.scrollToPosition(lastPostion);
                                }
                            } else {
                                rvMyBets.setVisibility(View.GONE);
                                ivNoRecordFoundMyBets.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rvMyBets.setVisibility(View.GONE);
                            ivNoRecordFoundMyBets.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Error "10002" means no rows: past page 1 it ends paging until a reset
                        // (clear, refresh, a new day) loads page 1 again, on page 1 it shows the
                        // empty image.
                        if (jsonObject.getString("error").equals("10002")) {
                            if (BET_PAGE_NUMBER > 1) {
                                isLastPage = true;
                            } else {
                                rvMyBets.setVisibility(View.GONE);
                                ivNoRecordFoundMyBets.setVisibility(View.VISIBLE);
                            }

                        } else {
                            cc.showToast(Message);
                        }
                    }

                    // Reached only when the reply parsed, so the scroll listener may request
                    // another page again.
                    isLoading = true;

                } catch (JSONException e) {
                    // A parse failure leaves isLoading as the request set it, so scroll paging
                    // waits until a reset path's request succeeds.
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure on page 1 shows the empty image; on a later page the
                // loaded bets stay and the failed page is asked for again on the next scroll.
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
                if (BET_PAGE_NUMBER > 1) {
                    // Stepping back means the next scroll asks for the page that failed instead of
                    // skipping it.
                    BET_PAGE_NUMBER--;
                } else {
                    ivNoRecordFoundMyBets.setVisibility(View.VISIBLE);
                    rvMyBets.setVisibility(View.GONE);
                }
                isLoading = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headers = new HashMap<>();
                // The token goes in as stored, with nothing added in front of it.
                headers.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserId);
                params.put("match_datetime", SelectedStartDate);
                params.put("end_match_datetime", SelectedEndDate);
                // Page number sent as a decimal string, for example "3".
                params.put("page_number", "" + BET_PAGE_NUMBER);
                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        // 5000 ms timeout per attempt with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide queue from AppController; the callbacks above run once the reply
        // or error arrives.
        AppController.getInstance().addToRequestQueue(request);
    }

    private void customActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        // Custom bar layout showing the screen title and a back icon that runs onBackPressed.
        View mCustomView = LayoutInflater.from(MyBetsActivity.this).inflate(R.layout.action_bar_two_icon, null);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(mCustomView);
        TextView tvAppName = mCustomView.findViewById(R.id.tv_app_name);
        tvAppName.setText(getResources().getString(R.string.MyBets));
        ImageView ivBack = mCustomView.findViewById(R.id.iv_icon_left);
        ivBack.setImageResource(R.drawable.ic_back);
        ivBack.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog when the screen leaves the foreground; a later reply checks isShowing
        // first, so it does not dismiss it twice.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes the activity and plays the slide-down exit animation instead of the default
        // transition.
        finish();
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_out_down);
    }
}
