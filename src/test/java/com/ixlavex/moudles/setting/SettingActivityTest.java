package com.ixlavex.moudles.setting;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.main.MainActivity;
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

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AccountTestCase {

    @Test
    public void autoPayIsSavedOnTheServerAndLogoutLeavesHomeLoggedOut() throws Exception {
        Store.User user = loginUser("13812340011");
        MainActivity home = home();
        SettingActivity setting = tap(home, R.id.drawer_setting, SettingActivity.class);
        SwitchButton autoPay = (SwitchButton) setting.findViewById(R.id.autopay);
        assertFalse(autoPay.isChecked());

        autoPay.setChecked(true);
        idleUntil(() -> "已打开自动支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.autoPay);
        SettingActivity again = tap(home, R.id.drawer_setting, SettingActivity.class);
        assertTrue(((SwitchButton) again.findViewById(R.id.autopay)).isChecked());

        again.findViewById(R.id.logout).performClick();
        opened(again, LoginInputPhoneActivity.class);
        back(again, home);
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals(home.getString(R.string.main_login), text(home, R.id.drawer_name));
    }
}
