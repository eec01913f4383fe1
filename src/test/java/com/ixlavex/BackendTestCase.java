package com.ixlavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixlavex.utils.AppConfig;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that drive screens against the backend stand-in: it runs in-process on a free
 * port, and the app's "dev_ip" setting points at it, as the developer settings screen does.
 */
public abstract class BackendTestCase extends AppTestCase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = new BackendServer().start(0);
        AppConfig.getInstance().putString("dev_ip", backend.apiUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached in 10 s", done.getAsBoolean());
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds, so that delayed steps
     * happen too; fails after 200 rounds (about 10 s, and 20 s on the looper's clock).
     */
    protected static void runUntil(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int round = 0; round < 200 && !reached; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            reached = done.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    /** The screen the activity starts next, once a delayed step started it. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A user known to the server, with its token stored in the app as after a login. */
    protected Store.User loggedInUser(String phone) {
        Store.User user = backend.store().login(phone);
        AppConfig.getInstance().putString("token", user.token);
        AppConfig.getInstance().putString("user_id", String.valueOf(user.id));
        return user;
    }
}
