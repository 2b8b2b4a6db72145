/*
 * Checks the dashboard that a login through the login screen opens. It covers the page it starts
 * on and the order of its three pages, and the tutorial overlay that one tap removes and a later
 * start from the splash screen skips. It also covers the bar icons that open friends and settings,
 * and the exit that needs two back presses within two seconds. The last test keeps the main looper
 * running until answers to requests sent just before the dashboard is destroyed have finished, so
 * whatever the app does with those late answers happens inside the test.
 */
package com.brimetra.bet;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brimetra.bet.Activities.AddFriendActivity;
import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.SettingsActivity;
import com.brimetra.bet.Activities.SplashActivity;
import com.brimetra.bet.Fragments.HomeFragment;
import com.brimetra.bet.Fragments.SportsFragment;
import com.brimetra.bet.Fragments.StatisticsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestBase {

    @Test
    public void opensOnHomeBetweenStatisticsAndSportsWithTheTutorialUntilDismissed() {
        DashboardActivity dashboard = login("mia@example.com", "Player123");
        ViewPager pager = dashboard.findViewById(R.id.view_pager_dash_board);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Position 1 of three is the middle page, so Home is shown first, with Statistics at 0 to
        // its left and Sports at 2 to its right.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pages.getItem(0) instanceof StatisticsFragment);
        assertTrue(pages.getItem(1) instanceof HomeFragment);
        assertTrue(pages.getItem(2) instanceof SportsFragment);

        // The tutorial lies over the dashboard until a tap dismisses it
        ViewGroup content = dashboard.findViewById(android.R.id.content);
        // The content frame holds the dashboard layout at index 0 and the tutorial view above it
        // at index 1; clicking index 1 removes it and leaves one child.
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());

        // The next start (still logged in) skips it
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen, with the login still saved, starts the dashboard itself; nextActivity
        // builds that second dashboard, whose content frame holds only the layout.
        DashboardActivity again = nextActivity(DashboardActivity.class);
        assertEquals(1, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void barButtonsOpenFriendsAndSettingsAndTwoBackPressesLeave() {
        DashboardActivity dashboard = login("mia@example.com", "Player123");
        click(dashboard, R.id.iv_icon_left);
        // A default of -1 makes a missing TAB_NUMBER extra fail the check instead of passing as 1.
        assertEquals(1, nextActivity(AddFriendActivity.class).getIntent().getIntExtra("TAB_NUMBER", -1));
        click(dashboard, R.id.iv_icon_right);
        nextActivity(SettingsActivity.class);

        dashboard.onBackPressed();
        // The first press only shows the toast and leaves the activity running.
        assertEquals(dashboard.getString(R.string.DoubleTapToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        // Past two seconds the first press no longer counts
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Idling 2100 ms moves the looper clock past the two-second window, so this press counts
        // as a first press again; the next press, with no time passing, finishes the activity.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void answersArrivingAfterTheDashboardIsClosedAreDropped() {
        // Registered before login so that the requests sent by the first dashboard are counted
        // too.
        List<String> answered = answers();
        login("mia@example.com", "Player123");
        // A second dashboard is built directly, so each first load (trending bets, today's
        // matches, statistics) is expected twice, once for each dashboard.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        waitUntil(() -> Collections.frequency(answered, "get_trending_bet_list") == 2 && Collections.frequency(answered, "get_today_match") == 2
                && Collections.frequency(answered, "get_reset_page_data") == 2);

        // The feed, the sports list and the statistics ask again, and the dashboard closes before they have their answers
        dashboard.findViewById(R.id.ll_actuality).performClick();
        ((TabLayout) dashboard.findViewById(R.id.tab_layout_sports_fragment)).getTabAt(1).select();
        dashboard.findViewById(R.id.iv_sync).performClick();
        // Destroyed right after the three taps, before their answers come back.
        controller.pause().stop().destroy();
        // The Actuality tap asks for get_friend_bet_list, the second sports tab asks for a third
        // get_today_match, and the sync icon asks for a third get_reset_page_data.
        waitUntil(() -> answered.contains("get_friend_bet_list") && Collections.frequency(answered, "get_today_match") == 3
                && Collections.frequency(answered, "get_reset_page_data") == 3);
    }
}
