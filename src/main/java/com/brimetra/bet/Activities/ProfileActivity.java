/*
 * Shows and edits the signed-in user's name and username. init reads the saved token and user id
 * and at once posts to the get-profile endpoint; the first element of the answer's data array
 * fills the name, username and email and loads the picture. Save posts the trimmed name and
 * username to the edit endpoint with the same header and user id, and on success stores the name
 * in preferences. One postRequest serves both calls and branches on the url for both the body it
 * sends and the way it handles the answer.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

//The user's own profile, opened from Settings; name and username can be edited
public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = "ProfileActivity";
    Context context;
    CommonClass cc;
    ProgressDialog progressDialog;
    EditText edName, edUsername;
    TextView tvEmail;
    CircleImageView ivProfile;
    Button btnSave;
    /**
     * AccessToken and UserID are loaded once in init and sent with every request; strName and
     * strUsername are set on each Save tap and read later by getParams.
     */
    String AccessToken, UserID, strName, strUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        edName = findViewById(R.id.ed_name_profile_activity);
        edUsername = findViewById(R.id.ed_username_profile_activity);
        tvEmail = findViewById(R.id.tv_email_profile_activity);
        ivProfile = findViewById(R.id.iv_profile_profile_activity);
        btnSave = findViewById(R.id.btn_save_profile_activity);

        // The stored token is sent unchanged as the Authorization header value of both requests.
        AccessToken = cc.loadPrefString("TOKEN");
        UserID = cc.loadPrefString("USER_ID");

        btnSave.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                strName = edName.getText().toString().trim();
                strUsername = edUsername.getText().toString().trim();
                // Only emptiness is checked, name first, so a tap shows one message; the server
                // decides whether a username is acceptable.
                if (strName.isEmpty()) {
                    cc.showToast(getResources().getString(R.string.EnterYourName));
                } else if (strUsername.isEmpty()) {
                    cc.showToast(getResources().getString(R.string.EnterYourUsername));
                } else if (cc.isConnectedToInternet()) {
                    postRequest(URLs.EDIT_PROFILE);
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });

        // The profile loads as soon as the screen opens; offline, only a message appears and the
        // fields keep the layout's contents.
        if (cc.isConnectedToInternet())
            postRequest(URLs.GET_PROFILE);
        else
            cc.showToast(getResources().getString(R.string.CheckInternet));
    }

    // get_profile fills the screen; edit_profile saves the edited name and username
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
                    // Status is compared as the text "true"; any other value counts as failure.
                    boolean success = json.getString("status").equals("true");
                    // Only a successful profile load skips the message. Example: get_profile
                    // answering "false" falls to the else branch, shows msg, and saves nothing
                    // because success is false.
                    if (url.equals(URLs.GET_PROFILE) && success) {
                        // The first element of the data array holds the profile; an empty array
                        // makes get throw JSONException, which is only logged.
                        showProfile((JSONObject) json.getJSONArray("data").get(0));
                    } else {
                        cc.showToast(msg);
                        // Reaching here with success true can only mean a successful edit, because
                        // a successful load took the branch above.
                        if (success) {
                            // Other screens read the user's name from these keys
                            cc.savePrefString("USER_NAME", strName);
                            cc.savePrefString("USERNAME", strName);
                        }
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
                // Only the header names are logged, so the token stays out of the log.
                Log.e(TAG, "getHeaders: " + headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", UserID);
                // user_id is sent with both calls; name and username are added only for the edit
                // call.
                if (url.equals(URLs.EDIT_PROFILE)) {
                    params.put("name", strName);
                    params.put("username", strUsername);
                }
                Log.e(TAG, "getParams: " + params);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Fills the editable fields and the email label from the profile object; a missing key throws
     * JSONException, which the caller's catch logs.
     */
    private void showProfile(JSONObject data) throws JSONException {
        edName.setText(data.getString("name"));
        edUsername.setText(data.getString("username"));
        tvEmail.setText(data.getString("email"));

        // The server may send the text "null" for a missing picture
        String imageUrl = data.getString("profile_image");
        // An empty value or the text "null" skips loading, so the layout's own image stays.
        if (!imageUrl.isEmpty() && !imageUrl.equalsIgnoreCase("null")) {
            Glide.with(context).load(imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the placeholder is set as the background, and returning true
                    // tells Glide the failure is handled, so it doesn't apply its own error
                    // handling to the view.
                    ivProfile.setBackgroundResource(R.drawable.ic_dummy_profile);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the loaded drawable into ivProfile as usual.
                    return false;
                }
            }).into(ivProfile);
        }
    }

    private void customActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View customView = LayoutInflater.from(this).inflate(R.layout.action_bar_two_icon, null);
        // DISPLAY_SHOW_CUSTOM alone shows only the custom view, so the title text comes from the
        // layout set below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customView);

        TextView tvTitle = customView.findViewById(R.id.tv_app_name);
        tvTitle.setText(getResources().getString(R.string.ProfileTitle));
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
        // isShowing, so a late answer won't dismiss it again.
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
