/*
 * Robolectric test of the device-error report. The screen loads two repair categories and fills
 * the device number from the scanner's result. It refuses to submit without a problem tag and
 * reports an unknown device number. It accepts one album photo, and for a known number it shows a
 * thanks dialog and changes the device's status in the store. Each step waits with idleUntil
 * because the screen's lookups finish after the click returns.
 */
package com.ixlavex.moudles.repair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.views.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDeviceErrorActivityTest extends AccountTestCase {

    @Test
    public void reportsAScannedDeviceWithTagsAndAPhoto() throws Exception {
        loginUser("13812340018");
        // Opened without a device number, which the scanner then gives (the exercise help opens it with
        // the number fixed: EsercisingActivityTest).
        FeedbackDeviceErrorActivity report = Robolectric.setupActivity(FeedbackDeviceErrorActivity.class);
        // The layout gets one row per repair category; waiting for two rows makes sure the
        // categories have loaded before any tag is picked.
        LinearLayout types = (LinearLayout) report.findViewById(R.id.repair_type_ll);
        idleUntil(() -> types.getChildCount() == 2);

        // The number comes from the scanner: the part of its text after '='.
        report.findViewById(R.id.scan_img).performClick();
        // The scan icon starts CaptureActivity for a result. receiveResult hands back a RESULT_OK
        // intent carrying scan_result, as the scanner would return it.
        ShadowActivity.IntentForResult scan = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(report).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("scan_result", "https://app.backend.example/open?no=99999999"));
        EditText number = (EditText) report.findViewById(R.id.device_on_et);
        assertEquals("99999999", number.getText().toString());

        // Uploading with no tag picked is stopped by a toast asking the user to choose a problem
        // type.
        report.findViewById(R.id.error_upload).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        // The first tag of the second category is picked. The scanned number is not in the store,
        // so the upload ends with a toast saying the device number does not exist.
        ViewGroup tags = (ViewGroup) types.getChildAt(1).findViewById(R.id.repair_error);
        tags.getChildAt(0).performClick();
        report.findViewById(R.id.error_upload).performClick();
        idleUntil(() -> "设备编号不存在".equals(ShadowToast.getTextOfLatestToast()));

        // Picking one album image sets the photo counter to 1/3.
        report.findViewById(R.id.photo_fl).performClick();
        pickFromAlbum(report, "content://media/external/images/2");
        assertEquals("1/3", ((TextView) report.findViewById(R.id.photo_count)).getText().toString());

        // With a known number the upload succeeds. The wait also requires the content view, so it
        // only ends on a dialog with the message layout.
        number.setText("10000002");
        report.findViewById(R.id.error_upload).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("感谢反馈，我们会尽快处理", ((TextView) result.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Confirming the thanks dialog closes the screen, and the store now gives the device
        // status 3.
        result.findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(report.isFinishing());
        assertEquals(3, backend.store().devices.get("10000002").status);
    }
}
