package com.ixlavex.moudles.setting.logoff;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.setting.AccountSetting;
import com.ixlavex.moudles.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoffTest extends AccountTestCase {

    @Test
    public void closesTheAccountWithAReasonAndTheSmsCode() throws Exception {
        Store.User user = loginUser("13812340012");
        AccountSetting account = Robolectric.setupActivity(AccountSetting.class);
        account.findViewById(R.id.account_logoff).performClick();
        WebActivity web = opened(account, WebActivity.class);
        // The logoff web page calls the app's bridge to go on to the reasons.
        callWebBridge(web, "false", "goLogoffReason", "");
        LogoffReasonActivity reasons = opened(web, LogoffReasonActivity.class);
        RecyclerView list = (RecyclerView) reasons.findViewById(R.id.reason_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        layOut(list);

        // The last reason is "other": it needs the user's words.
        list.getChildAt(4).findViewById(R.id.reason_text).performClick();
        layOut(list);
        reasons.findViewById(R.id.reason_btn).performClick();
        assertEquals("请输入其他原因", ShadowToast.getTextOfLatestToast());
        ((EditText) list.getChildAt(4).findViewById(R.id.reason_other)).setText("换手机了");
        reasons.findViewById(R.id.reason_btn).performClick();
        LogoffVerifyActivity verify = opened(reasons, LogoffVerifyActivity.class);

        verify.findViewById(R.id.verify_send_msg).performClick();
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.verify_number)).setText(smsCode("13812340012"));
        verify.findViewById(R.id.verify_btn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertNull(userByPhone("13812340012"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals("main_action_go_login", started(verify, MainActivity.class).getAction());
        assertTrue(verify.isFinishing());
    }
}
