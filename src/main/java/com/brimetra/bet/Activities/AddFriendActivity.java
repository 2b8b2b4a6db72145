/*
 * Shows a paged, searchable list of people under three tabs (all users, followers and following),
 * fetching each page from the server with a Volley POST. Tab clicks, search, pull-to-refresh,
 * resume and scrolling all set shared fields (the endpoint, the selected-tab flags, a per-tab page
 * number, the search text and the isLoading/isLastPage pair) and then call loadMoreItems, whose
 * request builds its body from those fields. The response handler starts a new list when the
 * selected tab is on page 1 and appends otherwise. It replaces the adapter each time and restores
 * the scroll position for later pages. A loader overlay covers tab, refresh and scroll requests,
 * and hiding it re-enables the tab labels that a tab click disabled.
 */
package com.brimetra.bet.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimetra.bet.Adapters.RecyclerViewAddFriendActivity;
import com.brimetra.bet.Model.FriendsDetailsModel;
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
 * Add Friend Window
 */
public class AddFriendActivity extends AppCompatActivity {
    private static final String TAG = "AddFriendActivity";
    boolean tabChanged = false;
    /* Variables to keep control over the pagination.
     */
    String CurrentURL = URLs.GET_USER_LIST;
    /**
     * Search text sent as search_query; the empty string asks for the unfiltered list, and a tab
     * switch or clearing the field resets it to empty.
     */
    String SearchedUser = "";
    TextView tvUsers, tvFollowers, tvFollowing;
    RecyclerView rvAddFriend;
    RecyclerViewAddFriendActivity adapter;
    Context context;
    ArrayList<FriendsDetailsModel> friendList;
    SwipeRefreshLayout pullToRefresh;
    /**
     * True means a scroll may ask for the next page; the scroll listener sets it false while its
     * page request is in flight, so further scroll events don't send the same page again.
     */
    boolean isLoading = true;
    /**
     * Set when the server answers error 10002 for a page after the first, meaning there are no
     * more pages; the scroll listener then stops paging until a refresh, search, resume or tab
     * switch clears it.
     */
    boolean isLastPage = false;
    int lastVisibleItemPostion = 0;
    /**
     * Last visible adapter position, recorded on each scroll; after the adapter is replaced with
     * the longer list, the list is scrolled back here so that appending a page doesn't jump to the
     * top.
     */
    int lastPostion = 0;

    int MAX_ITEMS = 10;
    /**
     * Page numbers are kept per tab. Only the selected tab's counter is incremented by scrolling,
     * sent as page_number and stepped back on a network error, and it is reset to 1 before a fresh
     * load.
     */
    int FOLLOWING_PAGE_NUMBER = 1;
    int FOLLOWERS_PAGE_NUMBER = 1;
    int USER_PAGE_NUMBER = 1;
    int TabNumber;
    /**
     * Exactly one of these three flags is true, because each tab click sets its own flag and
     * clears the other two. The handlers branch on them to choose the page counter, the JSON id
     * field and the empty-list handling.
     */
    boolean usersTabSelected = true;
    boolean followersTabSelected = false;
    boolean followingTabSelected = false;
    /*Tab Selected 1.Follower
    2.User
    3.Following
     */
    int tabSelected = 2;
    /*Linear Layout Manger to define the position of the recycler view*/
    LinearLayoutManager manager;
    EditText edSearch;
    String AccessToken, UserID;
    ImageView ivSearch;
    LinearLayout llTabs;
    CommonClass cc;
    /**
     * Static so that visibilityOfPlaceHolder can reach it without an instance; it holds the view
     * of the most recently initialised instance.
     */
    public static ImageView ivNoRecordFound;
    /**
     * Loader overlay shown by makeLoaderVisible while a request is pending.
     */
    FrameLayout ll_dialog_view;

