/*
 * Binds a list of user rows for the friend screen, showing name, rank, username and profile photo,
 * and sends follow and unfollow requests straight from each row. The tab number passed in decides
 * which of the follow and unfollow button groups appear. Both buttons post the stored token, the
 * stored user id and the row's user id through the shared Volley queue. They then change the same
 * list the adapter draws from: a follow sets the model's following flag and rebinds the row, and
 * an unfollow removes the row. Tapping elsewhere on a row opens that user's profile.
 */
package com.brimetra.bet.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.brimetra.bet.Activities.AddFriendActivity;
import com.brimetra.bet.Activities.UserProfileActivity;
import com.brimetra.bet.Model.FriendsDetailsModel;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewAddFriendActivity extends RecyclerView.Adapter<RecyclerViewAddFriendActivity.Item> {

    private static final String TAG = "RecyclerViewAddFriendAc";
    /**
     * This is the caller's own list, held by reference; follow and unfollow results change it in
     * place, and every count and bind reads it.
     */
    ArrayList<FriendsDetailsModel> friendList;
    Context context;
    CommonClass cc;
    String AccessToken;
    String UserId;
    /**
     * Chooses the row buttons in onBindViewHolder: 1 hides both groups, 2 shows the follow group,
     * 3 shows only the unfollow group, and any other value leaves the layout's own visibility.
     */
    int tabSelected;

    public RecyclerViewAddFriendActivity(Context context, ArrayList<FriendsDetailsModel> friendList,int tabSelected) {
        this.context = context;
        this.friendList = friendList;
        this.tabSelected = tabSelected;
        cc = new CommonClass(context);
        // Both values are read from preferences once here, so every request from this adapter
        // sends what was stored when it was built.
        AccessToken = cc.loadPrefString("TOKEN");
        UserId = cc.loadPrefString("USER_ID");

    }

    @Override
    public long getItemId(int position) {
        // The id is the row's current index, so after a removal the rows below it take new ids.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means a recycled holder is only handed back to a
        // row at the same index.
        return position;
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored; every row inflates the same layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_add_friend_activity, viewGroup, false);
        return new Item(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Item item, final int position) {

        final FriendsDetailsModel model = friendList.get(position);

        if(tabSelected == 3) {
            item.llFollow.setVisibility(View.GONE);
            item.llUnfollow.setVisibility(View.VISIBLE);
        }
        else if(tabSelected == 1){
            item.llUnfollow.setVisibility(View.GONE);
            item.llFollow.setVisibility(View.GONE);
        }
        else if(tabSelected == 2){
            item.llUnfollow.setVisibility(View.GONE);
            item.llFollow.setVisibility(View.VISIBLE);

            // In tab 2 a followed user gets the grey Following button and the unfollow button; for
            // a user not followed nothing here changes the button.
            if (friendList.get(position).isFollowing()) {
                item.btnAddFriend.setText(context.getResources().getString(R.string.Following));
                item.btnAddFriend.setBackground(context.getResources().getDrawable(R.drawable.add_button_round_grey));
                item.btnUnfollow.setVisibility(View.VISIBLE);
            }
        }

        // Captured for the request parameters built later, when a button is tapped.
        final String FriendUserId = model.getID();


        item.tvName.setText(model.getName());
        // Concatenation turns the rank into a String before it is shown.
        item.tvRank.setText("" + model.getRank());
        item.tvProfession.setText(model.getUserName());

        // loading model profile icon
        String profileImageUrl = model.getProfilePicture();
        // A photo is requested only when the URL is present, non-empty and not the text null;
        // otherwise nothing is loaded into the image by this bind.
        if (profileImageUrl != null && !profileImageUrl.isEmpty() && !profileImageUrl.equalsIgnoreCase("null")) {
            Glide.with(context)
                    .load(profileImageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On a failed load the placeholder goes in as the view's background,
                            // and returning false lets Glide go on with its own failure handling.
                            item.ivProfile.setBackgroundResource(R.drawable.ic_dummy_profile);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the view as
                            // usual.
                            return false;
                        }
                    })
                    .into(item.ivProfile);
        }


        item.rlMain.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes the user's id and this row's bound index to the profile screen; the
                // transition override after it requires the adapter's context to be an Activity.
                Intent i = new Intent(context, UserProfileActivity.class);
                i.putExtra("FRIEND_USER_ID", model.getID());
                i.putExtra("POSITION", position);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });

        item.btnAddFriend.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With no connection nothing is sent and only the toast appears.
                if (cc.isConnectedToInternet()) {
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.FOLLOW_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "onResponse: " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // msg is read before status, so a reply lacking msg is caught as a
                                // JSONException and only logged, even when status is true.
                                String msg = jsonObject.getString("msg");
                                // status is compared as the text true; any other value shows the
                                // server's msg instead.
                                if (jsonObject.getString("status").equals("true")) {
                                    // Marks the model at the index bound for this row and rebinds
                                    // it, which in tab 2 turns the button grey and shows the
                                    // unfollow button.
                                    friendList.get(position).setFollowing(true);
                                    notifyItemChanged(position);
                                } else
                                    cc.showToast(msg);
                            }catch(JSONException e){
                                Log.e(TAG, "onResponse: "+e.toString() );
                            }
                        }


                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Timeouts, connection failures and error status codes all end here
                            // with the same toast.
                            cc.showToast(context.getResources().getString(R.string.JSONNotResponding));
                        }
                    })

                    {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            // The stored token is the whole Authorization header value, with
                            // nothing put in front of it.
                            headers.put("Authorization", AccessToken);
                            return headers;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Sent as form fields: the stored user id and the id of this row's
                            // user.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_id", UserId);
                            params.put("to_user_id", FriendUserId);
                            Log.e(TAG, "getParams: " + params);
                            return params;
                        }
                    };
                    // Allows 5000 ms for the first attempt, with Volley's default retry count and
                    // backoff multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Volley delivers the callbacks later on the main thread, by which time the
                    // list may have changed.
                    AppController.getInstance().addToRequestQueue(stringRequest);
                }
                else
                    cc.showToast(context.getResources().getString(R.string.CheckInternet));
            }
        });


        // Same request shape as follow, posted to the unfollow address; on success the row leaves
        // the list instead of being updated.
        item.btnUnfollow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (cc.isConnectedToInternet()) {
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.UNFOLLOW_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "onResponse: " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                if (jsonObject.getString("status").equals("true")) {
                                    // Removes this row's friend where it stands now, since rows
                                    // above it may have been removed after it was bound.
                                    int removedPosition = friendList.indexOf(model);
                                    friendList.remove(removedPosition);
                                    notifyItemRemoved(removedPosition);
                                    // Rebinds every row after the removed one, so their click
                                    // handlers capture their new indices.
                                    notifyItemRangeChanged(removedPosition, friendList.size() - removedPosition);

                                    // When the last row goes, AddFriendActivity is told through
                                    // its static visibilityOfPlaceHolder.
                                    if(friendList.isEmpty())
                                        AddFriendActivity.visibilityOfPlaceHolder();

                                } else
                                    cc.showToast(msg);
                            }catch(JSONException e){
                                Log.e(TAG, "onResponse: "+e.toString() );
                            }
                        }


                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            cc.showToast(context.getResources().getString(R.string.JSONNotResponding));
                        }
                    })

                    {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Authorization", AccessToken);
                            return headers;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_id", UserId);
                            params.put("to_user_id", FriendUserId);
                            Log.e(TAG, "getParams: " + params);
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(stringRequest);
                }
                else
                    cc.showToast(context.getResources().getString(R.string.CheckInternet));
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count reads the shared list, so removals made here show up at once.
        return friendList.size();
    }


    /**
     * Holds the row's views, looked up once when the holder is created and reused on every bind.
     */
    public class Item extends RecyclerView.ViewHolder {

        RelativeLayout rlMain;
        TextView tvName, tvProfession,tvRank;
        CircleImageView ivProfile;
        Button btnAddFriend,btnUnfollow;
        LinearLayout llFollow,llUnfollow;

        public Item(@NonNull View itemView) {
            super(itemView);

            rlMain = itemView.findViewById(R.id.rl_main_rv_add_friend);
            tvName = itemView.findViewById(R.id.tv_name_recycler_item_add_friend_activity);
            tvProfession = itemView.findViewById(R.id.tv_profession_recycler_item_add_friend_activity);
            tvRank = itemView.findViewById(R.id.tv_rank);
            ivProfile = itemView.findViewById(R.id.iv_profile_recycler_item_add_friend_activity);
            btnAddFriend = itemView.findViewById(R.id.btn_add_recycler_item_add_friend_activity);
            btnUnfollow = itemView.findViewById(R.id.btn_unfollow_recycler_item_add_friend_activity);
            llFollow = itemView.findViewById(R.id.ll_follow_button);
            llUnfollow = itemView.findViewById(R.id.ll_unfollow_button);


        }
    }
}
