/*
 * Walks the profile screen reached from the drawer avatar of a logged-in user: the test changes
 * the backend user, waits for home to pick it up, then checks the shown fields, answers an album
 * pick for the avatar and binds then unbinds Weibo.
 */
package com.ixlavex.views.activities;

import android.content.Intent;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest extends AccountTestCase {

    @Test
    public void showsTheProfileUploadsTheAvatarAndBindsAndUnbindsWeibo() throws Exception {
        Store.User user = loginUser("13812340007");
        // Set on the backend user before home opens, so the refresh can return it.
        user.nickname = "跑步达人";
        MainActivity home = home();
        // Home refreshes the profile from the server as it shows.
        idleUntil(() -> "跑步达人".equals(UserInfo.getInstance().getNickName()));
        PersonalInfoActivity info = tap(home, R.id.drawer_avatar, PersonalInfoActivity.class);
        idleUntil(() -> "未绑定".equals(text(info, R.id.auth_weibo_tv)));
        // The phone is masked as 138****0007.
        assertEquals("138****0007", text(info, R.id.phone_tv));
        assertEquals("跑步达人", text(info, R.id.nick_tv));
        assertEquals("未认证", text(info, R.id.name_tv));

        info.findViewById(R.id.head_img).performClick();
        // pickFromAlbum answers the album request with the given image and returns the request,
        // which must be a GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, pickFromAlbum(info, "content://media/external/images/1").getAction());
        idleUntil(() -> UserInfo.getInstance().getHeadImg().endsWith("_s.jpg"));
        // After the upload the app's head image ends in _s.jpg and the backend user holds the new
        // image URL.
        assertTrue(user.avatarUrl.startsWith("https://img.backend.example/avatar/"));

        info.findViewById(R.id.auth_weibo_fl).performClick();
        // Binding is done once the label shows the Weibo user name instead of the unbound text.
        idleUntil(() -> text(info, R.id.auth_weibo_tv).startsWith("微博用户"));
        // Unbinding asks first; "确定" is the dialog's left button.
        info.findViewById(R.id.auth_weibo_fl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        idleUntil(() -> "未绑定".equals(text(info, R.id.auth_weibo_tv)));
    }
}
