/*
 * Shows a paged, searchable list of matches for four sports chosen by tabs, fetched from a server
 * with a Volley form POST. Selecting a tab, pull-to-refresh, the search icon, the Enter key and
 * clearing the search box each reset paging and start getMatches; scrolling to the bottom starts
 * it for the next page of the current sport. getMatches only builds and enqueues the request. Its
 * listeners parse the JSON into MatchDetailsModel rows, rebuild the adapter over the shared
 * matchesArrayList and restore the scroll position. SelectedTab, the four per-sport page counters,
 * SearchedUser, isLoading and isLastPage are shared fields that the request reads when it builds
 * its parameters, so they must be set before getMatches is executed.
 */
package com.brimetra.bet.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.bet.Adapters.RecyclerViewSportsFragmentAdapter;
import com.brimetra.bet.Model.MatchDetailsModel;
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

/**
 * Lifecycle order: onCreate reads the stored credentials, and onCreateView builds the tabs and
 * calls clickEvent, which loads the first page and then wires every listener.
 */
public class SportsFragment extends Fragment {

    private static final String TAG = "SportsFragment";
    Context context;
    TabLayout sportsTabs;
    RecyclerView rvSportsMatches;
    EditText edSearch;
    FrameLayout ivNorecordfound,ll_dialog_view;
    CommonClass cc;
    /**
     * AccessToken and UserId are read once in onCreate and sent with every request; SearchedUser
     * is the trimmed search text sent as search_query, and it is set back to empty when the search
     * box is cleared.
     */
    String AccessToken, UserId,SearchedUser="";
    /**
     * Holds every loaded row of the current sport across pages; it is replaced on each reset and
     * on page one, and a new adapter is built over it after every successful response.
     */
    ArrayList<MatchDetailsModel> matchesArrayList;
    RecyclerViewSportsFragmentAdapter adapter;

    ImageView ivSearch;
    RelativeLayout rl_main;
    LinearLayoutManager manager;
    /*
    isLoading--> to check either loading is able to start or not
    */
    boolean isLoading = true, isLastPage = false;
    /**
     * lastPostion is the last visible position captured when scroll paging starts; after the next
     * page is bound to a fresh adapter, the list scrolls back to it.
     */
    int lastVisibleItemPostion = 0, lastPostion = 0;
    /*
    get team name to match the type of match loading,
    initialize with Football because by default football tab is selected
    */
    String SelectedTab = "Football";
    /*
    get page number based on tab selection
   */
    int SelectedTabId = 0, MAX_ITEMS = 10, FOOTBALL_MATCH_PAGE_NUMBER = 1, BASKETBALL_MATCH_PAGE_NUMBER = 1, HOCKEY_MATCH_PAGE_NUMBER = 1, TENNIS_MATCH_PAGE_NUMBER = 1;
    SwipeRefreshLayout pullToRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the host activity; the response listeners cast it to Activity to post UI
        // work, so the fragment must already be attached when onCreate runs.
        context = getActivity();
        cc = new CommonClass(context);
        // The values stored under TOKEN and USER_ID become the Authorization header and the
        // user_id form field of every match request.
        AccessToken = cc.loadPrefString("TOKEN");
        UserId = cc.loadPrefString("USER_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sports, container, false);
        // This manager is only a first value: makeJsonCallAndGetMatchData and each successful
        // response create a new one and attach it to the list.
        manager = new LinearLayoutManager(context);

        sportsTabs = view.findViewById(R.id.tab_layout_sports_fragment);
        rvSportsMatches = view.findViewById(R.id.rv_matches_sports_fragment);
        ll_dialog_view = view.findViewById(R.id.ll_dialog_view);
        ivNorecordfound = view.findViewById(R.id.iv_no_record_found_sports_fragment);
        edSearch = view.findViewById(R.id.ed_search_sports_fragment);
        ivSearch = view.findViewById(R.id.iv_search_sports_fragment);
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        // Puts a search action on the soft keyboard; the key listener in clickEvent reacts to
        // KEYCODE_ENTER rather than to an editor action.
        edSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The tab listener maps positions 0 to 3 to Football, Basketball, Hockey and Tennis, and
        // match_type and the page counters depend on that mapping, so reordering the tabs here
        // changes which sport each position requests.
        sportsTabs.addTab(sportsTabs.newTab());
        sportsTabs.getTabAt(0).setText("Football");
        sportsTabs.addTab(sportsTabs.newTab());
        sportsTabs.getTabAt(1).setText("BasketBall");
        sportsTabs.addTab(sportsTabs.newTab());
        sportsTabs.getTabAt(2).setText("Hockey");
        sportsTabs.addTab(sportsTabs.newTab());
        sportsTabs.getTabAt(3).setText("Tennis");

        //restore the previously selected tab
        try {
            // The tab listener is not attached yet, so selecting here only moves the highlight,
            // and the first load comes from clickEvent. SelectedTab keeps its value while the
            // fragment instance lives, so a recreated view selects the sport shown last.
            if (SelectedTab.equals("Football")) {
                sportsTabs.getTabAt(0).select();
            } else if (SelectedTab.equals("Basketball")) {
                sportsTabs.getTabAt(1).select();
            } else if (SelectedTab.equals("Hockey")) {
                sportsTabs.getTabAt(2).select();
            } else if (SelectedTab.equals("Tennis")) {
                sportsTabs.getTabAt(3).select();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A fresh empty list; makeJsonCallAndGetMatchData, called from clickEvent, replaces it
        // again before the first request.
        matchesArrayList = new ArrayList<>();
        clickEvent();
        return view;
    }

    /**
     * Runs once per created view: it loads the current sport's first page, then attaches the
     * refresh, tab, scroll, search-icon, Enter-key and text-change listeners.
     */
    private void clickEvent() {
        /*Method to get already selected Tab, populate recyclerview and all function regarding it*/
        makeJsonCallAndGetMatchData();

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets paging for all sports and reloads page one of the current tab.
                // The spinner is stopped at once because makeJsonCallAndGetMatchData shows its own
                // timed loader.
                makeJsonCallAndGetMatchData();
                pullToRefresh.setRefreshing(false);
            }
        });


