package com.ixlavex.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.utils.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginInputPhoneActivityTest extends AccountTestCase {

    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        LoginInputPhoneActivity login = Robolectric.setupActivity(LoginInputPhoneActivity.class);
        EditText phone = (EditText) login.findViewById(R.id.phone_input);
        phone.setText("1381234");
        login.findViewById(R.id.phone_next).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13812340001");
        login.findViewById(R.id.phone_next).performClick();
        Intent toCode = shadowOf(login).peekNextStartedActivity();
        LoginStepTwoActivity step = opened(login, LoginStepTwoActivity.class);
        assertEquals("13812340001", ((TextView) step.findViewById(R.id.tv_phoneNumber)).getText().toString());
        idleUntil(() -> backend.store().smsOutbox.containsKey("13812340001"));
        String code = smsCode("13812340001");

        enterCode(step, code.equals("0000") ? "1111" : "0000");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfo.getInstance().isLogin());

        enterCode(step, code);
        idleUntil(step::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(9, shadowOf(step).getResultCode());
        Store.User user = userByPhone("13812340001");
        assertEquals(500, backend.store().registerCoupon(user).amount);
        assertTrue(UserInfo.getInstance().isLogin());
        assertEquals(String.valueOf(user.id), AppConfig.getInstance().getString("user_id", ""));
        assertEquals("13812340001", UserInfo.getInstance().getPhoneNum());

        shadowOf(login).receiveResult(toCode, 9, null);
        assertTrue(login.isFinishing());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("login_success_str", false));
    }

    @Test
    public void weiboAccountBindsAPhoneThenLogsInStraightAway() throws Exception {
        ActivityController<LoginInputPhoneActivity> first = Robolectric.buildActivity(LoginInputPhoneActivity.class).setup();
        first.get().findViewById(R.id.login_wb).performClick();
        idleUntil(() -> shadowOf(first.get()).peekNextStartedActivity() != null);
        Intent toBind = shadowOf(first.get()).peekNextStartedActivity();
        assertEquals(1002, toBind.getIntExtra("extra_name_third_party_type", 0));
        LoginBindingPhoneActivity binding = opened(first.get(), LoginBindingPhoneActivity.class);

        ((EditText) binding.findViewById(R.id.phone_input)).setText("13812340002");
        binding.findViewById(R.id.phone_next).performClick();
        Intent toCode = shadowOf(binding).peekNextStartedActivity();
        LoginStepTwoActivity step = opened(binding, LoginStepTwoActivity.class);
        idleUntil(() -> backend.store().smsOutbox.containsKey("13812340002"));
        enterCode(step, smsCode("13812340002"));
        idleUntil(step::isFinishing);
        shadowOf(binding).receiveResult(toCode, 9, null);
        assertEquals(9, shadowOf(binding).getResultCode());
        assertTrue(UserInfo.getInstance().isLogin());
        first.destroy();

        // Logged out, the same Weibo account now logs in without a phone step.
        UserInfo.getInstance().cleanUserInfoAndLogOut();
        LoginInputPhoneActivity again = Robolectric.setupActivity(LoginInputPhoneActivity.class);
        again.findViewById(R.id.login_wb).performClick();
        idleUntil(again::isFinishing);
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("login_success_str", false));
        assertEquals("13812340002", UserInfo.getInstance().getPhoneNum());
    }

    @Test
    public void wechatAndAlipayAccountsGoOnToBindAPhone() throws Exception {
        LoginInputPhoneActivity login = Robolectric.setupActivity(LoginInputPhoneActivity.class);
        // WeChat's answer to the sign-in, as WXEntryActivity posts it.
        SendAuth.Resp wechat = new SendAuth.Resp();
        wechat.errCode = BaseResp.ErrCode.ERR_OK;
        wechat.code = "wxuser1.0a1b2c";
        wechat.state = "login";
        EventBus.getDefault().post(wechat);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(1001, shadowOf(login).getNextStartedActivity().getIntExtra("extra_name_third_party_type", 0));

        login.findViewById(R.id.login_ali).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(1003, shadowOf(login).getNextStartedActivity().getIntExtra("extra_name_third_party_type", 0));
        assertFalse(UserInfo.getInstance().isLogin());
    }

    private static void enterCode(Activity step, String code) {
        ((EditText) step.findViewById(R.id.sms_code)).setText(code);
        step.findViewById(R.id.login_btn).performClick();
    }
}
