/*
 * Robolectric tests for account closing. The main test goes from home through settings and account
 * settings into the logoff web page. The page's bridge leads to the reason list, and the user then
 * requests and enters the SMS code. The test checks that the store no longer knows the phone, the
 * app is logged out, and home sends the user to login. The other tests check that the reason
 * button does nothing before the reasons load, and that only the fifth reason needs typed text.
 */
package com.ixlavex.moudles.setting.logoff;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.setting.AccountSetting;
import com.ixlavex.moudles.setting.SettingActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.views.activities.LoginInputPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoffTest extends AccountTestCase {

    @Test
    public void closesTheAccountWithAReasonAndTheSmsCode() throws Exception {
        loginUser("13812340012");
        MainActivity home = home();
        SettingActivity setting = tap(home, R.id.drawer_setting, SettingActivity.class);
        AccountSetting account = tap(setting, R.id.account_item, AccountSetting.class);
        WebActivity web = tap(account, R.id.account_logoff, WebActivity.class);
        // The web page receives the user's phone number as a query parameter of its address.
        assertEquals("https://app.backend.example/h5/accountLogoff.html?telphone=13812340012", web.getIntent().getStringExtra("web_url"));
        // The logoff web page calls the app's bridge to go on to the reasons.
        callWebBridge(web, "false", "goLogoffReason", "");
        LogoffReasonActivity reasons = opened(web, LogoffReasonActivity.class);
        RecyclerView list = (RecyclerView) reasons.findViewById(R.id.reason_list);
        // Five reasons load before the button is tapped; the default choice is enough for this
        // path.
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        LogoffVerifyActivity verify = tap(reasons, R.id.reason_btn, LogoffVerifyActivity.class);

        // The first tap requests a code and toasts that it was sent. smsCode reads the code the
        // store issued for this phone.
        verify.findViewById(R.id.verify_send_msg).performClick();
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap while the countdown runs asks for no second code.
        String code = smsCode("13812340012");
        // A tap during the countdown must not issue a new code: after 300 ms the store still holds
        // the same one.
        verify.findViewById(R.id.verify_send_msg).performClick();
        Thread.sleep(300);
        assertEquals(code, smsCode("13812340012"));
        type(verify, R.id.verify_number, code);
        // Submitting the code closes the account. The dialog that follows is the success notice,
        // and by then the store no longer has the user.
        verify.findViewById(R.id.verify_btn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(backend.store().userByPhone("13812340012"));

        // Dismissing the dialog starts MainActivity. Delivering that intent to the existing home
        // through newIntent makes home open the login screen, since the user is logged out.
        ShadowDialog.getLatestDialog().dismiss();
        Intent toHome = started(verify, MainActivity.class).intent;
        assertFalse(UserInfo.getInstance().isLogin());
        controller(home).newIntent(toHome);
        opened(home, LoginInputPhoneActivity.class);
    }

    @Test
    public void submittingBeforeTheReasonsLoadStaysOnTheScreen() throws Exception {
        loginUser("13812340015");
        // With the backend stopped the reasons never load, so tapping the button starts no screen.
        backend.stop();
        LogoffReasonActivity reasons = Robolectric.setupActivity(LogoffReasonActivity.class);
        reasons.findViewById(R.id.reason_btn).performClick();
        assertNull(shadowOf(reasons).getNextStartedActivity());
    }

    @Test
    public void onlyTheOtherReasonNeedsTheUsersWords() throws Exception {
        loginUser("13812340013");
        LogoffReasonActivity reasons = Robolectric.setupActivity(LogoffReasonActivity.class);
        RecyclerView list = (RecyclerView) reasons.findViewById(R.id.reason_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // With no pick made, the first reason is sent: id 1 with an empty description.
        reasons.findViewById(R.id.reason_btn).performClick();
        Intent first = started(reasons, LogoffVerifyActivity.class).intent;
        assertEquals(1, first.getIntExtra("logoff_reason_id", 0));
        assertEquals("", first.getStringExtra("logoff_reason_desc"));

        // Rows must be laid out before they can be clicked. They are laid out again after the
        // fifth reason is picked, so its reason_other field can be reached.
        layOut(list);
        list.getChildAt(4).findViewById(R.id.reason_text).performClick();
        layOut(list);
        reasons.findViewById(R.id.reason_btn).performClick();
        // The fifth reason with no text is refused with a toast asking for the other reason. Once
        // text is typed, reason id 5 and that text go to the verify screen.
        assertEquals("请输入其他原因", ShadowToast.getTextOfLatestToast());
        ((EditText) list.getChildAt(4).findViewById(R.id.reason_other)).setText("换手机了");
        reasons.findViewById(R.id.reason_btn).performClick();
        Intent other = started(reasons, LogoffVerifyActivity.class).intent;
        assertEquals(5, other.getIntExtra("logoff_reason_id", 0));
        assertEquals("换手机了", other.getStringExtra("logoff_reason_desc"));
    }
}
