package com.brimetra.bet;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pages.getItem(0) instanceof StatisticsFragment);
        assertTrue(pages.getItem(1) instanceof HomeFragment);
        assertTrue(pages.getItem(2) instanceof SportsFragment);

        // The tutorial lies over the dashboard until a tap dismisses it
        ViewGroup content = dashboard.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());

        // The next start (still logged in) skips it
        Robolectric.buildActivity(SplashActivity.class).setup();
        DashboardActivity again = nextActivity(DashboardActivity.class);
        assertEquals(1, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void barButtonsOpenFriendsAndSettingsAndTwoBackPressesLeave() {
        DashboardActivity dashboard = login("mia@example.com", "Player123");
        click(dashboard, R.id.iv_icon_left);
        assertEquals(1, nextActivity(AddFriendActivity.class).getIntent().getIntExtra("TAB_NUMBER", -1));
        click(dashboard, R.id.iv_icon_right);
        nextActivity(SettingsActivity.class);

        dashboard.onBackPressed();
        assertEquals(dashboard.getString(R.string.DoubleTapToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        // Past two seconds the first press no longer counts
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
