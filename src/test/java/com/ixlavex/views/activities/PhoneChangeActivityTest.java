package com.ixlavex.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneChangeActivityTest extends AccountTestCase {

    @Test
    public void changesThePhoneAfterProvingBothNumbers() throws Exception {
        Store.User user = loginUser("13812340003");
        PhoneChangeActivity change = Robolectric.setupActivity(PhoneChangeActivity.class);
        assertEquals("138 1234 0003", ((TextView) change.findViewById(R.id.phoneNumber)).getText().toString());
        change.findViewById(R.id.change_confirm).performClick();
        LoginStepTwoActivity step = opened(change, LoginStepTwoActivity.class);
        assertEquals("更换手机号", ((TextView) step.findViewById(R.id.title)).getText().toString());

        step.findViewById(R.id.sms_tv).performClick();
        idleUntil(() -> backend.store().smsOutbox.containsKey("13812340003"));
        ((EditText) step.findViewById(R.id.sms_code)).setText(smsCode("13812340003"));
        step.findViewById(R.id.login_btn).performClick();
        idleUntil(() -> shadowOf(step).peekNextStartedActivity() != null);
        Intent toUpdate = shadowOf(step).peekNextStartedActivity();
        UpdatePhoneActivity update = opened(step, UpdatePhoneActivity.class);

        // The number is typed on the app's keyboard and grouped 3-4-4.
        type(update, "13812340004");
        assertEquals("138 1234 0004", ((EditText) update.findViewById(R.id.phone_num)).getText().toString());
        update.findViewById(R.id.sms_tv).performClick();
        idleUntil(() -> backend.store().smsOutbox.containsKey("13812340004"));
        ((EditText) update.findViewById(R.id.sms_code)).setText(smsCode("13812340004"));
        update.findViewById(R.id.confirm).performClick();
        idleUntil(update::isFinishing);

        assertEquals(8, shadowOf(update).getResultCode());
        assertEquals("13812340004", user.phone);
        assertEquals("13812340004", UserInfo.getInstance().getPhoneNum());
        shadowOf(step).receiveResult(toUpdate, 8, null);
        assertTrue(step.isFinishing());
    }

    @Test
    public void aNewNumberNeedsTheCurrentOneProvedFirst() throws Exception {
        loginUser("13812340005");
        UpdatePhoneActivity update = Robolectric.setupActivity(UpdatePhoneActivity.class);
        type(update, "13812340006");
        update.findViewById(R.id.sms_tv).performClick();
        idleUntil(() -> backend.store().smsOutbox.containsKey("13812340006"));
        ((EditText) update.findViewById(R.id.sms_code)).setText(smsCode("13812340006"));
        update.findViewById(R.id.confirm).performClick();
        idleUntil(() -> "请先验证当前手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        assertEquals("13812340005", UserInfo.getInstance().getPhoneNum());
    }

    /** Taps the digits on the screen's number keyboard. */
    private static void type(Activity screen, String digits) {
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(
                screen.findViewById(R.id.key_board), "getOnKeyboardActionListener");
        for (char digit : digits.toCharArray()) {
            keys.onKey(digit, null);
        }
    }
}
