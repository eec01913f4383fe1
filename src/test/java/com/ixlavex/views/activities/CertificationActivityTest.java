/*
 * Checks real-name certification from the profile: an empty name and a bad ID number are refused
 * with toasts, and a valid pair certifies the user. The profile then shows the name, sex and
 * birthday taken from the ID number.
 */
package com.ixlavex.views.activities;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest extends AccountTestCase {

    @Test
    public void certifiesWithNameAndIdNumberAndTheProfileShowsIt() throws Exception {
        Store.User user = loginUser("13812340010");
        PersonalInfoActivity info = tap(home(), R.id.drawer_avatar, PersonalInfoActivity.class);
        CertificationActivity certification = tap(info, R.id.name_fl, CertificationActivity.class);
        // Nothing is typed yet, so the name check fails first.
        certification.findViewById(R.id.btn_certification).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        type(certification, R.id.true_name, "张三");
        type(certification, R.id.id_num, "110105194912310021");
        certification.findViewById(R.id.btn_certification).performClick();
        // The two numbers differ only in their last character, so the check looks beyond length
        // and digits; the screen stays open.
        idleUntil(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(certification.isFinishing());

        type(certification, R.id.id_num, "11010519491231002X");
        certification.findViewById(R.id.btn_certification).performClick();
        idleUntil(certification::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.authStatus);
        back(certification, info);
        assertEquals("张三", text(info, R.id.name_tv));
        // Under the ID number standard, the 17th digit 2 is even, giving 女, and digits 7 to 14,
        // 19491231, give the birthday.
        assertEquals("女", text(info, R.id.sex_tv));
        assertEquals("1949-12-31", text(info, R.id.birthday_tv));
    }
}
