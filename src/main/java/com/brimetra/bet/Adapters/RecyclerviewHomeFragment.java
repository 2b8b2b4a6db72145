/*
 * Binds a list of bet posts to cards in a RecyclerView and drives three flows from those cards.
 * Binding shows the tipster, the match, odds stored in thousandths, a colored safety percentage,
 * the like/dislike state, and a blurred overlay over posts whose ad has not yet been watched.
 * Tapping the overlay asks the server for an ad through Volley, then blocks the list and action
 * bar and plays the ad with ExoPlayer; a Handler loop counts down the required seconds, reports
 * the watch and restores the UI. The place-bet dialog keeps the chosen team, price, safe percent
 * and ad settings in adapter fields, which placeBet then posts. The player, tick loop and dialog
 * choices live in single adapter fields, so a new ad or dialog overwrites the previous one, and a
 * local broadcast receiver stops a running ad.
 */
package com.brimetra.bet.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.UserProfileActivity;
import com.brimetra.bet.Fragments.HomeFragment;
import com.brimetra.bet.Interface.OnSwifeRefreshEnableDisableListener;
import com.brimetra.bet.Model.AdvertisementDeatil;
import com.brimetra.bet.Model.PostDetailModel;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list is kept by reference, so vote results and ad-shown flags are written into the same
 * PostDetailModel objects the caller passed in, and the caller sees those changes.
 */
public class RecyclerviewHomeFragment extends RecyclerView.Adapter<RecyclerviewHomeFragment.Item> {

    private static final String TAG = "RvHomeFragment";
    private Context context;
    /**
     * The empty list set here is replaced by the constructor argument, so every later read uses
     * the caller's list; getItemCount and all lookups by position depend on that list staying
     * non-null.
     */
    private ArrayList<PostDetailModel> contestArrayList = new ArrayList<>();
    private CommonClass cc;
    /**
     * Both values are read from preferences once, in the constructor. Every request in this
     * adapter sends AccessToken as the Authorization header and UserID as the user_id parameter,
     * so a login change needs a new adapter to take effect.
     */
    private String AccessToken = "", UserID = "";
    /**
     * The dialog is rebuilt in each onCreateViewHolder call and only the newest one is kept here.
     * MakeJsonVoteBet and placeBet show it before their requests and dismiss it in their
     * callbacks.
     */
    private ProgressDialog pd;

    /**
     * isTeamSelected, betPrice and SelectedTeam are written by the odds click handlers of the
     * place-bet dialog. The amount watcher and placeBet read them, so they describe the dialog
     * that was opened last.
     */
    private boolean isTeamSelected = false;
    private Double betPrice;
    private String SelectedTeam = "";
    /**
     * adShowStatus is "Yes" or "No", set by the ad toggles of the dialog. The ad timing is checked
     * against 30 to 300 only when adShowStatus is "Yes"; the No toggle resets it to 0.
     */
    private String adShowStatus = "No";
    /**
     * safeCounter moves in steps of 10 between 10 and 100. Nothing resets it when a dialog opens,
     * so a later dialog starts from the value picked in the last one.
     */
    private int adShowTiming = 0, safeCounter = 10;

    /**
     * These are filled from the chosen post each time OpenDialogPlaceBet runs. The three odds
     * strings are then rewritten as decimals divided by 1000, and placeBet reads MatchID when it
     * builds the request.
     */
    private String MatchID, LeagueName, HomeTeam, AwayTeam, HomeOdds, AwayOdds, DrawOdds, MatchDate, MatchTime, MatchStatus;

    /**
     * The RecyclerView given to the constructor. makeUIDisableEnable and the broadcast receiver
     * add the touch disabler to it and remove it again.
     */
    private RecyclerView recyclerView;
    /**
     * The touch listener comes from a static field of HomeFragment. While it is attached to
     * recyclerView, the list ignores touches during an ad.
     */
    private RecyclerView.OnItemTouchListener disabler;

    /**
     * The action bar view is looked up again on every bind. makeUIDisableEnable toggles its
     * clickability, and each bind turns it back to clickable.
     */
    private ViewGroup viewGroup;

    /**
     * The context must be a DashboardActivity, because onBindViewHolder casts it to that class to
     * find the action bar. It must also be an Activity, because the profile click starts a screen
     * transition on it.
     */
    public RecyclerviewHomeFragment(Context context, ArrayList<PostDetailModel> contestArrayList, RecyclerView recyclerview, OnSwifeRefreshEnableDisableListener listener) {

        this.cc = new CommonClass(context);
        this.contestArrayList = contestArrayList;
        this.context = context;
        this.recyclerView = recyclerview;
        // The touch disabler is captured once, at construction. If HomeFragment later replaces its
        // static field, this adapter keeps adding and removing the older instance.
        this.disabler = HomeFragment.disabler;
        // An empty string comes back when the key is missing, and it is sent as is in headers and
        // parameters.
        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");
        this.listener = listener;

        // Receiver for the local broadcast that stops a running ad, until the list drops this
        // adapter.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));

    }

    /**
     * Undoes the registration made in the constructor. The constructor is the only place that
     * registers the receiver, so if the same adapter is attached again it gets no broadcasts.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The handler and runnable belong to the ad countdown loop. stop_tracker and the broadcast
     * receiver remove the runnable, and a new READY event replaces both.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * The view of the ad that is playing now. The broadcast receiver releases the player only
     * while this view is visible.
     */
    PlayerView videoView = null;
    /**
     * Replaced by each call to showVideoAdLive. The broadcast receiver releases it and sets it to
     * null, and the tick loop checks for null before it reads the playback position.
     */
    private ExoPlayer player = null;
    private String videoURI = "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4";