    /**
     * Binds the layout and hands all remaining setup to init, which also starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        context = AddFriendActivity.this;
        init();
    }

    /**
     * Wires views, preferences and listeners, then loads page 1 of the users tab, the default set
     * by the field initialisers; the TAB_NUMBER extra is only stored, with a default of 1.
     */
    private void init() {
        customActionBar();
        cc = new CommonClass(context);
        // Clearing the flag here means onResume reloads only when it is set true after this screen
        // was created, and it keeps the first onResume after creation from loading the list a
        // second time.
        cc.savePrefBoolean("isDataUpdated",false);
        rvAddFriend = findViewById(R.id.rv_add_friend);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        tvUsers = findViewById(R.id.tv_user_add_friend_activity);
        tvFollowers = findViewById(R.id.tv_followers_add_friend_activity);
        tvFollowing = findViewById(R.id.tv_following_add_friend_activity);
        edSearch = findViewById(R.id.ed_search_add_friend_activity);
        ivSearch = findViewById(R.id.iv_search_add_friend_activity);
        ll_dialog_view = findViewById(R.id.ll_dialog_view);
        llTabs = findViewById(R.id.ll_tabs);
        ivNoRecordFound = findViewById(R.id.iv_no_record_found_add_friend_activity);
        // Makes the keyboard show a search action; the key listener below reacts to the Enter key
        // code.
        edSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // From Previous Activity

        TabNumber = getIntent().getIntExtra("TAB_NUMBER", 1);

        // The token goes into the Authorization header and the user id into the user_id parameter
        // of every request.
        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");
        manager = new LinearLayoutManager(context);
        rvAddFriend.setLayoutManager(manager);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging for all three tabs and reloads page 1 of the selected one;
                // the response sees page 1 and starts a new list.
                if (cc.isConnectedToInternet()) {
                    isLastPage = false;
                    isLoading = true;
                    FOLLOWING_PAGE_NUMBER = 1;
                    FOLLOWERS_PAGE_NUMBER = 1;
                    USER_PAGE_NUMBER = 1;
                    makeLoaderVisible(true);
                    loadMoreItems();
                    // Stops the swipe spinner as soon as the request is queued, so the loader
                    // overlay covers the wait instead.
                    pullToRefresh.setRefreshing(false);
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
        clickEvents();
        // Same reset as refresh; without a connection only a toast is shown and no adapter is set.
        if (cc.isConnectedToInternet()) {
            isLastPage = false;
            isLoading = true;
            FOLLOWING_PAGE_NUMBER = 1;
            FOLLOWERS_PAGE_NUMBER = 1;
            USER_PAGE_NUMBER = 1;
            makeLoaderVisible(true);
            loadMoreItems();
        } else {
            cc.showToast(getResources().getString(R.string.CheckInternet));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 only when the isDataUpdated preference is true, clearing it first so that
        // one change causes one reload.
        if (cc.loadPrefBoolean("isDataUpdated")) {
            cc.savePrefBoolean("isDataUpdated", false);
            if (cc.isConnectedToInternet()) {
                isLastPage = false;
                isLoading = true;
                FOLLOWING_PAGE_NUMBER = 1;
                FOLLOWERS_PAGE_NUMBER = 1;
                USER_PAGE_NUMBER = 1;
                makeLoaderVisible(true);
                loadMoreItems();
            } else {
                cc.showToast(getResources().getString(R.string.CheckInternet));
            }
        }
    }

    /**
     * Attaches the search, key, text, scroll and tab listeners; each updates the shared paging
     * fields before calling loadMoreItems.
     */
    private void clickEvents() {

        ivSearch.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (cc.isConnectedToInternet()) {

                    // A new search restarts only the selected tab at page 1 and leaves the other
                    // tabs' counters as they are.
                    if (followersTabSelected) {
                        FOLLOWERS_PAGE_NUMBER = 1;
                    } else if (followingTabSelected) {
                        FOLLOWING_PAGE_NUMBER = 1;
                    } else if (usersTabSelected) {
                        USER_PAGE_NUMBER = 1;

                    }
                    // isLastPage is cleared so that the searched list can page again, and the
                    // trimmed text becomes the search_query parameter.
                    isLastPage = false;
                    SearchedUser = edSearch.getText().toString().trim();
                    loadMoreItems();
                    hideKeyboard(AddFriendActivity.this);
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }

            }
        });
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (cc.isConnectedToInternet()) {

                            if (followersTabSelected) {
                                FOLLOWERS_PAGE_NUMBER = 1;
                            } else if (followingTabSelected) {
                                FOLLOWING_PAGE_NUMBER = 1;
                            } else if (usersTabSelected) {
                                USER_PAGE_NUMBER = 1;

                            }
                            isLastPage = false;
                            SearchedUser = edSearch.getText().toString().trim();
                            loadMoreItems();
                            hideKeyboard(AddFriendActivity.this);
                        } else {
                            cc.showToast(getResources().getString(R.string.CheckInternet));
                        }
                    }
                }
                // Returning false leaves the key event to the field's default handling as well.
                return false;
            }
        });
        // Typing never searches by itself; this watcher acts only when the text shrinks to empty,
        // and then it restores the unfiltered list.
        edSearch.addTextChangedListener(new TextWatcher() {
            private int prevLength;
            private boolean isBackPressed;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length before the change, compared in afterTextChanged to tell a deletion from
                // typing.
                prevLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isBackPressed = (prevLength > s.length());
                // Example: deleting the last letter of "a" gives prevLength 1 > 0 and an empty
                // field, so the full list is reloaded, while deleting from "ab" to "a" does
                // nothing. A tab click's setText("") on a non-empty field also passes this test.
                if (isBackPressed && s.toString().isEmpty()) {
                    /*Suppose EditBox is Empty . simply load More items
                    But always reset the selected tab's page number which has changed by Scrolling.
                     */
                    if (cc.isConnectedToInternet()) {
                        if (followersTabSelected) {
                            FOLLOWERS_PAGE_NUMBER = 1;
                        } else if (followingTabSelected) {
                            FOLLOWING_PAGE_NUMBER = 1;
                        } else if (usersTabSelected) {
                            USER_PAGE_NUMBER = 1;
                        }
                        isLastPage = false;
                        SearchedUser = "";
                        ivNoRecordFound.setVisibility(View.GONE);
                        rvAddFriend.setVisibility(View.VISIBLE);
                        loadMoreItems();
                        hideKeyboard(AddFriendActivity.this);
                    } else {
                        cc.showToast(getResources().getString(R.string.CheckInternet));

                    }
                }
            }
        });
        rvAddFriend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 12 items loaded, the first visible item at 5 and 7 rows on screen,
                // 7 + 5 = 12 >= 12, so the last row is showing and the next page is requested.
                int visibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                // Recorded on every scroll so that loadMoreItems can return to this position after
                // it replaces the adapter.
                lastPostion = manager.findLastVisibleItemPosition();
                lastVisibleItemPostion = manager.findLastCompletelyVisibleItemPosition();
                // Pages only while more pages may exist and no scroll request is pending.
                if (!isLastPage && isLoading) {
                    // With fewer than 12 items loaded, scrolling never requests another page.
                    if (totalItemCount >= 12) {
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                            if (cc.isConnectedToInternet()) {
                                if (followersTabSelected) {
                                    FOLLOWERS_PAGE_NUMBER = FOLLOWERS_PAGE_NUMBER + 1;
                                } else if (followingTabSelected) {
                                    FOLLOWING_PAGE_NUMBER = FOLLOWING_PAGE_NUMBER + 1;
                                } else if (usersTabSelected) {
                                    USER_PAGE_NUMBER = USER_PAGE_NUMBER + 1;
                                }
                                // Cleared before the request so that further scroll events wait
                                // for the response.
                                isLoading = false;
                                makeLoaderVisible(true);
                                loadMoreItems();
                            } else {
                                cc.showToast(getResources().getString(R.string.CheckInternet));
                            }
                        }
                    }
                }
            }
        });
        // Each tab handler switches the endpoint, the tabSelected code passed to the adapter and
        // the three flags, then reloads page 1 of the new tab.
        tvUsers.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                CurrentURL = URLs.GET_USER_LIST;
                tabSelected = 2;
                usersTabSelected = true;
                followersTabSelected = false;
                followingTabSelected = false;
                rvAddFriend.setVisibility(View.VISIBLE);
                ivNoRecordFound.setVisibility(View.GONE);
                // The flags are already switched when this runs, so if the field held text, the
                // TextWatcher's reset-and-load applies to the new tab.
                edSearch.setText("");
                SearchedUser = "";
                tvUsers.setTextColor(getResources().getColor(R.color.White));
                tvFollowers.setTextColor(getResources().getColor(R.color.HintColor));
                tvFollowing.setTextColor(getResources().getColor(R.color.HintColor));
                // All three tabs stay disabled until makeLoaderVisible(false) hides the loader on
                // the response or error, so the tab can't change while its request is pending.
                tvUsers.setEnabled(false);
                tvFollowers.setEnabled(false);
                tvFollowing.setEnabled(false);
                if (cc.isConnectedToInternet()) {
                    USER_PAGE_NUMBER = 1;
                    isLastPage = false;
                    friendList = new ArrayList<>();
                    makeLoaderVisible(true);
                    loadMoreItems();
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
        // Same steps as the users tab, for the following list with tabSelected 3.
        tvFollowing.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                CurrentURL = URLs.GET_FOLLOWING_LIST;
                tabSelected = 3;
                usersTabSelected = false;
                followersTabSelected = false;
                followingTabSelected = true;
                rvAddFriend.setVisibility(View.VISIBLE);
                ivNoRecordFound.setVisibility(View.GONE);
                edSearch.setText("");
                SearchedUser = "";
                tvUsers.setTextColor(getResources().getColor(R.color.HintColor));
                tvFollowers.setTextColor(getResources().getColor(R.color.HintColor));
                tvFollowing.setTextColor(getResources().getColor(R.color.White));
                tvUsers.setEnabled(false);
                tvFollowers.setEnabled(false);
                tvFollowing.setEnabled(false);
                if (cc.isConnectedToInternet()) {
                    FOLLOWING_PAGE_NUMBER = 1;
                    isLastPage = false;
                    friendList = new ArrayList<>();
                    makeLoaderVisible(true);
                    loadMoreItems();
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
        // Same steps as the users tab, for the followers list with tabSelected 1.
        tvFollowers.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                CurrentURL = URLs.GET_FOLLOWER_LIST;
                tabSelected = 1;
                usersTabSelected = false;
                followersTabSelected = true;
                followingTabSelected = false;
                rvAddFriend.setVisibility(View.VISIBLE);
                ivNoRecordFound.setVisibility(View.GONE);
                edSearch.setText("");
                SearchedUser = "";
                tvUsers.setTextColor(getResources().getColor(R.color.HintColor));
                tvFollowers.setTextColor(getResources().getColor(R.color.White));
                tvFollowing.setTextColor(getResources().getColor(R.color.HintColor));
                tvUsers.setEnabled(false);
                tvFollowers.setEnabled(false);
                tvFollowing.setEnabled(false);
                if (cc.isConnectedToInternet()) {
                    FOLLOWERS_PAGE_NUMBER = 1;
                    isLastPage = false;
                    friendList = new ArrayList<>();
                    makeLoaderVisible(true);
                    loadMoreItems();
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
    }

    /*Get Data From Api... ON the basis of
        Checks which tab is Selected.
     */
    private void loadMoreItems() {
        /*Include Pagination Number
         */
        StringRequest request = new StringRequest(Request.Method.POST, CurrentURL, new Response.Listener<String>() {
            // Runs when the response arrives; it reads the selected-tab flags and page numbers as
            // they are now, not as they were when the request was queued.
            @Override
            public void onResponse(String response) {
                makeLoaderVisible(false);
                Log.e(TAG, "onResponse: " + response);
                String msg;
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing msg or status key throws JSONException, which is only logged; by
                    // then the loader is already hidden.
                    msg = obj.getString("msg");

                    // Page 1 of the selected tab starts a new list; later pages append to the
                    // current one.
                    if (usersTabSelected) {
                        if (USER_PAGE_NUMBER == 1) {
                            /*Start a new list on the first page. It will delete the previous data.
                             */
                            friendList = new ArrayList<>();
                        }

                    } else if (followingTabSelected) {
                        if (FOLLOWING_PAGE_NUMBER == 1) {
                            /*Start a new list on the first page. It will delete the previous data.
                             */
                            friendList = new ArrayList<>();
                        }
                    } else if (followersTabSelected) {
                        if (FOLLOWERS_PAGE_NUMBER == 1) {
                            /*Start a new list on the first page. It will delete the previous data.
                             */
                            friendList = new ArrayList<>();
                        }
                    }
                    // status is compared with the string "true", not parsed as a boolean.
                    if (obj.getString("status").equals("true")) {
                        JSONArray arrdt = obj.getJSONArray("data");
                        for (int i = 0; i < arrdt.length(); i++) {
                            JSONObject objdt = (JSONObject) arrdt.get(i);
                            FriendsDetailsModel model = new FriendsDetailsModel();
                            // The users endpoint gives the person's id as id and the follow lists
                            // give it as friend_user_id; the other fields have the same names
                            // across all three.
                            if (usersTabSelected) {
                                model.setID(objdt.getString("id"));
                                model.setUserName(objdt.getString("username"));
                            } else if (followingTabSelected) {
                                model.setID(objdt.getString("friend_user_id"));
                                model.setUserName(objdt.getString("username"));
                            } else if (followersTabSelected) {
                                model.setID(objdt.getString("friend_user_id"));
                                model.setUserName(objdt.getString("username"));
                            }
                            model.setProfilePicture(objdt.getString("profile_image"));
                            model.setName(objdt.getString("name"));
                            // Following is stored as false here, whichever tab the entry came
                            // from.
                            model.setFollowing(false);
                            model.setRank(objdt.getInt("rank"));
                            friendList.add(model);
                        }
                        /*Provide the Allocated Array to Adapter. and set to Recycler View
                         */
                        adapter = new RecyclerViewAddFriendActivity(context, friendList, tabSelected);
                        // A new adapter over the whole list is set for every page, which shows the
                        // list from its top; that is why the scroll is restored below.
                        rvAddFriend.setAdapter(adapter);
                        /*On any page except the first, keep the list at the last visible position.
                         */
                        if ((usersTabSelected && USER_PAGE_NUMBER != 1) || (followersTabSelected && FOLLOWERS_PAGE_NUMBER != 1) || (followingTabSelected && FOLLOWING_PAGE_NUMBER != 1)) {

                            // Example: if row 11 was the last visible row when page 2 was
                            // requested, the list holding the appended rows is scrolled back to
                            // row 11.
                            rvAddFriend.scrollToPosition(lastPostion);
                        }
                        // Reopens paging on success or a network failure; after a server error
                        // answer or a parse failure isLoading stays false and scrolling requests
                        // no more pages until a refresh, search or resume resets it.
                        isLoading = true;

                    } else if (obj.getString("error").equals("10002")) {
                        // Error 10002 is treated as an empty result: past page 1 it ends paging,
                        // and on page 1 it replaces the list with the no-record image.
                        if (usersTabSelected) {
                            if (USER_PAGE_NUMBER > 1) {
                                isLastPage = true;
                            } else {
                                rvAddFriend.setVisibility(View.GONE);
                                ivNoRecordFound.setVisibility(View.VISIBLE);
                            }
                        } else if (followingTabSelected) {
                            if (FOLLOWING_PAGE_NUMBER > 1) {
                                isLastPage = true;

                            } else {
                                rvAddFriend.setVisibility(View.GONE);
                                ivNoRecordFound.setVisibility(View.VISIBLE);
                            }
                        } else if (followersTabSelected) {
                            if (FOLLOWERS_PAGE_NUMBER > 1) {
                                isLastPage = true;

                            } else {
                                rvAddFriend.setVisibility(View.GONE);
                                ivNoRecordFound.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any other failure answer shows the server's msg as a toast and leaves
                        // all paging state unchanged.
                        cc.showToast(msg);
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            // Network or timeout failure, reached after the retry allowed by the policy below.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hiding the loader also re-enables the tab labels.
                makeLoaderVisible(false);
                // The failed page is asked for again on the next scroll.
                if (followersTabSelected && FOLLOWERS_PAGE_NUMBER > 1) {
                    FOLLOWERS_PAGE_NUMBER -= 1;
                } else if (followingTabSelected && FOLLOWING_PAGE_NUMBER > 1) {
                    FOLLOWING_PAGE_NUMBER -= 1;
                } else if (usersTabSelected && USER_PAGE_NUMBER > 1) {
                    USER_PAGE_NUMBER -= 1;
                }
                // Reopens scroll paging so that the stepped-back page can be requested again.
                isLoading = true;
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
            }
        }) {
            // Sends the stored token as the raw Authorization value; only the header names are
            // logged.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + headers.keySet());
                return headers;
            }

            // Builds the form body from the current fields: user id, search text (empty for no
            // filter) and the selected tab's page number.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserID);
                params.put("search_query", SearchedUser);
                if (followingTabSelected) {
                    params.put("page_number", FOLLOWING_PAGE_NUMBER + "");
                } else if (followersTabSelected) {
                    params.put("page_number", FOLLOWERS_PAGE_NUMBER + "");
                } else if (usersTabSelected) {
                    params.put("page_number", USER_PAGE_NUMBER + "");
                }
                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        // 5000 ms timeout with one retry; Volley grows the timeout by timeout × multiplier, so the
        // retry waits 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        // Queues the request on the app-wide Volley queue; Volley delivers the callbacks on the
        // main thread, where the handlers above change the views.
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Flips the no-record image between visible and gone based on its current state; because it is
     * static, it acts on whatever view ivNoRecordFound last held.
     */
    public static void visibilityOfPlaceHolder() {
        if (ivNoRecordFound.getVisibility() == View.VISIBLE) {
            ivNoRecordFound.setVisibility(View.GONE);
        } else {
            ivNoRecordFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the loader overlay and does nothing when the overlay is already in the
     * requested state.
     */
    private void makeLoaderVisible(boolean status) {
        if (status) {
            if (ll_dialog_view.getVisibility() != View.VISIBLE) {
                ll_dialog_view.setVisibility(View.VISIBLE);
                Log.e(TAG, "makeLoaderVisible: Loader Visible");
            }
        } else {
            if (ll_dialog_view.getVisibility() == View.VISIBLE) {
                ll_dialog_view.setVisibility(View.GONE);
                Log.e(TAG, "run: Loader Gone ");
                // The tab labels are re-enabled only when the overlay was visible, so hiding an
                // already hidden loader leaves them as they are.
                tvUsers.setEnabled(true);
                tvFollowers.setEnabled(true);
                tvFollowing.setEnabled(true);
            }
        }
    }


    /**
     * Hides the KeyBoard
     *
     * @param activity the Activity
     */
    public static void hideKeyboard(Activity activity) {
        try {
            // Uses the focused view's window token, or a new unattached View when nothing has
            // focus; any exception is printed and ignored.
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View _view = activity.getCurrentFocus();
            if (_view == null) _view = new View(activity);
            inputMethodManager.hideSoftInputFromWindow(_view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the action bar's content with a custom layout that holds the title and a back icon.
     */
    private void customActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater li = LayoutInflater.from(this);
        View customView = li.inflate(R.layout.action_bar_two_icon, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customView);

        TextView tvActionBarTitle = customView.findViewById(R.id.tv_app_name);
        tvActionBarTitle.setText(getResources().getString(R.string.AddFriends));
        ImageView ivIconLeft = customView.findViewById(R.id.iv_icon_left);

        ivIconLeft.setImageResource(R.drawable.ic_back);
        // The back icon goes through onBackPressed, so it gets the same closing animation as the
        // system back key.
        ivIconLeft.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the slide-down exit animation as this screen closes.
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_out_down);
    }
}
