package com.ixlavex.views.activities;

import android.widget.EditText;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest extends AccountTestCase {

    @Test
    public void certifiesWithNameAndIdNumber() throws Exception {
        Store.User user = loginUser("13812340010");
        CertificationActivity certification = Robolectric.setupActivity(CertificationActivity.class);
        certification.findViewById(R.id.btn_certification).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) certification.findViewById(R.id.true_name)).setText("张三");
        ((EditText) certification.findViewById(R.id.id_num)).setText("110105194912310021");
        certification.findViewById(R.id.btn_certification).performClick();
        idleUntil(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(certification.isFinishing());

        ((EditText) certification.findViewById(R.id.id_num)).setText("11010519491231002X");
        certification.findViewById(R.id.btn_certification).performClick();
        idleUntil(certification::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.authStatus);
        assertTrue(UserInfo.getInstance().isIDCardAffirm());
        assertEquals("1949-12-31", UserInfo.getInstance().getUserInfoData().realmGet$birthday());
        assertEquals(0, UserInfo.getInstance().getUserInfoData().realmGet$gender());
    }
}