    /**
     * makeUIDisableEnable tells this listener whether the UI is locked; when locking it also
     * passes the ad's URL string, which may be empty.
     */
    OnSwifeRefreshEnableDisableListener listener;

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The dialog is non-cancelable, so only the network callbacks close it by dismissing it.
        pd = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        pd.setIndeterminate(false);
        pd.setCancelable(false);
        pd.setMessage(context.getResources().getString(R.string.PleaseWait));
        Log.e("ClassName", context.getClass().getSimpleName());
        // The row is inflated with attachToRoot false, because RecyclerView attaches the view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_home_fragment_new, parent, false);
        return new Item(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Item holder, int position) {

        // This throws ClassCastException if the context is not a DashboardActivity. Each bind
        // makes the action bar clickable again, so notifyItemChanged and notifyDataSetChanged
        // after an ad also undo the lock made by makeUIDisableEnable.
        viewGroup = (ViewGroup) ((DashboardActivity) context).getWindow().getDecorView()
                .getRootView().findViewById(R.id.rl_action_bar);
        if (viewGroup != null) {
            viewGroup.setClickable(true); /* Re-enable the action bar that is disabled while an ad is showing.*/
        }
        // The lambdas below capture the position at bind time. They look up the list again when
        // clicked, so they act on whatever sits at that index at that moment.
        PostDetailModel contestDetailModel = contestArrayList.get(position);

        // A like_value of 2 means no vote yet, so a vote is sent only from that state; "1" is a
        // like and "0" a dislike. Once voted, both buttons only show the voted_already toast.
        holder.iv_like.setOnClickListener(v -> {
            if (contestArrayList.get(position).getLike_value() == 2)
                MakeJsonVoteBet("1", position, holder);
            else {
                cc.showToast(context.getResources().getString(R.string.voted_already));
            }
        });

        holder.iv_dislike.setOnClickListener(v -> {
            if (contestArrayList.get(position).getLike_value() == 2)
                MakeJsonVoteBet("0", position, holder);
            else {
                cc.showToast(context.getResources().getString(R.string.voted_already));
            }

        });

        // The tint follows the stored vote: 0 (disliked) gives a yellow like and a red dislike, 1
        // (liked) gives a green like and a yellow dislike, and 2 (not voted) makes both yellow.
        // MakeJsonVoteBet uses the same colors after a successful vote.
        if (contestArrayList.get(position).getLike_value() == 0) {
            holder.iv_like.setColorFilter(ContextCompat.getColor(context, R.color.Yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
            holder.iv_dislike.setColorFilter(ContextCompat.getColor(context, R.color.Red), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (contestArrayList.get(position).getLike_value() == 1) {
            holder.iv_like.setColorFilter(ContextCompat.getColor(context, R.color.green), android.graphics.PorterDuff.Mode.MULTIPLY);
            holder.iv_dislike.setColorFilter(ContextCompat.getColor(context, R.color.Yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (contestArrayList.get(position).getLike_value() == 2) {
            holder.iv_like.setColorFilter(ContextCompat.getColor(context, R.color.Yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
            holder.iv_dislike.setColorFilter(ContextCompat.getColor(context, R.color.Yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        // An active membership always hides the overlay. Otherwise the overlay shows only when the
        // post says show_advertisement "Yes" and isAdShown is not "1"; in that case the video
        // frame is also hidden, so a finished ad does not stay on screen.
        if (cc.loadPrefInt("is_membership_active") == 1) {
            holder.ivBlurredImage.setVisibility(View.GONE);
        } else {
            // The comparisons are exact: "yes" or "YES" counts as no ad.
            if (contestArrayList.get(position).getShow_advertisement().equals("Yes")) {
                if (contestDetailModel.getIsAdShown().equals("1")) {
                    holder.ivBlurredImage.setVisibility(View.GONE);
                } else {
                    holder.ivBlurredImage.setVisibility(View.VISIBLE);
                    holder.flVideoView.setVisibility(View.GONE);
                }
            } else {
                /*If show_advertisement is No means ad is not need for this*/
                holder.ivBlurredImage.setVisibility(View.GONE);
            }
        }

        // ad_view_time is a whole number of seconds. For example, 45 gives " 00:00:45" and 125
        // gives " 00:02:05". A non-numeric value throws NumberFormatException during the bind.
        String adViewTime = " 00:" + secondsToString(Integer.parseInt(contestDetailModel.getAd_view_time()));
        holder.tvClickOpenSec.setText(adViewTime);

        // The background color comes from is_safe: 0 to 50 is red, 51 to 70 orange and 71 to 100
        // green, so 65 is orange. A value outside 0 to 100 leaves the background unchanged, and a
        // non-numeric value throws.
        int safep = Integer.parseInt(contestDetailModel.getIs_safe());
        if (safep >= 0 && safep <= 50) {
            holder.tvSafeContainer.setBackground(context.getResources().getDrawable(R.drawable.red_bg_round));
        } else if (safep >= 51 && safep <= 70) {
            holder.tvSafeContainer.setBackground(context.getResources().getDrawable(R.drawable.orange_bg_round));
        } else if (safep >= 71 && safep <= 100) {
            holder.tvSafeContainer.setBackground(context.getResources().getDrawable(R.drawable.green_bg_round));
        }


        // The date-time must have at least two parts separated by whitespace, or myNums[1] throws.
        // Only the second part, such as "13:00:00", is passed to timeFormatConverter.
        String dateTime = contestDetailModel.getMatch_datetime();
        String[] myNums = dateTime.split("\\s+");
        String Date = myNums[0];
        String Time = myNums[1];

        // Odds come as integer thousandths. For example, "2500" becomes 2.5 and shows as "2.5"
        // with the "##.#" pattern; "2000" shows as "2".
        Double OddDivide1 = Double.valueOf(contestDetailModel.getOdds()) / 1000;

        // A bet_on value other than home_team, away_team or draw leaves tvBetTeam with the text it
        // already had.
        if (contestDetailModel.getBet_on().equals("home_team")) {
            holder.tvBetTeam.setText(contestDetailModel.getHome_team());
        } else if (contestDetailModel.getBet_on().equals("away_team")) {
            holder.tvBetTeam.setText(contestDetailModel.getAway_team());
        }

        // The draw label comes from the Equal string resource instead of a team name.
        if (contestDetailModel.getBet_on().equals("draw")) {
            holder.tvBetTeam.setText(context.getResources().getString(R.string.Equal));
        }
        // The loader is hidden on each bind. GetAdvertisementURL shows it again while an ad
        // request is running.
        holder.flLoader.setVisibility(View.GONE);
        holder.tvName.setText(contestDetailModel.getName());
        holder.tvProfession.setText(contestDetailModel.getUsername());
        // The percentage is shown with a leading space. For example, is_safe "65" shows as " 65%".
        holder.tvSafe.setText(" " + contestDetailModel.getIs_safe() + "%");
        holder.tvMatchType.setText(contestDetailModel.getMatch_type());
        holder.tvTotalViews.setText(contestDetailModel.getTotal_views());
        holder.tvHomeTeam.setText(contestDetailModel.getHome_team());
        holder.tvAwayTeam.setText(contestDetailModel.getAway_team());
        // The date uses the whole date-time, and the time uses only the clock part. Both are
        // shifted by the device's UTC offset, so they can land on a different day than the server
        // value.
        holder.tvDate.setText(changeDateFormat(dateTime));
        holder.tvTime.setText(timeFormatConverter(Time));
        holder.tvBetAmount.setText(contestDetailModel.getAmount());
        // A new DecimalFormat is built on each bind, and it rounds half-even to one decimal place.
        holder.tvBetOdds.setText(new DecimalFormat("##.#").format(OddDivide1));
        holder.tvUserRank.setText(contestDetailModel.getUserRank());

        Log.e("adShown", "" + contestDetailModel.getIsAdShown());

        /*Visible Invisible Stuff*/
        holder.tvTimer.setVisibility(View.GONE);
        // The timer and Skip start hidden. The ad tick loop shows the timer and later swaps it for
        // Skip.
        holder.tvSkipNow.setVisibility(View.GONE);

        // A missing, empty or "null" profile image starts no load, so the view keeps whatever
        // image it already had.
        if (contestDetailModel.getProfile_image() != null && !contestDetailModel.getProfile_image().isEmpty()
                && !contestDetailModel.getProfile_image().equals("null")) {

            Glide.with(context).load(contestDetailModel.getProfile_image())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning true tells Glide the failure is handled, so Glide sets no
                            // error image of its own; the dummy profile goes on the background
                            // instead.
                            holder.ivProfile.setBackgroundResource(R.drawable.ic_dummy_profile);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into ivProfile as
                            // usual.
                            return false;
                        }
                    }).into(holder.ivProfile);
        }

        // Opens the poster's profile screen with a slide-up animation.
        holder.rvProfile.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, UserProfileActivity.class);
                // The user id is looked up at click time, from the list entry at the captured
                // position.
                intent.putExtra("FRIEND_USER_ID", contestArrayList.get(position).getUser_id());
                intent.putExtra("POSITION", position);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.no_amimation);
            }
        });

        holder.btnPlaceBet.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                OpenDialogPlaceBet(position);
            }
        });

        // The ad request is sent only while isAdShown is not "1". Once an ad ends or is skipped,
        // the flag is set to "1", so a later tap does nothing.
        holder.ivBlurredImage.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {

                // isAdShown is compared with equals, so a null value here would throw.
                String adShonwn = contestArrayList.get(position).getIsAdShown();
                Log.e("@@adShown", "" + adShonwn);

                /*Ad which shown will not shown again*/
                if (!adShonwn.equals("1")) {
                    GetAdvertisementURL(position, holder);
                }
            }
        });

    }

    /**
     * Reports how many seconds of an ad were watched for the bet at this position. It is called
     * once when the countdown passes the required time, and again from STATE_ENDED only if the
     * video ended earlier.
     */
    private void MakeJsonAdvertisementWatched(final int position, final String add_id, final String total_seconds) {

        // Volley runs the success and error listeners on the main thread, so they can show toasts
        // directly.
        StringRequest sr = new StringRequest(Request.Method.POST,
                URLs.ADVERTISEMENT_WATCHED, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    // msg and status are read only so that a response missing them ends up in the
                    // catch and gets logged; nothing else is done with them.
                    mainJson.getString("msg");
                    mainJson.getString("status");
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast; the watch is not reported again.
                cc.showToast(context.getResources().getString(R.string.JSONNotResponding));
            }
        }) {
            // The Authorization header carries the token exactly as stored, with no prefix added.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + map.keySet());
                return map;
            }

            // Volley calls getParams when it builds the request body, not when the request is
            // queued. The bet id is therefore read from whatever post is at this index by then.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserID);
                params.put("bet_id", contestArrayList.get(position).getId());
                params.put("ad_id", add_id);
                params.put("view_seconds", total_seconds);

                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        // Each request waits 5 seconds at first and is retried at most once.
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                1.0f));
        // The request goes into the shared queue owned by AppController.
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * The size of the list passed in. Changes the caller makes to that list show up only after a
     * notify call.
     */
    @Override
    public int getItemCount() {
        return contestArrayList.size();
    }

    /**
     * Positions are returned as ids. They only matter if stable ids are turned on.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving each position its own view type means RecyclerView never reuses a holder for a
     * different position. onCreateViewHolder therefore runs once for each position shown, and each
     * run replaces pd.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the views of one row, found once when the holder is created. The click handlers set in
     * onBindViewHolder and showVideoAdLive capture this holder to update its views later.
     */
    public class Item extends RecyclerView.ViewHolder {

        FrameLayout ivBlurredImage, flContainer, flLoader;
        ImageView ivView, iv_like, iv_dislike;
        TextView tvClickOpenSec;
        Button btnPlaceBet;
        RelativeLayout rvProfile;
        LinearLayout rlMainSportsFragment, tvSafeContainer;
        CardView cvMain;
        CircleImageView ivProfile;
        TextView tvName, tvProfession, tvSafe, tvMatchType, tvTotalViews, tvHomeTeam, tvDate, tvTime, tvAwayTeam, tvBetTeam, tvBetAmount, tvBetOdds, tvUserRank, tvTimer, tvSkipNow;
        PlayerView adVideoView;
        FrameLayout flVideoView;
        WebView displayYoutubeVideo;

        public Item(@NonNull View itemView) {
            super(itemView);

            flContainer = itemView.findViewById(R.id.fl_container);
            flVideoView = itemView.findViewById(R.id.fl_video_view);
            adVideoView = itemView.findViewById(R.id.ad_video_view);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvUserRank = itemView.findViewById(R.id.tv_user_rank);
            tvBetOdds = itemView.findViewById(R.id.tv_bet_odds);
            tvBetAmount = itemView.findViewById(R.id.tv_bet_amount);
            tvBetTeam = itemView.findViewById(R.id.tv_bet_team);
            tvAwayTeam = itemView.findViewById(R.id.tv_away_team);
            ivView = itemView.findViewById(R.id.iv_view);
            iv_like = itemView.findViewById(R.id.iv_like);
            iv_dislike = itemView.findViewById(R.id.iv_dislike);
            tvClickOpenSec = itemView.findViewById(R.id.tv_click_open_sec);
            btnPlaceBet = itemView.findViewById(R.id.btn_place_bet);
            cvMain = itemView.findViewById(R.id.cv_main_recycler_view_home_fragment);
            ivBlurredImage = itemView.findViewById(R.id.iv_blurred_image_recycler_view_home_fragment);
            rlMainSportsFragment = itemView.findViewById(R.id.rl_main_sports_fragment);
            rvProfile = itemView.findViewById(R.id.rv_profile);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvName = itemView.findViewById(R.id.tv_name);
            tvProfession = itemView.findViewById(R.id.tv_profession);
            tvSafeContainer = itemView.findViewById(R.id.tv_safe_container);
            tvSafe = itemView.findViewById(R.id.tv_safe);
            tvMatchType = itemView.findViewById(R.id.tv_match_type);
            tvTotalViews = itemView.findViewById(R.id.tv_total_views);
            tvHomeTeam = itemView.findViewById(R.id.tv_home_team);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvTimer = itemView.findViewById(R.id.tv_timer_dialog_ads);
            tvSkipNow = itemView.findViewById(R.id.tv_skip_now_dialog_ads);
            flLoader = itemView.findViewById(R.id.fl_loader);
            displayYoutubeVideo = itemView.findViewById(R.id.wv_video_view);
        }
    }

    /**
     * This shifts a server "H:mm" time by the device's UTC offset, daylight saving included.
     * Example: "13:00" with a +02:00 offset gives "03:00 PM". If parsing fails, "00:00 AM" is
     * returned.
     */
    private String timeFormatConverter(String inputFormat) {
        // d1 holds only the device offset in its hour and minute fields; its date part does not
        // matter here.
        Date d1 = getCurrentLocalDateObject(); //this is current date object : getCurrentLocalDateObject();
        String formattedTime = "00:00 AM";

        try {
            // SimpleDateFormat.parse stops after the "H:mm" pattern, so the seconds in a value
            // such as "13:00:00" are ignored.
            SimpleDateFormat sdft1 = new SimpleDateFormat("H:mm");

            Date inp_date = sdft1.parse(inputFormat);
            // Only the hour and minute of d1 are read; they hold the offset, such as 2 and 0 for
            // +02:00.
            Calendar c = Calendar.getInstance();
            c.setTime(d1);
            int hr = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);

            Calendar c2 = Calendar.getInstance();
            c2.setTime(inp_date);
            // Adding the hours can go past midnight, but only the clock is shown, so the day
            // change does not matter. For example, west of UTC at -05:00 the offset reads 19:00,
            // and 13:00 plus 19:00 gives 08:00 the next day, shown as "08:00 AM".
            c2.add(Calendar.HOUR_OF_DAY, hr);
            c2.add(Calendar.MINUTE, min);

            // Formats in 12-hour form with the AM/PM marker of the default locale.
            SimpleDateFormat sdft2 = new SimpleDateFormat("hh:mm a");
            formattedTime = sdft2.format(c2.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns "00:00 AM" only when the time fails to parse; in every other case the shifted
        // time is returned.
        return formattedTime;
    }

    /**
     * This shifts the parsed date-time by the offset, the same way as timeFormatConverter, and
     * can roll the date forward. Example: 22:00 with +03:00 shows the next day. It returns "" when
     * the input does not parse.
     */
    public String changeDateFormat(String inputFormat) {

        try {
            // d1 carries only the offset as an hour and minute; its date part is never read.
            Date d1 = getCurrentLocalDateObject(); //this is current date object : getCurrentLocalDateObject();
            String formattedTime = "";

            // The server sends the 0–23 hour.
            SimpleDateFormat sdft1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The output has a two-digit day, a short month name in the default locale and a
            // two-digit year.
            SimpleDateFormat sdft2 = new SimpleDateFormat("dd MMM yy");

            // The offset's hour and minute, such as 5 and 30 for +05:30, are added to the server
            // time below.
            Calendar c = Calendar.getInstance();
            c.setTime(d1);
            int hr = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);

            // A value that does not match "yyyy-MM-dd HH:mm:ss" throws ParseException, and the
            // method returns "".
            Date date1 = sdft1.parse(inputFormat);
            Calendar c2 = Calendar.getInstance();
            // The server time is read in the device's default zone, and the offset is then added
            // to it by hand.
            c2.setTime(date1);
            c2.add(Calendar.HOUR_OF_DAY, hr);
            c2.add(Calendar.MINUTE, min);
            // West of UTC the offset was added counted from a day ahead, so one day is subtracted.
            // For example, 20:00 at -05:00 plus 19:00 gives 15:00 the next day, and this step
            // brings it back to the same day.
            if (TimeZone.getDefault().getOffset(System.currentTimeMillis()) < 0) {
                c2.add(Calendar.DATE, -1); // the offset was counted from a day ahead
            }

            // Only the date is formatted here; the time of day is dropped.
            formattedTime = sdft2.format(c2.getTime());

            return formattedTime;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This returns a Date whose hour and minute equal the zone's offset now (counted from a day
     * ahead west of UTC); only those two fields are read by callers. It returns null if parsing
     * fails.
     */
    private Date getCurrentLocalDateObject() {

        try {

            // The zone is the default one taken from a fresh Calendar, and the offset includes
            // daylight saving at the current moment.
            TimeZone tz = Calendar.getInstance().getTimeZone();

            // Adding one day before the modulo keeps the value between zero and one day. For
            // example, -03:00 becomes 21 hours, while +03:00 becomes 27 hours and then 3 hours.
            long offsetFromUtc = (tz.getOffset(System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(1)) % TimeUnit.DAYS.toMillis(1);

            // Example: a +05:30 offset gives "05:30:00", which "h:mm" reads as 05:30; -05:30,
            // counted from a day ahead, gives "18:30:00".
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(offsetFromUtc),
                    TimeUnit.MILLISECONDS.toMinutes(offsetFromUtc) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(offsetFromUtc) % TimeUnit.MINUTES.toSeconds(1));

            // The "HH:mm:ss" text is parsed with "h:mm"; parsing stops after the minutes, so the
            // seconds are dropped.
            SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm");
            Date d1 = sdf2.parse(hms);
            return d1;

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays the ad in the row's own PlayerView. play_time is the number of seconds that must be
     * watched, taken from ad_view_time. GetAdvertisementURL locks the UI before calling this, and
     * the ENDED branch, the Skip button or the broadcast receiver undo that lock.
     */
    private void showVideoAdLive(final int position, final AdvertisementDeatil advertisementDeatil, final Item holder, final int play_time) {
        /**
         * To Convert into millis multiply 1000
         */
        final int maxSecs = play_time * 1000;
        // The overlay is swapped for the video frame and the countdown is shown while the player
        // buffers.
        holder.ivBlurredImage.setVisibility(View.GONE);
        holder.flVideoView.setVisibility(View.VISIBLE);
        holder.tvTimer.setVisibility(View.VISIBLE);

        // ad_files is played as one progressive file, whatever its format.
        Uri videoURII = Uri.parse(advertisementDeatil.getAd_files());
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                context, Util.getUserAgent(context, "BetPlus"));
        // A progressive source is used, so a streaming manifest URL is not handled as a stream
        // here.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoURII));
        // The new player replaces the field; an earlier player stored there is not released by
        // this method.
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        holder.adVideoView.setPlayer(player);
        videoView = holder.adVideoView;

        // prepare and setPlayWhenReady(true) start playback as soon as enough data is buffered,
        // and that fires STATE_READY in the listener below.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);

        // ExoPlayer calls this listener on the main thread, where the player was built, so the
        // Handler below is tied to the main looper.
        player.addListener(new Player.EventListener() {


            // READY while playing starts the countdown; ENDED while playing ends the ad and cleans
            // up.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // This block runs on each transition into READY while playing, such as after
                // buffering. Each run stops the previous tick loop and starts another.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    // The loader from GetAdvertisementURL is hidden once playback can start.
                    Log.e("@@@ Exo is ", "Playing");
                    holder.flLoader.setVisibility(View.GONE);

                    long totalSec = player.getDuration(); /*The total video time in millisec*/

                    // maxSecs was play_time times 1000, so this gives play_time back in seconds.
                    int max_Time = maxSecs / 1000;  /*Seconds the ad has to be watched*/

                    // The old loop is stopped before a new handler and runnable replace it, so
                    // buffering stalls never leave two loops running.
                    stop_tracker();
                    handler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The UI work is posted through the timer view so it runs on the
                            // view's UI thread.
                            holder.tvTimer.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (player != null) {
                                        try {
                                            // Whole seconds played, truncated: 12.9 seconds counts
                                            // as 12.
                                            int ms = (int) (player.getCurrentPosition() / 1000);

                                            // Stored so that the ENDED branch can report how far
                                            // playback got.
                                            currentSecs = String.valueOf(ms);

                                            // With 30 required seconds, position 12 shows 18 left
                                            // and position 30 shows 0. From position 31 onward the
                                            // else branch runs.
                                            if (ms <= max_Time) {
                                                int r_time = max_Time - ms;
                                                holder.tvTimer.setText("" + r_time);
                                                Log.e("time1", "" + ms);
                                            } else {
                                                // The visibility check keeps this from running more
                                                // than once: it unlocks the UI, swaps the timer for
                                                // Skip, stops the loop and reports the watch with
                                                // the current position, such as 31.
                                                if (holder.tvSkipNow.getVisibility() != View.VISIBLE) {
                                                    makeUIDisableEnable(true, "");
                                                    holder.flLoader.setVisibility(View.GONE);
                                                    holder.tvTimer.setVisibility(View.GONE);
                                                    holder.tvSkipNow.setVisibility(View.VISIBLE);
                                                    try {
                                                        stop_tracker();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // This reports the position that passed the limit,
                                                    // so it is at least the required seconds plus one.
                                                    MakeJsonAdvertisementWatched(position, advertisementDeatil.getId(), "" + ms);
                                                }
                                            }
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            // This reschedules itself every 500 ms until stop_tracker, the end
                            // of the video, Skip or the broadcast receiver removes the callback.
                            handler.postDelayed(this, 500);
                        }
                    };

                    // The first tick runs half a second after playback is ready.
                    handler.postDelayed(runnable, 500);

                }
                // When the video ends the ad is finished: the loop stops, the UI is unlocked, the
                // post is marked as shown, the row is bound again and the player is released.
                if (playWhenReady && playbackState == ExoPlayer.STATE_ENDED) {
                    /*
                     * The ad video has finished playing.
                     * */

                    Log.e("onVideoComplete", "playWhenReady " + playWhenReady);
                    // The loop must stop before release, or later ticks would read a released
                    // player.
                    stop_tracker();
                    makeUIDisableEnable(true, "");

                    holder.flLoader.setVisibility(View.GONE);
                    // The flag is set before notifyItemChanged so the new bind sees "1" and keeps
                    // the overlay hidden.
                    contestArrayList.get(position).setIsAdShown("1");
                    notifyItemChanged(position);
                    // The player field still refers to this released player until a new ad or the
                    // broadcast receiver replaces it.
                    player.setPlayWhenReady(false);
                    player.release();
                    holder.flVideoView.setVisibility(View.GONE);

                    // currentSecs holds the last tick's value, or "0" if no tick ran.
                    int fin_curSec = Integer.parseInt(currentSecs);
                    int fin_totalSec = Integer.parseInt(contestArrayList.get(position).getAd_view_time());

                    Log.e("fin_curSec", "" + fin_curSec);
                    Log.e("fin_totalSec", "" + fin_totalSec);

                    // A report is sent only when the video ended before the required time, because
                    // the tick loop has already reported the other case. For example, a 20-second
                    // video with 30 required reports 20.
                    if (fin_curSec < fin_totalSec) {
                        MakeJsonAdvertisementWatched(position, advertisementDeatil.getId(), "" + fin_curSec);
                    }

                }

            }

        });

        // Skip becomes visible only after the required seconds pass, so it never cuts an ad short.
        // It runs the same cleanup as the ENDED branch but sends no report, since the tick loop
        // already sent one.
        holder.tvSkipNow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The loop is stopped before the player is released below.
                stop_tracker();
                makeUIDisableEnable(true, "");
                holder.flLoader.setVisibility(View.GONE);
                // The flag is set before the rebind so the overlay stays hidden for this post.
                contestArrayList.get(position).setIsAdShown("1");
                notifyItemChanged(position);
                player.setPlayWhenReady(false);
                player.release();
                holder.flVideoView.setVisibility(View.GONE);
                Log.e("SkipPressed", "@@@");
            }
        });

    }

    /**
     * The last whole-second position written by the tick loop, as a string; the ENDED branch
     * parses it.
     */
    String currentSecs = "0";

    /**
     * handler is only set after the player first reaches READY; before that there is no tick loop
     * to stop.
     */
    public void stop_tracker() {
        // Safe to call at any time: it only removes the current runnable from the handler.
        Log.e("stop_tracker", "is_called");
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

    // local broadcast

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Stops a running ad whenever the "custom-event-name" broadcast arrives: it unblocks list
        // touches, stops the countdown and, if the ad view is showing, releases the player and
        // rebinds every row.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            String isAdVisible = intent.getStringExtra("isVisible");
            Log.d("receiver", "Got message: " + message);
            // The disabler is removed even if no ad is running; removing a listener that is not
            // attached has no effect.
            if (recyclerView != null)
                recyclerView.removeOnItemTouchListener(disabler);

            // Stops the tick loop so it does not read the player that is released below.
            if (handler != null)
                handler.removeCallbacks(runnable);

            // The player is released only while the ad view is visible. After an ad has ended or
            // been skipped the frame is hidden, so this branch is not taken.
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                if (videoView != null && player != null) {
                    player.setPlayWhenReady(false);
                    player.release();
                    player = null;
                }
                // Rebinding every row also makes the action bar clickable again, because
                // onBindViewHolder does that on each bind.
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Locks or unlocks both the action bar and the list, and tells the listener. Both viewGroup
     * and recyclerView must already be set, which onBindViewHolder and the constructor do.
     */
    private void makeUIDisableEnable(boolean enable, String showOrHide) {
        if (enable) {
            viewGroup.setClickable(true);
            recyclerView.removeOnItemTouchListener(disabler);
            // On unlock the listener always gets an empty string.
            listener.onActionPerformed(true, "");
        } else {
            viewGroup.setClickable(false);
            recyclerView.addOnItemTouchListener(disabler);
            // On lock the listener gets showOrHide, which is the ad_url from the server or "".
            listener.onActionPerformed(false, showOrHide);
        }
    }

    // Get API
    private void GetAdvertisementURL(final int position, final Item holder) {

        // The loader stays visible until playback reaches READY, or until an error or a failed
        // status hides it.
        holder.flLoader.setVisibility(View.VISIBLE);

        StringRequest sr = new StringRequest(Request.Method.POST,
                URLs.GET_ADERTISEMENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    String message = mainJson.getString("msg");
                    String status = mainJson.getString("status");

                    // getString returns "true" for both a JSON boolean and a JSON string, so
                    // either form of status passes.
                    if (status.equals("true")) {

                        JSONArray jsonArray = mainJson.getJSONArray("data");

                        // Only the first ad is used. An empty data array throws JSONException,
                        // which leads to the catch that unlocks the UI.
                        JSONObject jobj = jsonArray.getJSONObject(0);

                        AdvertisementDeatil advertisementDeatil = new AdvertisementDeatil();
                        advertisementDeatil.setId(jobj.getString("id"));
                        advertisementDeatil.setAd_files(jobj.getString("ad_file"));

                        // The required watch time comes from the post, not from the ad, and a
                        // non-numeric value throws NumberFormatException.
                        int paly_secs = Integer.parseInt(contestArrayList.get(position).getAd_view_time());

                        /*ad_url is passed on only when it is set*/
                        String vFrom = jobj.getString("ad_url");
                        // A missing ad_url key throws JSONException in the getString above. An
                        // empty value or "null" in any case becomes "".
                        String videoFrom = "";
                        if (vFrom != null && !vFrom.isEmpty()) {
                            if (!vFrom.equalsIgnoreCase("null")) {
                                videoFrom = jobj.getString("ad_url");
                            } else {
                                videoFrom = "";
                            }
                        } else {
                            videoFrom = "";
                        }

                        // The UI is locked before playback starts, so the list cannot scroll or be
                        // tapped while the ad is being set up.
                        makeUIDisableEnable(false, videoFrom);
                        showVideoAdLive(position, advertisementDeatil, holder, paly_secs);

                    } else {
                        /*
                         * No ad from the server: re-enable the UI and show its message.
                         * */
                        makeUIDisableEnable(true, "");

                        // Hides the loader that was shown when the request began.
                        holder.flLoader.setVisibility(View.GONE);
                        cc.showToast(message);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or is missing a field, ends here with the
                    // UI unlocked.
                    holder.flLoader.setVisibility(View.GONE);
                    /*Re-enable the UI and the swipe refresh in HomeFragment*/
                    makeUIDisableEnable(true, "");
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the loader is hidden and the UI unlocked, so the row can be
                // tapped again.
                holder.flLoader.setVisibility(View.GONE);
                /*Re-enable the UI and the swipe refresh in HomeFragment*/
                makeUIDisableEnable(true, "");
                cc.showToast(context.getResources().getString(R.string.JSONNotResponding));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + map.keySet());
                return map;
            }

            // Only the user and the bet are sent; the server picks the ad.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserID);
                params.put("bet_id", contestArrayList.get(position).getId());

                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        // A 5-second first timeout, with at most one retry.
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(sr);
    }

    // pass position of first vote and new vote value
    private void MakeJsonVoteBet(final String vote_value, final int position, final Item holder) {

        // The progress dialog is shown only when it is not already visible, so a second vote does
        // not stack another dialog.
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }

        // vote_value is "1" for a like and "0" for a dislike, and the same string is sent as the
        // vote_value parameter.
        StringRequest sr = new StringRequest(Request.Method.POST,
                URLs.VOTE_BET, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The dialog is dismissed before parsing, so even a response that is not valid
                // JSON closes it.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    String message = mainJson.getString("msg");
                    String status = mainJson.getString("status");
                    cc.showToast(message);

                    // The stored value and the tint change only on success. A failed status only
                    // shows the server's message, and voting stays open.
                    if (status.equals("true")) {
                        /*
                         * Store the vote: 1 for like, 0 for dislike (2 means not voted yet).
                         * */
                        contestArrayList.get(position).setLike_value(vote_value.equalsIgnoreCase("0") ? 0 : 1);

                        // The holder is tinted directly and no rebind is done, using the same
                        // colors onBindViewHolder picks for 1 and 0.
                        if (vote_value.equalsIgnoreCase("1")) {
                            holder.iv_like.setColorFilter(ContextCompat.getColor(context, R.color.green), android.graphics.PorterDuff.Mode.MULTIPLY);
                            holder.iv_dislike.setColorFilter(ContextCompat.getColor(context, R.color.Yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
                        } else if (vote_value.equalsIgnoreCase("0")) {
                            holder.iv_dislike.setColorFilter(ContextCompat.getColor(context, R.color.Red), android.graphics.PorterDuff.Mode.MULTIPLY);
                            holder.iv_like.setColorFilter(ContextCompat.getColor(context, R.color.Yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
                        }
                    }
                } catch (JSONException e) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                cc.showToast(context.getResources().getString(R.string.JSONNotResponding));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + map.keySet());
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserID);
                params.put("bet_id", contestArrayList.get(position).getId());
                params.put("vote_value", vote_value);

                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(sr);

    }

    /**
     * Builds and shows the place-bet dialog for the post at this position. It shows the match and
     * its odds, lets the user pick an outcome, an amount, a safe percent and ad settings,
     * validates them on the place button, and then calls placeBet.
     */
    private void OpenDialogPlaceBet(final int position) {

        // A one-element array is used because anonymous classes can only capture final locals, and
        // the click handler needs to write this flag.
        final boolean[] isValid = new boolean[1];

        final PostDetailModel contestDetailModel = contestArrayList.get(position);
        // Inflated with no parent, because the Dialog takes the view as its content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_place_bet, null);

        // Match detail
        TextView tvTotalVirtualMoney = view.findViewById(R.id.tv_total_virtual_money_bet_details_activity);
        TextView tvDate = view.findViewById(R.id.tv_date_bet_details_activity);
        TextView tvLeague = view.findViewById(R.id.tv_league_bet_details_activity);
        TextView tvTeamHome = view.findViewById(R.id.tv_team_home_bet_details_activity);
        TextView tvTeamAway = view.findViewById(R.id.tv_team_away_bet_details_activity);
        TextView tvTime = view.findViewById(R.id.tv_time_bet_details_activity);
        TextView tvHomeTeamOdds = view.findViewById(R.id.tv_home_team_odds_bet_details_activity);
        TextView tvDrawOdds = view.findViewById(R.id.tv_draw_odds_bet_details_activity);
        TextView tvAwayTeamOdds = view.findViewById(R.id.tv_away_team_odds_bet_details_activity);
        TextView tvSelectedBet = view.findViewById(R.id.tv_selected_bet_bet_detail_activity);
        TextView tvBetOdds = view.findViewById(R.id.tv_bet_odds_bet_details_activity);

        TextView tvReturnAmount = view.findViewById(R.id.tv_return_bet_detail_screen);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        final EditText edBetAmount = view.findViewById(R.id.ed_bet_amount);
        final ScrollView svMain = view.findViewById(R.id.sv_main_bet_details_activity);
        Button btnPlaceBet = view.findViewById(R.id.btn_place_bet);

        TextView tvPlus = view.findViewById(R.id.tv_plus);
        TextView tvSafePercent = view.findViewById(R.id.tv_safe_percent);
        TextView tvMinus = view.findViewById(R.id.tv_minus);

        TextView tvAdYes = view.findViewById(R.id.tv_ad_yes);
        TextView tvAdNo = view.findViewById(R.id.tv_ad_no);
        final EditText edAdTimer = view.findViewById(R.id.tv_ad_timer);
        LinearLayout llDrawSelect = view.findViewById(R.id.ll_draw_select_bet_details_screen);

        // These fields are overwritten for each dialog; placeBet later reads MatchID from here.
        MatchID = contestDetailModel.getMatch_id();
        LeagueName = contestDetailModel.getMatch_name();
        HomeTeam = contestDetailModel.getHome_team();
        AwayTeam = contestDetailModel.getAway_team();
        HomeOdds = contestDetailModel.getHome_odds();
        AwayOdds = contestDetailModel.getAway_odds();
        DrawOdds = contestDetailModel.getDraw_odds();

        // A draw odds value of "0" means the match has no draw option, so the draw row is hidden.
        if (DrawOdds.equals("0")) {
            llDrawSelect.setVisibility(View.GONE);
        } else {
            tvDrawOdds.setText(DrawOdds);
        }

        // The dialog is cancelable, so back or an outside tap closes it the same way the close
        // icon does.
        final Dialog dialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();

        // The date-time needs a second part separated by whitespace, or myNums[1] throws.
        String dateTime = contestDetailModel.getMatch_datetime();
        String[] myNums = dateTime.split("\\s+");
        String Date = myNums[0];
        String Time = myNums[1];

        // Odds are in thousandths, and a non-numeric value throws NumberFormatException. For
        // example, 1750 becomes 1.75.
        Double OddDivide1 = Double.valueOf(HomeOdds) / 1000;

        Double OddDivide2 = Double.valueOf(AwayOdds) / 1000;

        Double OddDivide3 = Double.valueOf(DrawOdds) / 1000;

        // The fields now hold full-precision decimals such as "1.75", while the labels below show
        // them rounded to "1.8". The payout is computed from these fields, not from the labels.
        HomeOdds = String.valueOf(OddDivide1);
        AwayOdds = String.valueOf(OddDivide2);
        DrawOdds = String.valueOf(OddDivide3);

        // The balance text is parsed as a number when the place button is pressed, and it is also
        // compared with "00.00".
        tvTotalVirtualMoney.setText(cc.loadPrefString("VIRTUAL_BALANCE"));
        tvDate.setText(changeDateFormat(dateTime));
        tvTime.setText(timeFormatConverter(Time));
        tvLeague.setText(LeagueName);
        tvTeamHome.setText(HomeTeam);
        tvTeamAway.setText(AwayTeam);
        tvHomeTeamOdds.setText(new DecimalFormat("##.#").format(OddDivide1));
        tvAwayTeamOdds.setText(new DecimalFormat("##.#").format(OddDivide2));
        // This replaces the raw draw odds set above with the formatted value, such as "0" when
        // there is no draw.
        tvDrawOdds.setText(new DecimalFormat("##.#").format(OddDivide3));

        // The No ad option is highlighted when the dialog opens; adShowStatus itself keeps its
        // last value.
        tvAdNo.setTextColor(context.getResources().getColor(R.color.Yellow));
        // Shows the safe percent kept from the last dialog, or 10 the first time.
        tvSafePercent.setText(String.valueOf(safeCounter));
        isTeamSelected = false;

        // Recomputes the payout on each edit, once a team has been picked.
        edBetAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!edBetAmount.getText().toString().isEmpty()) {
                    if (isTeamSelected) {
                        // The return is the odds times the amount, truncated. Example:
                        // 2.5 × 41 = 102.5, shown as 102. A comma is read as a decimal point.
                        int multiplierVal = Double.valueOf(betPrice * Double.parseDouble(edBetAmount.getText().toString().replace(",", "."))).intValue();
                        tvReturnAmount.setText("" + multiplierVal);
                    }
                } else {
                    tvReturnAmount.setText("");
                }
            }
        });

        // isTeamSelected and betPrice are fields; isTeamSelected is cleared when a dialog opens,
        // so a team must be picked in each dialog.
        tvHomeTeamOdds.setOnClickListener(new OpenDialogPlaceBetClickListener(this, tvHomeTeamOdds, tvAwayTeamOdds, tvDrawOdds, tvSelectedBet, tvTeamHome, tvBetOdds, edBetAmount, tvReturnAmount));

        // Mirrors the home handler: it highlights the away odds, records "away_team" with its
        // price, and refreshes the payout from the amount already entered.
        tvAwayTeamOdds.setOnClickListener(v -> {

            tvHomeTeamOdds.setBackground(context.getResources().getDrawable(R.drawable.place_bet_button_background));
            tvAwayTeamOdds.setBackground(context.getResources().getDrawable(R.drawable.place_bet_button_background_selected));
            tvDrawOdds.setBackground(context.getResources().getDrawable(R.drawable.place_bet_button_background));

            // placeBet sends this value as the team parameter.
            SelectedTeam = "away_team";

            tvBetOdds.setText(tvAwayTeamOdds.getText().toString());
            tvSelectedBet.setText(tvTeamAway.getText().toString());

            // The price comes from the full-precision field, so 1.75 is used even though the label
            // shows 1.8.
            String price = AwayOdds.replaceAll(",", ".");
            betPrice = new Double(price);
            isTeamSelected = true;

            // Gives the same truncated payout as the text watcher. For example, a price of 1.75
            // and an amount of 10 gives 17.
            if (!edBetAmount.getText().toString().isEmpty()) {
                if (isTeamSelected) {
                    int multiplierVal = Double.valueOf(betPrice * Double.parseDouble(edBetAmount.getText().toString().replace(",", "."))).intValue();
                    tvReturnAmount.setText("" + multiplierVal);
                }
            } else {
                tvReturnAmount.setText("");
            }
        });

        // Selects the draw with its price. The label uses the Equal string resource, as the card
        // does.
        tvDrawOdds.setOnClickListener(v -> {

            tvHomeTeamOdds.setBackground(context.getResources().getDrawable(R.drawable.place_bet_button_background));
            tvAwayTeamOdds.setBackground(context.getResources().getDrawable(R.drawable.place_bet_button_background));
            tvDrawOdds.setBackground(context.getResources().getDrawable(R.drawable.place_bet_button_background_selected));

            // placeBet sends "draw" as the team parameter.
            SelectedTeam = "draw";
            tvBetOdds.setText(tvDrawOdds.getText().toString());
            tvSelectedBet.setText(context.getResources().getString(R.string.Equal));

            String price = DrawOdds.replaceAll(",", ".");
            betPrice = new Double(price);
            isTeamSelected = true;

            if (!edBetAmount.getText().toString().isEmpty()) {
                if (isTeamSelected) {
                    int multiplierVal = Double.valueOf(betPrice * Double.parseDouble(edBetAmount.getText().toString().replace(",", "."))).intValue();
                    tvReturnAmount.setText("" + multiplierVal);
                }
            } else {
                tvReturnAmount.setText("");
            }

        });

        // Adds 10 up to a cap of 100; pressing at 100 leaves it at 100.
        tvPlus.setOnClickListener(v -> {
            if (safeCounter < 100) {
                safeCounter += 10;
            }
            tvSafePercent.setText("" + safeCounter);
        });

        // Subtracts 10 down to a floor of 10; pressing at 10 leaves it at 10.
        tvMinus.setOnClickListener(v -> {
            if (safeCounter > 10) {
                safeCounter -= 10;
            }
            tvSafePercent.setText("" + safeCounter);
        });

        // Turns the ad option on; the timer field is then checked when the place button is
        // pressed.
        tvAdYes.setOnClickListener(v -> {
            tvAdYes.setTextColor(context.getResources().getColor(R.color.Yellow));
            tvAdNo.setTextColor(context.getResources().getColor(R.color.HintColor));
            adShowStatus = "Yes";
        });

        // Turning the ad off also clears the timing to 0 and writes "0" into the timer field.
        tvAdNo.setOnClickListener(v -> {
            tvAdYes.setTextColor(context.getResources().getColor(R.color.HintColor));
            tvAdNo.setTextColor(context.getResources().getColor(R.color.Yellow));
            adShowStatus = "No";
            adShowTiming = 0;
            edAdTimer.setText("0");
        });

        // The checks run in a fixed order, and only the first failure shows its toast: team
        // chosen, amount not zero, balance not "00.00", amount not above the balance, then the ad
        // timer when ads are on.
        btnPlaceBet.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The raw timer text; when ads are on it must be all digits.
                final String adTime = edAdTimer.getText().toString();
                final String betAmount = edBetAmount.getText().toString();
                String totalVirtualMoney = tvTotalVirtualMoney.getText().toString();

                // An empty amount stays 0, so it fails the zero check below.
                float finalBetAmount = 0;

                if (!edBetAmount.getText().toString().isEmpty()) {
                    finalBetAmount = Float.parseFloat(edBetAmount.getText().toString().replace(",", "."));
                    Log.e(TAG, "isValidate: edAmount is not empty");
                }

                // The balance is parsed before any check runs; a comma is read as a decimal point.
                // A non-numeric balance throws even when no team is selected.
                float totalVirtual = Float.parseFloat(tvTotalVirtualMoney.getText().toString().replace(",", "."));

                // The flag starts true, and each failing branch below sets it to false.
                isValid[0] = true;

                // Each dialog clears isTeamSelected, so an outcome must be tapped in every dialog.
                if (!isTeamSelected) {
                    isValid[0] = false;
                    cc.showToast(context.getResources().getString(R.string.PleaseSelectTeam));
                } else if (betAmount.equals("0")) {
                    isValid[0] = false;
                    cc.showToast(context.getResources().getString(R.string.BetAmountIsZero));
                } else if (finalBetAmount == 0) {
                    isValid[0] = false;
                    cc.showToast(context.getResources().getString(R.string.BetAmountIsZero));
                } else if (totalVirtualMoney.equals("00.00")) {
                    isValid[0] = false;
                    cc.showToast(context.getResources().getString(R.string.InsufficientBalance));
                } else if (finalBetAmount > totalVirtual) {
                    isValid[0] = false;
                    cc.showToast(context.getResources().getString(R.string.InsufficientBalance));
                } else if (adShowStatus.equalsIgnoreCase("yes")) {

                    // Only digits pass, so "", "-5" and "1.5" all get the EnterValidMinutes toast.
                    if (adTime.matches("[0-9]+")) {
                        adShowTiming = Integer.parseInt(adTime);

                        // 30 and 300 are both allowed; 25 or 301 gets the range toast.
                        if (adShowTiming < 30 || adShowTiming > 300) {
                            isValid[0] = false;
                            cc.showToast(context.getResources().getString(R.string.EnterValidMinutesRange));
                        }

                    } else {
                        isValid[0] = false;
                        cc.showToast(context.getResources().getString(R.string.EnterValidMinutes));
                    }
                }

                // With no connection, only the CheckInternet toast is shown and the dialog stays
                // open.
                if (isValid[0]) {
                    if (cc.isConnectedToInternet()) {

                        // The trimmed text is sent as is, without turning commas into points.
                        String bet_amount = edBetAmount.getText().toString().trim();
                        placeBet(bet_amount, dialog);

                    } else {
                        cc.showToast(context.getResources().getString(R.string.CheckInternet));
                    }
                }
            }
        });

        // Closes the dialog without sending anything; the choices stay in the adapter fields.
        ivClose.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // The home-team odds click handler of OpenDialogPlaceBet, called by OpenDialogPlaceBetClickListener.
    static void onHomeTeamOddsClick(RecyclerviewHomeFragment fragment, TextView tvHomeTeamOdds, TextView tvAwayTeamOdds, TextView tvDrawOdds, TextView tvSelectedBet, TextView tvTeamHome, TextView tvBetOdds, EditText edBetAmount, TextView tvReturnAmount, View view) {

        // Takes the adapter as a parameter so it can reach the adapter's private context and bet
        // fields; the away and draw handlers set the same fields from inside the adapter.
        tvHomeTeamOdds.setBackground(fragment.context.getResources().getDrawable(R.drawable.place_bet_button_background_selected));
        tvAwayTeamOdds.setBackground(fragment.context.getResources().getDrawable(R.drawable.place_bet_button_background));
        tvDrawOdds.setBackground(fragment.context.getResources().getDrawable(R.drawable.place_bet_button_background));

        fragment.SelectedTeam = "home_team";
        tvSelectedBet.setText(tvTeamHome.getText().toString());
        tvBetOdds.setText(tvHomeTeamOdds.getText().toString());

        // The price comes from the full-precision HomeOdds field that OpenDialogPlaceBet set, such
        // as "2.5" for 2500 thousandths.
        String price = fragment.HomeOdds.replaceAll(",", ".");
        fragment.betPrice = new Double(price);
        fragment.isTeamSelected = true;

        if (!edBetAmount.getText().toString().isEmpty()) {
            if (fragment.isTeamSelected) {
                int multiplierVal = Double.valueOf(fragment.betPrice * Double.parseDouble(edBetAmount.getText().toString().replace(",", "."))).intValue();
                tvReturnAmount.setText("" + multiplierVal);
            }
        } else {
            tvReturnAmount.setText("");
        }
    }

    /**
     * Posts the bet using the adapter fields from the last dialog, together with the amount passed
     * in. On success it saves the new virtual balance and closes the dialog.
     */
    private void placeBet(final String BetAmount, final Dialog dialogForDismiss) {

        // The progress dialog is shown only when it is not already visible.
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }

        // Volley delivers both listeners on the main thread, so they can dismiss dialogs and show
        // toasts.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.PLACE_BET_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    String message = mainJson.getString("msg");
                    cc.showToast(message);
                    String status = mainJson.getString("status");

                    // When status is not "true", the dialog stays open and the user sees the
                    // server's message.
                    if (status.equals("true")) {

                        JSONArray dataArray = mainJson.getJSONArray("data");

                        // Every entry writes the balance preference, so the last entry's
                        // virtual_bal is the one kept.
                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject dObj = (JSONObject) dataArray.get(i);
                            String virtual_balance = dObj.getString("virtual_bal");

                            // The dialog closes on the first entry; the isShowing check makes
                            // later entries do nothing here. An empty data array leaves the dialog
                            // open.
                            if (dialogForDismiss != null && dialogForDismiss.isShowing()) {
                                dialogForDismiss.dismiss();
                            }
                            // The saved balance is what the next dialog shows as the total.
                            cc.savePrefString("VIRTUAL_BALANCE", virtual_balance);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cc.showToast(context.getResources().getString(R.string.JSONNotResponding));

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", AccessToken);
                Log.e(TAG, "getHeaders: " + map.keySet());
                return map;
            }

            // The fields are read when Volley builds the body, so they hold whatever the adapter
            // has at that moment, not necessarily their values when placeBet was called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", UserID);
                params.put("match_id", MatchID);
                params.put("amount", BetAmount);
                params.put("team", SelectedTeam);
                params.put("is_safe", "" + safeCounter);
                params.put("ad_view_time", "" + adShowTiming);
                params.put("show_advertisement", adShowStatus);

                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };

        // No retries are allowed, so a timed-out bet is not sent a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0,
                1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Shows a non-cancelable dialog with a 5-second countdown. When it finishes, the post is
     * marked as viewed, the row is rebound and Skip appears, which is then the only way to close
     * the dialog.
     */
    private void openAdView(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_ads, null);
        TextView tvSkipNow = view.findViewById(R.id.tv_skip_now_dialog_ads);
        TextView tvTimer = view.findViewById(R.id.tv_timer_dialog_ads);
        ImageView ivAd = view.findViewById(R.id.iv_ad_dialog_for_ads);
        VideoView vvAd = view.findViewById(R.id.vv_ad_dialog_for_ads);

        // The dialog cannot be canceled, so Skip is the only way out.
        final Dialog dialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

        vvAd.setVisibility(View.GONE);

        // A 5-second total with a tick each second.
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                // Shows the time left in whole seconds, truncated; for example 3999 ms shows as 3.
                tvTimer.setText("" + (l / 1000));
            }

            @Override
            public void onFinish() {
                // The flag is set before notifyItemChanged so the rebind sees it.
                contestArrayList.get(position).setViewd(true);
                notifyItemChanged(position);
                tvSkipNow.setVisibility(View.VISIBLE);
                tvTimer.setVisibility(View.GONE);
            }
        }.start();

        // The dialog is closed only if it is still showing, so a second tap does nothing.
        tvSkipNow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Formats seconds as minutes and seconds, both padded to two digits. For example, 125 gives
     * "02:05"; minutes are not capped, so 3600 gives "60:00".
     */
    private String secondsToString(int pTime) {
        return String.format("%02d:%02d", pTime / 60, pTime % 60);
    }

    /**
     * Picks a media source type from the last path segment of the URI. A URI with no path segments
     * has a null last segment, which throws on the first check.
     */
    private MediaSource buildMediaSource(Uri uri) {

        //The transfer listener that should be notified when data is transferred.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        //Returns a progressive media file
        if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            // Any segment containing "mp3" or "mp4", such as "clip.mp4", is treated as one
            // progressive file.
            return new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("BetPlus")).createMediaSource(MediaItem.fromUri(uri));
        }
        // Returns an HLS stream
        else if (uri.getLastPathSegment().contains("m3u8")) {
            // A segment such as "index.m3u8" is treated as an HLS stream.
            return new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory("BetPlus")).createMediaSource(uri);
        }
        //Returns a DASH stream
        else {
            // Anything else, such as "manifest.mpd", is treated as DASH, with the bandwidth meter
            // attached to the chunk data source.
            DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(
                    new DefaultHttpDataSourceFactory("ua", bandwidthMeter));
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("BetPlus");
            return new DashMediaSource.Factory(dashChunkSourceFactory, dataSourceFactory)
                    .createMediaSource(uri);
        }
    }

    /**
     * Plays a video in a full-screen, non-cancelable dialog, with a 5-second countdown that marks
     * the post as viewed and then shows Skip.
     */
    private void showVideoAd(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_ads, null);
        TextView tvSkipNow = view.findViewById(R.id.tv_skip_now_dialog_ads);
        ImageView ivAd = view.findViewById(R.id.iv_ad_dialog_for_ads);
        TextView tvTimer = view.findViewById(R.id.tv_timer_dialog_ads);
        VideoView vvAd = view.findViewById(R.id.vv_ad_dialog_for_ads);

        ivAd.setVisibility(View.GONE);

        // The full-screen theme without a title bar makes the video fill the whole screen.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

        // The VideoView streams the fixed URI directly, and playback starts right away.
        vvAd.setVideoURI(Uri.parse("http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4"));
        vvAd.start();

        // The countdown runs on its own and does not follow the video's playback position.
        final CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                tvTimer.setText("" + (l / 1000));
            }

            @Override
            public void onFinish() {
                // The flag is set before notifyItemChanged so the rebind sees it.
                contestArrayList.get(position).setViewd(true);
                notifyItemChanged(position);
                tvSkipNow.setVisibility(View.VISIBLE);
                tvTimer.setVisibility(View.GONE);

            }
        }.start();

        tvSkipNow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Playback is stopped before the dialog closes, so the video does not keep playing
                // after Skip.
                vvAd.stopPlayback();
                dialog.dismiss();
            }
        });
    }

}
