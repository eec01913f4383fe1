package com.ixlavex.moudles.repair;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackIssueActivityTest extends AccountTestCase {

    @Test
    public void aReportDuringExerciseEndsItOnceTheUserAgrees() throws Exception {
        Store.User user = loginUser("13812340017");
        Store.Order order = backend.store().openOrder(user, backend.store().devices.get("10000001"), System.currentTimeMillis());
        Intent opener = new Intent().putExtra("issue_device_number", "10000001")
                .putExtra("issue_order_id", order.id).putExtra("repair_type", 13);
        FeedbackIssueActivity issue = Robolectric.buildActivity(FeedbackIssueActivity.class, opener).setup().get();
        ViewGroup tags = (ViewGroup) issue.findViewById(R.id.id_flowlayout);
        idleUntil(() -> tags.getChildCount() == 3);

        // Untagged, the report is refused once the user agreed in the alert.
        issue.findViewById(R.id.issue_upload).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.tv_dialog_right).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        ((CheckBox) alert.findViewById(R.id.alert_agree)).setChecked(false);
        issue.findViewById(R.id.issue_upload).performClick();
        idleUntil(alert::isShowing);
        alert.findViewById(R.id.tv_dialog_right).performClick();
        assertEquals("您未同意《报修协议》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) alert.findViewById(R.id.alert_agree)).setChecked(true);
        tags.getChildAt(1).performClick();
        ((EditText) issue.findViewById(R.id.issue_desc)).setText("跑到一半停了");
        issue.findViewById(R.id.issue_upload).performClick();
        idleUntil(alert::isShowing);
        alert.findViewById(R.id.tv_dialog_right).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != alert);

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(issue.isFinishing());
        assertTrue(shadowOf(issue).getResultIntent().getBooleanExtra("repair_result", false));
        assertEquals(2, order.status);
        assertEquals(3, backend.store().devices.get("10000001").status);
    }
}
