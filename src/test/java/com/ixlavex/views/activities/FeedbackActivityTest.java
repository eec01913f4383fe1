/*
 * Checks the feedback screen: trimmed text is sent and stored, and a confirmation dialog is shown.
 * Blank text is refused before sending. With the server stopped, the network error is toasted, no
 * dialog is shown, and loading is cleared.
 */
package com.ixlavex.views.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavex.BackendTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends BackendTestCase {

    @Test
    public void sentFeedbackIsStoredAndConfirmed() throws Exception {
        Store.User user = loggedInUser("13800000001");
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);

        ((EditText) activity.findViewById(R.id.fb_desc)).setText("  跑步机太吵了 ");
        // The counter counts the trimmed text: 6 characters out of a 140 limit.
        assertEquals("6/140", ((TextView) activity.findViewById(R.id.fb_length)).getText().toString());
        activity.findViewById(R.id.upload_btn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The store receives the text trimmed of its surrounding spaces.
        assertEquals(Collections.singletonList("跑步机太吵了"), user.feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void emptyTextIsRefusedAndFailuresAreShown() throws Exception {
        Store.User user = loggedInUser("13800000002");
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);

        ((EditText) activity.findViewById(R.id.fb_desc)).setText("   ");
        activity.findViewById(R.id.upload_btn).performClick();
        // Spaces only count as empty, so nothing is sent.
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertTrue(user.feedback.isEmpty());

        // The server down: the network error is shown and the screen can send again.
        backend.stop();
        ((EditText) activity.findViewById(R.id.fb_desc)).setText("好用");
        activity.findViewById(R.id.upload_btn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
        // Loading is hidden again after the failure, and no success dialog appears.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
