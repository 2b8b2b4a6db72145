package com.brimetra.bet.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: the app's one preferences file, toasts, the network check and
 * the email check.
 */
public class CommonClass {

    private static final String PREF_NAME = "BetPrefs";
    private final Context context;
    private final SharedPreferences prefs;

    public CommonClass(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** A missing key reads as "". */
    public String loadPrefString(String key) {
        return prefs.getString(key, "");
    }

    public void savePrefString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean loadPrefBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void savePrefBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int loadPrefInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void savePrefInteger(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no connectivity service, the check reports no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isValidEmail(String email) {
        // Null or empty text is invalid without running the pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Forgets the logged-in user: every saved value goes, the push token (FCM_KEY) too, so the
     * login screen opened after logout fetches a new one. Only the tutorial flag stays, since the
     * tutorial shows until it is dismissed once.
     */
    public void logoutapp() {
        // Read before clearing, since afterwards the key would be gone and read as false.
        boolean hideShowcaseScreen = loadPrefBoolean("hideShowcaseScreen");
        // The editor runs clear() before the puts when it applies, whatever their order, so the
        // tutorial flag survives.
        prefs.edit().clear().putBoolean("hideShowcaseScreen", hideShowcaseScreen).apply();
    }

    /** A withdrawal's transaction id: the current date and time to the millisecond, then the user's id. */
    public String getCurrentDateAndTimeWithId() {
        // The format gives 17 digits, so user "1" gives an 18-character id. Two calls in the same
        // millisecond for one user give the same id.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + loadPrefString("USER_ID");
    }
}
