/*
 * Shows one of two server-fed lists of bet posts, chosen by the Trends and Actuality tabs, with
 * pull-to-refresh and scroll-driven paging. Each reload starts in makeJsonCallAndGetPostData,
 * which resets paging and builds a fresh list and adapter. It then runs the getPosts task, whose
 * background step only enqueues the Volley POST built by getUserPost. The response appends parsed
 * posts to the shared list and refreshes the adapter. The fields isLoading and isLastPage and the
 * two page counters are shared by the scroll listener and the response handlers, and they decide
 * when the next page may be asked for. The adapter calls back through onActionPerformed to swap
 * the tab bar for a tappable ad strip, and visibility changes go out as local broadcasts.
 */
package com.brimetra.bet.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.bet.Adapters.RecyclerviewHomeFragment;
import com.brimetra.bet.Interface.OnSwifeRefreshEnableDisableListener;
import com.brimetra.bet.Model.PostDetailModel;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.RecyclerViewDisabler;
import com.brimetra.bet.Utils.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnSwifeRefreshEnableDisableListener {
    String AccessToken, UserID;
    private static final String TAG = "HomeFragment";
    ImageView ivActuality, ivTrends;
    FrameLayout frNoRecordFound, ll_dialog_view;
    TextView tvActuality, tvTrends;
    RecyclerView rvContests;
    RelativeLayout rvMain;
    LinearLayout llActuality, llTrends, llProgressBar, llAdView, llTabs;
    /**
     * Endpoint for getUserPost. Each tab click replaces it before reloading, and a request already
     * built keeps the URL it was built with.
     */
    String finalUrl = "";
    /**
     * True after the adapter last reported a disabled state. setMenuVisibility uses it to turn
     * pull-to-refresh back on when the fragment is hidden.
     */
    boolean adLLVisible = false;
    SwipeRefreshLayout pullToRefresh;

    /**
     * Static and replaced in every onCreate, so the tab clicks remove the instance made by the
     * latest creation of this fragment.
     */
    public static RecyclerView.OnItemTouchListener disabler;

    CommonClass cc;
    Context context;
    LinearLayoutManager manager;
    ProgressDialog progressDialog;
    RecyclerviewHomeFragment adapter;
    ArrayList<PostDetailModel> contestArrayList;
    /**
     * Both positions are recorded only when the scroll listener reaches the bottom. lastPostion is
     * where the list is scrolled back to after each successful adapter refresh.
     */
    int lastVisibleItemPostion = 0;
    int lastPostion = 0;
    /**
     * isLoading true means another page may be requested. A reload or the scroll listener clears
     * it when a request starts, and either response handler sets it again. isLastPage stops scroll
     * paging once a later page answers with error 10002.
     */
    boolean isLoading = true, isLastPage = false;
    /**
     * Compared by exact string in the scroll listener, the response handler and getParams; only
     * "Trends" and "Actuality" select a page counter.
     */
    String SelectedTab = "Trends";
    /**
     * Per-tab page counters starting at 1. Any reload resets both to 1, whichever tab is showing.
     */
    int TRENDS_PAGE_NUMBER = 1;
    int ACTUALITY_PAGE_NUMBER = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        cc = new CommonClass(context);
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        // A new disabler is made each time the fragment is created, replacing the static one.
        disabler = new RecyclerViewDisabler();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && context != null) { // fragment is no longer visible (and was attached)
            sendMessage("0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ivTrends = view.findViewById(R.id.iv_trending_home_fragment);
        ivActuality = view.findViewById(R.id.iv_actuality_home_fragment);
        frNoRecordFound = view.findViewById(R.id.iv_no_record_found_sports_fragment);
        tvActuality = view.findViewById(R.id.tv_actuality_home_fragment);
        tvTrends = view.findViewById(R.id.tv_trends_home_fragment);
        rvContests = view.findViewById(R.id.rv_contest_home_fragment);
        rvMain = view.findViewById(R.id.rv_main);
        llProgressBar = view.findViewById(R.id.ll_progress_statistics_fragment);
        llActuality = view.findViewById(R.id.ll_actuality);
        llTrends = view.findViewById(R.id.ll_trends);
        llAdView = view.findViewById(R.id.ll_ad_view);
        llTabs = view.findViewById(R.id.ll_tabs);
        pullToRefresh = view.findViewById(R.id.pullToRefresh);

        // Replaced by makeJsonCallAndGetPostData on each successful reload; the scroll listener
        // reads whichever manager is current.
        manager = new LinearLayoutManager(context);
        // Read once per view creation and sent with every request, as the Authorization header and
        // the user_id parameter.
        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");

        // Trends is the starting tab, matching the initial value of SelectedTab.
        finalUrl = URLs.GET_TRANDING_BET_LIST;
        if (cc.isConnectedToInternet()) {
            makeJsonCallAndGetPostData();
        } else {
            cc.showToast(getResources().getString(R.string.CheckInternet));
        }

        llAdView.setVisibility(View.GONE);
        llTabs.setVisibility(View.VISIBLE);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload keeps the current tab because finalUrl and SelectedTab are left
                // unchanged. The swipe spinner is stopped at once, and llProgressBar shows
                // progress instead.
                makeJsonCallAndGetPostData();
                pullToRefresh.setRefreshing(false);
            }
        });

        llTrends.setOnClickListener(v -> {
            pullToRefresh.setEnabled(true);
            // Pull-to-refresh is turned back on and the shared disabler is removed from the list
            // before the new tab loads.
            rvContests.removeOnItemTouchListener(disabler);

            isLastPage = false;


            ivTrends.setColorFilter(ContextCompat.getColor(context, R.color.Yellow));
            tvTrends.setTextColor(getResources().getColor(R.color.Yellow));
            ivActuality.setColorFilter(ContextCompat.getColor(context, R.color.White));
            tvActuality.setTextColor(getResources().getColor(R.color.White));

            // URL and tab name change together before the reload, since getUserPost reads both.
            finalUrl = URLs.GET_TRANDING_BET_LIST;
            SelectedTab = "Trends";
            makeJsonCallAndGetPostData();
        });

        llActuality.setOnClickListener(v -> {
            pullToRefresh.setEnabled(true);
            rvContests.removeOnItemTouchListener(disabler);

            isLastPage = false;

            ivTrends.setColorFilter(ContextCompat.getColor(context, R.color.White));
            tvTrends.setTextColor(getResources().getColor(R.color.White));
            ivActuality.setColorFilter(ContextCompat.getColor(context, R.color.Yellow));
            tvActuality.setTextColor(getResources().getColor(R.color.Yellow));
            finalUrl = URLs.GET_FRIEND_BET_LIST;
            SelectedTab = "Actuality";
            makeJsonCallAndGetPostData();
        });

        rvContests.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {//bottom of scroll
                    int visibleItemCount = manager.getChildCount();
                    int totalItemCount = manager.getItemCount();
                    int pastVisiblesItems = manager.findFirstVisibleItemPosition();
                    lastVisibleItemPostion = manager.findLastCompletelyVisibleItemPosition();
                    lastPostion = manager.findLastVisibleItemPosition();

                    Log.e("onScrolled", "Out side If");

                    if (!isLastPage) {
                        Log.e("onScrolled", "!LastPage");

                        if (isLoading) {
                            Log.e("onScrolled", "isLoading");
                            Log.e("onScrolled", totalItemCount + "_count");

                            // Scroll paging starts only once at least 18 items are loaded, so a
                            // first page shorter than that never leads to a page 2.
                            if (totalItemCount >= 18) {
                                Log.e("onScrolled", "total Item Count");
                                // With 20 items, the first visible at position 14 and 6 children
                                // on screen, 14 + 6 = 20 reaches the total and the next page is
                                // requested.
                                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                    Log.e("onScrolled", "going to call webservice");
                                    if (cc.isConnectedToInternet()) {
                                        // Cleared before the request, so more scroll events at the
                                        // bottom can't start a second page until a response sets
                                        // it again.
                                        isLoading = false;
                                        if (SelectedTab.equals("Trends")) {
                                            // Only the selected tab's counter advances, and
                                            // getParams sends it as page_number.
                                            TRENDS_PAGE_NUMBER += 1;
                                        } else if (SelectedTab.equals("Actuality")) {
                                            ACTUALITY_PAGE_NUMBER += 1;
                                        }
                                        // Unlike a reload, this keeps the current list, so the new
                                        // page is appended after the items already shown.
                                        new getPosts().execute();
                                    } else {
                                        cc.showToast(getResources().getString(R.string.CheckInternet));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Home Fragment", "onResume");
        // Null until onCreateView has run. Once the view exists, every resume hides the ad strip
        // and shows the tabs.
        if (llAdView != null) {
            llAdView.setVisibility(View.GONE);
            llTabs.setVisibility(View.VISIBLE);
        }
        if (pullToRefresh != null)
            pullToRefresh.setEnabled(true);
    }

    /**
     * May be called before the view exists, hence the null checks below.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            Log.e("Home Fragment", "VISIBLE");
        } else {
            Log.e("Home Fragment", "GONE");
        }
        if (!menuVisible) {
            // llAdView and llTabs are assigned together in onCreateView, so checking llTabs also
            // covers llAdView.
            if (llTabs != null) {
                llAdView.setVisibility(View.GONE);
                llTabs.setVisibility(View.VISIBLE);
            }
            if (adLLVisible) {
                if (pullToRefresh != null)
                    pullToRefresh.setEnabled(true);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");
        // Sends "2", while setUserVisibleHint sends "0" when the fragment is hidden.
        sendMessage("2");
    }

    /**
     * Posts on the app-local broadcast bus under the action custom-event-name. The isVisible extra
     * carries the state code, and the message extra is fixed text. context comes from onCreate, so
     * this needs the fragment to have been created.
     */
    private void sendMessage(String isVisible) {
        Intent intent = new Intent("custom-event-name");
        // You can also include some extra data.
        intent.putExtra("message", "This is my message!");
        intent.putExtra("isVisible", isVisible);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Starts a fresh first page for the current tab. The new list object lets getUserPost drop
     * answers to earlier requests, since those requests hold the old list.
     */
    private void makeJsonCallAndGetPostData() {
        if (cc.isConnectedToInternet()) {
            TRENDS_PAGE_NUMBER = 1;
            ACTUALITY_PAGE_NUMBER = 1;
            // Stays false until the first page answers, so scrolling can't request page 2 early.
            isLoading = false;
            isLastPage = false;
            contestArrayList = new ArrayList<>();
            // A new manager and adapter are bound to the new list, so the scroll listener counts
            // only the items of this reload.
            manager = new LinearLayoutManager(context);
            adapter = new RecyclerviewHomeFragment(context, contestArrayList, rvContests, this);
            rvContests.setLayoutManager(manager);
            rvContests.setAdapter(adapter);
            new getPosts().execute();
        } else {
            // When offline, nothing is reset and the old list stays on screen.
            cc.showToast(context.getResources().getString(R.string.CheckInternet));
        }
    }


    /**
     * Callback from the adapter. When enabled is true it restores the tab bar and pull-to-refresh.
     * When it is false it turns pull-to-refresh off and, if url is non-empty, replaces the tabs
     * with an ad strip that opens url through ACTION_VIEW.
     */
    @Override
    public void onActionPerformed(boolean enabled, String url) {
        if (pullToRefresh != null)
            pullToRefresh.setEnabled(enabled);
        if (enabled) {
            adLLVisible = false;
            llAdView.setVisibility(View.GONE);
            llTabs.setVisibility(View.VISIBLE);
        } else {
            adLLVisible = true;
            // url is dereferenced here, so callers pass an empty string for no link. In that case
            // the tabs keep their current visibility.
            if (!url.isEmpty()) {
                llAdView.setVisibility(View.VISIBLE);
                llTabs.setVisibility(View.GONE);
                // The click listener is replaced on each call, so the strip opens the latest url.
                llAdView.setOnClickListener(v -> {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                });
            }
        }
    }

    /**
     * The background step only enqueues the Volley request and returns. The network call runs in
     * Volley's queue, and its listeners hide the progress bar rather than this task.
     */
    private class getPosts extends AsyncTask<Void, Integer, String> {
        String res = "";
        // The list this page belongs to, taken when the task is made on the main thread.
        final ArrayList<PostDetailModel> requestList = contestArrayList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request is enqueued; the response and error
            // listeners hide it.
            llProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            getUserPost(requestList);
            return "";
        }
    }

    // A tab switch or reload replaces the list before an older request answers, and that answer
    // is then dropped.
    private void getUserPost(final ArrayList<PostDetailModel> requestList) {
        // finalUrl is read here, when the request object is built.
        StringRequest request = new StringRequest(Request.Method.POST, finalUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (requestList != contestArrayList)
                    return;
                // Re-arms paging for every response, including error payloads; a Volley error
                // (timeout, no connection) goes to onErrorResponse instead, which re-arms it too.
                isLoading = true;
                Log.e(TAG, "onResponse: " + response);
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        llProgressBar.setVisibility(View.GONE);
                    }
                });
                try {
                    JSONObject obj = new JSONObject(response);
                    String msg = obj.getString("msg");

                    // status is compared as the string "true"; any other value goes to the error
                    // branch.
                    if (obj.getString("status").equals("true")) {
                        JSONArray data_array = obj.getJSONArray("data");
                        // Each page is appended to the same list; items are never removed here, so
                        // pages accumulate until makeJsonCallAndGetPostData replaces the list.
                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject data = (JSONObject) data_array.get(i);
                            PostDetailModel postDetailModel = new PostDetailModel();
                            postDetailModel.setId(data.getString("id"));
                            postDetailModel.setIs_win(data.getString("is_win"));
                            postDetailModel.setUser_id(data.getString("user_id"));
                            postDetailModel.setMatch_id(data.getString("match_id"));
                            postDetailModel.setBet_on(data.getString("bet_on"));
                            postDetailModel.setAmount(data.getString("amount"));
                            postDetailModel.setOdds(data.getString("odds"));
                            postDetailModel.setAd_view_time(data.getString("ad_view_time"));
                            postDetailModel.setShow_advertisement(data.getString("show_advertisement"));
                            postDetailModel.setName(data.getString("name"));
                            postDetailModel.setUsername(data.getString("username"));
                            postDetailModel.setMatch_datetime(data.getString("match_datetime"));
                            postDetailModel.setMatch_type(data.getString("match_type"));
                            postDetailModel.setHome_team(data.getString("home_team"));
                            postDetailModel.setAway_team(data.getString("away_team"));
                            postDetailModel.setIsAdShown(data.getString("is_ad_shown"));
                            postDetailModel.setUserRank(data.getString("user_rank"));
                            postDetailModel.setTotal_views(data.getString("total_views"));
                            postDetailModel.setProfile_image(data.getString("profile_image"));
                            postDetailModel.setMatch_name(data.getString("match_name"));
                            postDetailModel.setHome_odds(data.getString("home_odds"));
                            postDetailModel.setAway_odds(data.getString("away_odds"));
                            postDetailModel.setDraw_odds(data.getString("draw_odds"));
                            // Is_safe is filled from the opinion key, and you_liked is read as an
                            // int while the other fields are read as strings. A missing key throws
                            // into the catch below.
                            postDetailModel.setIs_safe(data.getString("opinion"));
                            postDetailModel.setLike_value(data.getInt("you_liked"));
                            // By the check at the top, contestArrayList is the same object as
                            // requestList here.
                            contestArrayList.add(postDetailModel);
                        }
                        if (contestArrayList != null) {
                            // With status true but no data, the empty view appears only if no
                            // earlier page left items. Page 1 with 0 items shows it, while page 3
                            // adding nothing to 36 loaded items keeps those 36 shown.
                            if (contestArrayList.size() > 0) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        frNoRecordFound.setVisibility(View.GONE);
                                        rvContests.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                        // Returns to the row recorded by the scroll listener, so
                                        // appending a page doesn't move the list away from where
                                        // the user was.
                                        rvContests.scrollToPosition(lastPostion);
                                    }
                                });
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        frNoRecordFound.setVisibility(View.VISIBLE);
                                        rvContests.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    } else {
                        // Error 10002 on page 1 shows the empty view. On a later page it sets
                        // isLastPage, so the scroll listener asks for no more pages. A missing
                        // error key throws into the catch.
                        if (obj.getString("error").equals("10002")) {
                            if (SelectedTab.equals("Trends")) {
                                if (TRENDS_PAGE_NUMBER == 1) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        public void run() {
                                            frNoRecordFound.setVisibility(View.VISIBLE);
                                            rvContests.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    isLastPage = true;
                                }

                            } else if (SelectedTab.equals("Actuality")) {
                                if (ACTUALITY_PAGE_NUMBER == 1) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        public void run() {
                                            frNoRecordFound.setVisibility(View.VISIBLE);
                                            rvContests.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    isLastPage = true;
                                }
                            }
                        } else {
                            // Any other error code shows the server's msg text as a toast.
                            cc.showToast(msg);
                        }
                    }
                } catch (JSONException e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            llProgressBar.setVisibility(View.GONE);
                        }
                    });
                    // Reached for a body that isn't a JSON object or lacks an expected key. It
                    // hides the progress bar and only logs the exception.
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failed page is asked for again on the next scroll.
                if (SelectedTab.equals("Trends") && TRENDS_PAGE_NUMBER > 1) {
                    TRENDS_PAGE_NUMBER -= 1;
                } else if (SelectedTab.equals("Actuality") && ACTUALITY_PAGE_NUMBER > 1) {
                    ACTUALITY_PAGE_NUMBER -= 1;
                }
                isLoading = true;
                // Every transport failure shows the same toast, after Volley has used up its
                // retries.
                cc.showToast(context.getResources().getString(R.string.JSONNotResponding));
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        llProgressBar.setVisibility(View.GONE);
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The stored token is sent as it is, with no scheme prefix added.
                headers.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserID);
                // The page number is read from the current tab's counter when Volley asks for the
                // body. Trends after two scroll loads sends 3, and a tab name other than the two
                // sends 0.
                params.put("page_number", "" + (SelectedTab.equals("Trends") ? TRENDS_PAGE_NUMBER : SelectedTab.equals("Actuality") ? ACTUALITY_PAGE_NUMBER : 0));
                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Enqueued on the app-wide queue from AppController, and the calling task's background
        // thread returns right away.
        AppController.getInstance().addToRequestQueue(request);
    }
}
