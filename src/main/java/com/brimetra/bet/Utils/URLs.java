/*
 * Holds the fixed endpoint addresses for the app's network calls, each built by appending a path
 * name to one of a few private base addresses. One group targets the app's own backend API. The
 * other targets the PayPal OAuth token and payouts APIs, in both sandbox and live form. Every
 * field is a compile-time constant string, so callers read them statically and never create an
 * instance.
 */
package com.brimetra.bet.Utils;

public class URLs {

    /**
     * The base ends with a slash, so each path below is appended bare; giving any path a leading
     * slash would produce a double slash.
     */
    private static final String BASE_URL = "https://service.example/api/v1/";

    public static final String SIGN_UP = BASE_URL + "signup";
    public static final String VERIFY_USER = BASE_URL + "verify_user";
    public static final String RESEND_OTP = BASE_URL + "resend_otp";
    public static final String LOG_IN = BASE_URL + "login";
    public static final String SOCIAL_MEDIA_LOGIN = BASE_URL + "social_media_login";
    public static final String GET_PROFILE = BASE_URL + "get_profile";
    public static final String EDIT_PROFILE = BASE_URL + "edit_profile";
    public static final String FORGOT_PASSWORD = BASE_URL + "forgot_password";
    /**
     * Several constants name something other than the path they hit; this one calls
     * update_forgot_password, and RESET_USER calls delete_user, so search by path string rather
     * than by constant name.
     */
    public static final String RESET_PASSWORD = BASE_URL + "update_forgot_password";
    public static final String CHANGE_PASSWORD = BASE_URL + "change_password";
    public static final String GET_SETTINGS = BASE_URL + "get_paypal_settings";
    public static final String GET_PLANS = BASE_URL + "get_membership_plans";
    public static final String ACTIVATE_MEMBERSHIP = BASE_URL + "activate_membership";
    public static final String GET_ADERTISEMENT = BASE_URL + "get_advertisement";
    public static final String CHECK_MEMBERSHIP = BASE_URL + "check_membership";
    public static final String ADVERTISEMENT_WATCHED = BASE_URL + "advertisement_watched";
    public static final String GET_MATCH_LIST = BASE_URL + "get_today_match";
    public static final String PLACE_BET_URL = BASE_URL + "play_bet";
    public static final String MY_BET_LIST_URL = BASE_URL + "my_bet_list";
    public static final String GET_TRANDING_BET_LIST = BASE_URL + "get_trending_bet_list";
    public static final String VOTE_BET = BASE_URL + "vote_bet";
    public static final String GET_USER_LIST = BASE_URL + "get_user_list";
    public static final String FOLLOW_URL = BASE_URL + "follow_friend";
    public static final String UNFOLLOW_URL = BASE_URL + "unfollow";
    public static final String GET_FOLLOWING_LIST = BASE_URL + "get_following_list";
    public static final String GET_FOLLOWER_LIST = BASE_URL + "get_followers_list";
    public static final String GET_USER_PROFILE = BASE_URL + "get_friend_details";
    public static final String GET_FRIEND_BET_LIST = BASE_URL + "get_friend_bet_list";
    public static final String RESET_VIRTUAL_MONEY = BASE_URL + "reset_virtual_money";
    public static final String RESET_USER = BASE_URL + "delete_user";
    public static final String INSERT_WITHDRAWAL_TRANSACTION = BASE_URL + "insert_withdraw_transaction";
    public static final String GET_TRANSACTION_LIST = BASE_URL + "get_transaction_list";
    public static final String GET_STATISTICS_DATA = BASE_URL + "get_reset_page_data";
    public static final String VERIFY_NEW_USER = BASE_URL + "verify_new_user";
    public static final String LOGOUT_USER = BASE_URL + "logout";

    private static final String BASE_PAYPAL_LIVE = "https://api.paypal.com/v1";
    /**
     * The PayPal constants without a suffix build on this sandbox host, and each has a _LIVE twin
     * on the production host; callers choose the environment by choosing the field.
     */
    private static final String BASE_PAYPAL = "https://api.sandbox.paypal.com/v1";
    /**
     * The PayPal bases have no trailing slash, so each path starts with one, giving
     * .../v1/oauth2/token.
     */
    public static final String GET_ACCESS_TOKEN = BASE_PAYPAL+"/oauth2/token";
    public static final String GET_ACCESS_TOKEN_LIVE = BASE_PAYPAL_LIVE+"/oauth2/token";
    public static final String PAYOUT_REQUEST = BASE_PAYPAL+"/payments/payouts";
    public static final String PAYOUT_REQUEST_LIVE = BASE_PAYPAL_LIVE+"/payments/payouts";

    private static final String BASE_URL_video = "http://203.0.113.10/app_media/";
}
