/*
 * Checks how pushed messages become stored notifications and what tapping them does. The push
 * helper builds a message JSON and hands it to JPushInterface.deliverMessage, which reports
 * whether it was taken for the given phone; the main looper is then idled so the stored
 * notification reaches the screens. Tests open the notification list from a notification or from
 * the message screen and click rows, whose action field picks a web page, the balance screen or
 * closing the messages.
 */
package com.ixlavex.views.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.db.NotifyRepository;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.wallet.BalanceActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.views.customviews.UiStateView;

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
    public void aPushedMessageIsStoredAndItsNotificationOpensTheList() throws Exception {
        loginUser("13812340014");
        MessageActivity messages = tap(home(), R.id.drawer_message, MessageActivity.class);
        long now = System.currentTimeMillis();
        // Taken for the logged-in phone; the same call for another phone returns false and stores
        // nothing, so the list below has one row.
        assertTrue(push("13812340014", 1, "活动上线", "1", "https://app.backend.example/h5/act.html", now));
        assertFalse(push("13899999999", 2, "别人的消息", "1", "", now));
        // Idling the main looper lets the delivered message be stored before the screens read it.
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the notification opens the list, from outside any screen.
        JPushInterface.openNotification(MPApplication.getContext());
        NotifyListActivity list = opened(messages, NotifyListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getItemCount());
        layOut(rows);
        // The row's bottom part carries the link: action 1 opens WebActivity with para1 as
        // web_url.
        rows.getChildAt(0).findViewById(R.id.notify_bottom).performClick();
        assertEquals("https://app.backend.example/h5/act.html",
                opened(list, WebActivity.class).getIntent().getStringExtra("web_url"));
    }

    @Test
    public void aNotificationOpensItsPageTheBalanceOrClosesTheMessages() throws Exception {
        loginUser("13812340024");
        long now = System.currentTimeMillis();
        // The older message has action 3 and the newer action 2; the message screen previews the
        // newest and the list puts it first, so row 0 is action 2 and row 1 action 3.
        push("13812340024", 1, "余额变动", "3", "", now - 1000);
        push("13812340024", 2, "已读即关", "2", "", now);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity home = home();
        MessageActivity messages = tap(home, R.id.drawer_message, MessageActivity.class);
        assertEquals("已读即关", text(messages, R.id.msg_content));
        // The hint image is visible while the notifications are unread.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.msg_hint_img).getVisibility());

        NotifyListActivity list = tap(messages, R.id.msg_item, NotifyListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        layOut(rows);
        rows.getChildAt(1).findViewById(R.id.notify_bottom).performClick();
        started(list, BalanceActivity.class);
        // Action 2 on row 0 makes the message screen finish once the list is left.
        rows.getChildAt(0).findViewById(R.id.notify_bottom).performClick();
        back(list, messages);
        assertTrue(messages.isFinishing());
        // Listed notifications count as read.
        MessageActivity again = tap(home, R.id.drawer_message, MessageActivity.class);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.msg_hint_img).getVisibility());
    }

    @Test
    public void aMessageArrivingAfterAnEmptyListShowsOnRefresh() throws Exception {
        loginUser("13812340034");
        NotifyListActivity list = Robolectric.setupActivity(NotifyListActivity.class);
        UiStateView state = list.findViewById(R.id.rootView);
        // The list starts in view state 3 with nothing stored and moves to 2 once refreshed after
        // a push.
        assertEquals(3, state.getViewState());
        push("13812340034", 1, "活动上线", "1", "", System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        list.onRefresh();
        assertEquals(2, state.getViewState());
    }

    @Test
    public void anEmptyMessageIsDropped() throws Exception {
        loginUser("13812340044");
        // An empty payload is still reported as delivered, yet nothing is stored for the phone.
        assertTrue(JPushInterface.deliverMessage(MPApplication.getContext(), "13812340044", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NotifyRepository.getInstance().getNotifies("13812340044").isEmpty());
    }

    /**
     * Builds the message JSON with String.format: title fills both title and description, url goes
     * into para1 and time is createTime in milliseconds; returns what deliverMessage reports.
     */
    private static boolean push(String phone, long id, String title, String action, String url, long time) {
        String json = String.format("{\"id\":%d,\"title\":\"%s\",\"description\":\"%s\",\"action\":\"%s\",\"para1\":\"%s\","
                + "\"phoneNum\":\"%s\",\"createTime\":%d}", id, title, title, action, url, phone, time);
        return JPushInterface.deliverMessage(MPApplication.getContext(), phone, json);
    }
}
