/*
 * Robolectric test of the settings screen opened from home's drawer. Turning auto-pay on is sent
 * to the server and appears again on a new settings screen. Logout leads to the phone-login screen
 * and resets home's drawer. A logout made while an order is running is not undone by replies that
 * arrive afterwards.
 */
package com.ixlavex.moudles.setting;

import android.os.Looper;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.user.state.OrderStateNotifier;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AccountTestCase {

    @Test
    public void autoPayIsSavedOnTheServerAndLogoutLeavesHomeLoggedOut() throws Exception {
        Store.User user = loginUser("13812340011");
        MainActivity home = home();
        SettingActivity setting = tap(home, R.id.drawer_setting, SettingActivity.class);
        SwitchButton autoPay = (SwitchButton) setting.findViewById(R.id.autopay);
        assertFalse(autoPay.isChecked());

        // Turning the switch on calls the server. The toast and user.autoPay in the store confirm
        // the save, and a second settings screen reads it back as checked.
        autoPay.setChecked(true);
        idleUntil(() -> "已打开自动支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.autoPay);
        SettingActivity again = tap(home, R.id.drawer_setting, SettingActivity.class);
        assertTrue(((SwitchButton) again.findViewById(R.id.autopay)).isChecked());

        // Logout opens the login screen; back on home, the drawer shows the logged-out label.
        again.findViewById(R.id.logout).performClick();
        opened(again, LoginInputPhoneActivity.class);
        back(again, home);
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals(home.getString(R.string.main_login), text(home, R.id.drawer_name));

        // Logged out while a session runs, the app stays logged out once the replies are back.
        backend.store().openOrder(loginUser("13812340011"), backend.store().devices.get("10000001"), System.currentTimeMillis());
        controller(home).pause().resume();
        idleUntil(() -> OrderStateNotifier.getInstance().getOrderState() == 1);
        tap(home, R.id.drawer_setting, SettingActivity.class).findViewById(R.id.logout).performClick();
        // The main looper is idled 20 times with 50 ms pauses, about one second, so late replies
        // from the running session are handled. Afterwards the login state and the stored token
        // must still be empty.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals("", AppConfig.getInstance().getString("token", ""));
    }
}
