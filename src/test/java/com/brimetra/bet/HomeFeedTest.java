/*
 * Exercises the home page's bet feed through a real login: the trending and Actuality lists,
 * paging by scrolling, pull to refresh, votes, copying a bet through the place-bet dialog, ads
 * that unlock a row, and following from a player's profile. The helpers find the HomeFragment
 * among the dashboard's fragments and treat its progress view turning GONE as a finished load.
 * They scroll each row into view before reading it and count feed requests by HomeFragment's log
 * lines that begin with getParams. Because the server is shared across tests, counts that other
 * tests can raise are checked with lower bounds.
 */
package com.brimetra.bet;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetra.bet.Activities.AddFriendActivity;
import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.UserProfileActivity;
import com.brimetra.bet.Fragments.HomeFragment;
import com.brimetra.bet.Utils.CommonClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends AppTestBase {

    /** Logs in and returns the home page's view once its first list has loaded. */
    private static View feed(String email, String password) {
        DashboardActivity dashboard = login(email, password);
        // The dashboard's pager has already added its fragments, and the first HomeFragment found
        // supplies the view.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment)
                return loaded(f.getView());
        throw new AssertionError("no home page");
    }

    private static View loaded(View home) {
        // A load counts as finished once this progress view is GONE.
        waitUntil(() -> home.findViewById(R.id.ll_progress_statistics_fragment).getVisibility() == View.GONE);
        return home;
    }

    private static RecyclerView list(View home) {
        return home.findViewById(R.id.rv_contest_home_fragment);
    }

    private static int count(View home) {
        return list(home).getAdapter().getItemCount();
    }

    /** Scrolls row i into view and returns it. */
    private static View row(View home, int i) {
        list(home).scrollToPosition(i);
        // 50 ms of looper time lets the list lay out the scrolled row; without it
        // findViewHolderForAdapterPosition could return null and the call would fail.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return list(home).findViewHolderForAdapterPosition(i).itemView;
    }

    /** The first row of the player's bet on a match with this home team. */
    private static View row(View home, String name, String homeTeam) {
        // Scans from the top, scrolling each row in, and matches both the player's name and the
        // home team text.
        for (int i = 0; i < count(home); i++) {
            View row = row(home, i);
            if (text(row, R.id.tv_name).equals(name) && text(row, R.id.tv_home_team).equals(homeTeam))
                return row;
        }
        throw new AssertionError("no row of " + name + " on " + homeTeam);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap after the 600 ms that OnOneOffClickListener drops repeated taps within. */
    private static void tap(View parent, int id) {
        // Advancing the looper clock costs no real time and also runs anything that was due in
        // that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        parent.findViewById(id).performClick();
    }

    /** Drags the list down from its top, as a user pulls to refresh, and waits for the new list. */
    private static void pull(View home) {
        RecyclerView.Adapter<?> before = list(home).getAdapter();
        // Scrolling to the top comes first, since the pull must start while the list cannot scroll
        // further up.
        row(home, 0);
        SwipeRefreshLayout layout = home.findViewById(R.id.pullToRefresh);
        long t = SystemClock.uptimeMillis();
        // A press at y 10, sixteen moves of 40 px down to 640, then a release: a 630 px drag in
        // steps the layout can follow.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 640; y += 40)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 640, 0));
        // Nothing draws under Robolectric, so the spinner's view animation never ends (robolectric/robolectric#5375):
        // end it as drawing would; its end tells the app's listener
        assertTrue(layout.isRefreshing());
        try {
            // mRefreshListener is the layout's private animation listener, and calling its
            // onAnimationEnd hands the refresh to the app's listener; if the library renames the
            // field, this fails as an AssertionError.
            Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            end.setAccessible(true);
            ((Animation.AnimationListener) end.get(layout)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Checked at once, so the app must set a new adapter as soon as the refresh starts; loaded
        // then waits for the data.
        assertNotSame(before, list(home).getAdapter());
        loaded(home);
    }

    /** Scrolls up, then down to the last row, as a user does to page on. Returns whether a page was asked for. */
    private static boolean scrollToEnd(View home) {
        // The count is taken first, because scrolling to the last row may send a page request.
        long asked = requests();
        row(home, 0);
        row(home, count(home) - 1);
        loaded(home);
        return requests() > asked;
    }

    /** How many feed requests the app has sent (it logs each one's parameters). */
    private static long requests() {
        // Counts every getParams line logged under the tag since the test began, so only
        // differences between two calls are meaningful.
        return ShadowLog.getLogsForTag("HomeFragment").stream().filter(log -> log.msg.startsWith("getParams")).count();
    }

    private static PorterDuffColorFilter tint(int color) {
        // The filter the app is expected to set, compared with equals, so both the color and the
        // MULTIPLY mode must match.
        return new PorterDuffColorFilter(ContextCompat.getColor(RuntimeEnvironment.getApplication(), color), PorterDuff.Mode.MULTIPLY);
    }

    private static Object tintOf(View row, int id) {
        return ((ImageView) row.findViewById(id)).getColorFilter();
    }

    @Test
    public void trendsListAllPlayersBetsAndActualityThoseOfFollowedPlayers() {
        View home = feed("mia@example.com", "Player123");
        // Seed bet 1: Emma Scott, 50 on Arsenal v Chelsea (odds 2100), 80 % safe, 41 views
        View row = row(home, "Emma Scott", "Arsenal");
        assertEquals("Chelsea", text(row, R.id.tv_away_team));
        assertEquals("Arsenal", text(row, R.id.tv_bet_team));
        // Stored odds of 2100 are shown as 2100 / 1000 = 2.1.
        assertEquals("2.1", text(row, R.id.tv_bet_odds));
        assertEquals("50", text(row, R.id.tv_bet_amount));
        assertEquals(" 80%", text(row, R.id.tv_safe));
        assertEquals("Football", text(row, R.id.tv_match_type));
        // A lower bound, because other tests reading the feed may already have counted views.
        assertTrue(Integer.parseInt(text(row, R.id.tv_total_views)) >= 41);
        assertTrue(text(row, R.id.tv_user_rank).matches("\\d+"));
        assertTrue(text(row, R.id.tv_date).matches("\\d\\d \\w{3} \\d\\d"));
        assertTrue(text(row, R.id.tv_time).matches("\\d\\d:\\d\\d [AP]M"));

        // Mia follows only Alice
        home.findViewById(R.id.ll_actuality).performClick();
        loaded(home);
        // Every Actuality row must belong to Alice Martin, the only player Mia follows.
        int alices = count(home);
        assertTrue(alices > 0);
        for (int i = 0; i < alices; i++)
            assertEquals("Alice Martin", text(row(home, i), R.id.tv_name));

        // A double tap: the first answer comes for a list already replaced, and is dropped
        List<String> answered = answers();
        home.findViewById(R.id.ll_actuality).performClick();
        home.findViewById(R.id.ll_actuality).performClick();
        waitUntil(() -> answered.size() == 2);
        // Both answers have finished, and the count is unchanged, so the earlier answer added no
        // rows.
        assertEquals(alices, count(home));
    }

    @Test
    public void scrollingToTheBottomPagesUntilTheEndAndPullingReloads() {
        View home = feed("mia@example.com", "Player123");
        assertEquals(20, count(home));
        int pages = 1;
        // The limit of 10 pages keeps the loop finite if the end is never reached.
        while (pages < 10 && scrollToEnd(home))
            pages++;
        // The last page asked for answered 10002: the list keeps what it has and asks no more
        assertTrue(pages >= 3 && pages < 10);
        // With pages = 3, the first page and one more held rows and the third request came back
        // empty, so there are at most 20 × 2 = 40 rows.
        assertTrue(count(home) > 20 && count(home) <= 20 * (pages - 1));
        assertFalse(shown(home, R.id.iv_no_record_found_sports_fragment));

        pull(home);
        // The pull starts again from one page of 20 rows.
        assertEquals(20, count(home));
    }

    @Test
    public void aVoteColoursTheRowIsKeptByTheServerAndCountsOnce() {
        View home = feed("ethan@example.com", "Player123");
        tap(row(home, 0), R.id.iv_like);
        waitForToast("Thank you for your vote");
        // After the thank-you toast, the liked row's icon is tinted green.
        assertEquals(tint(R.color.green), tintOf(row(home, 0), R.id.iv_like));
        tap(row(home, 1), R.id.iv_dislike);
        waitUntil(() -> tint(R.color.Red).equals(tintOf(row(home, 1), R.id.iv_dislike)));
        // A dislike tints that row's dislike icon red and its like icon yellow.
        assertEquals(tint(R.color.Yellow), tintOf(row(home, 1), R.id.iv_like));

        pull(home);
        // After the pull the colours come from the server's data, so the votes were kept.
        assertEquals(tint(R.color.green), tintOf(row(home, 0), R.id.iv_like));
        assertEquals(tint(R.color.Red), tintOf(row(home, 1), R.id.iv_dislike));
        tap(row(home, 0), R.id.iv_dislike);
        // A second vote on the same row is refused at once with the voted_already toast.
        assertEquals(home.getContext().getString(R.string.voted_already), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyingABetChecksTheDialogAndPlacesIt() {
        View home = feed("sophia@example.com", "Player123");
        CommonClass cc = new CommonClass(RuntimeEnvironment.getApplication());
        // The starting balance is read from preferences, so the later check is relative and holds
        // whatever earlier tests spent.
        double balance = Double.parseDouble(cc.loadPrefString("VIRTUAL_BALANCE"));

        // Basketball has no draw: its odds are hidden
        tap(row(home, "Emma Scott", "Los Angeles Lakers"), R.id.btn_place_bet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The draw choice is hidden for a basketball match.
        assertFalse(shown(dialog.getWindow().getDecorView(), R.id.ll_draw_select_bet_details_screen));
        // Home is selected and the dialog then closed; the first refusal below depends on that
        // choice being gone in the next dialog.
        tap(dialog.getWindow().getDecorView(), R.id.tv_home_team_odds_bet_details_activity); // not carried to the next dialog
        tap(dialog.getWindow().getDecorView(), R.id.iv_close);

        // Seed bet 1's match: Arsenal v Chelsea, Premier League, odds 2100 / 3400, draw 3300
        tap(row(home, "Emma Scott", "Arsenal"), R.id.btn_place_bet);
        dialog = ShadowDialog.getLatestDialog();
        View d = dialog.getWindow().getDecorView();
        assertEquals("Premier League", text(d, R.id.tv_league_bet_details_activity));
        assertEquals("Chelsea", text(d, R.id.tv_team_away_bet_details_activity));
        // The odds 2100 and 3400 are shown as 2.1 and 3.4.
        assertEquals("2.1", text(d, R.id.tv_home_team_odds_bet_details_activity));
        assertEquals("3.4", text(d, R.id.tv_away_team_odds_bet_details_activity));
        assertEquals("3.3", text(d, R.id.tv_draw_odds_bet_details_activity));
        assertTrue(shown(d, R.id.ll_draw_select_bet_details_screen));

        // No team, a zero amount, more than the balance, an ad time outside 30 to 300: each refused
        String[][] tries = {{null, "10", "No"}, {"home", "0", "No"}, {"home", "" + (int) (balance + 1), "No"},
                {"home", "10", "20"}, {"home", "10", "301"}};
        int[] refusals = {R.string.PleaseSelectTeam, R.string.BetAmountIsZero, R.string.InsufficientBalance,
                R.string.EnterValidMinutesRange, R.string.EnterValidMinutesRange};
        for (int i = 0; i < tries.length; i++) {
            if (tries[i][0] != null)
                tap(d, R.id.tv_home_team_odds_bet_details_activity);
            ((TextView) d.findViewById(R.id.ed_bet_amount)).setText(tries[i][1]);
            boolean ad = !tries[i][2].equals("No");
            tap(d, ad ? R.id.tv_ad_yes : R.id.tv_ad_no);
            ((TextView) d.findViewById(R.id.tv_ad_timer)).setText(ad ? tries[i][2] : "0");
            // The toast is cleared, so the check sees only the toast from this try.
            ShadowToast.reset();
            tap(d, R.id.btn_place_bet);
            assertEquals(home.getContext().getString(refusals[i]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Arsenal", text(d, R.id.tv_selected_bet_bet_detail_activity));
        // The return is 10 × 2.1 = 21, using the amount of the last try.
        assertEquals("21", text(d, R.id.tv_return_bet_detail_screen));
        ((TextView) d.findViewById(R.id.ed_bet_amount)).setText("12.5");
        // 12.5 × 2.1 = 26.25, shown as 26.
        assertEquals("26", text(d, R.id.tv_return_bet_detail_screen));
        ((TextView) d.findViewById(R.id.ed_bet_amount)).setText("10");

        tap(d, R.id.tv_ad_yes);
        ((TextView) d.findViewById(R.id.tv_ad_timer)).setText("30");
        tap(d, R.id.btn_place_bet);
        waitForToast("Your bet has been placed");
        assertFalse(dialog.isShowing());
        // The balance drops by exactly the 10 placed.
        assertEquals(balance - 10, Double.parseDouble(cc.loadPrefString("VIRTUAL_BALANCE")), 0.001);
    }

    @Test
    public void watchingAnAdUnlocksTheRowForGoodUnlessAMembershipHidesTheCover() {
        // Bob's membership: no row asks him for an ad
        View home = feed("bob@example.com", "Bob12345");
        // The first five rows are checked, and none shows the blurred cover for Bob.
        for (int i = 0; i < 5; i++)
            assertFalse(shown(row(home, i), R.id.iv_blurred_image_recycler_view_home_fragment));

        home = feed("mason@example.com", "Player123");
        View row = row(home, "Liam Walker", "Liverpool");   // seed bet 5: an ad of 30 s
        // The view count is taken before the ad, for the check after the pull.
        int views = Integer.parseInt(text(row, R.id.tv_total_views));
        assertTrue(shown(row, R.id.iv_blurred_image_recycler_view_home_fragment));
        tap(row, R.id.iv_blurred_image_recycler_view_home_fragment);
        // Tapping the cover starts the video in that row.
        waitUntil(() -> shown(row, R.id.fl_video_view));
        // The list is locked while the ad plays: no refresh, the advertiser's bar instead of the tabs
        assertFalse(home.findViewById(R.id.pullToRefresh).isEnabled());
        assertTrue(shown(home, R.id.ll_ad_view));
        assertFalse(shown(home, R.id.ll_tabs));

        // The 4 s video plays with the clock and ends before the 30 s asked for
        waitUntil(() -> {
            // Each check advances the looper by 100 ms, which moves the video and the countdown
            // forward.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return !shown(row, R.id.fl_video_view);
        });
        int left = Integer.parseInt(text(row, R.id.tv_timer_dialog_ads));
        // The countdown started at 30, and the roughly 4 s video leaves between 26 and 29 seconds.
        assertTrue(left >= 26 && left < 30);
        assertTrue(home.findViewById(R.id.pullToRefresh).isEnabled());
        assertTrue(shown(home, R.id.ll_tabs));
        // The row is looked up again, because the list may have rebound it.
        assertFalse(shown(row(home, "Liam Walker", "Liverpool"), R.id.iv_blurred_image_recycler_view_home_fragment));

        // The server counted the view and keeps the row unlocked
        pull(home);
        View again = row(home, "Liam Walker", "Liverpool");
        assertFalse(shown(again, R.id.iv_blurred_image_recycler_view_home_fragment));
        // The server counted exactly one view for the ad that was watched.
        assertEquals(views + 1, Integer.parseInt(text(again, R.id.tv_total_views)));
    }

    @Test
    public void aPlayersProfileFromAFeedOrFriendsRowUnfollowsAndFollows() {
        View home = feed("isabella@example.com", "Player123");
        home.findViewById(R.id.ll_actuality).performClick();
        loaded(home);
        // Row 0 of Actuality is Alice's, because she is the only player Isabella follows.
        tap(row(home, 0), R.id.rv_profile);
        UserProfileActivity profile = nextActivity(UserProfileActivity.class);
        waitUntil(() -> text(profile.getWindow().getDecorView(), R.id.tv_name_user_profile_activity).equals("Alice Martin"));
        int followers = Integer.parseInt(text(profile.getWindow().getDecorView(), R.id.tv_followers_user_profile_activity));
        assertEquals("Following", text(profile.getWindow().getDecorView(), R.id.btn_follow_user_profile_activity));

        click(profile, R.id.btn_follow_user_profile_activity);
        waitUntil(() -> text(profile.getWindow().getDecorView(), R.id.btn_follow_user_profile_activity).equals("Follow"));
        assertEquals("" + (followers - 1), text(profile.getWindow().getDecorView(), R.id.tv_followers_user_profile_activity));
        // After a follow change the profile saves isDataUpdated as true in preferences.
        assertTrue(new CommonClass(profile).loadPrefBoolean("isDataUpdated"));
        profile.onBackPressed();

        // Isabella follows nobody now: Actuality shows the empty view
        home.findViewById(R.id.ll_actuality).performClick();
        loaded(home);
        // With nobody followed, Actuality shows the empty view in place of the list.
        assertTrue(shown(home, R.id.iv_no_record_found_sports_fragment));
        assertFalse(shown(home, R.id.rv_contest_home_fragment));

        // From the friends screen, where Alice is among the players to add now
        click((DashboardActivity) home.getContext(), R.id.iv_icon_left);
        // Built from the started intent by hand instead of with nextActivity, because the
        // controller is needed later to stop and restart the screen.
        ActivityController<AddFriendActivity> friends = Robolectric.buildActivity(AddFriendActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        RecyclerView users = friends.get().findViewById(R.id.rv_add_friend);
        waitUntil(() -> users.getChildCount() > 0);
        View alice = users.getChildAt(0);
        assertEquals("Alice Martin", text(alice, R.id.tv_name_recycler_item_add_friend_activity));
        tap(alice, R.id.rl_main_rv_add_friend);
        UserProfileActivity again = nextActivity(UserProfileActivity.class);
        // Stopped as the profile covers it, so the restart later runs the same path as a user
        // returning.
        friends.pause().stop();
        waitUntil(() -> text(again.getWindow().getDecorView(), R.id.btn_follow_user_profile_activity).equals("Follow"));
        // The unfollow made on the first profile is still there on the server.
        assertEquals("" + (followers - 1), text(again.getWindow().getDecorView(), R.id.tv_followers_user_profile_activity));
        click(again, R.id.btn_follow_user_profile_activity);
        waitUntil(() -> text(again.getWindow().getDecorView(), R.id.btn_follow_user_profile_activity).equals("Following"));
        again.onBackPressed();
        // Back on the friends screen, its list reloads without her
        friends.restart().start().resume();
        waitUntil(() -> users.getChildCount() > 0 && !text(users.getChildAt(0), R.id.tv_name_recycler_item_add_friend_activity).equals("Alice Martin"));

        home.findViewById(R.id.ll_actuality).performClick();
        loaded(home);
        // Following Alice again brings her rows back to Actuality.
        assertEquals("Alice Martin", text(row(home, 0), R.id.tv_name));
    }
}
