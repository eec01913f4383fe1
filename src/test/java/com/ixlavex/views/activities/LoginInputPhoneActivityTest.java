/*
 * Drives the phone login flow under Robolectric against the test backend. Each test starts on
 * home, opens the login screen from the drawer avatar and moves screen by screen with the tap,
 * type and back helpers. SMS codes are read from the backend store, and the store's clock and
 * outbox are changed in place to test code expiry and the resend wait. Third-party sign-in is
 * judged by the type extra the binding screen receives, and a first login by the register dialog
 * on home.
 */
package com.ixlavex.views.activities;

import android.app.Activity;
import android.widget.TextView;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.utils.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginInputPhoneActivityTest extends AccountTestCase {

    @Test
    public void logsInFromHomeWithPhoneAndSmsCode() throws Exception {
        MainActivity home = home();
        LoginInputPhoneActivity login = tap(home, R.id.drawer_avatar, LoginInputPhoneActivity.class);
        // Seven digits are not a valid mobile number, so tapping next raises the toast checked
        // below.
        type(login, R.id.phone_input, "1381234");
        login.findViewById(R.id.phone_next).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_input, "13812340001");
        LoginStepTwoActivity step = tap(login, R.id.phone_next, LoginStepTwoActivity.class);
        assertEquals("13812340001", text(step, R.id.tv_phoneNumber));
        String code = smsCode("13812340001");
        // Picks a code sure to differ from the real one: if the backend sent 0000 the test enters
        // 1111, otherwise 0000.
        enterCode(step, code.equals("0000") ? "1111" : "0000");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must not log the user in; the same screen then accepts the real code.
        assertFalse(UserInfo.getInstance().isLogin());

        enterCode(step, code);
        idleUntil(step::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Backing out of both login screens returns to home, where the register dialog is awaited.
        back(step, login);
        back(login, home);
        registerBonusAnnounced();
        // The drawer masks the middle four digits, so 13812340001 shows as 138****0001.
        assertEquals("138****0001", text(home, R.id.drawer_name));
        Store.User user = backend.store().userByPhone("13812340001");
        // The first login registers the user on the backend, which grants a register coupon of
        // 500.
        assertEquals(500, backend.store().registerCoupon(user).amount);
        // The logged-in user's backend id is kept in AppConfig under user_id as a string.
        assertEquals(String.valueOf(user.id), AppConfig.getInstance().getString("user_id", ""));
    }

    @Test
    public void aCodeIsSentOnceAMinuteAndHoldsForFiveMinutes() throws Exception {
        LoginInputPhoneActivity login = tap(home(), R.id.drawer_avatar, LoginInputPhoneActivity.class);
        type(login, R.id.phone_input, "13812340021");
        LoginStepTwoActivity step = tap(login, R.id.phone_next, LoginStepTwoActivity.class);
        String first = smsCode("13812340021");
        // Waits until the resend label counts down, so the first code has gone out before the
        // outbox is emptied.
        idleUntil(() -> text(step, R.id.sms_tv).endsWith("秒后重新获取"));
        long sent = System.currentTimeMillis();
        // Emptying the outbox lets the assertion see whether the click during the countdown sent
        // anything; 50 seconds of looper time stay inside the one-minute wait.
        backend.store().smsOutbox.clear();
        step.findViewById(R.id.sms_tv).performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(backend.store().smsOutbox.isEmpty());

        // Moves the backend clock to five minutes and one second after sending, so the first code
        // is one second past its five-minute life.
        backend.store().clock = () -> sent + 5 * 60000 + 1000;
        enterCode(step, first);
        idleUntil(() -> "验证码已过期，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfo.getInstance().isLogin());

        // With the earlier 50 seconds this makes 61, past the one-minute countdown, so the label
        // returns to the reget text.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(step.getString(R.string.readylogin_reget_sms_code), text(step, R.id.sms_tv));
        step.findViewById(R.id.sms_tv).performClick();
        String second = smsCode("13812340021");
        // The second code was sent while the clock read sent + 301000 ms; at sent + 600000 it is
        // 299000 ms old, just inside five minutes, so it is accepted.
        backend.store().clock = () -> sent + 10 * 60000;
        enterCode(step, second);
        idleUntil(step::isFinishing);
        assertTrue(UserInfo.getInstance().isLogin());
    }

    @Test
    public void weiboAccountBindsAPhoneThenLogsInStraightAway() throws Exception {
        MainActivity home = home();
        LoginInputPhoneActivity login = tap(home, R.id.drawer_avatar, LoginInputPhoneActivity.class);
        LoginBindingPhoneActivity binding = tap(login, R.id.login_wb, LoginBindingPhoneActivity.class);
        // Tapping Weibo opens the binding screen with third-party type 1002; the last test expects
        // 1001 for WeChat and 1003 for Alipay.
        assertEquals(1002, binding.getIntent().getIntExtra("extra_name_third_party_type", 0));

        type(binding, R.id.phone_input, "13812340002");
        LoginStepTwoActivity step = tap(binding, R.id.phone_next, LoginStepTwoActivity.class);
        enterCode(step, smsCode("13812340002"));
        idleUntil(step::isFinishing);
        back(step, binding);
        back(binding, login);
        back(login, home);
        registerBonusAnnounced();

        // Logged out, the same Weibo account now logs in without a phone step.
        UserInfo.getInstance().cleanUserInfoAndLogOut();
        LoginInputPhoneActivity again = tap(home, R.id.drawer_avatar, LoginInputPhoneActivity.class);
        again.findViewById(R.id.login_wb).performClick();
        // Tapping Weibo now finishes the login screen, and the stored phone is the one bound
        // above.
        idleUntil(again::isFinishing);
        assertEquals("13812340002", UserInfo.getInstance().getPhoneNum());
    }

    @Test
    public void wechatAndAlipayAccountsGoOnToBindAPhone() throws Exception {
        LoginInputPhoneActivity login = tap(home(), R.id.drawer_avatar, LoginInputPhoneActivity.class);
        // WeChat's answer to the sign-in, as WXEntryActivity posts it.
        SendAuth.Resp wechat = new SendAuth.Resp();
        wechat.errCode = BaseResp.ErrCode.ERR_OK;
        wechat.code = "wxuser1.0a1b2c";
        wechat.state = "login";
        // Posting the response on the default EventBus reaches the open login screen, which opens
        // the binding screen with type 1001.
        EventBus.getDefault().post(wechat);
        assertEquals(1001, opened(login, LoginBindingPhoneActivity.class).getIntent().getIntExtra("extra_name_third_party_type", 0));

        LoginBindingPhoneActivity alipay = tap(login, R.id.login_ali, LoginBindingPhoneActivity.class);
        assertEquals(1003, alipay.getIntent().getIntExtra("extra_name_third_party_type", 0));
        // Neither WeChat nor Alipay has logged the user in before a phone is bound.
        assertFalse(UserInfo.getInstance().isLogin());
    }

    /** Home, with the new user's profile from the server, announces the register coupon. */
    private static void registerBonusAnnounced() throws InterruptedException {
        // Polls until the newest dialog is showing with the register-success title; a null or
        // hidden dialog keeps it waiting.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "注册成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString()));
    }

    /**
     * Types the code into the SMS field and taps login; the answer arrives later, so callers
     * follow with idleUntil.
     */
    private static void enterCode(Activity step, String code) {
        type(step, R.id.sms_code, code);
        step.findViewById(R.id.login_btn).performClick();
    }
}
