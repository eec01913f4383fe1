package com.ixlavex.moudles.setting;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    public void autoPayIsSavedOnTheServerAndLogoutLeavesLoggedOut() throws Exception {
        Store.User user = loginUser("13812340011");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        SwitchButton autoPay = (SwitchButton) setting.findViewById(R.id.autopay);
        assertFalse(autoPay.isChecked());

        autoPay.setChecked(true);
        idleUntil(() -> "已打开自动支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.autoPay);
        assertTrue(UserInfo.getInstance().getUserInfoData().realmGet$isAutoPaid());
        assertTrue(Robolectric.setupActivity(SettingActivity.class).<SwitchButton>findViewById(R.id.autopay).isChecked());

        setting.findViewById(R.id.logout).performClick();
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals(LoginInputPhoneActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(setting).getResultIntent().getBooleanExtra("setting_exit_success", false));
    }
}
