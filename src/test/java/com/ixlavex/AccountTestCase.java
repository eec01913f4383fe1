package com.ixlavex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoFerry;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of the account screens: each starts logged out, reads SMS codes from the
 * backend stand-in's SMS outbox, and can log a user in as the app does after a login.
 */
public abstract class AccountTestCase extends BackendTestCase {

    @Before
    public void logOut() {
        UserInfo.getInstance().cleanUserInfoAndLogOut();
    }

    /** The code in the last SMS the phone got. */
    protected String smsCode(String phone) {
        Matcher code = Pattern.compile("\\d{4}").matcher(backend.store().smsOutbox.get(phone));
        assertEquals(true, code.find());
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

    protected Store.User userByPhone(String phone) {
        for (Store.User user : backend.store().users.values()) {
            if (user.phone.equals(phone)) return user;
        }
        return null;
    }

    /** The intent of the screen the activity opened last, which must be of this class. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the activity opened last, which must be of this class, set up. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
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

    /** Lays a list out again, so its rows show the adapter's data. */
    protected static void layOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
