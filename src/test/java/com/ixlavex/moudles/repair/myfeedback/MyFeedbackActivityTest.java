/*
 * Robolectric test of the user's report list and its detail screen. Two reports are filed straight
 * through ApiClient. The list must then show both, newest first. Each row opens a detail screen
 * whose state, device number, problem text and reply depend on how the store handled that report.
 */
package com.ixlavex.moudles.repair.myfeedback;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.RepairResult;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFeedbackActivityTest extends AccountTestCase {

    @Test
    public void listsTheReportsAndShowsTheReply() throws Exception {
        loginUser("13812340020");
        // The report on device 10000003 with category 17 and tag 11 is filed first, so it lists
        // second. The category 18 report is the newer entry.
        report("10000003", 17, "11");
        report("10000001", 18, "33");

        // No screen of the app opens the list: it is opened as its opener would, without extras.
        MyFeedbackActivity mine = Robolectric.setupActivity(MyFeedbackActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // layOut makes the RecyclerView create its row views, so getChildAt can return rows to
        // click.
        layOut(list);

        // Newest first: the billing question waits for the service desk.
        list.getChildAt(0).performClick();
        MyFeedBackDetailActivity waiting = opened(mine, MyFeedBackDetailActivity.class);
        // The newest report is still in progress, so its reply block is hidden.
        assertEquals("处理中", text(waiting, R.id.tv_handle_state));
        assertEquals(View.GONE, waiting.findViewById(R.id.rl_handle_msg).getVisibility());

        list.getChildAt(1).performClick();
        MyFeedBackDetailActivity handled = opened(mine, MyFeedBackDetailActivity.class);
        // The older report has been handled. Its detail shows the device number, the problem text
        // meaning it cannot start, and a reply that begins by saying the device was disabled.
        assertEquals("已处理", text(handled, R.id.tv_handle_state));
        assertEquals("设备编号: 10000003", text(handled, R.id.tv_device_number));
        assertEquals("无法启动", text(handled, R.id.tv_problem_des));
        assertTrue(text(handled, R.id.tv_handle_des).startsWith("设备10000003已停用"));
    }

    /**
     * Files one repair report for the logged-in user and blocks until the success callback runs. A
     * failure throws an AssertionError from the callback. The one-element array lets the anonymous
     * callback set a flag that the waiting lambda reads.
     */
    private void report(String device, int category, String tag) throws InterruptedException {
        final boolean[] done = new boolean[1];
        ApiClient.getInstance().submitRepair(ApiClient.params("deviceNumber", device, "orderId", 0, "description", "",
                "category", category, "tagIds", Collections.singletonList(tag), "photos", new ArrayList<String>()),
                new ApiCallback<RepairResult>() {
                    @Override
                    public void onSuccess(RepairResult response) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(String message) {
                        throw new AssertionError(message);
                    }
                });
        idleUntil(() -> done[0]);
    }
}
