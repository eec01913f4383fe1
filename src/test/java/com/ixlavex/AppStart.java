package com.ixlavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.views.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the app starts as its users start it, MPApplication and then
 * the launcher screen, against the backend stand-in. A first-time user accepts the agreement,
 * allows the permissions and pages through the guide; on the next start the server's opening ad
 * counts down. Each screen reached is printed with its visible texts, until the home screen shows
 * the devices near the phone. Run it with {@code mvn -q test -Dtest=AppStart}; the tests of the
 * start use its steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AppStart extends BackendTestCase {

    @Test
    public void start() throws Exception {
        AppConfig.getInstance().putString("dev_lat", "39.99");
        AppConfig.getInstance().putString("dev_lng", "116.47");
        for (String run : new String[]{"首次启动", "再次启动"}) {
            System.out.println("#### " + run);
            Activity screen = launch();
            while (!(screen instanceof MainActivity)) {
                print(screen);
                actAsUser(screen);
                screen = nextScreen(screen);
            }
            RecyclerView devices = screen.findViewById(R.id.main_device_list);
            waitFor(() -> devices.getChildCount() > 0);
            print(screen);
            // what the home screen opens after it shows is not part of the start
            shadowOf(screen).clearNextStartedActivities();
        }
    }

    /** The launcher screen, started by the launcher's intent. */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * The app's screen the given one starts next (not the system's permission dialog), created
     * as Android would; waits up to 15 s.
     */
    public static Activity nextScreen(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null && next[0].getComponent() != null);
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Lets time pass on the main thread (animations, countdowns, replies) until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        boolean reached;
        while (!(reached = done.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("not reached in 15 s", reached);
    }

    /** Answers the permission request the screen made, allowing everything asked for. */
    public static void allowPermissions(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request == null) return;
        shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        System.out.println("   -> 允许权限 " + String.join(", ", request.requestedPermissions));
    }

    /** What a first-time user does on the screen. */
    private static void actAsUser(Activity screen) throws Exception {
        View agree = screen.findViewById(R.id.part_agree);
        if (agree != null && agree.isShown()) {
            System.out.println("   -> 点击 " + ((TextView) agree).getText());
            agree.performClick();
            waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
            allowPermissions(screen);
        }
        if (screen.findViewById(R.id.view_page) instanceof ViewPager) {
            System.out.println("   -> 翻到最后一页并点击");
            tapLastGuidePage(screen);
        }
    }

    /** Pages the guide to its last page and taps it. */
    public static void tapLastGuidePage(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.view_page);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.guide_img);
            if (image.hasOnClickListeners()) image.performClick();
        }
    }

    public static List<String> visibleTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen)) System.out.println("   " + text);
    }
}
