package com.brimetra.bet;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.StandInStore;
import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.SettingsActivity;
import com.brimetra.bet.Activities.SubscriptionActivity;
import com.brimetra.bet.Activities.SubscriptionDetailActivity;
import com.brimetra.bet.Utils.CommonClass;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subscription (Settings): the plans with the store's prices, the active plan, the plan detail and buying a plan
 * through the Play billing stand-in. carol (no membership) and bob (active Pro plan) are only read; nora buys a plan.
 */
public class SubscriptionTest extends AppTestBase {

    /**
     * The four arrays share one index, and that index is also the active position that assertGreen
     * takes.
     */
    private static final String[] SKUS = {"product_basic", "product_pro", "product_advance", "product_ultra"};
    private static final int[] NAMES = {R.id.tv_basic_plan_name, R.id.tv_pro_plan_name, R.id.tv_advance_plan_name, R.id.tv_ultra_plan_name};
    private static final int[] LINES = {R.id.view_basic, R.id.view_pro, R.id.view_advance, R.id.view_ultra};
    private static final int[] BUTTONS = {R.id.tv_basic, R.id.tv_pro, R.id.tv_advance, R.id.tv_ultra};

    @Test
    public void listsThePlansWithStorePricesAndAnUnpaidPurchaseChangesNothing() {
        SettingsActivity settings = openSettings(login("carol@example.com", "Carol123"));
        SubscriptionActivity plans = openPlans(settings);
        assertEquals(View.GONE, plans.findViewById(R.id.ll_end_date).getVisibility());
        assertPlan(plans, R.id.tv_basic_price, R.id.tv_basic_plan_duration, R.id.tv_basic_plan_note, "$2.99", "1", R.string.basic_description);
        assertPlan(plans, R.id.tv_pro_price, R.id.tv_pro_plan_duration, R.id.tv_pro_plan_note, "$5.99", "3", R.string.pro_description);
        assertPlan(plans, R.id.tv_advance_price, R.id.tv_advance_duration, R.id.tv_advance_plan_note, "$9.99", "6", R.string.advance_description);
        assertPlan(plans, R.id.tv_ultra_price, R.id.tv_ultra_plan_duration, R.id.tv_ultra_plan_note, "$14.99", "12", R.string.ultra_description);
        // -1 matches no index, so every plan must be white for carol.
        assertGreen(plans, -1);

        String[] titles = {"Basic", "Pro", "Advance", "Ultra"};
        String[] prices = {"$2.99", "$5.99", "$9.99", "$14.99"};
        int[] notes = {R.string.basic_description, R.string.pro_description, R.string.advance_description, R.string.ultra_description};
        SubscriptionDetailActivity detail = null;
        // Every button opens a detail screen, but only the last one, Ultra, is kept for the
        // purchase below.
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(plans, NAMES[i]));
            click(plans, BUTTONS[i]);
            detail = nextActivity(SubscriptionDetailActivity.class);
            assertEquals(titles[i], text(detail, R.id.tv_subscription_name));
            assertEquals(prices[i], text(detail, R.id.tv_subscription_amount));
            assertEquals(plans.getString(notes[i]), text(detail, R.id.tv_subscription_detail));
            // the product bought is the one the plan names
            assertEquals(SKUS[i], SubscriptionActivity.selectedSKUDetails.getSku());
        }

        // The store answers unpaid: the membership stays off and the screen stays open.
        shadowOf(getMainLooper()).idle();
        // Clearing the log makes the first @@PurchaseUpdate entry the one this click caused.
        ShadowLog.clear();
        click(detail, R.id.tv_subscribe);
        waitUntil(() -> ShadowLog.getLogsForTag("@@PurchaseUpdate").size() > 0);
        assertEquals("Response Code: 1", ShadowLog.getLogsForTag("@@PurchaseUpdate").get(0).msg);
        // Gives the screen a second of app time to finish before checking that it has not
        // finished.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(detail.isFinishing());
        assertEquals(0, prefs().loadPrefInt("is_membership_active"));
    }

    @Test
    public void aPaidPurchaseActivatesThePlanAndRemovesTheFeedsAdCovers() {
        DashboardActivity dashboard = login("nora@example.com", "Player123");
        // nora starts without a plan, so her first feed row shows the ad cover.
        assertEquals(View.VISIBLE, firstFeedCover(dashboard));
        SettingsActivity settings = openSettings(dashboard);
        SubscriptionActivity list = openPlans(settings);
        click(list, R.id.tv_pro);
        SubscriptionDetailActivity detail = nextActivity(SubscriptionDetailActivity.class);
        shadowOf(getMainLooper()).idle();

        StandInStore.payNextPurchase();
        click(detail, R.id.tv_subscribe);
        waitUntil(detail::isFinishing);
        waitForToast("Your Pro membership is active");
        // Pro runs three months and has plan id 3. LocalDate.now() uses the default time zone,
        // unlike bob's UTC check below.
        String end = LocalDate.now().plusMonths(3).toString();
        assertEquals(1, prefs().loadPrefInt("is_membership_active"));
        assertEquals(3, prefs().loadPrefInt("membership_plan_id"));
        assertEquals(end, prefs().loadPrefString("end_date"));

        // Back on the plans, the plan turns green; opened again, the end date shows too.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        int green = list.getResources().getColor(R.color.green);
        waitUntil(() -> ((TextView) list.findViewById(NAMES[1])).getCurrentTextColor() == green);
        assertGreen(list, 1);
        // Spaces this click a second from the earlier ones in app time, as tap does in
        // StatisticsAndWithdrawTest.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        SubscriptionActivity plans = openPlans(settings);
        assertEquals(end, text(plans, R.id.tv_end_date));
        assertGreen(plans, 1);

        // The server kept the plan and its dates: a new login gets them, and the feed shows no ad cover.
        dashboard = login("nora@example.com", "Player123");
        assertEquals(3, prefs().loadPrefInt("membership_plan_id"));
        assertEquals(end, prefs().loadPrefString("end_date"));
        assertEquals(View.GONE, firstFeedCover(dashboard));
    }

    @Test
    public void anActivePlanIsMarkedAndIsNotBoughtAgain() {
        SubscriptionActivity plans = openPlans(openSettings(login("bob@example.com", "Bob12345")));
        assertEquals(View.VISIBLE, plans.findViewById(R.id.ll_end_date).getVisibility());
        // bob's end date is compared with a date 60 days ahead in UTC.
        assertEquals(LocalDate.now(ZoneOffset.UTC).plusDays(60).toString(), text(plans, R.id.tv_end_date));
        assertGreen(plans, 1);

        click(plans, R.id.tv_pro);
        SubscriptionDetailActivity detail = nextActivity(SubscriptionDetailActivity.class);
        shadowOf(getMainLooper()).idle();
        ShadowLog.clear();
        click(detail, R.id.tv_subscribe);
        // An active plan stops the purchase before the billing flow, so no @@PurchaseUpdate entry
        // is logged.
        waitForToast("Your subscription is currently activated");
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ShadowLog.getLogsForTag("@@PurchaseUpdate").size());
    }

    private static SettingsActivity openSettings(DashboardActivity dashboard) {
        click(dashboard, R.id.iv_icon_right);
        return nextActivity(SettingsActivity.class);
    }

    /** Opens Subscription from Settings and waits until billing has connected and the store's prices are shown. */
    private static SubscriptionActivity openPlans(SettingsActivity settings) {
        click(settings, R.id.ll_Subscription);
        SubscriptionActivity plans = nextActivity(SubscriptionActivity.class);
        waitUntil(() -> text(plans, R.id.tv_ultra_price).length() > 0);
        return plans;
    }

    private static void assertPlan(SubscriptionActivity plans, int price, int duration, int note, String storePrice,
                                   String months, int description) {
        assertEquals(storePrice, text(plans, price));
        // For Pro, for example, the duration must read "3 " followed by the R.string.month text.
        assertEquals(months + " " + plans.getString(R.string.month), text(plans, duration));
        assertEquals(plans.getString(description), text(plans, note));
    }

    /** Only the plan at this position (-1: none) is green, the others white. */
    private static void assertGreen(SubscriptionActivity plans, int active) {
        for (int i = 0; i < 4; i++) {
            // Both the name's text colour and the underline's ColorDrawable background must match;
            // the cast fails if the underline has a different kind of drawable.
            int colour = plans.getResources().getColor(i == active ? R.color.green : R.color.White);
            assertEquals(colour, ((TextView) plans.findViewById(NAMES[i])).getCurrentTextColor());
            assertEquals(colour, ((ColorDrawable) plans.findViewById(LINES[i]).getBackground()).getColor());
        }
    }

    /** The ad cover of the home feed's first row (the most viewed bet, which asks for an ad). */
    private static int firstFeedCover(DashboardActivity dashboard) {
        RecyclerView feed = dashboard.findViewById(R.id.rv_contest_home_fragment);
        waitUntil(() -> feed.getChildCount() > 0);
        // Returns a View visibility constant: VISIBLE while the cover shows, GONE once it is
        // removed.
        return feed.getChildAt(0).findViewById(R.id.iv_blurred_image_recycler_view_home_fragment).getVisibility();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A new CommonClass on the application reads whatever the app has saved by the time of each
     * call.
     */
    private static CommonClass prefs() {
        return new CommonClass(RuntimeEnvironment.getApplication());
    }
}
