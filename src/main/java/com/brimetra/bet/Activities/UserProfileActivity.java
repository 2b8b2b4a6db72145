/*
 * Shows another player's profile and lets the user follow or unfollow them. The target id comes
 * from the "FRIEND_USER_ID" extra, and the token and own id come from preferences. init loads the
 * profile at once; the follow button posts to follow or unfollow depending on isFollowing.
 * postRequest builds all three requests and branches on the url. A profile answer fills the screen
 * and sets isFollowing and followerCount, and a follow or unfollow answer updates both locally
 * without a reload and sets the "isDataUpdated" preference.
 */
package com.brimetra.bet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//Another player's profile, opened from a home feed row or a friends row
public class UserProfileActivity extends AppCompatActivity {

    private static final String TAG = "UserProfileActivity";
    Context context;
    CommonClass cc;
    ProgressDialog progressDialog;
    TextView tvName, tvUsername, tvRank, tvFollowers, tvFollowing;
    CircleImageView ivProfile;
    Button btnFollow;
    /**
     * FriendUserId is read once from the intent; getStringExtra gives null when the extra is
     * absent.
     */
    String AccessToken, UserID, FriendUserId;
    /**
     * These two mirror the server: showProfile sets them, and each successful follow or unfollow
     * adjusts them in place.
     */
    boolean isFollowing = false;
    int followerCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        context = this;
        init();
    }

    private void init() {
        customActionBar();
        cc = new CommonClass(context);
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));

        tvName = findViewById(R.id.tv_name_user_profile_activity);
        tvUsername = findViewById(R.id.tv_username_user_profile_activity);
        tvRank = findViewById(R.id.tv_rank_user_profile_activity);
        tvFollowers = findViewById(R.id.tv_followers_user_profile_activity);
        tvFollowing = findViewById(R.id.tv_following_user_profile_activity);
        ivProfile = findViewById(R.id.iv_profile_user_profile_activity);
        btnFollow = findViewById(R.id.btn_follow_user_profile_activity);

        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");
        FriendUserId = getIntent().getStringExtra("FRIEND_USER_ID");

        btnFollow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The endpoint follows the current state: while following, a tap unfollows;
                // otherwise it follows.
                if (cc.isConnectedToInternet())
                    postRequest(isFollowing ? URLs.UNFOLLOW_URL : URLs.FOLLOW_URL);
                else
                    cc.showToast(getResources().getString(R.string.CheckInternet));
            }
        });

        // The profile loads as soon as the screen opens; offline, only a message appears and the
        // labels keep the layout's text.
        if (cc.isConnectedToInternet())
            postRequest(URLs.GET_USER_PROFILE);
        else
            cc.showToast(getResources().getString(R.string.CheckInternet));
    }

    // One request form for the profile, follow and unfollow calls; the answer is told apart by url
    private void postRequest(final String url) {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    String msg = json.getString("msg");
                    // Any status other than "true" shows the server's msg and leaves isFollowing,
                    // the count and the button unchanged.
                    if (!json.getString("status").equals("true")) {
                        cc.showToast(msg);
                    } else if (url.equals(URLs.GET_USER_PROFILE)) {
                        showProfile((JSONObject) json.getJSONArray("data").get(0));
                    } else {
                        // Followed or unfollowed: the friends screen reloads on return
                        isFollowing = url.equals(URLs.FOLLOW_URL);
                        // The new state comes from which endpoint answered rather than from a
                        // toggle. Example: with followerCount 10, a follow success makes it 11 and
                        // isFollowing true, and a later unfollow brings it back to 10.
                        followerCount += isFollowing ? 1 : -1;
                        // The count is concatenated into a String, because setText with an int
                        // would look it up as a resource id.
                        tvFollowers.setText("" + followerCount);
                        setFollowText();
                        cc.savePrefBoolean("isDataUpdated", true);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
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
                Map<String, String> params = new HashMap<String, String>();
                // The profile call names the other player friend_user_id; follow and unfollow call
                // them to_user_id.
                params.put("user_id", UserID);
                if (url.equals(URLs.GET_USER_PROFILE))
                    params.put("friend_user_id", FriendUserId);
                else
                    params.put("to_user_id", FriendUserId);
                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * follower_count is parsed as an int because the follow handler adjusts it locally, while
     * following_count is only displayed as text. is_following equal to 1 means following, and any
     * other integer means not following.
     */
    private void showProfile(JSONObject data) throws JSONException {
        tvName.setText(data.getString("name"));
        tvUsername.setText(data.getString("username"));
        tvRank.setText(data.getString("user_rank"));
        followerCount = data.getInt("follower_count");
        tvFollowers.setText("" + followerCount);
        tvFollowing.setText(data.getString("following_count"));
        isFollowing = data.getInt("is_following") == 1;
        setFollowText();

        // The server may send the text "null" for a missing picture
        String imageUrl = data.getString("profile_image");
        // An empty value or the text "null" skips loading, so the layout's own image stays.
        if (!imageUrl.isEmpty() && !imageUrl.equalsIgnoreCase("null")) {
            Glide.with(context).load(imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Sets the placeholder as the background, and returning true tells Glide the
                    // failure is handled here.
                    ivProfile.setBackgroundResource(R.drawable.ic_dummy_profile);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(ivProfile);
        }
    }

    private void setFollowText() {
        // Keeps the button text in step with isFollowing; it runs after each profile load and
        // after each successful follow call.
        btnFollow.setText(isFollowing ? getResources().getString(R.string.Following) : getResources().getString(R.string.FollowText));
    }

    private void customActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View customView = LayoutInflater.from(this).inflate(R.layout.action_bar_two_icon, null);
        // DISPLAY_SHOW_CUSTOM alone shows only the custom view, so the title is set in the
        // layout's own text view below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customView);

        TextView tvTitle = customView.findViewById(R.id.tv_app_name);
        tvTitle.setText(getResources().getString(R.string.PlayerProfileTitle));
        ImageView ivIconLeft = customView.findViewById(R.id.iv_icon_left);
        ivIconLeft.setImageResource(R.drawable.ic_back);
        ivIconLeft.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the dialog when the screen leaves the foreground; the response handlers check
        // isShowing before dismissing it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // super already finishes the screen, and the override replaces the default exit animation
        // with a slide down.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_amimation, R.anim.slide_out_down);
    }
}
