package com.brimetra.bet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.brimetra.bet.Activities.DashboardActivity;
import com.brimetra.bet.Activities.LoginActivity;
import com.brimetra.bet.Utils.AppController;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, which is started once on a free port
 * and named to the app through the "bet.server" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // The server is static, so it is started only once per JVM, and later test classes reuse
        // it and its property.
        if (server == null) {
            server = BackendServer.start(0);
            // This is set before any test builds an activity, so the app sees it from the first
            // request.
            System.setProperty("bet.server", server.url());
        }
    }

    /** Runs the main looper until the condition holds, giving the network threads time to answer. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Network threads answer in real time, so the 15 s limit uses the wall clock, not the
        // looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Answers posted to the main looper run only here; without this idle no response
            // reaches the app.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the activity that the app started next, from any context, and creates it. */
    protected static <T extends Activity> T nextActivity(Class<T> type) {
        // A one-element array lets the lambda keep the intent it found, since captured locals must
        // be effectively final.
        Intent[] next = new Intent[1];
        // Each call takes the next started intent off the application's queue, so a different
        // activity started first fails the check below rather than being skipped.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // The found intent is passed on so the activity sees its extras.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** From now on, the last part of the address of each request that has had its answer, in order. */
    protected static List<String> answers() {
        // Copy-on-write, since the listener may add from another thread while the test reads the
        // list.
        List<String> answered = new CopyOnWriteArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Only finished requests are recorded; the greedy match keeps only the part after the
            // last slash.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED)
                answered.add(request.getUrl().replaceAll(".*/", ""));
        });
        return answered;
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through the login screen, as a user does, and returns the dashboard it opens. */
    protected static DashboardActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_email_login_activity, email);
        type(login, R.id.ed_password_login_activity, password);
        click(login, R.id.btn_login_login_activity);
        return nextActivity(DashboardActivity.class);
    }
}
