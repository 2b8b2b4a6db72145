/*
 * Runs the sign-in screen: email and password login, Facebook and Google sign-in, and a four-box
 * OTP dialog for accounts the server reports as unverified. Each path shows the shared
 * progressDialog and posts a form through the app-wide Volley queue. On a "true" status it writes
 * the returned user fields to preferences through CommonClass and opens DashboardActivity,
 * finishing this screen. DeviceId holds the Firebase token, cached under FCM_KEY, and every login
 * form reads it as device_id when the request body is built. strEmail and strPassword are filled
 * by isValidate and reused by the OTP verify and resend calls, and by the repeat of
 * matchEmailPassword after a successful verification.
 */
package com.brimetra.bet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brimetra.bet.R;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;
import com.brimetra.bet.Utils.OnOneOffClickListener;
import com.brimetra.bet.Utils.URLs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in plain fields shared by the click handlers, the Volley callbacks and
 * the nested GetFCMID task, all of which run on the main thread when they touch views or these
 * fields.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    EditText edEmail, edPassword;
    TextView tvForgotPassword, tvSignUpNow;
    ImageView ivFacebook, ivGooglePlus;
    Context context;
    CommonClass cc;
    Button btnLogin;
    ProgressDialog progressDialog;
    /**
     * Set by the first back press and reset by a delayed Runnable after 2000 ms; only a second
     * press while it is true leaves the screen.
     */
    boolean doubleTapToExitPressedOnce = false;
    /**
     * Holds the four OTP boxes joined together; isOTPValidate writes it and sendOTP's getParams
     * reads it, so validation must run before the request is queued.
     */
    String OTP = "";
    EditText firstDigitOTP, secondDigitOTP, thirdDigitOTP, fourthDigitOTP;
    /**
     * The OTP bottom sheet, created on each openOTPDialog call; GetFCMID also shows and dismisses
     * it when it is non-null.
     */
    BottomSheetDialog dialog;
    /**
     * Comes from the FROM_LOGOUT intent extra and picks which token lookup init uses.
     */
    boolean afterLogout = false;
    LoginButton loginButton;
    CallbackManager callbackManager;
    GoogleSignInOptions gso;
    GoogleSignInClient client;
    /**
     * Request code that onActivityResult compares against to tell Google sign-in results apart
     * from the Facebook ones.
     */
    private final int RC_SIGN_IN = 501;
    String DeviceId;
    /**
     * login_type is set by whichever social icon was tapped last and is sent unchanged as
     * login_type in the social login form.
     */
    String strEmail, strPassword, login_type;
    String ProfileImage = "";
    /**
     * Never reassigned in this class, so the social login form always sends this initial value as
     * profession.
     */
    String Profession = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The activity is stored as context before init runs, because CommonClass, the intents and
        // the dialogs are all built from it.
        context = LoginActivity.this;

        init();
    }

    /**
     * Binds the views and sets up the progress dialog, the device token, both sign-in SDKs and
     * every click listener; onCreate calls it once after setContentView, since findViewById needs
     * the inflated layout.
     */
    private void init() {
        cc = new CommonClass(context);

        // Keeps the soft keyboard closed when the screen opens, even though the email field may
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.PleaseWait));
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the spinner stays up until a response, error, cancel or onPause
        // dismisses it; each of those paths checks isShowing first.
        progressDialog.setCancelable(false);

        // The SDK LoginButton is only driven through performClick from ivFacebook, so its callback
        // below is the one entry point for Facebook results.
        loginButton = findViewById(R.id.login_button_login);

        edEmail = findViewById(R.id.ed_email_login_activity);
        edPassword = findViewById(R.id.ed_password_login_activity);
        tvForgotPassword = findViewById(R.id.tv_forgot_password_login_activity);
        tvSignUpNow = findViewById(R.id.tv_sign_up_login_activity);
        ivFacebook = findViewById(R.id.iv_fb_login);
        ivGooglePlus = findViewById(R.id.iv_google_login);
        btnLogin = findViewById(R.id.btn_login_login_activity);


        afterLogout = getIntent().getBooleanExtra("FROM_LOGOUT", false);
        // After a logout, a stored key that is non-null and empty triggers getToken. Any other
        // stored value is used as is. Without a logout the stored key is used, and an empty one
        // starts GetFCMID to fetch a token in the background.
        if (afterLogout) {
            if (cc.loadPrefString("FCM_KEY") != null && cc.loadPrefString("FCM_KEY").isEmpty()) {
                getToken();
            } else
                DeviceId = cc.loadPrefString("FCM_KEY");
        } else {
            DeviceId = cc.loadPrefString("FCM_KEY");
            if (DeviceId.isEmpty())
                new GetFCMID().execute();
        }

        /*GOOGLE PLUS*/

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // The same client builds the sign-in intent and is signed out in
        // makeJsonCallForSocialMediaSignIn once the account data has been read.
        client = GoogleSignIn.getClient(this, gso);

        // The SDK is initialized before the button's permissions and callback are set, so those
        // calls act on a ready SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The email permission is what lets the Graph request in loadUserProfile return the email
        // field it reads.
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        // This manager only delivers results if onActivityResult forwards them to it, which that
        // method does before checking the Google request code.
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // A successful login only hands over the token; the profile fetch and the server
                // call happen in loadUserProfile.
                loadUserProfile(accessToken);
                Log.e(TAG, "onSuccess: " + accessToken);

            }

            @Override
            public void onCancel() {
                // Cancel and error only close the spinner that the Facebook icon opened; no toast
                // is shown and login_type keeps its value.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(FacebookException objException) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        // Writes the app's signing-key hashes to the log on each screen start.
        printHashKey(context);

        ivFacebook.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Set before the connectivity check, so it changes even when the tap goes no
                // further.
                login_type = "facebook";

                if (cc.isConnectedToInternet()) {
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();

                    // Starts the SDK login flow; its result comes back through onActivityResult to
                    // callbackManager and then to the callback registered above.
                    loginButton.performClick();
                } else
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                Log.e(TAG, "onClick: fb button is clicked");
            }
        });

        ivGooglePlus.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                login_type = "google";

                if (cc.isConnectedToInternet()) {
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();

                    Intent intent = client.getSignInIntent();
                    // The result arrives in onActivityResult tagged with RC_SIGN_IN, and
                    // handleSignInResult reads the account from it.
                    startActivityForResult(intent, RC_SIGN_IN);
                } else
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                Log.e(TAG, "onClick: google plus button is clicked");
            }
        });

        tvForgotPassword.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intentForgotPassword = new Intent(context, ForgotPasswordActivity.class);
                startActivity(intentForgotPassword);
                // Finishing here means that going back from the next screen does not return to
                // this login screen.
                finish();
            }
        });

        tvSignUpNow.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intentSignUp = new Intent(context, SignUpActivity.class);
                startActivity(intentSignUp);
                finish();
            }
        });

        btnLogin.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Fields are checked first, then the connection; the spinner shows only once a
                // request is really about to be queued.
                if (isValidate()) {
                    if (cc.isConnectedToInternet()) {
                        if (progressDialog != null && !progressDialog.isShowing())
                            progressDialog.show();

                        matchEmailPassword();
                    } else {
                        cc.showToast(getResources().getString(R.string.CheckInternet));
                    }
                }
            }
        });
    }

    /**
     * Asks Firebase for the instance token asynchronously; the listener runs on completion,
     * dismisses the spinner shown here and, on success, both uses the token and caches it under
     * FCM_KEY.
     */
    private void getToken() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    // Dismissed before the success check, so the spinner closes on failure as well
                    // as on success.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());

                        // No token yet: the saved (empty) one is sent, and the next start after a
                        // logout asks again
                        DeviceId = cc.loadPrefString("FCM_KEY");
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    // Log and store
                    DeviceId = token;
                    Log.e("@@" + "FCM_KEY", DeviceId + "_");
                    // Caching the token lets later starts read it from preferences instead of
                    // fetching it again.
                    cc.savePrefString("FCM_KEY", DeviceId);

                });
    }

    /**
     * For each signing certificate of this package, takes a SHA digest of its bytes,
     * Base64-encodes it with flags 0 and logs it. Any failure is only logged, so the screen keeps
     * loading.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.e(TAG, "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(TAG, "printHashKey()", e);
        }
    }

    /**
     * Copies both fields into strEmail and strPassword, then stops at the first failing check and
     * shows its toast. For example, an empty email shows PleaseEnterEmail and neither the email
     * format nor the password is checked.
     */
    private boolean isValidate() {
        boolean result = false;

        strEmail = edEmail.getText().toString();
        strPassword = edPassword.getText().toString();

        if (strEmail.isEmpty()) {
            cc.showToast(getResources().getString(R.string.PleaseEnterEmail));
        } else if (!cc.isValidEmail(strEmail)) {
            cc.showToast(getResources().getString(R.string.EnterValidEmailAddress));
        } else if (strPassword.isEmpty()) {
            cc.showToast(getResources().getString(R.string.EnterPassword));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Posts the saved credentials and DeviceId to the login endpoint. On success it stores the
     * session and opens the dashboard. An unverified-account error opens the OTP dialog instead,
     * and sendOTP calls this method again after verification.
     */
    private void matchEmailPassword() {

        StringRequest objloginRequest = new StringRequest(Request.Method.POST, URLs.LOG_IN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                try {
                    JSONObject objJson = new JSONObject(response);
                    String strMsg = objJson.getString("msg");
                    String strStatus = objJson.getString("status");
                    // Android's org.json getString converts non-string values, so a JSON boolean
                    // true also matches "true" here.
                    if (strStatus.equals("true")) {
                        cc.showToast(strMsg);
                        cc.savePrefBoolean("isLoggedIn", true);
                        cc.savePrefBoolean("isSocialMediaLogin", false);

                        // Every element of data writes to the same preference keys, so if the
                        // array holds several users the last one's values are kept.
                        JSONArray objArray = objJson.getJSONArray("data");
                        for (int i = 0; i < objArray.length(); i++) {
                            JSONObject objInterDataJSON = (JSONObject) objArray.get(i);
                            String strId = objInterDataJSON.getString("id");
                            String strName = objInterDataJSON.getString("name");
                            String strEmail = objInterDataJSON.getString("email");
                            String strUserRole = objInterDataJSON.getString("role");
                            String strToken = objInterDataJSON.getString("auth_token");
                            String strVirtualBalance = objInterDataJSON.getString("virtual_bal");
                            String strLogInType = objInterDataJSON.getString("login_type");

                            cc.savePrefString("LOGIN_TYPE", strLogInType);
                            cc.savePrefString("USER_ID", strId);
                            cc.savePrefString("USERNAME", strName);
                            cc.savePrefString("EMAIL", strEmail);
                            cc.savePrefString("USER_ROLE", strUserRole);
                            cc.savePrefString("TOKEN", strToken);
                            cc.savePrefString("VIRTUAL_BALANCE", strVirtualBalance);

                            // A missing or non-integer field throws JSONException, which ends the
                            // loop and skips the navigation; the catch below only logs it, and
                            // preferences written before the throw stay saved.
                            cc.savePrefInteger("is_membership_active", objInterDataJSON.getInt("is_membership_active"));
                            cc.savePrefInteger("membership_plan_id", objInterDataJSON.getInt("membership_plan_id"));
                            // end_date is written only for an active membership (value 1);
                            // otherwise any earlier stored end_date is left unchanged.
                            if (objInterDataJSON.getInt("is_membership_active") == 1) {
                                cc.savePrefString("end_date", objInterDataJSON.getString("membership_end_date"));
                            }
                        }

                        Intent intent = new Intent(context, DashboardActivity.class);
                        // CLEAR_TOP with NEW_TASK, together with finish(), leaves the dashboard in
                        // place of this screen, so back does not return to the login form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        cc.showToast(strMsg);
                        // Only error code "10006" leads to OTP entry; any other failure just shows
                        // the server message. A response with no error key throws and is logged
                        // after the toast.
                        if (objJson.getString("error").equals("10006"))
                            openOTPDialog();
                    }

                } catch (JSONException objEx) {
                    Log.e(TAG, "onResponse: " + objEx.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts, HTTP errors and no-connection failures, with the same generic
                // toast for each.
                cc.showToast(getResources().getString(R.string.JSONNotResponding));
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("email", strEmail);
                loginParams.put("password", strPassword);
                loginParams.put("device_type", "Android");
                loginParams.put("device_id", DeviceId);
                // The password is left out of the log
                Log.e(TAG, "getParams: email=" + strEmail + ", device_type=Android, device_id=" + DeviceId);
                return loginParams;
            }
        };
        // Uses a 5000 ms first timeout with Volley's default retry count and backoff; with a
        // multiplier of 1 the retry waits 5000 + 5000 × 1 = 10000 ms.
        objloginRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the shared queue held by the AppController singleton, and its
        // callbacks come back on the main thread.
        AppController.getInstance().addToRequestQueue(objloginRequest);
    }

    /**
     * Closes the Facebook spinner and then asks the Graph API for the user's fields. The callback
     * shows the spinner again and moves on to the server login only when every field is present
     * and the device is online.
     */
    private void loadUserProfile(AccessToken newAccessToken) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        GraphRequest request = GraphRequest.newMeRequest(
                newAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        try {
                            // If any requested field is absent, for example an account with no
                            // email, getString throws and the catch only prints the trace. The
                            // spinner is already closed, so the user is left back on the form.
                            String first_name = object.getString("first_name");
                            String last_name = object.getString("last_name");
                            String email = object.getString("email");
                            String id = object.getString("id");

                            Log.e("FaceBook Data", id + "," + first_name + "," + last_name + "," + email);

                            if (cc.isConnectedToInternet()) {
                                if (progressDialog != null && !progressDialog.isShowing())
                                    progressDialog.show();

                                makeJsonCallForSocialMediaSignIn(id, first_name, email, id);
                            } else
                                cc.showToast(getResources().getString(R.string.CheckInternet));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // These are the only fields requested, and they match the keys read in onCompleted.
        parameters.putString("fields", "first_name, last_name, email, id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Closes both the Facebook and the Google session before posting, since the values it needs
     * are already passed in. Success stores the session the same way as email login, plus profile
     * image and a social-login flag, and then opens the dashboard.
     */
    private void makeJsonCallForSocialMediaSignIn(String ID, String Name, String Email, String ProfilePicture) {
        LoginManager.getInstance().logOut();
        client.signOut();

        StringRequest objRegistrationRequest = new StringRequest(Request.Method.POST, URLs.SOCIAL_MEDIA_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: for social media login " + response);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                try {
                    JSONObject objJson = new JSONObject(response);
                    String strMsg = objJson.getString("msg");
                    String strStatus = objJson.getString("status");
                    // Unlike email login, success shows no toast, and failure only shows the
                    // server message with no OTP step.
                    if (strStatus.equals("true")) {
                        cc.savePrefBoolean("isLoggedIn", true);
                        cc.savePrefBoolean("isSocialMediaLogin", true);

                        JSONArray objArray = objJson.getJSONArray("data");
                        for (int i = 0; i < objArray.length(); i++) {
                            JSONObject objInterDataJSON = (JSONObject) objArray.get(i);
                            String strId = objInterDataJSON.getString("id");
                            String strName = objInterDataJSON.getString("name");
                            String strEmail = objInterDataJSON.getString("email");
                            String strUserRole = objInterDataJSON.getString("role");
                            String strToken = objInterDataJSON.getString("auth_token");
                            String strProfileImage = objInterDataJSON.getString("profile_image");
                            String strLogInType = objInterDataJSON.getString("login_type");
                            String strVirtualBalance = objInterDataJSON.getString("virtual_bal");

                            cc.savePrefString("USER_ID", strId);
                            cc.savePrefString("USERNAME", strName);
                            cc.savePrefString("EMAIL", strEmail);
                            cc.savePrefString("USER_ROLE", strUserRole);
                            cc.savePrefString("TOKEN", strToken);
                            cc.savePrefString("PROFILE_IMAGE", strProfileImage);
                            cc.savePrefString("LOGIN_TYPE", strLogInType);
                            cc.savePrefString("VIRTUAL_BALANCE", strVirtualBalance);

                            cc.savePrefInteger("is_membership_active", objInterDataJSON.getInt("is_membership_active"));
                            cc.savePrefInteger("membership_plan_id", objInterDataJSON.getInt("membership_plan_id"));
                            if (objInterDataJSON.getInt("is_membership_active") == 1) {
                                cc.savePrefString("end_date", objInterDataJSON.getString("membership_end_date"));
                            }
                        }

                        Intent intent = new Intent(context, DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        cc.showToast(strMsg);
                    }

                } catch (JSONException objEx) {
                    Log.e(TAG, "onResponse: " + objEx.toString());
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> signUpParams = new HashMap<>();
                signUpParams.put("email", Email);
                signUpParams.put("name", Name);
                signUpParams.put("social_id", ID);
                signUpParams.put("login_type", login_type);
                signUpParams.put("device_type", getResources().getString(R.string.Android));
                signUpParams.put("device_id", DeviceId);
                signUpParams.put("profile_image", ProfilePicture);
                signUpParams.put("profession", Profession);
                Log.e(TAG, "getParams: " + signUpParams);
                return signUpParams;
            }
        };
        objRegistrationRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(objRegistrationRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The Facebook manager sees every result first; the request-code check below then picks
        // out the Google flow.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed Google sign-in still produces a task, and reading its result
            // throws ApiException in handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Closes the spinner first, then reads the account. A failure only logs the status code,
     * leaving the user on the form with the spinner closed.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String name = account.getDisplayName();
            String email = account.getEmail();
            String googleId = account.getId();
            String googleImageUrl = "";
            // A Google account without a photo sends an empty string as profile_image.
            if (account.getPhotoUrl() != null) {
                googleImageUrl = account.getPhotoUrl().toString();
            }
            Log.e("Google Data", googleId + "," + name + "," + email);
            // Signed in with Google, now sign in with the server.
            if (cc.isConnectedToInternet()) {
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();

                makeJsonCallForSocialMediaSignIn(googleId, name, email, googleImageUrl);
            } else
                cc.showToast(getResources().getString(R.string.CheckInternet));


        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /*OTP confirmation*/

    private void openOTPDialog() {
        // Not cancelable, so only the close icon or navigation away removes it. Each call builds a
        // new sheet and new box references, replacing those of any earlier dialog.
        View viewOTPData = LayoutInflater.from(context).inflate(R.layout.dialog_for_otp, null);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(viewOTPData);
        dialog.setCancelable(false);
        dialog.show();

        ImageView ivClose = viewOTPData.findViewById(R.id.iv_close);
        LinearLayout llResendOtp = viewOTPData.findViewById(R.id.ll_resend_otp);
        firstDigitOTP = viewOTPData.findViewById(R.id.ed_1_otp_registration);
        secondDigitOTP = viewOTPData.findViewById(R.id.ed_2_otp_registration);
        thirdDigitOTP = viewOTPData.findViewById(R.id.ed_3_otp_registration);
        fourthDigitOTP = viewOTPData.findViewById(R.id.ed_4_otp_registration);
        // Focus starts in the first box so typing can begin at once; the watchers below move focus
        // from box to box.
        firstDigitOTP.requestFocus();

        // Each box moves focus forward when it gets text and back when it is cleared. For example,
        // typing 5 in the first box moves to the second, and clearing the second returns to the
        // first; the first box stays put when cleared.
        firstDigitOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (firstDigitOTP.getText().toString().isEmpty())
                    firstDigitOTP.requestFocus();
                else
                    secondDigitOTP.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        secondDigitOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (secondDigitOTP.getText().toString().isEmpty())
                    firstDigitOTP.requestFocus();
                else
                    thirdDigitOTP.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        thirdDigitOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (thirdDigitOTP.getText().toString().isEmpty())
                    secondDigitOTP.requestFocus();
                else
                    fourthDigitOTP.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fourthDigitOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filling the last box closes the keyboard rather than moving focus, since there
                // is no next box.
                if (fourthDigitOTP.getText().toString().isEmpty())
                    thirdDigitOTP.requestFocus();
                else
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button btnSubmitOtp = viewOTPData.findViewById(R.id.btn_submit_otp_registration);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Resend is a plain click listener and shows the spinner on each tap while online.
        llResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cc.isConnectedToInternet()) {
                    if (progressDialog != null && !progressDialog.isShowing())
                        progressDialog.show();

                    resendSendOTP();
                } else
                    cc.showToast(getResources().getString(R.string.CheckInternet));
            }
        });

        // Here the connection is checked before the OTP, which is the reverse of the login
        // button's order; either failure shows its own toast.
        btnSubmitOtp.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (cc.isConnectedToInternet()) {
                    if (isOTPValidate()) {

                        if (progressDialog != null && !progressDialog.isShowing())
                            progressDialog.show();

                        sendOTP();
                    } else {
                        cc.showToast(getResources().getString(R.string.EnterValidOTP));
                    }
                } else {
                    cc.showToast(getResources().getString(R.string.CheckInternet));
                }
            }
        });
    }

    /**
     * Only the total length of the trimmed texts is checked. For example, boxes "1", "2", "" and
     * "4" join to "124", length 3, so it returns false.
     */
    private boolean isOTPValidate() {
        OTP = firstDigitOTP.getText().toString().trim() +
                secondDigitOTP.getText().toString().trim() +
                thirdDigitOTP.getText().toString().trim() +
                fourthDigitOTP.getText().toString().trim();

        return OTP.length() == 4;
    }

    /**
     * Verifies the code for strEmail. On "true" it repeats matchEmailPassword with the stored
     * credentials, which logs the user in and opens the dashboard. Any other status only shows the
     * message.
     */
    private void sendOTP() {
        StringRequest otpSendRequest = new StringRequest(Request.Method.POST, URLs.VERIFY_NEW_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject objJson = new JSONObject(response);
                    String strMsg = objJson.getString("msg");
                    String strStatus = objJson.getString("status");
                    // The spinner was dismissed just above, so the repeated login runs without it
                    // showing.
                    if (strStatus.equals("true"))
                        matchEmailPassword();
                    else {
                        cc.showToast(strMsg);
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> otpSendParams = new HashMap<>();
                otpSendParams.put("email", strEmail);
                otpSendParams.put("verify_code", OTP);
                Log.e(TAG, "getParams: " + otpSendParams);
                return otpSendParams;
            }
        };
        otpSendRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(otpSendRequest);
    }

    /**
     * Asks the server to send a new code to strEmail and shows whatever message comes back,
     * whatever the status.
     */
    private void resendSendOTP() {

        StringRequest resendOtpRequest = new StringRequest(Request.Method.POST, URLs.RESEND_OTP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                try {
                    JSONObject objJson = new JSONObject(response);
                    String strMsg = objJson.getString("msg");
                    cc.showToast(strMsg);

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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> resendOtpParams = new HashMap<>();
                resendOtpParams.put("email", strEmail);
                Log.e(TAG, "getParams: " + resendOtpParams);
                return resendOtpParams;
            }
        };
        resendOtpRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(resendOtpRequest);
    }

    /*OTP confirmation end*/

    @Override
    protected void onPause() {
        // Closes the spinner whenever another screen covers this one, such as the Google or
        // Facebook sign-in, so it is not still showing on return; later callbacks only dismiss it
        // if it is showing.
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // A press at 0 ms shows the toast and sets the flag; a second press before 2000 ms exits.
        // After 2000 ms the Runnable clears the flag and the toast is needed again.
        if (doubleTapToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleTapToExitPressedOnce = true;
        Toast.makeText(this, R.string.DoubleTapToExit, Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset Runnable runs on the same thread
        // as onBackPressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleTapToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Fetches the Firebase token with a blocking call off the main thread, then on the main thread
     * stores it in DeviceId and under FCM_KEY; init starts it when no key is stored.
     */
    class GetFCMID extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            return FirebaseInstanceId.getInstance().getToken();
        }

        @Override
        protected void onPostExecute(String fcmID) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // DeviceId is replaced only when this finishes, so a login sent before then carries
            // the earlier empty value.
            DeviceId = fcmID;
            Log.e("@@" + "FCM_KEY", DeviceId + "_");
            cc.savePrefString("FCM_KEY", DeviceId);
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null && !dialog.isShowing())
                dialog.show();
            super.onPreExecute();
        }
    }
}
