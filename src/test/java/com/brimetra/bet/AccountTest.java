/*
 * Drives the account screens end to end under Robolectric against the test server, checking the
 * toasts, opened screens and saved preferences each step produces. Each form check is reached by
 * filling a form that is valid but for one field, so every toast proves one rule and the order the
 * screen checks them in. tap first advances the main looper one second so the one-off click
 * listener, which drops taps within 600 ms, counts every tap, and tapForToast resets the toast
 * record before tapping so waitForToast can only match a toast from that tap. Preferences are read
 * back through CommonClass over the application context, the same file the screens write.
 */
package com.brimetra.bet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brimetra.bet.Activities.ChangePasswordActivity;
import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.ForgotPasswordActivity;
import com.brimetra.bet.Activities.LoginActivity;
import com.brimetra.bet.Activities.ResetPassword;
import com.brimetra.bet.Activities.SettingsActivity;
import com.brimetra.bet.Activities.SignUpActivity;
import com.brimetra.bet.Activities.SplashActivity;
import com.brimetra.bet.Utils.CommonClass;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * The four one-digit boxes of the code sheet, in order; submitCode puts the code's character i
     * into box i.
     */
    private static final int[] CODE_BOXES = {R.id.ed_1_otp_registration, R.id.ed_2_otp_registration,
            R.id.ed_3_otp_registration, R.id.ed_4_otp_registration};

    /**
     * A new CommonClass each call is enough, since it opens the same preferences file the screens
     * use.
     */
    private static CommonClass prefs() {
        return new CommonClass(RuntimeEnvironment.getApplication());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps after the one-off click interval has passed, as a user's second tap would. */
    private static void tap(View view) {
        // Advancing the looper clock by 1000 ms moves past the 600 ms window of the last counted
        // tap, and also runs main-thread work already queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void tapForToast(View view, String toast) {
        // Without this reset an identical toast from an earlier tap could satisfy the wait.
        ShadowToast.reset();
        tap(view);
        waitForToast(toast);
    }

    private static void tapForToast(Activity activity, int id, String toast) {
        tapForToast(activity.findViewById(id), toast);
    }

    /**
     * Pops one pending started intent per call and returns null when none is left, so a check for
     * null also means earlier intents were consumed.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Values are paired with ids by index, so values needs at least as many entries as ids or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(Activity activity, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++)
            type(activity, ids[i], values[i]);
    }

    /** Types the code into the open code sheet and submits it. */
    private static void submitCode(Dialog sheet, String code, String toast) {
        // A shorter code leaves the remaining boxes empty: "123" fills three boxes and blanks the
        // fourth; characters past the fourth are ignored.
        for (int i = 0; i < 4; i++)
            ((EditText) sheet.findViewById(CODE_BOXES[i])).setText(i < code.length() ? code.substring(i, i + 1) : "");
        // A null toast means the submit should succeed and leave the sheet, so the caller checks
        // the next screen instead of a message.
        if (toast != null)
            tapForToast(sheet.findViewById(R.id.btn_submit_otp_registration), toast);
        else
            tap(sheet.findViewById(R.id.btn_submit_otp_registration));
    }

    private static LoginActivity loginScreen(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, new int[]{R.id.ed_email_login_activity, R.id.ed_password_login_activity}, email, password);
        return login;
    }

    /** Logs in to an account not yet verified: the server's message and the code sheet. */
    private static Dialog codeSheet(String email, String password) {
        // The message comes from the server's answer to a login for an account that still needs
        // its code.
        tapForToast(loginScreen(email, password), R.id.btn_login_login_activity,
                "Your account is not verified, enter the code sent to your email");
        // The code sheet is the dialog opened by that answer, so it is the latest one shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private static void loginFails(String email, String password) {
        // assertNull also proves the failed login opened no screen.
        tapForToast(loginScreen(email, password), R.id.btn_login_login_activity, "Invalid email or password");
        assertNull(nextStarted());
    }

    private static SettingsActivity openSettings(DashboardActivity dashboard) {
        click(dashboard, R.id.iv_icon_right);
        return nextActivity(SettingsActivity.class);
    }

    /**
     * Walks the three client checks in order (empty email, malformed email, empty password), then
     * a wrong password, then two good logins whose saved values must match the server's accounts.
     */
    @Test
    public void logInChecksTheFormThenSavesTheUser() {
        LoginActivity login = loginScreen("", "Alice123");
        tapForToast(login, R.id.btn_login_login_activity, text(R.string.PleaseEnterEmail));
        type(login, R.id.ed_email_login_activity, "alice@example");
        tapForToast(login, R.id.btn_login_login_activity, text(R.string.EnterValidEmailAddress));
        fill(login, new int[]{R.id.ed_email_login_activity, R.id.ed_password_login_activity}, "alice@example.com", "");
        tapForToast(login, R.id.btn_login_login_activity, text(R.string.EnterPassword));
        // No dialog was ever shown, so each of the three checks stopped its tap before any request
        // was sent.
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        // One wrong character in the password must be rejected by the server.
        loginFails("alice@example.com", "Alice124");

        login("alice@example.com", "Alice123");
        CommonClass cc = prefs();
        assertTrue(cc.loadPrefBoolean("isLoggedIn"));
        assertFalse(cc.loadPrefBoolean("isSocialMediaLogin"));
        assertEquals("1", cc.loadPrefString("USER_ID"));
        assertEquals("1240.50", cc.loadPrefString("VIRTUAL_BALANCE"));
        assertEquals("normal", cc.loadPrefString("LOGIN_TYPE"));
        // The token is generated by the server, so only its presence is checked.
        assertFalse(cc.loadPrefString("TOKEN").isEmpty());
        // loadPrefInt also returns 0 for a missing key, so this passes both when the server sent 0
        // and when nothing was saved.
        assertEquals(0, cc.loadPrefInt("is_membership_active"));

        // A second login in the same test overwrites the first account's saved values, so these
        // reads see the second account's membership.
        login("bob@example.com", "Bob12345");
        assertEquals(1, cc.loadPrefInt("is_membership_active"));
        assertEquals(3, cc.loadPrefInt("membership_plan_id"));
        assertFalse(cc.loadPrefString("end_date").isEmpty());
    }

    @Test
    public void unverifiedAccountLogsInWithTheMailedCode() {
        Dialog sheet = codeSheet("dave@example.com", "Dave1234");
        // lastCode returns the code the server most recently mailed to that address.
        String first = server.lastCode("dave@example.com");
        // Three digits of a four-digit code fail the screen's own length check and show
        // EnterValidOTP.
        submitCode(sheet, first.substring(0, 3), text(R.string.EnterValidOTP));
        // Picks a full code certain to differ from the real one: if the mailed code is "1234",
        // "4321" is sent, otherwise "1234".
        submitCode(sheet, first.equals("1234") ? "4321" : "1234", "The code is not valid");

        // After resend the server may mail a different code.
        tapForToast(sheet.findViewById(R.id.ll_resend_otp), "A new code has been sent to your email");
        String second = server.lastCode("dave@example.com");
        // The old code can only be shown invalid when the new one differs; if they are equal the
        // old code would succeed, so this step is skipped.
        if (!second.equals(first))
            submitCode(sheet, first, "The code is not valid");
        submitCode(sheet, second, null);
        nextActivity(DashboardActivity.class);
        // The saved id is the one the server holds for the unverified account that just logged in.
        assertEquals("4", prefs().loadPrefString("USER_ID"));
    }

    @Test
    public void signUpChecksTheFormThenTheNewAccountIsVerified() {
        click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_sign_up_login_activity);
        SignUpActivity signUp = nextActivity(SignUpActivity.class);
        int[] form = {R.id.ed_name_sign_up_activity, R.id.ed_email_sign_up_activity,
                R.id.ed_password_sign_up_activity, R.id.ed_confirm_password_sign_up_activity};
        int button = R.id.btn_sign_up_sign_up_activity;
        // Each fill breaks one field of an otherwise valid form, proving the checks run in the
        // order name, email, email format, password, confirm password, match.
        tapForToast(signUp, button, text(R.string.EnterYourName));
        fill(signUp, form, "Nina Fox", "", "Nina1234", "Nina1234");
        tapForToast(signUp, button, text(R.string.PleaseEnterEmail));
        fill(signUp, form, "Nina Fox", "nina@", "Nina1234", "Nina1234");
        tapForToast(signUp, button, text(R.string.EnterValidEmailAddress));
        fill(signUp, form, "Nina Fox", "nina@example.com", "", "Nina1234");
        tapForToast(signUp, button, text(R.string.EnterPassword));
        fill(signUp, form, "Nina Fox", "nina@example.com", "Nina1234", "");
        tapForToast(signUp, button, text(R.string.EnterConfirmPassword));
        fill(signUp, form, "Nina Fox", "nina@example.com", "Nina1234", "Nina1235");
        tapForToast(signUp, button, text(R.string.PasswordConfirmPasswordDoesNotMatch));
        // A lowercase-only password passes the match check but fails the strength rule, which is
        // shown as an error on the password field rather than a toast, hence a plain tap and a
        // getError check.
        fill(signUp, form, "Nina Fox", "nina@example.com", "nina1234", "nina1234");
        tap(signUp.findViewById(button));
        assertEquals(text(R.string.EnterValidPasswordText),
                String.valueOf(((EditText) signUp.findViewById(R.id.ed_password_sign_up_activity)).getError()));

        // An address already taken is rejected by the server.
        fill(signUp, form, "Nina Fox", "alice@example.com", "Nina1234", "Nina1234");
        tapForToast(signUp, button, "This email is already registered");
        fill(signUp, form, "Nina Fox", "nina@example.com", "Nina1234", "Nina1234");
        // A successful sign-up returns to the login screen; the new account still needs its code.
        tap(signUp.findViewById(button));
        nextActivity(LoginActivity.class);

        // Logging in to the new account opens the code sheet, and its first mailed code verifies
        // it.
        submitCode(codeSheet("nina@example.com", "Nina1234"), server.lastCode("nina@example.com"), null);
        nextActivity(DashboardActivity.class);
        assertEquals("nina@example.com", prefs().loadPrefString("EMAIL"));
    }

    @Test
    public void forgotPasswordSetsANewPassword() {
        click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_forgot_password_login_activity);
        ForgotPasswordActivity forgot = nextActivity(ForgotPasswordActivity.class);
        // An address with no account must be rejected before any code is sent.
        type(forgot, R.id.ed_email_forgot_password_activity, "nobody@example.com");
        tapForToast(forgot, R.id.btn_send_forgot_password_activity, "No account uses this email");
        type(forgot, R.id.ed_email_forgot_password_activity, "leo@example.com");
        tapForToast(forgot, R.id.btn_send_forgot_password_activity, "A code has been sent to your email");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Resending on the reset sheet makes lastCode afterwards return the newest code, which is
        // the one submitted.
        tapForToast(sheet.findViewById(R.id.ll_resend_otp), "A new code has been sent to your email");
        submitCode(sheet, server.lastCode("leo@example.com"), null);

        ResetPassword reset = nextActivity(ResetPassword.class);
        int[] form = {R.id.ed_new_password_reset_password_activity, R.id.ed_confirm_password_reset_password_activity};
        int button = R.id.btn_save_reset_password_activity;
        // Both fields empty give one combined message; only the confirm field empty gives
        // EnterConfirmPassword.
        tapForToast(reset, button, text(R.string.PleaseEnterPasswordAndConfirmPassword));
        fill(reset, form, "Leo12345", "");
        tapForToast(reset, button, text(R.string.EnterConfirmPassword));
        fill(reset, form, "Leo12345", "Leo12346");
        tapForToast(reset, button, text(R.string.PasswordConfirmPasswordDoesNotMatch));
        // Lowercase-only passes the match check but fails strength, shown as a field error on the
        // new password.
        fill(reset, form, "leo12345", "leo12345");
        tap(reset.findViewById(button));
        assertEquals(text(R.string.EnterValidPasswordText),
                String.valueOf(((EditText) reset.findViewById(form[0])).getError()));
        fill(reset, form, "Leo12345", "Leo12345");
        tapForToast(reset, button, "Your password has been reset, please log in");
        nextActivity(LoginActivity.class);

        // The password held before the reset no longer works, and the new one does.
        loginFails("leo@example.com", "Player123");
        login("leo@example.com", "Leo12345");
    }

    @Test
    public void googleSignInCreatesTheAccountAndCancellingStaysOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Google icon shows a progress dialog and starts the sign-in screen; a cancelled
        // result must hide the progress and start nothing.
        tap(login.findViewById(R.id.iv_google_login));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(login).receiveResult(nextStarted(), Activity.RESULT_CANCELED, new Intent());
        assertFalse(progress.isShowing());
        assertNull(nextStarted());

        tap(login.findViewById(R.id.iv_google_login));
        // An OK result carries an account id, name and email; the server creates the account from
        // them.
        shadowOf(login).receiveResult(nextStarted(), Activity.RESULT_OK, GoogleSignInAccount.putStandInAccount(
                new Intent(), "g-501", "Gina Gold", "gina@example.com", null));
        DashboardActivity dashboard = nextActivity(DashboardActivity.class);
        CommonClass cc = prefs();
        assertTrue(cc.loadPrefBoolean("isSocialMediaLogin"));
        assertEquals("google", cc.loadPrefString("LOGIN_TYPE"));
        assertEquals("gina@example.com", cc.loadPrefString("EMAIL"));
        // The server assigns the new account's id, so it is only checked to be above 32.
        assertTrue(Integer.parseInt(cc.loadPrefString("USER_ID")) > 32);
        // A social login hides the change-password row in settings.
        assertEquals(View.GONE, openSettings(dashboard).findViewById(R.id.ll_change_password_settings_activity).getVisibility());

        // Facebook, cancelled
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Facebook sign-in, cancelled, must behave like the cancelled Google sign-in.
        tap(login.findViewById(R.id.iv_fb_login));
        progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(login).receiveResult(nextStarted(), Activity.RESULT_CANCELED, new Intent());
        assertFalse(progress.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() {
        SettingsActivity settings = openSettings(login("grace@example.com", "Player123"));
        click(settings, R.id.ll_change_password_settings_activity);
        ChangePasswordActivity change = nextActivity(ChangePasswordActivity.class);
        int[] form = {R.id.ed_old_password_change_password_activity, R.id.ed_new_password_change_password_activity,
                R.id.ed_confirm_password_change_password_activity};
        int button = R.id.btn_change_change_password_activity;
        // Checks run in the order old password, new password, confirm, match, then strength.
        tapForToast(change, button, text(R.string.EnterOldPassword));
        fill(change, form, "Player123", "", "");
        tapForToast(change, button, text(R.string.EnterPassword));
        fill(change, form, "Player123", "Grace123", "");
        tapForToast(change, button, text(R.string.EnterConfirmPassword));
        fill(change, form, "Player123", "Grace123", "Grace124");
        tapForToast(change, button, text(R.string.PasswordConfirmPasswordDoesNotMatch));
        // Upper-case only passes the match check but fails strength, shown as a field error on the
        // new password.
        fill(change, form, "Player123", "GRACE123", "GRACE123");
        tap(change.findViewById(button));
        assertEquals(text(R.string.EnterValidPasswordText), String.valueOf(((EditText) change.findViewById(form[1])).getError()));

        // A wrong old password is rejected by the server and the screen stays open for another
        // try.
        fill(change, form, "Player124", "Grace123", "Grace123");
        tapForToast(change, button, "The old password is not correct");
        assertFalse(change.isFinishing());
        fill(change, form, "Player123", "Grace123", "Grace123");
        // Success finishes the screen.
        tapForToast(change, button, "Your password has been changed");
        assertTrue(change.isFinishing());

        loginFails("grace@example.com", "Player123");
        login("grace@example.com", "Grace123");
    }

    @Test
    public void logOutEndsTheSessionAndTheFacebookSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.iv_fb_login));
        // An OK result with a user id, first name, last name and email signs the user in and
        // creates the account.
        shadowOf(login).receiveResult(nextStarted(), Activity.RESULT_OK,
                AccessToken.putStandInUser(new Intent(), "f-77", "Finn", "Ray", "finn@example.com", null));
        AccessToken facebook = AccessToken.getCurrentAccessToken();
        SettingsActivity settings = openSettings(nextActivity(DashboardActivity.class));
        CommonClass cc = prefs();
        assertEquals("facebook", cc.loadPrefString("LOGIN_TYPE"));
        String token = cc.loadPrefString("TOKEN"), userId = cc.loadPrefString("USER_ID");
        // Set before logout so the test can show logoutapp keeps this flag while clearing
        // everything else.
        cc.savePrefBoolean("hideShowcaseScreen", true);
        AccessToken.setCurrentAccessToken(facebook);   // as the Facebook SDK keeps its session

        click(settings, R.id.ll_logout_settings_activity);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tapForToast(confirm.findViewById(R.id.btn_yes_confirmation_dialog), "You have been logged out");
        nextActivity(LoginActivity.class);
        // Logout must also clear the current Facebook session.
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(cc.loadPrefBoolean("isLoggedIn"));
        assertEquals("", cc.loadPrefString("TOKEN"));
        assertTrue("the tutorial stays dismissed", cc.loadPrefBoolean("hideShowcaseScreen"));
        // logoutapp clears FCM_KEY and the login screen opened afterwards saves the push token
        // again; that arrives asynchronously, so waitUntil polls for it.
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        waitUntil(() -> pushToken.equals(cc.loadPrefString("FCM_KEY")));
        // The old token is sent straight to the server, outside the app's Volley queue, and the
        // answer must contain that quoted value.
        assertTrue(post("get_profile", token, "user_id=" + userId).contains("\"10003\""));

        // A fresh splash screen now leads to the login screen, since the session is gone.
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextActivity(LoginActivity.class);
    }

    /**
     * Posts a form-encoded body to the named api call with the raw token as the Authorization
     * header and returns the whole response body; getInputStream throws IOException for an HTTP
     * error status, which fails the test.
     */
    private static String post(String call, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v1/" + call).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // body as one token; an empty body throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
