/*
 * Drives the app's sports list, bet screen and My bets list through Robolectric as a logged-in
 * player, checking both what the screens show and which form fields each queued backend request
 * carried. Before each test a listener copies every queued request's URL tail and decoded body
 * fields into a shared list, and the tests read the newest entry back through last(). Helpers
 * advance the main looper before tapping, scrolling or reading a row, so clicks clear the click
 * interval and layout has run before a view holder is looked up. Tests that change the default
 * time zone rely on the after-each step to put the starting zone back.
 */
package com.brimetra.bet;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brimetra.bet.Activities.BetDetailsActivity;
import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.MyBetsActivity;
import com.brimetra.bet.Activities.SettingsActivity;
import com.brimetra.bet.Fragments.SportsFragment;
import com.brimetra.bet.Utils.AppController;
import com.brimetra.bet.Utils.CommonClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SportsAndBetsTest extends AppTestBase {

    /** The backend calls the app queued: their form fields, and "path", the address's last part. */
    private final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
    /**
     * JUnit builds a fresh instance for each test, so this holds the default zone as it was before
     * that test changed it, and restoreZone puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /** How the lists show a match's date and time, read together. */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yy hh:mm a", Locale.US);

    @Before
    public void recordCalls() {
        // Only REQUEST_QUEUED events are kept, so each request is recorded once even though the
        // queue reports further events for it.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event != RequestQueue.RequestEvent.REQUEST_QUEUED)
                return;
            Map<String, String> call = new HashMap<>();
            // The greedy pattern removes everything up to the last slash, so a URL ending in
            // "/api/play_bet" is stored as "play_bet".
            call.put("path", request.getUrl().replaceAll(".*/", ""));
            try {
                // Each field's key is the text before its first '=', and its value is the decoded
                // text after it; "team=home_team&amount=15" gives team → home_team and amount →
                // 15.
                for (String field : new String(request.getBody(), "UTF-8").split("&"))
                    call.put(field.replaceAll("=.*", ""), URLDecoder.decode(field.replaceAll("^[^=]*=", ""), "UTF-8"));
            } catch (Exception e) {
                // Any failure while reading or decoding the body is rethrown as an AssertionError,
                // so the test stops at the request that could not be recorded.
                throw new AssertionError(e);
            }
            // The map is added only after all its fields are in, so last() never returns a
            // half-filled call.
            sent.add(call);
        });
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // Matches leave the list as they start, so only the later ones (Benfica's, the Knicks') are named.
    @Test
    public void listsTodaysMatchesBySportTabWithSearchPagingAndRefresh() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // a zone west of UTC
        // On the dashboard the sports page opens on its first tab, and the first request is
        // expected to ask for Football.
        View page = sportsPage(login("logan@example.com", "Player123"));
        RecyclerView rv = page.findViewById(R.id.rv_matches_sports_fragment);
        EditText search = page.findViewById(R.id.ed_search_sports_fragment);
        View empty = page.findViewById(R.id.iv_no_record_found_sports_fragment);
        TabLayout tabs = page.findViewById(R.id.tab_layout_sports_fragment);
        // The first page holds 20 matches. Scrolling to the end must load more, and a refresh must
        // replace the list with a single page of 20 rather than append to it.
        waitUntil(() -> count(rv) == 20);
        assertEquals("Football", last().get("match_type"));
        scrollToEnd(rv);
        waitUntil(() -> count(rv) > 20);
        pullToRefresh(page);
        waitUntil(() -> count(rv) == 20);

        search.setText("benfica");
        // Pressing Enter in the search field runs the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> count(rv) == 1);
        View row = row(rv, 0);
        assertEquals("Primeira Liga", text(row, R.id.tv_league_rv_sports_fragment));
        assertEquals("Benfica", text(row, R.id.tv_home_team_rv_sports_fragment));
        assertEquals("Porto", text(row, R.id.tv_away_team_rv_sports_fragment));
        assertEquals("2.3", text(row, R.id.tv_home_team_odds_rv_sports_fragment));
        assertEquals("3.1", text(row, R.id.tv_away_team_odds_rv_sports_fragment));
        assertEquals("3.3", text(row, R.id.tv_draw_odds_rv_sports_fragment));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_draw_odds_rv_sports_fragment).getVisibility());
        // Shown in the device's zone: back in UTC it is a match of today, not of tomorrow
        LocalDateTime shown = LocalDateTime.parse(text(row, R.id.tv_date_rv_sports_fragment) + " " + text(row, R.id.tv_time_rv_sports_fragment), SHOWN);
        // The offset is in milliseconds and negative west of UTC, for example -18,000,000 for
        // UTC-5. Subtracting it turns a shown 19:00 back into 00:00 UTC of the next day.
        long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        assertTrue(shown.minus(offset, ChronoUnit.MILLIS).isBefore(LocalDateTime.now(ZoneOffset.UTC).plusDays(1)));

        search.setText("");
        // Clearing the text is enough to bring the full list back, without pressing Enter or
        // tapping the icon.
        waitUntil(() -> count(rv) == 20);

        tabs.getTabAt(1).select();
        // Tab index 1 is Basketball, and its list holds between one and six matches.
        waitUntil(() -> count(rv) > 0 && count(rv) <= 6);
        int basketball = count(rv);
        assertEquals("Basketball", last().get("match_type"));
        // Basketball rows hide the draw odds that football rows show.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_draw_odds_rv_sports_fragment).getVisibility());

        search.setText("knicks");
        // Tapping the search icon also runs the search.
        tap(page.findViewById(R.id.iv_search_sports_fragment));
        waitUntil(() -> count(rv) == 1);
        assertEquals("New York Knicks", text(row(rv, 0), R.id.tv_away_team_rv_sports_fragment));
        search.setText("knicks fc");
        tap(page.findViewById(R.id.iv_search_sports_fragment));
        // A search with no result shows the empty image and hides the list.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        search.setText("");
        // Clearing the text must restore the same Basketball count and swap the empty image back
        // for the list.
        waitUntil(() -> count(rv) == basketball && rv.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());

        // Tab index 3 is expected to ask for Tennis.
        tabs.getTabAt(3).select();
        waitUntil(() -> count(rv) > 0);
        assertEquals("Tennis", last().get("match_type"));
    }

    @Test
    public void placesABetOnATappedMatchAfterItsChecks() throws Exception {
        DashboardActivity dashboard = login("amelia@example.com", "Player123");
        View page = sportsPage(dashboard);
        RecyclerView rv = page.findViewById(R.id.rv_matches_sports_fragment);
        waitUntil(() -> count(rv) == 20);
        type(dashboard, R.id.ed_search_sports_fragment, "benfica");
        tap(page.findViewById(R.id.iv_search_sports_fragment));
        waitUntil(() -> count(rv) == 1);
        View row = row(rv, 0);
        // Tapping a row opens the bet screen with that row's league, teams, odds, date and time,
        // and the player's balance.
        tap(row);
        BetDetailsActivity bet = nextActivity(BetDetailsActivity.class);
        assertEquals("Primeira Liga", text(bet, R.id.tv_league_bet_details_activity));
        assertEquals(text(row, R.id.tv_date_rv_sports_fragment), text(bet, R.id.tv_date_bet_details_activity));
        assertEquals(text(row, R.id.tv_time_rv_sports_fragment), text(bet, R.id.tv_time_bet_details_activity));
        assertEquals("Benfica", text(bet, R.id.tv_team_home_bet_details_activity));
        assertEquals("3.1", text(bet, R.id.tv_away_team_odds_bet_details_activity));
        assertEquals("3.3", text(bet, R.id.tv_draw_odds_bet_details_activity));
        assertEquals("1010.00", text(bet, R.id.tv_total_virtual_money_bet_details_activity));

        // The checks run in order: side, amount, balance, ad time.
        type(bet, R.id.ed_bet_amount_bet_details_activity, "0");
        // The ad is switched on with 29 minutes at the start, so the ad time check still fails
        // once the earlier checks pass.
        tap(bet.findViewById(R.id.tv_ad_yes));
        type(bet, R.id.tv_ad_timer, "29");
        placeExpecting(bet, R.string.PleaseSelectTeam);
        tap(bet.findViewById(R.id.ll_away_team_select_bet_details_screen));
        assertEquals("Porto", text(bet, R.id.tv_selected_bet_bet_detail_activity));
        assertEquals("3.1", text(bet, R.id.tv_bet_odds_bet_details_activity));
        placeExpecting(bet, R.string.BetAmountIsZero);
        // 1011 is just over the 1010.00 balance.
        type(bet, R.id.ed_bet_amount_bet_details_activity, "1011");
        placeExpecting(bet, R.string.InsufficientBalance);
        // Switching to the home side uses Benfica's odds of 2.3.
        tap(bet.findViewById(R.id.ll_home_team_select_bet_details_screen));
        type(bet, R.id.ed_bet_amount_bet_details_activity, "12.5");
        // A stake of 12.5 × 2.3 = 28.75 is shown as the whole part, "28". Likewise 15 × 2.3 = 34.5
        // is shown as "34".
        assertEquals("28", text(bet, R.id.tv_return_bet_detail_screen));
        type(bet, R.id.ed_bet_amount_bet_details_activity, "15");
        assertEquals("34", text(bet, R.id.tv_return_bet_detail_screen));
        // Side, amount and balance are now valid, so 29 minutes fails on range. 301 fails the same
        // way, an empty field gets its own message, and 300 is accepted below.
        placeExpecting(bet, R.string.EnterValidMinutesRange);
        type(bet, R.id.tv_ad_timer, "301");
        placeExpecting(bet, R.string.EnterValidMinutesRange);
        type(bet, R.id.tv_ad_timer, "");
        placeExpecting(bet, R.string.EnterValidMinutes);
        // None of the refused attempts queued a play_bet request.
        assertFalse(sent.stream().anyMatch(call -> call.get("path").equals("play_bet")));

        type(bet, R.id.tv_ad_timer, "300");
        // After these two plus taps the request is checked to carry is_safe 30.
        tap(bet.findViewById(R.id.tv_plus));
        tap(bet.findViewById(R.id.tv_plus));
        tap(bet.findViewById(R.id.btn_place_bet_details_activity));
        BottomSheetDialog sheet = waitForSheet(R.string.BetPlacedSuccessfully);
        Map<String, String> call = last();
        assertEquals("play_bet", call.get("path"));
        assertEquals("22", call.get("match_id"));
        assertEquals("home_team", call.get("team"));
        assertEquals("15", call.get("amount"));
        assertEquals("30", call.get("is_safe"));
        assertEquals("Yes", call.get("show_advertisement"));
        assertEquals("300", call.get("ad_view_time"));
        // The stored balance drops from 1010.00 by the stake of 15.
        assertEquals("995.00", new CommonClass(bet).loadPrefString("VIRTUAL_BALANCE"));
        sheet.findViewById(R.id.btn_okay_dialog_for_bet_confirmation).performClick();
        // Pressing okay on the sheet closes the bet screen.
        assertTrue(bet.isFinishing());

        // The new bet is listed in My bets, opened from Settings.
        tap(dashboard.findViewById(R.id.iv_icon_right));
        tap(nextActivity(SettingsActivity.class).findViewById(R.id.ll_my_bets_settings_activity));
        RecyclerView bets = nextActivity(MyBetsActivity.class).findViewById(R.id.rv_my_bets);
        // This player's only bet is the one just placed.
        waitUntil(() -> count(bets) == 1);
        View mine = row(bets, 0);
        assertEquals("Benfica", text(mine, R.id.tv_bet_team_rv_my_bets_activity));
        assertEquals("Porto", text(mine, R.id.tv_away_team_my_bets_activity));
        assertEquals("15", text(mine, R.id.tv_bet_amount_rv_my_bets_activity));
        assertEquals("2.3", text(mine, R.id.tv_odds_amount_rv_my_bets_activity));
        // Before the match is played, the row shows "-" for the score, 0 for the win and Pending
        // for the status.
        assertEquals("-", text(mine, R.id.tv_home_team_score_rv_my_bets_activity));
        assertEquals("0", text(mine, R.id.tv_win_amount_rv_my_bets_activity));
        assertEquals("Pending", text(mine, R.id.tv_bet_status_rv_my_bets_activity));
    }

    @Test
    public void betRefusedByTheServerShowsItsMessageAndTheNotPlacedSheet() {
        login("james@example.com", "Player123");
        // The bet screen is opened directly with draw odds of "0", and its draw choice is checked
        // to be hidden.
        BetDetailsActivity started = openBet("43", "0");
        assertEquals(View.GONE, started.findViewById(R.id.ll_draw_select_bet_details_screen).getVisibility());
        tap(started.findViewById(R.id.ll_home_team_select_bet_details_screen));
        type(started, R.id.ed_bet_amount_bet_details_activity, "10");
        tap(started.findViewById(R.id.btn_place_bet_details_activity));
        waitForSheet(R.string.BetHasNotBeenPlaced).findViewById(R.id.btn_okay_dialog_for_bet_confirmation).performClick();
        // The server's refusal text is shown as a toast, next to the not-placed sheet whose okay
        // button closes the screen.
        assertEquals("This match has already started, bets are closed", ShadowToast.getTextOfLatestToast());
        assertTrue(started.isFinishing());

        // A balance saved earlier than the server's last change lets a too large stake through.
        new CommonClass(started).savePrefString("VIRTUAL_BALANCE", "5000.00");
        // Match 22 with a stake of 2000 passes the local check against the saved 5000.00, so the
        // refusal comes from the server.
        BetDetailsActivity stale = openBet("22", "3.3");
        tap(stale.findViewById(R.id.ll_home_team_select_bet_details_screen));
        type(stale, R.id.ed_bet_amount_bet_details_activity, "2000");
        tap(stale.findViewById(R.id.btn_place_bet_details_activity));
        waitForSheet(R.string.BetHasNotBeenPlaced);
        assertEquals("Insufficient virtual balance", ShadowToast.getTextOfLatestToast());
        // A refused bet leaves the stored balance unchanged.
        assertEquals("5000.00", new CommonClass(stale).loadPrefString("VIRTUAL_BALANCE"));
    }

    @Test
    public void myBetsPagesToTheEndRefreshesAndFiltersByDay() throws Exception {
        MyBetsActivity myBets = openMyBets("alice@example.com", "Alice123");
        RecyclerView rv = myBets.findViewById(R.id.rv_my_bets);
        View empty = myBets.findViewById(R.id.iv_no_record_found_my_bets);
        // Waiting for the progress dialog to close as well means the next scroll is not ignored
        // while a request is still open.
        waitUntil(() -> count(rv) == 20 && !loading());
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 24 && !loading());
        scrollToEnd(rv);
        assertTrue(loading());
        waitUntil(() -> !loading());
        // The third page request starts and returns, and the list stays at 24 rows.
        assertEquals("3", last().get("page_number"));
        scrollToEnd(rv);
        assertFalse("error 10002 ends the paging", loading());
        assertEquals(24, count(rv));

        // The refresh layout is looked up from the window's root view, since this is an activity
        // and not a fragment.
        pullToRefresh(myBets.getWindow().getDecorView());
        waitUntil(() -> count(rv) == 20 && !loading());
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 24 && !loading());

        // A day two days ago (UTC, the device's zone here): its three bets, from 00:30 to 23:00.
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(2);
        pickDay(myBets, day);
        waitUntil(() -> count(rv) == 3 && !loading());
        // With the device in UTC here, the day is sent as its own 00:00:00 to 23:59:59.
        assertEquals(day + " 00:00:00", last().get("match_datetime"));
        assertEquals(day + " 23:59:59", last().get("end_match_datetime"));
        // The chosen day is shown on the date button.
        assertFalse(text(myBets, R.id.tv_select_date).isEmpty());
        View lost = row(rv, 0), won = row(rv, 1);
        assertEquals("Boston Bruins", text(lost, R.id.tv_home_team_rv_my_bets_activity));
        assertEquals("3", text(lost, R.id.tv_home_team_score_rv_my_bets_activity));
        assertEquals("2", text(lost, R.id.tv_away_team_score_my_bets_activity));
        assertEquals("3.1", text(lost, R.id.tv_odds_amount_rv_my_bets_activity));
        assertEquals("Lost", text(lost, R.id.tv_bet_status_rv_my_bets_activity));
        // A lost bet's status is coloured RedHard and a won one's green.
        assertEquals(myBets.getResources().getColor(R.color.RedHard), color(lost));
        assertEquals("Draw", text(won, R.id.tv_bet_team_rv_my_bets_activity));
        assertEquals("64.00", text(won, R.id.tv_win_amount_rv_my_bets_activity));
        assertEquals("Won", text(won, R.id.tv_bet_status_rv_my_bets_activity));
        assertEquals(myBets.getResources().getColor(R.color.green), color(won));

        // A day eleven days back has no bets, so the empty image replaces the list.
        pickDay(myBets, LocalDate.now(ZoneOffset.UTC).minusDays(11));
        waitUntil(() -> empty.getVisibility() == View.VISIBLE && !loading());
        assertEquals(View.GONE, rv.getVisibility());

        tap(myBets.findViewById(R.id.ll_clear));
        waitUntil(() -> count(rv) == 20 && rv.getVisibility() == View.VISIBLE && !loading());
        assertEquals("", text(myBets, R.id.tv_select_date));
        // Clearing the day sends an empty match_datetime, and the first page of 20 returns.
        assertEquals("", last().get("match_datetime"));
    }

    @Test
    public void dayFilterSendsTheLocalDayAsItsUtcRange() {
        // Kolkata is UTC+5:30 with no summer time, so local midnight of a day is 18:30 UTC on the
        // day before.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MyBetsActivity myBets = openMyBets("alice@example.com", "Alice123");
        RecyclerView rv = myBets.findViewById(R.id.rv_my_bets);
        waitUntil(() -> count(rv) == 20 && !loading());
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(1);
        pickDay(myBets, day);
        waitUntil(() -> count(rv) == 3 && !loading());
        assertEquals(day.minusDays(1) + " 18:30:00", last().get("match_datetime"));
        assertEquals(day + " 18:29:59", last().get("end_match_datetime"));
        assertEquals("Tottenham", text(row(rv, 0), R.id.tv_home_team_rv_my_bets_activity));

        // West of UTC, on summer time all year (UTC-3): the day three days ago runs to 03:00 UTC
        // the next day, so the Celtics' game at 00:30 UTC two days ago is its latest bet
        TimeZone west = new SimpleTimeZone(-4 * 3600000, "West", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 23 * 3600000);
        TimeZone.setDefault(west);
        // This offset is -3 hours (-10,800,000 ms): the -4 hour base plus the hour of summer time
        // that applies all year.
        long offset = west.getOffset(System.currentTimeMillis());
        day = LocalDate.now(ZoneOffset.UTC).minusDays(3);
        pickDay(myBets, day);
        waitUntil(() -> count(rv) == 4 && !loading());
        // Local midnight minus -3 hours is 03:00 UTC on the same day. LocalDateTime.toString drops
        // zero seconds, so ":00" is appended to match the sent form.
        assertEquals(LocalDateTime.of(day, LocalTime.MIDNIGHT).minus(offset, ChronoUnit.MILLIS).toString().replace('T', ' ') + ":00",
                last().get("match_datetime"));
        View celtics = row(rv, 0);
        assertEquals("Boston Celtics", text(celtics, R.id.tv_home_team_rv_my_bets_activity));
        // The game at 00:30 UTC on the next day is shown at 21:30 local on the picked day, which
        // is why it falls inside the range.
        LocalDateTime shown = LocalDateTime.of(day.plusDays(1), LocalTime.of(0, 30)).plus(offset, ChronoUnit.MILLIS);
        assertEquals(SHOWN.format(shown),
                text(celtics, R.id.tv_date_rv_my_bets_activity) + " " + text(celtics, R.id.tv_time_my_bets_activity));
    }

    /**
     * Throws if no request has been recorded yet.
     */
    private Map<String, String> last() {
        return sent.get(sent.size() - 1);
    }

    /**
     * Page 2 of the dashboard pager holds the sports page. Its fragment is found by type, and the
     * test fails if none is attached.
     */
    private static View sportsPage(DashboardActivity dashboard) {
        ((ViewPager) dashboard.findViewById(R.id.view_pager_dash_board)).setCurrentItem(2);
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments())
            if (f instanceof SportsFragment)
                return f.getView();
        throw new AssertionError("no sports page");
    }

    /**
     * Reaches My bets the way a player does: from the dashboard's right icon, into Settings, then
     * the My bets entry.
     */
    private static MyBetsActivity openMyBets(String email, String password) {
        tap(login(email, password).findViewById(R.id.iv_icon_right));
        tap(nextActivity(SettingsActivity.class).findViewById(R.id.ll_my_bets_settings_activity));
        return nextActivity(MyBetsActivity.class);
    }

    /** Opens the bet screen for a match with the extras the sports list sends. */
    private static BetDetailsActivity openBet(String matchId, String drawOdds) {
        // Only the match id and draw odds vary, and the other extras are fixed. setup() takes the
        // activity through create, start and resume.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BetDetailsActivity.class)
                .putExtra("MATCH_ID", matchId).putExtra("LEAGUE_NAME", "League")
                .putExtra("MATCH_DATE", "").putExtra("MATCH_TIME", "").putExtra("HOME_TEAM", "Home")
                .putExtra("AWAY_TEAM", "Away").putExtra("HOME_ODDS", "2.1").putExtra("AWAY_ODDS", "3.4")
                .putExtra("DRAW_ODDS", drawOdds).putExtra("STATUS", "Not started").putExtra("TAB_NUMBER", 2)
                .putExtra("ITEM_NUMBER", "0");
        return Robolectric.buildActivity(BetDetailsActivity.class, i).setup().get();
    }

    private static void placeExpecting(BetDetailsActivity bet, int toast) {
        // Clearing earlier toasts stops an older message from satisfying the check.
        ShadowToast.reset();
        tap(bet.findViewById(R.id.btn_place_bet_details_activity));
        assertEquals(bet.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private static BottomSheetDialog waitForSheet(int heading) {
        // Waits until the newest dialog is a bottom sheet and is showing, then checks its heading
        // against the expected string.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(sheet.getContext().getString(heading),
                ((TextView) sheet.findViewById(R.id.tv_heading_dialog_for_bet_confirmation)).getText().toString());
        return (BottomSheetDialog) sheet;
    }

    private static void pickDay(MyBetsActivity myBets, LocalDate day) {
        tap(myBets.findViewById(R.id.ll_select_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from 0, so March (3) is set as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** True while a request's progress dialog is up. */
    private static boolean loading() {
        // Only the newest dialog is looked at, whatever kind it is.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Lets the clock pass the one-off click interval, then taps. */
    private static void tap(View view) {
        // One second of idle time on the main looper lets the app's click interval pass, so a
        // quick second tap is not dropped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void scrollToEnd(RecyclerView rv) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A scroll far past any list's height reaches the last row, which is what starts loading
        // the next page.
        rv.scrollBy(0, 100000);
    }

    private static void pullToRefresh(View root) throws Exception {
        // The listener is read from the private field and called directly, so the refresh runs
        // without a swipe gesture. NoSuchFieldException is thrown if the field is absent.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.pullToRefresh))).onRefresh();
    }

    private static int count(RecyclerView rv) {
        // It returns -1 until an adapter is set, so a wait for a row count cannot pass before the
        // list is bound.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int position) {
        // A short idle lets layout bind the row. findViewHolderForAdapterPosition returns null for
        // a row that is not laid out, and reading itemView then throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int color(View betRow) {
        // Reads the status text's colour, which marks a bet as won or lost.
        return ((TextView) betRow.findViewById(R.id.tv_bet_status_rv_my_bets_activity)).getCurrentTextColor();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Same as the view form, but searches the activity's whole window.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
