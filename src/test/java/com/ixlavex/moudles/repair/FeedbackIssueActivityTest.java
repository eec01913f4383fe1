/*
 * Robolectric tests for the problem report filed during a running exercise. The first test goes
 * from home into the exercise screen and its help dialog, files a report and accepts the agreement
 * dialog. It then checks that the order closed at no charge and the device's status changed. The
 * second test opens the report directly with the extras the exercise screen passes. It checks that
 * a missing tag or an unchecked agreement stops the report at the dialog's confirm button.
 */
package com.ixlavex.moudles.repair;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.main.EsercisingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackIssueActivityTest extends AccountTestCase {

    @Test
    public void aProblemReportedDuringExerciseEndsItOnceTheUserAgrees() throws Exception {
        Store.User user = loginUser("13812340017");
        // Opening an order on device 10000001 makes home show the exercise in progress.
        Store.Order order = backend.store().openOrder(user, backend.store().devices.get("10000001"), System.currentTimeMillis());
        // Home finds the exercise going on and shows it; its help offers the report.
        EsercisingActivity exercise = opened(home(), EsercisingActivity.class);
        // The device number appears once the order details load, so the help icon is only tapped
        // after that.
        idleUntil(() -> text(exercise, R.id.device_number).length() > 0);
        exercise.findViewById(R.id.help_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.help_report).performClick();
        FeedbackIssueActivity issue = opened(exercise, FeedbackIssueActivity.class);
        ViewGroup tags = (ViewGroup) issue.findViewById(R.id.id_flowlayout);
        // Three tags arrive from the server; clicking before they load would find no child to
        // press.
        idleUntil(() -> tags.getChildCount() == 3);

        tags.getChildAt(1).performClick();
        type(issue, R.id.issue_desc, "跑到一半停了");
        // Upload first shows the agreement dialog, and its right button submits. The next dialog
        // replaces it, so the wait compares against the old dialog object.
        issue.findViewById(R.id.issue_upload).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.tv_dialog_right).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != alert);
        // The dialog says the repair was reported and the exercise has ended free of charge.
        assertEquals("报修成功，本次运动已结束并免单", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_content));

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        // The order ends with status 2 and amount 0, and the device with status 3. Going back to
        // the exercise screen makes it finish because the exercise is over.
        assertEquals(2, order.status);
        assertEquals(0, order.amount);
        assertEquals(3, backend.store().devices.get("10000001").status);
        back(issue, exercise);
        idleUntil(exercise::isFinishing);
    }

    @Test
    public void aReportNeedsATagAndTheAgreement() throws Exception {
        Store.User user = loginUser("13812340027");
        Store.Order order = backend.store().openOrder(user, backend.store().devices.get("10000002"), System.currentTimeMillis());
        // These extras give the device number, order id and repair type, so the screen is bound to
        // this order without passing through the exercise screen.
        Intent opener = new Intent().putExtra("issue_device_number", "10000002")
                .putExtra("issue_order_id", order.id).putExtra("repair_type", 13);
        FeedbackIssueActivity issue = Robolectric.buildActivity(FeedbackIssueActivity.class, opener).setup().get();
        ViewGroup tags = (ViewGroup) issue.findViewById(R.id.id_flowlayout);
        idleUntil(() -> tags.getChildCount() == 3);

        // With no tag picked the agreement dialog still opens, and only its confirm button checks
        // for a tag and toasts.
        issue.findViewById(R.id.issue_upload).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.tv_dialog_right).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

        // A tag is now picked, but the agreement box in the same dialog is unchecked, and the next
        // upload shows that dialog again. Confirming toasts that the repair agreement was not
        // accepted.
        tags.getChildAt(0).performClick();
        ((CheckBox) alert.findViewById(R.id.alert_agree)).setChecked(false);
        issue.findViewById(R.id.issue_upload).performClick();
        idleUntil(alert::isShowing);
        alert.findViewById(R.id.tv_dialog_right).performClick();
        assertEquals("您未同意《报修协议》", ShadowToast.getTextOfLatestToast());
        // After both refusals the order keeps status 0.
        assertEquals(0, order.status);
    }
}
