package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.moudles.wallet.BalanceActivity;
import com.ixlavex.moudles.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifyListActivityTest extends AccountTestCase {

    @Test
    public void pushedMessagesAreStoredListedAndActedOn() throws Exception {
        loginUser("13812340014");
        MPApplication app = MPApplication.getContext();
        long now = System.currentTimeMillis();
        assertTrue(push("13812340014", 1, "活动上线", "1", "https://app.backend.example/h5/act.html", now - 2000));
        assertTrue(push("13812340014", 2, "余额变动", "3", "", now - 1000));
        assertTrue(push("13812340014", 3, "已读即关", "2", "", now));
        assertFalse(push("13899999999", 4, "别人的消息", "1", "", now));
        shadowOf(Looper.getMainLooper()).idle();

        MessageActivity messages = Robolectric.setupActivity(MessageActivity.class);
        assertEquals("已读即关", ((TextView) messages.findViewById(R.id.msg_content)).getText().toString());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.msg_hint_img).getVisibility());

        // Tapping the notification opens the list.
        JPushInterface.openNotification(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyListActivity.class.getName(), opened.getComponent().getClassName());
        NotifyListActivity list = Robolectric.buildActivity(NotifyListActivity.class, opened).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        assertEquals(3, rows.getAdapter().getItemCount());
        layOut(rows);

        rows.getChildAt(2).findViewById(R.id.notify_bottom).performClick();
        assertEquals("https://app.backend.example/h5/act.html", started(list, WebActivity.class).getStringExtra("web_url"));
        rows.getChildAt(1).findViewById(R.id.notify_bottom).performClick();
        started(list, BalanceActivity.class);
        rows.getChildAt(0).findViewById(R.id.notify_bottom).performClick();
        assertTrue(list.isFinishing());
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("message_finish_flag", false));

        // Listed notifications count as read.
        messages = Robolectric.setupActivity(MessageActivity.class);
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.msg_hint_img).getVisibility());
    }

    private static boolean push(String phone, long id, String title, String action, String url, long time) {
        String json = String.format("{\"id\":%d,\"title\":\"%s\",\"description\":\"%s\",\"action\":\"%s\",\"para1\":\"%s\","
                + "\"phoneNum\":\"%s\",\"createTime\":%d}", id, title, title, action, url, phone, time);
        return JPushInterface.deliverMessage(MPApplication.getContext(), phone, json);
    }
}
