/*
 * Checks where the splash screen leads on first and later starts: agreement, permission request,
 * guide, the server's opening ad and home. AppStart's launch, nextScreen and waitFor drive the
 * screens, and AppConfig settings carry the agreement and first-install flags between starts;
 * startedBefore sets them as an earlier start would. Several tests destroy a screen and then check
 * that nothing more is started, so home opens once whichever of skip, countdown, back or
 * permission result comes first.
 */
package com.ixlavex.views.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixlavex.BackendTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.OpenAdvertisingData;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.openadvertising.AdvertisingWebActivity;
import com.ixlavex.moudles.openadvertising.OpenAdvertisingActivity;
import com.ixlavex.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.ixlavex.AppStart.allowPermissions;
import static com.ixlavex.AppStart.launch;
import static com.ixlavex.AppStart.nextScreen;
import static com.ixlavex.AppStart.tapLastGuidePage;
import static com.ixlavex.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends BackendTestCase {

    /**
     * Shared AppConfig instance; tests write the flags and read the ad count it stores.
     */
    private final AppConfig settings = AppConfig.getInstance();

    @Test
    public void firstStartAsksAgreementAndPermissionsThenGuidesToHome() throws Exception {
        Activity splash = launch();
        // With nothing agreed yet the agreement part is on screen.
        assertTrue(splash.findViewById(R.id.part_agree).isShown());

        splash.findViewById(R.id.part_agree).performClick();
        assertTrue(settings.getBoolean("splash_use_agree", false));
        // Agreeing stores the flag and requests the permissions with request code 1.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        allowPermissions(splash);

        Activity guide = nextScreen(splash);
        assertTrue(guide instanceof GuideActivity);
        tapLastGuidePage(guide);
        assertTrue(nextScreen(guide) instanceof MainActivity);
        // Reaching home from the guide clears the first-installation flag.
        assertFalse(settings.getBoolean("first_installation", true));
    }

    @Test
    public void laterStartShowsTheServersAdAndSkipLeadsHomeOnce() throws Exception {
        startedBefore();
        Activity splash = launch();

        ActivityController<OpenAdvertisingActivity> ad =
                Robolectric.buildActivity(OpenAdvertisingActivity.class, adIntentAfter(splash)).setup();
        OpenAdvertisingData data = ad.getIntent().getParcelableExtra("open_advertising_data");
        assertEquals(backend.store().home.ads.get(0).name, data.name);
        // After this first showing the ad count is stored as the text 1_1.
        assertEquals("1_1", settings.getString("open_advertising_count", ""));

        ad.get().findViewById(R.id.skip_advertising).performClick();
        assertTrue(ad.get().isFinishing());
        // Skip finishes the ad screen and starts home; after it is destroyed no second start
        // follows.
        assertEquals(MainActivity.class.getName(), shadowOf(ad.get()).getNextStartedActivity().getComponent().getClassName());
        ad.pause().stop().destroy();
        assertNull(shadowOf(ad.get()).getNextStartedActivity());
    }

    @Test
    public void aTapOnTheAdOpensItsPageWhichLeadsHomeWhenLeft() throws Exception {
        startedBefore();
        ActivityController<OpenAdvertisingActivity> ad =
                Robolectric.buildActivity(OpenAdvertisingActivity.class, adIntentAfter(launch())).setup();
        ad.get().findViewById(R.id.advertising_img).performClick();
        Intent page = shadowOf(ad.get()).getNextStartedActivity();
        // Tapping the image starts the ad's web page with the ad's URL, and destroying the ad
        // screen then starts nothing more.
        assertEquals(backend.store().home.ads.get(0).advertisingUrl, page.getStringExtra("open_advertising_web_url"));
        ad.pause().stop().destroy();
        assertNull(shadowOf(ad.get()).getNextStartedActivity());

        ActivityController<AdvertisingWebActivity> web = Robolectric.buildActivity(AdvertisingWebActivity.class, page).setup();
        web.get().onBackPressed();
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
        // Leaving the web page by back finishes it, and home is the next activity it starts.
        assertEquals(MainActivity.class.getName(), shadowOf(web.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adCountdownLeadsHomeOnce() throws Exception {
        OpenAdvertisingData data = new OpenAdvertisingData();
        // Ad data built by hand with a two-second display time; the countdown then finishes the
        // screen and starts home.
        data.displayTime = 2;
        Intent intent = new Intent().putExtra("open_advertising_data", data);
        ActivityController<OpenAdvertisingActivity> ad = Robolectric.buildActivity(OpenAdvertisingActivity.class, intent).setup();

        waitFor(() -> ad.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(ad.get()).getNextStartedActivity().getComponent().getClassName());
        ad.pause().stop().destroy();
        assertNull(shadowOf(ad.get()).getNextStartedActivity());
    }

    @Test
    public void adIsShownNoMoreOftenThanTheServerAllows() throws Exception {
        startedBefore();
        int allowed = backend.store().home.ads.get(0).displayNumber;
        // Each of the displayNumber allowed starts leads to the ad; with 3 allowed, starts 1 to 3
        // show it and the fourth goes home.
        for (int start = 1; start <= allowed; start++) adIntentAfter(launch());

        assertTrue(nextScreen(launch()) instanceof MainActivity);
    }

    @Test
    public void laterStartWithoutAdGoesHome() throws Exception {
        startedBefore();
        // With no ads from the server the later start goes straight home.
        backend.store().home.ads.clear();

        assertTrue(nextScreen(launch()) instanceof MainActivity);
    }

    @Test
    public void permissionsAllowedOnALaterStartLeadHomeOnce() throws Exception {
        settings.putBoolean("splash_use_agree", true);
        settings.putBoolean("first_installation", false);
        backend.store().home.ads.clear();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for the permission request the splash makes on start.
        waitFor(() -> shadowOf(splash.get()).getLastRequestedPermission() != null);
        // The permission dialog pauses the screen, which comes back with the permissions allowed.
        splash.pause();
        allowPermissions(splash.get());
        splash.resume();
        assertTrue(nextScreen(splash.get()) instanceof MainActivity);
        // After five more seconds every further started activity is drained, and none may be home,
        // so home is started once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (Intent next; (next = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
            assertFalse(MainActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void backingOutWhileWaitingForTheAdOpensNothing() throws Exception {
        startedBefore();
        backend.store().home.ads.clear();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed 1.5 seconds in, while the start waits; after destroy and three more
        // seconds nothing has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** An earlier start was agreed to, granted and guided. */
    private void startedBefore() {
        settings.putBoolean("splash_use_agree", true);
        settings.putBoolean("first_installation", false);
        // The three permissions are granted ahead, as an earlier start would have left them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private static Intent adIntentAfter(Activity splash) throws Exception {
        // A one-element array lets the lambda store the intent, since it can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The splash's next screen must be the ad screen; the intent is returned so the test can
        // build it.
        assertEquals(OpenAdvertisingActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
