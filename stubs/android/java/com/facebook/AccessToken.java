/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken, not the real one.
 * A token is made when the stand-in sign-in result carries a user; it holds that user's id, a random
 * token string and the user's profile, which GraphRequest answers from. putStandInUser lets a run or
 * a test give a user in the result Intent as the Facebook sign-in screen would.
 */
package com.facebook;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class AccessToken {

    private static final String EXTRA_USER = "standin.facebook.USER";

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final JSONObject profile;

    private AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        // The token is kept only in memory here, so it is gone when the process ends; the Facebook
        // SDK also saves it and broadcasts the change.
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    JSONObject getProfile() {
        return profile;
    }

    /**
     * Stand-in test control: puts the signed-in user into the sign-in result Intent, as the
     * Facebook sign-in screen would. Returns data.
     */
    public static Intent putStandInUser(Intent data, String id, String firstName, String lastName,
                                        String email, String pictureUrl) {
        try {
            JSONObject user = new JSONObject();
            user.put("id", id);
            user.put("first_name", firstName);
            user.put("last_name", lastName);
            user.put("name", (firstName + " " + lastName).trim());
            user.putOpt("email", email);
            if (pictureUrl != null) {
                user.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
            }
            return data.putExtra(EXTRA_USER, user.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The token for the user that a sign-in result carries, or null when it carries none. */
    static AccessToken fromResult(Intent data) {
        String user = data == null ? null : data.getStringExtra(EXTRA_USER);
        if (user == null) {
            return null;
        }
        try {
            JSONObject profile = new JSONObject(user);
            return new AccessToken("standin-" + UUID.randomUUID(), profile.getString("id"), profile);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