        /*Method to get on Tab select to change Recyclerview data.*/
        sportsTabs.setOnTabSelectedListener(tabSelectedListener);

        /*Method to get on scroll event of list*/
        rvSportsMatches.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) returning false means the list cannot move further down,
                // so paging is only considered at the bottom edge.
                if (!recyclerView.canScrollVertically(1)) {
                    int visibleCount = manager.getChildCount();
                    int totalCount = manager.getItemCount();
                    int firstVisibleCount = manager.findFirstVisibleItemPosition();
                    lastPostion = manager.findLastVisibleItemPosition();
                    lastVisibleItemPostion = manager.findLastCompletelyVisibleItemPosition();

                    Log.e("@@visibleCount", visibleCount + "");
                    Log.e("@@totalCount", totalCount + "");
                    Log.e("@@firstVisibleCount", firstVisibleCount + "");

                    // A next page is fetched only when the last page has not been reached, no
                    // scroll-started request is pending, the visible window reaches the end and
                    // there are at least 12 rows. Example: 5 visible rows from position 8 with 13
                    // rows gives 5 + 8 = 13 >= 13, so a request starts; with 11 rows nothing is
                    // fetched.
                    if (!isLastPage && isLoading && ((visibleCount + firstVisibleCount) >= totalCount)  && totalCount >= 12) {
                        if (cc.isConnectedToInternet()) {
                            // Cleared here and set back to true by both response listeners, so
                            // further scroll events during the request do not start a second page.
                            isLoading = false;

                            // Only the counter of the current sport advances, for example Football
                            // page 1 becomes 2. getParams reads it when the request is built, and
                            // the error listener steps it back by one.
                            if (SelectedTab.equals("Football")) {
                                FOOTBALL_MATCH_PAGE_NUMBER++;
                            } else if (SelectedTab.equals("Basketball")) {
                                BASKETBALL_MATCH_PAGE_NUMBER++;
                            } else if (SelectedTab.equals("Hockey")) {
                                HOCKEY_MATCH_PAGE_NUMBER++;
                            } else if (SelectedTab.equals("Tennis")) {
                                TENNIS_MATCH_PAGE_NUMBER++;
                            }
                            // Shows the overlay and locks the tab strip for a fixed second while
                            // the next page request is queued.
                            makeLoaderVisible();
                            Log.e("@@getMatches","onScroll");
                            new getMatches().execute();
                        } else {
                            cc.showToast(getResources().getString(R.string.CheckInternet));
                        }
                    }
                }
            }
        });

        ivSearch.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (cc.isConnectedToInternet()) {
                    // Resets only the selected sport's counter to page one, then sends the trimmed
                    // box text as search_query.
                    if (sportsTabs.getSelectedTabPosition() == 0) {
                        FOOTBALL_MATCH_PAGE_NUMBER = 1;
                    } else if (sportsTabs.getSelectedTabPosition()== 1) {
                        BASKETBALL_MATCH_PAGE_NUMBER = 1;
                    } else if (sportsTabs.getSelectedTabPosition() == 2) {
                        HOCKEY_MATCH_PAGE_NUMBER = 1;
                    } else if (sportsTabs.getSelectedTabPosition() == 3) {
                        TENNIS_MATCH_PAGE_NUMBER = 1;
                    }
                    isLastPage = false;
                    // Earlier results are dropped here, and the response handler creates a new
                    // list again because the page is one.
                    matchesArrayList = new ArrayList<>();
                    SearchedUser = edSearch.getText().toString().trim();
                    Log.e("@@getMatches","ivSearch");
                    new getMatches().execute();
                    hideKeyboard(getActivity());
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts to any key event whose code is Enter. Returning false leaves the event to
                // the EditText's own handling.
                if ((event != null) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (cc.isConnectedToInternet()) {
                        isLoading = true;
                        isLastPage = false;
                        // Resets paging for every sport and the end-of-list flag before the
                        // filtered first page is fetched.
                        FOOTBALL_MATCH_PAGE_NUMBER = 1;
                        BASKETBALL_MATCH_PAGE_NUMBER = 1;
                        HOCKEY_MATCH_PAGE_NUMBER = 1;
                        TENNIS_MATCH_PAGE_NUMBER = 1;
                        matchesArrayList = new ArrayList<>();

                        SearchedUser = edSearch.getText().toString().trim();
                        Log.e("@@getMatches","edSearchEnter");
                        new getMatches().execute();
                        hideKeyboard(getActivity());
                    } else {
                        cc.showToast(getResources().getString(R.string.CheckInternet));
                    }
                }
                return false;
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {


            // prevLength is the text length just before each edit; comparing it afterwards tells
            // deletions from insertions.
            private int prevLength;
            private boolean isBackPressed;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevLength = s.length();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shorter text means characters were removed. Example: "ab" to "a" is a deletion
                // but not empty, so nothing happens; "a" to "" empties the field and reloads the
                // unfiltered first page.
                isBackPressed = prevLength > s.length();
                if (isBackPressed) {
                    if (s.toString().isEmpty()) {
                        Log.e("fromAfterTextChanged", "true");
                        if (cc.isConnectedToInternet()) {
                            isLoading = true;
                            isLastPage = false;
                            FOOTBALL_MATCH_PAGE_NUMBER = 1;
                            BASKETBALL_MATCH_PAGE_NUMBER = 1;
                            HOCKEY_MATCH_PAGE_NUMBER = 1;
                            TENNIS_MATCH_PAGE_NUMBER = 1;
                            SearchedUser = "";
                            // Hides the no-record view and shows the list again, because an
                            // earlier search with no matches may have swapped them.
                            ivNorecordfound.setVisibility(View.GONE);
                            rvSportsMatches.setVisibility(View.VISIBLE);
                            matchesArrayList = new ArrayList<>();
                            Log.e("@@getMatches","FromClearSearch");
                            new getMatches().execute();
                            hideKeyboard(getActivity());
                        } else {
                            cc.showToast(getResources().getString(R.string.CheckInternet));
                        }
                    }
                }

            }
        });
    }

    /*Material tab select listener*/
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Switching sport clears the search text and keyboard, takes the sport name and id from
        // the tab position, then reloads page one through makeJsonCallAndGetMatchData, which also
        // resets every counter. Clearing non-empty text here also runs the text watcher's
        // empty-field branch.
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            isLastPage = false;
            edSearch.setText("");
            matchesArrayList = new ArrayList<>();
            if (edSearch.hasFocus())
                edSearch.clearFocus();
            hideKeyboard(getActivity());
            if (tab.getPosition() == 0) {
                // These name strings are sent as match_type and compared throughout getMatches, so
                // they must match those comparisons exactly.
                SelectedTab = "Football";
                SelectedTabId = 0;
            } else if (tab.getPosition() == 1) {
                SelectedTab = "Basketball";
                SelectedTabId = 1;
            } else if (tab.getPosition() == 2) {
                SelectedTab = "Hockey";
                SelectedTabId = 2;
            } else if (tab.getPosition() == 3) {
                SelectedTab = "Tennis";
                SelectedTabId = 3;
            }
            /*Method to get already selected Tab and populate recyclerview*/
            makeJsonCallAndGetMatchData();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /*
     *loader view will be visible and will be gone */
     private void makeLoaderVisible()
     {
         // The overlay is shown and the tabs locked only if the overlay is not already up. The
         // TabLayout's first child is cast to the LinearLayout holding the tab views, and each of
         // them is made unclickable.
         if (ll_dialog_view.getVisibility() != View.VISIBLE){
             ll_dialog_view.setVisibility(View.VISIBLE);
             LinearLayout containerLinearLayout = (LinearLayout) sportsTabs.getChildAt(0);
             containerLinearLayout.setEnabled(false);
             for (int i = 0; i < containerLinearLayout.getChildCount(); i++)
                 containerLinearLayout.getChildAt(i).setClickable(false);
         }
         // The overlay is hidden after a fixed 1000 ms, however long the response takes. Each call
         // posts its own delayed hide, and the visibility check makes any later hide do nothing.
         Handler handler = new Handler();
         handler.postDelayed(new Runnable() {
             public void run() {
                 if(ll_dialog_view.getVisibility() == View.VISIBLE) {
                     ll_dialog_view.setVisibility(View.GONE);
                     LinearLayout containerLinearLayout = (LinearLayout) sportsTabs.getChildAt(0);
                     containerLinearLayout.setEnabled(true);
                     for (int i = 0; i < containerLinearLayout.getChildCount(); i++)
                         containerLinearLayout.getChildAt(i).setClickable(true);
                 }
             }
         }, 1000);
     }

    /*Method to get already selected Tab, populate recyclerview and all function*/
    private void makeJsonCallAndGetMatchData() {
        // Without a connection nothing is reset and only a toast appears, so the current list and
        // page counters stay as they were.
        if (cc.isConnectedToInternet()) {
            matchesArrayList = null;
            rvSportsMatches.setAdapter(null);
            adapter = null;
            matchesArrayList = new ArrayList<MatchDetailsModel>();


            // A new manager is created and stored because the scroll listener reads the manager
            // field for its counts, so that field must be the one attached to the list.
            manager = new LinearLayoutManager(context);
            rvSportsMatches.setLayoutManager(manager);

            // The list is bound to an empty adapter first, so the old sport's rows disappear
            // before the request returns.
            adapter = new RecyclerViewSportsFragmentAdapter(context, matchesArrayList, SelectedTabId);
            rvSportsMatches.setAdapter(adapter);

            // Every counter goes back to 1, so the response handler treats the result as page one
            // and replaces the list instead of appending to it.
            isLoading = true;
            isLastPage = false;
            FOOTBALL_MATCH_PAGE_NUMBER = 1;
            BASKETBALL_MATCH_PAGE_NUMBER = 1;
            HOCKEY_MATCH_PAGE_NUMBER = 1;
            TENNIS_MATCH_PAGE_NUMBER = 1;

            makeLoaderVisible();
            Log.e("@@getMatches","makeJsonCall");
            new getMatches().execute();
        } else {
            cc.showToast(context.getResources().getString(R.string.CheckInternet));
        }
    }

    /**
     * Static, so it needs no fragment state. Any exception, such as the NullPointerException from
     * a null activity after the fragment is detached, is caught and logged instead of thrown.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();

            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(TAG, "hideKeyboard: " + e.toString());
        }
    }

    /**
     * doInBackground does no network work itself: it only builds and enqueues a Volley request,
     * and the listeners handle the result later. Each request uses the shared fields as they stand
     * when Volley builds its parameters.
     */
    private class getMatches extends AsyncTask<Void, Integer, String> {
        String res = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            getMatchList();
            // The returned string is unused; results arrive only through the listeners.
            return "";
        }

        private void getMatchList() {

                // Logs the page number of the current sport only; the value sent is chosen again
                // in getParams.
                if (SelectedTab.equals("Football")) {
                    Log.e("PageNumber", FOOTBALL_MATCH_PAGE_NUMBER + "");
                } else if (SelectedTab.equals("Basketball")) {
                    Log.e("PageNumber", BASKETBALL_MATCH_PAGE_NUMBER + "");
                } else if (SelectedTab.equals("Hockey")) {
                    Log.e("PageNumber", HOCKEY_MATCH_PAGE_NUMBER + "");
                } else if (SelectedTab.equals("Tennis")) {
                    Log.e("PageNumber", TENNIS_MATCH_PAGE_NUMBER + "");
                }
                /*Volley Network call to get match data from server*/
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.GET_MATCH_LIST,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The response must be a JSON object with msg and status keys,
                                    // since getString throws when a key is missing. A status of
                                    // "true" means data holds an array of matches; any other
                                    // status means error holds a code. A JSONException is caught
                                    // and logged.
                                    JSONObject object = new JSONObject(response);
                                    String Status,Error;

                                    object.getString("msg");
                                    Status = object.getString("status");
                                    if (Status.equals("true")) {
                                        if (rvSportsMatches.getVisibility() == View.GONE) {
                                            rvSportsMatches.setVisibility(View.VISIBLE);
                                        }
                                        JSONArray jsonArray = object.getJSONArray("data");

                                        // On page one the list is replaced and earlier rows are
                                        // dropped; on later pages the new matches are appended to
                                        // the rows already held.
                                        if (SelectedTab.equals("Football")) {
                                            if (FOOTBALL_MATCH_PAGE_NUMBER == 1)
                                                matchesArrayList = new ArrayList<>();
                                        } else if (SelectedTab.equals("Basketball")) {
                                            if (BASKETBALL_MATCH_PAGE_NUMBER == 1)
                                                matchesArrayList = new ArrayList<>();
                                        } else if (SelectedTab.equals("Hockey")) {
                                            if (HOCKEY_MATCH_PAGE_NUMBER == 1)
                                                matchesArrayList = new ArrayList<>();
                                        } else if (SelectedTab.equals("Tennis")) {
                                            if (TENNIS_MATCH_PAGE_NUMBER == 1)
                                                matchesArrayList = new ArrayList<>();
                                        }
                                        ivNorecordfound.setVisibility(View.GONE);

                                        // Each match needs all nine string fields. A missing key
                                        // throws JSONException, which ends the loop and skips the
                                        // adapter rebuild.
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject js = (JSONObject) jsonArray.get(j);
                                            MatchDetailsModel matchDetailsModel = new MatchDetailsModel();
                                            matchDetailsModel.setID(js.getString("id"));
                                            matchDetailsModel.setMatchName(js.getString("match_name"));
                                            matchDetailsModel.setMatchDateAndTime(js.getString("match_datetime"));
                                            matchDetailsModel.setHomeTeam(js.getString("home_team"));
                                            matchDetailsModel.setAwayTeam(js.getString("away_team"));
                                            matchDetailsModel.setHomeOdds(js.getString("home_odds"));
                                            matchDetailsModel.setAwayOdds(js.getString("away_odds"));
                                            matchDetailsModel.setDrawOdds(js.getString("draw_odds"));
                                            matchDetailsModel.setStatus(js.getString("status"));
                                            matchesArrayList.add(matchDetailsModel);
                                        }
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A new adapter over the whole accumulated list is
                                                // attached on every page, which resets the scroll.
                                                // scrollToPosition(lastPostion) then returns to the
                                                // row last visible when paging started, for example
                                                // row 12 after page 2 arrives.
                                                manager = new LinearLayoutManager(context);
                                                rvSportsMatches.setLayoutManager(manager);

                                                adapter = new RecyclerViewSportsFragmentAdapter(context, matchesArrayList,SelectedTabId);
                                                rvSportsMatches.setAdapter(adapter);
                                                if (SelectedTab.equals("Football")) {
                                                    if (FOOTBALL_MATCH_PAGE_NUMBER != 1){
                                                        rvSportsMatches.scrollToPosition(lastPostion);
                                                    }
                                                } else if (SelectedTab.equals("Basketball")) {
                                                    if (BASKETBALL_MATCH_PAGE_NUMBER != 1)
                                                        rvSportsMatches.scrollToPosition(lastPostion);
                                                } else if (SelectedTab.equals("Hockey")) {
                                                    if (HOCKEY_MATCH_PAGE_NUMBER != 1)
                                                        rvSportsMatches.scrollToPosition(lastPostion);
                                                } else if (SelectedTab.equals("Tennis")) {
                                                    if (TENNIS_MATCH_PAGE_NUMBER != 1)
                                                        rvSportsMatches.scrollToPosition(lastPostion);
                                                }
                                            }
                                        });
                                    } else {
                                        Error = object.getString("error");
                                        // Error 10002 is handled by page. On page one the
                                        // no-record view replaces the list; on a later page
                                        // isLastPage stops scroll paging until a reset. Other
                                        // error codes change nothing in the UI.
                                        if (Error.equals("10002")) {
                                            if (SelectedTab.equals("Football")) {

                                                if (FOOTBALL_MATCH_PAGE_NUMBER == 1) {
                                                    ivNorecordfound.setVisibility(View.VISIBLE);
                                                    rvSportsMatches.setVisibility(View.GONE);
                                                }else{
                                                    isLastPage = true;
                                                }
                                            } else if (SelectedTab.equals("Basketball")) {

                                                if (BASKETBALL_MATCH_PAGE_NUMBER == 1) {
                                                    ivNorecordfound.setVisibility(View.VISIBLE);
                                                    rvSportsMatches.setVisibility(View.GONE);
                                                }else{
                                                    isLastPage = true;
                                                }
                                            } else if (SelectedTab.equals("Hockey")) {
                                                if (HOCKEY_MATCH_PAGE_NUMBER == 1) {
                                                    ivNorecordfound.setVisibility(View.VISIBLE);
                                                    rvSportsMatches.setVisibility(View.GONE);
                                                }else{
                                                    isLastPage = true;
                                                }
                                            } else if (SelectedTab.equals("Tennis")) {
                                                if (TENNIS_MATCH_PAGE_NUMBER == 1) {
                                                    ivNorecordfound.setVisibility(View.VISIBLE);
                                                    rvSportsMatches.setVisibility(View.GONE);
                                                }else{
                                                    isLastPage = true;
                                                }
                                            }
                                        }
                                    }
                                 // Set back after either status branch, so the next scroll to the
                                 // bottom may request another page.
                                 isLoading = true;

                                } catch (JSONException e) {
                                    Log.e(TAG, "onResponse: " + e.toString());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // On a network or server error the loader is hidden and the list
                                // shown again; the failed page is asked for again on the next
                                // scroll.
                                if (SelectedTab.equals("Football") && FOOTBALL_MATCH_PAGE_NUMBER > 1) {
                                    // The > 1 checks keep a counter from dropping below one.
                                    // Example: a failed Hockey page 3 sets the counter back to 2,
                                    // so the next scroll asks for 3 again.
                                    FOOTBALL_MATCH_PAGE_NUMBER--;
                                } else if (SelectedTab.equals("Basketball") && BASKETBALL_MATCH_PAGE_NUMBER > 1) {
                                    BASKETBALL_MATCH_PAGE_NUMBER--;
                                } else if (SelectedTab.equals("Hockey") && HOCKEY_MATCH_PAGE_NUMBER > 1) {
                                    HOCKEY_MATCH_PAGE_NUMBER--;
                                } else if (SelectedTab.equals("Tennis") && TENNIS_MATCH_PAGE_NUMBER > 1) {
                                    TENNIS_MATCH_PAGE_NUMBER--;
                                }
                                isLoading = true;
                                cc.showToast(context.getResources().getString(R.string.JSONNotResponding));
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The overlay is hidden and the list shown only while the
                                        // overlay is still up, because the timed hide in
                                        // makeLoaderVisible may already have run.
                                        if (ll_dialog_view.getVisibility() == View.VISIBLE){
                                            ll_dialog_view.setVisibility(View.GONE);
                                            rvSportsMatches.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        // The stored token is sent as the whole Authorization value, with no
                        // scheme prefix added here. Only the header names are logged.
                        headers.put("Authorization", AccessToken);
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        Log.e(TAG, "getHeaders: " + headers.keySet());
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Form fields sent with every request: user_id, match_type as the sport
                        // name, search_query (empty after a cleared search) and page_number taken
                        // from the current sport's counter, all as strings.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", UserId);
                        params.put("match_type", SelectedTab);
                        params.put("search_query", SearchedUser);

                        Log.e("@@SelectedTab",SelectedTab+"");
                        Log. e("@@SelectedTabId",SelectedTabId+"");
                        if (SelectedTab.equals("Football"))
                            params.put("page_number", FOOTBALL_MATCH_PAGE_NUMBER+"");
                        else if (SelectedTab.equals("Basketball"))
                            params.put("page_number", BASKETBALL_MATCH_PAGE_NUMBER+"");
                        else if (SelectedTab.equals("Hockey"))
                            params.put("page_number", HOCKEY_MATCH_PAGE_NUMBER+"");
                        else if (SelectedTab.equals("Tennis"))
                            params.put("page_number", TENNIS_MATCH_PAGE_NUMBER+"");

                        Log.e(TAG, "getParams: " + params);
                        return params;
                    }
                };
                // Sets a 5000 ms timeout with Volley's default retry count and backoff multiplier;
                // once the retries run out, the error listener runs.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        5000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Once the request is enqueued, Volley sends it and later calls exactly one of the
                // two listeners above.
                AppController.getInstance().addToRequestQueue(stringRequest);

        }
    }
}
