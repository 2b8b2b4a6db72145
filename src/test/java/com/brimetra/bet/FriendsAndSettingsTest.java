/*
 * Drives the friends screen and the settings screen after a real login against the shared server.
 * On the friends screen each list is loaded by tapping a tab or the search icon and waiting for
 * either a new adapter or the no-record placeholder. A scroll far past the end makes the list ask
 * for its next page. The settings tests check that each entry starts its screen, that change
 * password hides for social-media logins, and that profile edits are validated, saved and shown
 * again on reopening. The tap and text helpers come from StatisticsAndWithdrawTest.
 */
package com.brimetra.bet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimetra.bet.Activities.AddFriendActivity;
import com.brimetra.bet.Activities.ChangePasswordActivity;
import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.MyBetsActivity;
import com.brimetra.bet.Activities.ProfileActivity;
import com.brimetra.bet.Activities.SettingsActivity;
import com.brimetra.bet.Activities.SubscriptionActivity;
import com.brimetra.bet.Activities.TransactionListActivity;
import com.brimetra.bet.Activities.UserProfileActivity;
import com.brimetra.bet.Utils.CommonClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.brimetra.bet.StatisticsAndWithdrawTest.tap;
import static com.brimetra.bet.StatisticsAndWithdrawTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FriendsAndSettingsTest extends AppTestBase {

    /**
     * Returns the friends activity as soon as it is built, before its first list has arrived.
     */
    private static AddFriendActivity openFriends(String email, String password) {
        DashboardActivity dashboard = login(email, password);
        click(dashboard, R.id.iv_icon_left);
        return nextActivity(AddFriendActivity.class);
    }

    /** Taps a tab (or the search icon) and waits for the list that the server's answer builds. */
    private static RecyclerView.Adapter<?> load(AddFriendActivity friends, int id) {
        RecyclerView list = friends.findViewById(R.id.rv_add_friend);
        // The adapter is taken before the tap because a load with rows sets a new adapter, so a
        // changed reference marks the load as done; the wait also ends when the placeholder shows.
        RecyclerView.Adapter<?> old = list.getAdapter();
        tap(friends.findViewById(id));
        waitUntil(() -> list.getAdapter() != old || friends.findViewById(R.id.iv_no_record_found_add_friend_activity).getVisibility() == View.VISIBLE);
        return list.getAdapter();
    }

    private static View row(AddFriendActivity friends, int i) {
        RecyclerView list = friends.findViewById(R.id.rv_add_friend);
        // Rows are laid out after the adapter is set, so this waits for child i to exist;
        // getChildAt counts laid-out views, which match adapter positions only while the first row
        // sits at the top.
        waitUntil(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    @Test
    public void friendsTabsPagingAndPlayerProfile() {
        AddFriendActivity friends = openFriends("alice@example.com", "Alice123");
        RecyclerView list = friends.findViewById(R.id.rv_add_friend);
        waitUntil(() -> list.getAdapter() != null);
        // Alice's first page of players holds 20 rows, and the first row offers the follow button.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(friends, 0).findViewById(R.id.ll_follow_button).getVisibility());
        // Scrolling 100000 px goes past the end of any page, which makes the list ask for the next
        // page; a count above 20 shows the new page was appended.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() > 20);

        assertEquals(20, load(friends, R.id.tv_followers_add_friend_activity).getItemCount());
        // Rows on the followers tab show neither a follow button nor an unfollow button.
        assertEquals(View.GONE, row(friends, 0).findViewById(R.id.ll_follow_button).getVisibility());
        assertEquals(View.GONE, row(friends, 0).findViewById(R.id.ll_unfollow_button).getVisibility());
        // Followers paged to their end (page 3 answers "no rows"); the Users tab still pages after it
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() > 20);
        list.scrollBy(0, 100000);
        // An answer without rows leaves the item count unchanged and gives nothing to wait on, so
        // the test waits for the code 10002 to appear in the activity's log.
        waitUntil(() -> ShadowLog.getLogsForTag("AddFriendActivity").stream().anyMatch(log -> log.msg.contains("10002")));
        // The Users tab starts again at its first 20 rows, and the end reached on followers does
        // not stop it from paging.
        assertEquals(20, load(friends, R.id.tv_user_add_friend_activity).getItemCount());
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 25); // all 25 players the server lists for alice

        // Alice follows six players, and their rows offer the unfollow button.
        assertEquals(6, load(friends, R.id.tv_following_add_friend_activity).getItemCount());
        View first = row(friends, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_unfollow_button).getVisibility());
        String name = text(first, R.id.tv_name_recycler_item_add_friend_activity);
        tap(first.findViewById(R.id.rl_main_rv_add_friend));
        UserProfileActivity profile = nextActivity(UserProfileActivity.class);
        // The profile's name comes from a server answer, so the test waits for it rather than
        // reading it at once.
        waitUntil(() -> name.equals(text(profile.getWindow().getDecorView(), R.id.tv_name_user_profile_activity)));
    }

    @Test
    public void searchFollowUnfollowAndPlaceholder() {
        // Owen follows nobody, so the Following tab answers with the placeholder.
        AddFriendActivity friends = openFriends("owen@example.com", "Player123");
        View placeholder = friends.findViewById(R.id.iv_no_record_found_add_friend_activity);
        load(friends, R.id.tv_following_add_friend_activity);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        load(friends, R.id.tv_user_add_friend_activity);

        List<String> followed = new ArrayList<>(Arrays.asList("Ella Stewart", "Evelyn Phillips", "Leo Morris"));
        for (String who : followed) {
            // The search term is built from the name, so "Ella Stewart" becomes "ella.stewart",
            // which is expected to match exactly one player.
            type(friends, R.id.ed_search_add_friend_activity, who.toLowerCase().replace(' ', '.'));
            assertEquals(1, load(friends, R.id.iv_search_add_friend_activity).getItemCount());
            View row = row(friends, 0);
            assertEquals(who, text(row, R.id.tv_name_recycler_item_add_friend_activity));
            tap(row.findViewById(R.id.btn_add_recycler_item_add_friend_activity));
            // Row 0 is looked up again on each check, because the button reads Following only
            // after the server's answer rebinds it.
            waitUntil(() -> "Following".equals(text(row(friends, 0), R.id.btn_add_recycler_item_add_friend_activity)));
        }

        // Emptying the search reloads the list; done before the tab, the tab's request is the only one
        RecyclerView.Adapter<?> searched = ((RecyclerView) friends.findViewById(R.id.rv_add_friend)).getAdapter();
        type(friends, R.id.ed_search_add_friend_activity, "");
        // Clearing the search field reloads the list by itself, which the changed adapter shows.
        waitUntil(() -> ((RecyclerView) friends.findViewById(R.id.rv_add_friend)).getAdapter() != searched);
        RecyclerView.Adapter<?> following = load(friends, R.id.tv_following_add_friend_activity);
        // Exactly the three players followed above.
        assertEquals(3, following.getItemCount());
        // Removing the names of rows 0 and 1 from the list leaves the name of row 2, which is
        // checked once the other two are gone.
        followed.remove(text(row(friends, 0), R.id.tv_name_recycler_item_add_friend_activity));
        followed.remove(text(row(friends, 1), R.id.tv_name_recycler_item_add_friend_activity));
        // The second row's button is taken before the first removal, so the later tap still
        // reaches that row while the list shifts.
        View lower = row(friends, 1).findViewById(R.id.btn_unfollow_recycler_item_add_friend_activity);
        tap(row(friends, 0).findViewById(R.id.btn_unfollow_recycler_item_add_friend_activity));
        // The count drops only after the server has answered the first unfollow.
        waitUntil(() -> following.getItemCount() == 2);
        lower.performClick(); // tapped as the first row's removal reaches the list
        waitUntil(() -> following.getItemCount() == 1);
        // One second of looper time lets the removal animations end, so child 0 is the remaining
        // row and not a view that is leaving.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the removed rows' animations end
        assertEquals(followed.get(0), text(row(friends, 0), R.id.tv_name_recycler_item_add_friend_activity));
        assertEquals(View.GONE, placeholder.getVisibility());
        tap(row(friends, 0).findViewById(R.id.btn_unfollow_recycler_item_add_friend_activity));
        // Unfollowing the last player empties the list and shows the placeholder.
        waitUntil(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals(0, following.getItemCount());

        // Going to Users and back asks the server for Following again, and the placeholder
        // confirms that the three unfollows were kept.
        load(friends, R.id.tv_user_add_friend_activity);
        load(friends, R.id.tv_following_add_friend_activity);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        DashboardActivity dashboard = login("ella@example.com", "Player123");
        click(dashboard, R.id.iv_icon_right);
        SettingsActivity settings = nextActivity(SettingsActivity.class);
        // Ella logged in with a password, so change password is offered.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_change_password_settings_activity).getVisibility());
        Object[][] entries = {
                {R.id.ll_profile_settings_activity, ProfileActivity.class},
                {R.id.ll_my_bets_settings_activity, MyBetsActivity.class},
                {R.id.ll_Subscription, SubscriptionActivity.class},
                {R.id.ll_change_password_settings_activity, ChangePasswordActivity.class},
                {R.id.ll_Transaction, TransactionListActivity.class},
        };
        // Only the started intent is checked, and the target activities are never built;
        // getNextStartedActivity takes each intent off the queue, so each entry sees its own.
        for (Object[] entry : entries) {
            click(settings, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        // A SettingsActivity built after the flag is saved hides change password, as for a
        // social-media login.
        new CommonClass(RuntimeEnvironment.getApplication()).savePrefBoolean("isSocialMediaLogin", true);
        SettingsActivity social = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, social.findViewById(R.id.ll_change_password_settings_activity).getVisibility());
    }

    /**
     * Waits until the name field shows the expected name, which marks the profile answer as
     * arrived.
     */
    private static ProfileActivity openProfile(SettingsActivity settings, String name) {
        tap(settings.findViewById(R.id.ll_profile_settings_activity));
        ProfileActivity profile = nextActivity(ProfileActivity.class);
        waitUntil(() -> name.equals(((TextView) profile.findViewById(R.id.ed_name_profile_activity)).getText().toString()));
        return profile;
    }

    @Test
    public void ownProfileShownEditedAndShownAgain() {
        DashboardActivity dashboard = login("jack@example.com", "Player123");
        click(dashboard, R.id.iv_icon_right);
        SettingsActivity settings = nextActivity(SettingsActivity.class);
        ProfileActivity profile = openProfile(settings, "Jack Evans");
        assertEquals("jack.evans", text(profile.getWindow().getDecorView(), R.id.ed_username_profile_activity));
        assertEquals("jack@example.com", text(profile.getWindow().getDecorView(), R.id.tv_email_profile_activity));

        // A name made only of a space is refused; the toast is checked without waiting, so the
        // refusal happens before any network answer.
        type(profile, R.id.ed_name_profile_activity, " ");
        tap(profile.findViewById(R.id.btn_save_profile_activity));
        assertEquals(profile.getString(R.string.EnterYourName), ShadowToast.getTextOfLatestToast());

        type(profile, R.id.ed_name_profile_activity, "Jack Evans Jr");
        type(profile, R.id.ed_username_profile_activity, "jack.jr");
        tap(profile.findViewById(R.id.btn_save_profile_activity));
        // This toast comes only after the server has accepted the update.
        waitForToast("Your profile has been updated");
        profile.onBackPressed();

        // Reopening loads the profile again, so the new name and username must come back from the
        // server.
        profile = openProfile(settings, "Jack Evans Jr");
        assertEquals("jack.jr", text(profile.getWindow().getDecorView(), R.id.ed_username_profile_activity));
        // The saved USER_NAME preference follows the edit as well.
        assertEquals("Jack Evans Jr", new CommonClass(profile).loadPrefString("USER_NAME"));
    }
}
