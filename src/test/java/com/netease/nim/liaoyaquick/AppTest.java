/*
 * Base for the app's end-to-end tests. Before each test it resets ImCloud, starts AppServer with
 * port 0 and points HttpClient at it through a system property; after the test it stops the
 * server. Subclasses drive real activities with type and click. They then use waitUntil, which
 * advances the main looper in 50 ms steps for up to ten seconds, so network answers can arrive.
 * next pairs an activity with the screen it launched, and account plus login set up a registered,
 * logged-in user.
 */
package com.netease.nim.liaoyaquick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nimlib.ImCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.fail;

/** Runs the app under Robolectric against a fresh server replacement and IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        ImCloud.reset();
        server = AppServer.start(0);
        // Set before any activity is built, so the app's HttpClient gets this test's server
        // address.
        System.setProperty(HttpClient.SERVER_URL, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main thread and the server's answers run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The ten-second deadline is measured in wall-clock time. A condition that never holds
        // ends in fail("timed out") instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-thread work as if 50 ms had passed. Results posted back to the UI
            // are therefore handled before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                // The short real sleep gives background threads, such as network calls, time to
                // progress between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts the given screen, then opens that screen. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Intents are consumed as they are read, so any started for other screens are skipped
            // and dropped. The match is kept in started[0] because a lambda can write to an array
            // element but not to a local variable.
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        // setup() takes the screen through create, start and resume with the captured intent, so
        // its extras arrive as the app sent them.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick calls the listener synchronously, but anything it does over the network
        // still needs waitUntil.
        view.performClick();
    }

    /** Registers an account on the server replacement through its own calls. */
    protected void account(String mobile, String password) throws Exception {
        ServerCalls.register(server, mobile, password);
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    protected MainActivity login(String mobile, String password) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(login, R.id.phone_numer_edit, mobile);
        type(login, R.id.password_edit, password);
        click(login, R.id.login_btn);
        return next(login, MainActivity.class);
    }
}
