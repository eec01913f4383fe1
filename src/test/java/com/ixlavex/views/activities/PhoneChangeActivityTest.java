/*
 * Checks changing the account phone: the current number is proved by SMS on the step-two screen,
 * then the new number is typed on the screen's own number keyboard and proved by a second code.
 * The second test opens the update screen directly to show that a short number is refused and that
 * a new number is not taken before the current one is proved.
 */
package com.ixlavex.views.activities;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PhoneChangeActivityTest extends AccountTestCase {

    @Test
    public void changesThePhoneFromTheProfileAfterProvingBothNumbers() throws Exception {
        Store.User user = loginUser("13812340003");
        PersonalInfoActivity info = tap(home(), R.id.drawer_avatar, PersonalInfoActivity.class);
        PhoneChangeActivity change = tap(info, R.id.phone_fl, PhoneChangeActivity.class);
        assertEquals("138 1234 0003", text(change, R.id.phoneNumber));
        LoginStepTwoActivity step = tap(change, R.id.change_confirm, LoginStepTwoActivity.class);
        // The step-two screen is reused for proving the current number, with its title changed.
        assertEquals("更换手机号", text(step, R.id.title));

        // The code for the current number is requested by tapping, then read from the backend.
        step.findViewById(R.id.sms_tv).performClick();
        type(step, R.id.sms_code, smsCode("13812340003"));
        UpdatePhoneActivity update = tap(step, R.id.login_btn, UpdatePhoneActivity.class);

        // The number is typed on the app's keyboard and grouped 3-4-4.
        typeOnKeyboard(update, "13812340004");
        assertEquals("138 1234 0004", text(update, R.id.phone_num));
        update.findViewById(R.id.sms_tv).performClick();
        type(update, R.id.sms_code, smsCode("13812340004"));
        update.findViewById(R.id.confirm).performClick();
        idleUntil(update::isFinishing);
        back(update, step);
        back(step, change);
        back(change, info);

        // The backend user now holds the new number and the profile masks it as 138****0004.
        assertEquals("13812340004", user.phone);
        assertEquals("138****0004", text(info, R.id.phone_tv));
    }

    @Test
    public void aNewNumberMustBeAMobileNumberAndTheCurrentOneProvedFirst() throws Exception {
        loginUser("13812340005");
        UpdatePhoneActivity update = Robolectric.setupActivity(UpdatePhoneActivity.class);
        typeOnKeyboard(update, "1381234");
        type(update, R.id.sms_code, "1234");
        // With a seven-digit number the confirm button stays unclickable even with a code typed.
        assertFalse(update.findViewById(R.id.confirm).isClickable());
        update.findViewById(R.id.sms_tv).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // The keyboard appends, so 0006 after 1381234 makes 13812340006.
        typeOnKeyboard(update, "0006");
        update.findViewById(R.id.sms_tv).performClick();
        type(update, R.id.sms_code, smsCode("13812340006"));
        update.findViewById(R.id.confirm).performClick();
        // With the current number not proved, the change is refused by toast, the screen stays
        // open and the stored phone is unchanged.
        idleUntil(() -> "请先验证当前手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        assertEquals("13812340005", UserInfo.getInstance().getPhoneNum());
    }

    /** Taps the digits on the screen's number keyboard. */
    private static void typeOnKeyboard(Activity screen, String digits) {
        // getOnKeyboardActionListener is called by reflection on the keyboard view to reach its
        // listener.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(
                screen.findViewById(R.id.key_board), "getOnKeyboardActionListener");
        for (char digit : digits.toCharArray()) {
            // onKey is passed the character's code, so '1' arrives as 49 and '0' as 48, not as 1
            // and 0.
            keys.onKey(digit, null);
        }
    }
}
