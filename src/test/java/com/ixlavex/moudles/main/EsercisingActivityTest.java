package com.ixlavex.moudles.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.repair.FeedbackDeviceErrorActivity;
import com.ixlavex.moudles.repair.FeedbackIssueActivity;
import com.ixlavex.views.activities.OpenProgressActivity;
import com.ixlavex.views.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EsercisingActivityTest extends CabinTestCase {

    /** Home, where the user's exercise on the device, begun that long ago, takes over. */
    private EsercisingActivity exercising(String phone, String deviceNo, long millis) throws Exception {
        Store.User user = signedIn(phone);
        backend.store().openOrder(user, backend.store().devices.get(deviceNo), System.currentTimeMillis() - millis);
        return opened(home(), EsercisingActivity.class);
    }

    @Test
    public void endingTheExerciseLeavesItsOrderToPay() throws Exception {
        EsercisingActivity activity = exercising("13800000021", "10000001", 125000);
        TextView time = activity.findViewById(R.id.time_count);
        runUntil(() -> time.getText().toString().startsWith("00:02:"));
        assertEquals("NO.10000001", ((TextView) activity.findViewById(R.id.device_number)).getText().toString());

        activity.findViewById(R.id.close_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.end_dialog_right).performClick();
        runUntil(activity::isFinishing);
        // Three minutes begun at 0.20 yuan a minute, shown on home as waiting for payment.
        Store.Order order = backend.store().orders.get(1);
        assertEquals(1, order.status);
        assertEquals(60, order.amount);
        assertEquals(0, backend.store().devices.get("10000001").status);
        TextView waitPay = backHome().findViewById(R.id.main_wait_pay);
        runUntil(() -> waitPay.getVisibility() == View.VISIBLE);
        assertTrue(waitPay.getText().toString().contains("望京SOHO健身舱"));
    }

    @Test
    public void secondOpeningAndReportsAboutTheDevice() throws Exception {
        EsercisingActivity activity = exercising("13800000022", "10000002", 0);
        runUntil(() -> ((TextView) activity.findViewById(R.id.device_number)).getText().length() > 0);

        activity.findViewById(R.id.help_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.help_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FeedbackIssueActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("10000002", report.getStringExtra("issue_device_number"));
        assertEquals(1, report.getIntExtra("issue_order_id", 0));
        activity.findViewById(R.id.help_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.help_device_error).performClick();
        Intent fault = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FeedbackDeviceErrorActivity.class.getName(), fault.getComponent().getClassName());
        assertEquals(13, fault.getIntExtra("repair_type", 0));

        activity.findViewById(R.id.two_open).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("scan_two_open_flag", false));
        // What the scanner hands on after reading the cabin's code.
        Intent open = new Intent(activity, OpenProgressActivity.class).putExtras(scan)
                .putExtra("open_progress_device_no", "10000002").putExtra("open_progress_is_scan", true);
        OpenProgressActivity progress = Robolectric.buildActivity(OpenProgressActivity.class, open).setup().get();
        runUntil(() -> progress.findViewById(R.id.open_lock_hint_fl).getVisibility() == View.VISIBLE);
        assertEquals(1, backend.store().orders.size());
    }
}
