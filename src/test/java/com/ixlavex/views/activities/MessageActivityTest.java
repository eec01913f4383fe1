/*
 * Checks the message screen's list of server activities: after login the test opens it from the
 * drawer, waits for the server's three items and clicks rows to see which open a web page.
 */
package com.ixlavex.views.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends AccountTestCase {

    @Test
    public void showsTheServersActivitiesAndOpensTheLinkedOnes() throws Exception {
        loginUser("13812340013");
        MessageActivity messages = tap(home(), R.id.drawer_message, MessageActivity.class);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.banner_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.msg_time).getVisibility());
        // Rows exist as children only after layout, so the clicks by position need layOut first.
        layOut(list);

        list.getChildAt(2).performClick();
        // The third item starts no activity when clicked, while the first opens WebActivity with
        // its URL.
        assertNull(shadowOf(messages).peekNextStartedActivityForResult());
        list.getChildAt(0).performClick();
        assertEquals("https://app.backend.example/h5/activity5.html",
                opened(messages, WebActivity.class).getIntent().getStringExtra("web_url"));
    }
}
