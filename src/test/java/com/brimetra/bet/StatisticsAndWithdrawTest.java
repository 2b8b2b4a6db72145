package com.brimetra.bet;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.SettingsActivity;
import com.brimetra.bet.Activities.TransactionListActivity;
import com.brimetra.bet.Activities.WithdrawActivity;
import com.brimetra.bet.Fragments.StatisticsFragment;
import com.brimetra.bet.Utils.CommonClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatisticsAndWithdrawTest extends AppTestBase {

    /** The statistics page of the dashboard, once the server's figures are shown. */
    private static View statistics(DashboardActivity dashboard, String name) {
        // A one-element array lets the waitUntil lambda read the view found in the loop, because a
        // lambda may only capture effectively final locals.
        View[] page = new View[1];
        // When more than one StatisticsFragment is attached, the last one in the manager's list is
        // used.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments())
            if (f instanceof StatisticsFragment) page[0] = f.getView();
        // Waiting for the expected user name ties the returned page to the account that just
        // logged in and its loaded figures.
        waitUntil(() -> name.equals(text(page[0], R.id.tv_name)));
        return page[0];
    }

    /**
     * Throws ClassCastException when the id names a view that is not a TextView, and
     * NullPointerException when root has no view with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap after the one-off listeners' interval has passed. */
    static void tap(View view) {
        // idleFor moves the paused main-looper clock forward one second and runs every task due by
        // then. Two taps in a row are therefore at least a second apart in app time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    static void tapInDialog(int id) {
        // getLatestDialog returns the last dialog shown, even if it has since been dismissed, so
        // it must still be showing before it is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    @Test
    public void statisticsLoadSyncAndResetAfterConfirming() throws Exception {
        DashboardActivity dashboard = login("evelyn@example.com", "Player123");
        View page = statistics(dashboard, "Evelyn Phillips");
        assertEquals("evelyn.phillips", text(page, R.id.tv_username));
        assertEquals("0.00", text(page, R.id.tv_real_money_statistics_fragment));
        assertEquals("1", text(page, R.id.tv_following));
        assertTrue(text(page, R.id.tv_rank).matches("\\d+"));

        // A bet placed elsewhere shows after the sync button.
        CommonClass cc = new CommonClass(RuntimeEnvironment.getApplication());
        // Places the bet through the server and not through the UI, using the token and user id
        // that login saved. Only the sync button can then bring the bet onto the page.
        URL url = new URL(server.url() + "/api/v1/play_bet");
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        // setDoOutput(true) makes HttpURLConnection send the body below as a POST.
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", cc.loadPrefString("TOKEN"));
        try (OutputStream out = http.getOutputStream()) {
            out.write(("user_id=" + cc.loadPrefString("USER_ID") + "&match_id=1&team=home_team&amount=100&is_safe=0&show_advertisement=No")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and reads the status; the bet must be accepted before
        // the sync can show it.
        assertEquals(200, http.getResponseCode());
        tap(page.findViewById(R.id.iv_sync));
        // 900.00 is the balance left after the 100 staked above, taken from 1000.00; the match
        // count then reads 1.
        waitUntil(() -> "900.00".equals(text(page, R.id.tv_virtual_money_amount_statistics_fragment)));
        assertEquals("1", text(page, R.id.tv_matches));

        tap(page.findViewById(R.id.tv_reset_statistics_fragment));
        // Cancelling must leave the statistics untouched: after another sync the balance still
        // reads 900.00.
        tapInDialog(R.id.btn_cancel_confirmation_dialog);
        tap(page.findViewById(R.id.iv_sync));
        // Waits for the progress view to hide, because an unchanged figure gives no new value to
        // wait for.
        waitUntil(() -> page.findViewById(R.id.ll_progress_statistics_fragment).getVisibility() == View.GONE);
        assertEquals("900.00", text(page, R.id.tv_virtual_money_amount_statistics_fragment));

        tap(page.findViewById(R.id.tv_reset_statistics_fragment));
        tapInDialog(R.id.btn_yes_confirmation_dialog);
        // Confirming the reset restores 1000.00 both on screen and in the saved VIRTUAL_BALANCE
        // preference.
        waitUntil(() -> "1000.00".equals(text(page, R.id.tv_virtual_money_amount_statistics_fragment)));
        assertEquals("1000.00", cc.loadPrefString("VIRTUAL_BALANCE"));
    }

    @Test
    public void withdrawChecksInOrderThenConfirmedWithdrawal() {
        DashboardActivity dashboard = login("alice@example.com", "Alice123");
        View page = statistics(dashboard, "Alice Martin");
        // Read before withdrawing, so the final check follows from alice's current balance and not
        // from a fixed figure.
        double before = Double.parseDouble(text(page, R.id.tv_real_money_statistics_fragment));
        tap(page.findViewById(R.id.tv_withdraw_statistics_fragment));
        WithdrawActivity withdraw = nextActivity(WithdrawActivity.class);
        // The limit text shows that the withdraw screen has loaded. The log check then requires
        // that no message logged so far contains the marker string.
        waitUntil(() -> "Minimum withdrawal: $10".equals(text(withdraw.getWindow().getDecorView(), R.id.tv_trxLimit)));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("sandbox-secret")));

        // Each row is an amount, an email and the expected toast. Each row breaks one rule while
        // the other field stays valid: empty amount, bad email format, zero, too large, and under
        // the $10 minimum.
        String[][] checks = {
                {"", "payee@example.com", "Please enter the amount to withdraw"},
                {"20", "payee@example", "Please enter a valid email address"},
                {"0", "payee@example.com", "please enter a valid amount"},
                {"100000", "payee@example.com", "please enter a valid amount"},
                {"5", "payee@example.com", "The minimum withdrawal amount is $10, please enter a valid amount"},
        };
        for (String[] check : checks) {
            type(withdraw, R.id.et_withdraw_amount, check[0]);
            type(withdraw, R.id.et_paypal_email_id, check[1]);
            tap(withdraw.findViewById(R.id.btn_withdraw));
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
            // None of these inputs may open the confirmation dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        type(withdraw, R.id.et_withdraw_amount, "20");
        // A mixed-case address with dots, digits, a hyphen and several domain labels must pass the
        // email check.
        type(withdraw, R.id.et_paypal_email_id, "Payee.2@mail-1.Example.co.uk");
        tap(withdraw.findViewById(R.id.btn_withdraw));
        // Cancelling the first confirmation keeps the withdraw screen open, so the next tap shows
        // a fresh dialog with the PayPal question.
        tapInDialog(R.id.btn_cancel_confirmation_dialog);
        tap(withdraw.findViewById(R.id.btn_withdraw));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to withdraw this amount to your PayPal account?",
                ((TextView) confirm.findViewById(R.id.confirmation_text)).getText().toString());
        tapInDialog(R.id.btn_yes_confirmation_dialog);
        // Both parts are needed: the latest dialog may still be the dismissed confirmation, and
        // only the success dialog has this heading view.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_heading_dialog_for_bet_confirmation) != null);
        assertEquals("Your withdrawal request has been received",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_heading_dialog_for_bet_confirmation)).getText().toString());
        tapInDialog(R.id.btn_okay_dialog_for_bet_confirmation);
        // Okay on the success dialog finishes WithdrawActivity.
        assertTrue(withdraw.isFinishing());

        tap(page.findViewById(R.id.iv_sync));
        // Locale.US forces a dot as the decimal separator to match the screen. For example, a
        // balance read as 120.00 must read 100.00 after the sync.
        String after = String.format(java.util.Locale.US, "%.2f", before - 20);
        waitUntil(() -> after.equals(text(page, R.id.tv_real_money_statistics_fragment)));
    }

    @Test
    public void balanceUnderTheMinimumCannotBeWithdrawn() {
        // Alice gets the minimum-amount toast for 5, but carol gets the low-balance toast, so for
        // her the balance check decides first.
        DashboardActivity dashboard = login("carol@example.com", "Carol123");
        View page = statistics(dashboard, "Carol White");
        tap(page.findViewById(R.id.tv_withdraw_statistics_fragment));
        WithdrawActivity withdraw = nextActivity(WithdrawActivity.class);
        waitUntil(() -> "Minimum withdrawal: $10".equals(text(withdraw.getWindow().getDecorView(), R.id.tv_trxLimit)));
        type(withdraw, R.id.et_withdraw_amount, "5");
        type(withdraw, R.id.et_paypal_email_id, "carol@example.com");
        tap(withdraw.findViewById(R.id.btn_withdraw));
        assertEquals("Your balance is below the minimum withdrawal amount of $10 so you cannot withdraw yet.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Reaches the list through Settings: the dashboard's right icon opens SettingsActivity, and
     * its Transaction row opens TransactionListActivity.
     */
    private static TransactionListActivity openTransactions(String email, String password) {
        DashboardActivity dashboard = login(email, password);
        click(dashboard, R.id.iv_icon_right);
        SettingsActivity settings = nextActivity(SettingsActivity.class);
        click(settings, R.id.ll_Transaction);
        return nextActivity(TransactionListActivity.class);
    }

    @Test
    public void transactionsListPendingInWhiteAndEmptyImage() {
        TransactionListActivity list = openTransactions("alice@example.com", "Alice123");
        RecyclerView rows = list.findViewById(R.id.rv_my_bets);
        // The child count equals the item count only once every row is bound to a view, so the
        // loop below sees all rows.
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount());
        // getColor resolves the colour resources into ints that can be compared with
        // getCurrentTextColor.
        int white = list.getResources().getColor(R.color.White), yellow = list.getResources().getColor(R.color.Yellow);
        int seen = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView status = row.findViewById(R.id.tv_status);
            // The date must be two digits, three word characters and two digits, separated by
            // spaces.
            assertTrue(text(row, R.id.tv_date).matches("\\d\\d \\w{3} \\d\\d"));
            // Other rows are ignored, and the seen count of 2 proves that both payouts were
            // listed.
            if (text(row, R.id.tv_detail).equals("PAYOUT-1001")) {
                assertEquals("50.00", text(row, R.id.tv_amount));
                assertEquals("completed", status.getText().toString());
                assertEquals(yellow, status.getCurrentTextColor());
                seen++;
            } else if (text(row, R.id.tv_detail).equals("PAYOUT-1002")) {
                assertEquals("pending", status.getText().toString());
                assertEquals(white, status.getCurrentTextColor());
                seen++;
            }
        }
        assertEquals(2, seen);
        assertEquals(View.GONE, list.findViewById(R.id.iv_no_record_found_my_bets).getVisibility());

        // emily has no transactions, so the no-record image must show while the list is hidden.
        Activity empty = openTransactions("emily@example.com", "Player123");
        waitUntil(() -> empty.findViewById(R.id.iv_no_record_found_my_bets).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rv_my_bets).getVisibility());
    }
}
