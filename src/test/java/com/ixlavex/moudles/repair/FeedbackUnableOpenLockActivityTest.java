/*
 * Robolectric test of the report for a locker that will not open. Without a device number the
 * button only toasts. With a typed number it shows a confirmation dialog, and once that is
 * accepted the screen finishes and the store changes the device's status.
 */
package com.ixlavex.moudles.repair;

import android.widget.EditText;
import android.widget.TextView;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUnableOpenLockActivityTest extends AccountTestCase {

    @Test
    public void reportsALockerThatWillNotOpen() throws Exception {
        loginUser("13812340019");
        // Opened without a device number, which the user then types (the exercise help opens it with the
        // number fixed: EsercisingActivityTest).
        FeedbackUnableOpenLockActivity report = Robolectric.setupActivity(FeedbackUnableOpenLockActivity.class);
        // The description text ends with the service phone number shown to the user.
        assertTrue(((TextView) report.findViewById(R.id.unable_open_desc)).getText().toString().endsWith("010-55550000"));
        // An empty device number field is refused with a toast asking for the device number.
        report.findViewById(R.id.issue_btn).performClick();
        assertEquals("请输入设备编号", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.device_on_et)).setText("20000001");
        report.findViewById(R.id.issue_btn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog text is compared with the string resource rather than a literal, so this
        // check follows wording changes made in resources.
        assertEquals(report.getString(R.string.dialog_unable_open_content),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        // Confirming finishes the report, and device 20000001 gets status 3 in the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(report.isFinishing());
        assertEquals(3, backend.store().devices.get("20000001").status);
    }
}
