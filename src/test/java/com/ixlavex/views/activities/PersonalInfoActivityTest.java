package com.ixlavex.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest extends AccountTestCase {

    @Test
    public void showsTheProfileUploadsTheAvatarAndBindsAndUnbindsWeibo() throws Exception {
        Store.User user = loginUser("13812340007");
        user.nickname = "跑步达人";
        MainActivity home = home();
        // Home refreshes the profile from the server as it shows.
        idleUntil(() -> "跑步达人".equals(UserInfo.getInstance().getNickName()));
        PersonalInfoActivity info = tap(home, R.id.drawer_avatar, PersonalInfoActivity.class);
        idleUntil(() -> "未绑定".equals(text(info, R.id.auth_weibo_tv)));
        assertEquals("138****0007", text(info, R.id.phone_tv));
        assertEquals("跑步达人", text(info, R.id.nick_tv));
        assertEquals("未认证", text(info, R.id.name_tv));

        info.findViewById(R.id.head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_album).performClick();
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idleUntil(() -> UserInfo.getInstance().getHeadImg().endsWith("_s.jpg"));
        assertTrue(user.avatarUrl.startsWith("https://img.backend.example/avatar/"));

        info.findViewById(R.id.auth_weibo_fl).performClick();
        idleUntil(() -> text(info, R.id.auth_weibo_tv).startsWith("微博用户"));
        // Unbinding asks first; "确定" is the dialog's left button.
        info.findViewById(R.id.auth_weibo_fl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        idleUntil(() -> "未绑定".equals(text(info, R.id.auth_weibo_tv)));
    }
}
