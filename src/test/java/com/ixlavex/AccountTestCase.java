package com.ixlavex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoFerry;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.AppConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of the account screens: each starts logged out, reads SMS codes from the
 * backend stand-in's SMS outbox, and goes from the home screen to the screens as the user does,
 * each screen taken through its lifecycle as the user leaves it and comes back.
 */
public abstract class AccountTestCase extends BackendTestCase {

    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    @Before
    public void logOut() {
        UserInfo.getInstance().cleanUserInfoAndLogOut();
    }

    /** The home screen, where the launcher leads: near the Beijing devices, its guide seen. */
    protected MainActivity home() {
        AppConfig settings = AppConfig.getInstance();
        settings.putString("dev_lat", "39.99");
        settings.putString("dev_lng", "116.47");
        settings.putBoolean("main_guide_shown", true);
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class, -1);
    }

    /** Taps the view and opens the screen of this class that the tap starts. */
    protected <T extends Activity> T tap(Activity screen, int id, Class<T> type) throws InterruptedException {
        screen.findViewById(id).performClick();
        return opened(screen, type);
    }

    /** Opens the screen of this class started last; the others started meanwhile are passed over. */
    protected <T extends Activity> T opened(Activity from, Class<T> type) throws InterruptedException {
        ShadowActivity.IntentForResult start = started(from, type);
        return open(start.intent, type, start.requestCode);
    }

    private <T extends Activity> T open(Intent intent, Class<T> type, int requestCode) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.put(controller.get(), controller);
        requestCodes.put(controller.get(), requestCode);
        return controller.get();
    }

    /**
     * The screen has finished: the one under it gets the result it asked for, if it did, and comes
     * back; the finished one is destroyed.
     */
    protected void back(Activity screen, Activity to) {
        assertTrue(screen.isFinishing());
        controller(screen).pause();
        controller(to).pause();
        if (requestCodes.get(screen) >= 0) {
            shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        controller(to).resume();
        controller(screen).stop().destroy();
    }

    protected ActivityController<? extends Activity> controller(Activity screen) {
        return screens.get(screen);
    }

    /** The start of the screen of this class made last, waited for; the other starts are dropped. */
    protected static ShadowActivity.IntentForResult started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (found[0] == null && next.intent.getComponent() != null
                        && type.getName().equals(next.intent.getComponent().getClassName())) found[0] = next;
            }
            shadowOf(from).clearNextStartedActivities();
            return found[0] != null;
        });
        return found[0];
    }

    /** What the scanner hands the open progress screen for the device's code. */
    protected static Intent scanned(String deviceNo) {
        return new Intent().putExtra("open_progress_device_no", deviceNo).putExtra("open_progress_is_scan", true);
    }

    /** The code in the last SMS the phone got, once it came. */
    protected String smsCode(String phone) throws InterruptedException {
        idleUntil(() -> backend.store().smsOutbox.containsKey(phone));
        Matcher code = Pattern.compile("\\d{4}").matcher(backend.store().smsOutbox.get(phone));
        assertTrue(code.find());
        return code.group();
    }

    /** A user logged in on the server whose profile the app has saved, as after a login. */
    protected Store.User loginUser(String phone) throws InterruptedException {
        Store.User user = loggedInUser(phone);
        final UserInfoFerry[] reply = new UserInfoFerry[1];
        ApiClient.getInstance().getUserInfo(new ApiCallback<UserInfoFerry>() {
            @Override
            public void onSuccess(UserInfoFerry response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(String message) {
                fail(message);
            }
        });
        idleUntil(() -> reply[0] != null);
        UserInfo.getInstance().saveUserInfoAndLogin(reply[0].data);
        return user;
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The web page of a WebActivity (or another BaseWebActivity). */
    protected static WebView webView(Activity web) {
        ViewGroup root = (ViewGroup) web.findViewById(R.id.root_ll);
        return (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    /** What the page's JavaScript does through the app's bridge object "MPAndroid". */
    protected static void callWebBridge(Activity web, String needsLogin, String method, String json) throws Exception {
        Object bridge = shadowOf(webView(web)).getJavascriptInterface("MPAndroid");
        Method call = bridge.getClass().getMethod("callAndroid", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, needsLogin, method, json);
    }

    /** Picks the image from the album that the screen's photo dialog opens; the album's intent. */
    protected static Intent pickFromAlbum(Activity screen, String image) {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_album).performClick();
        Uri picked = Uri.parse(image);
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        return album;
    }

    /** Lays a list out again, so its rows show the adapter's data. */
    protected static void layOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
