/*
 * Tests the exercising screen that home opens when the server has an order still running. It
 * covers the timer and device number, ending the exercise into an unpaid order, the help reports
 * that fill in the device in use, and the second-opening scan. The orders are created in the fake
 * server's store before home is built, so home finds them on its first load.
 */
package com.ixlavex.moudles.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.repair.FeedbackDeviceErrorActivity;
import com.ixlavex.moudles.repair.FeedbackUnableOpenLockActivity;
import com.ixlavex.views.activities.OpenProgressActivity;
import com.ixlavex.views.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EsercisingActivityTest extends CabinTestCase {

    @Test
    public void endingTheExerciseLeavesItsOrderToPay() throws Exception {
        Store.User user = loginUser("13800000021");
        // The order started 125 s ago, so the timer, counting from the order's start, shows two
        // minutes and some seconds.
        backend.store().openOrder(user, backend.store().devices.get("10000001"), System.currentTimeMillis() - 125000);
        // Home finds the exercise going on and shows it.
        MainActivity home = home();
        EsercisingActivity activity = opened(home, EsercisingActivity.class);
        TextView time = activity.findViewById(R.id.time_count);
        // Matching only the prefix leaves the seconds free, since they keep changing while the
        // test waits.
        runUntil(() -> time.getText().toString().startsWith("00:02:"));
        assertEquals("NO.10000001", text(activity, R.id.device_number));

        activity.findViewById(R.id.close_btn).performClick();
        // The close button only asks; the end dialog's right button is what ends the exercise.
        ShadowDialog.getLatestDialog().findViewById(R.id.end_dialog_right).performClick();
        runUntil(activity::isFinishing);
        // Three minutes begun at 0.20 yuan a minute, shown on home as waiting for payment.
        Store.Order order = backend.store().orders.get(1);
        // Order 1 is the one opened above. It ends at status 1, shown on home as waiting for
        // payment, and the cabin's status returns to 0.
        assertEquals(1, order.status);
        assertEquals(60, order.amount);
        assertEquals(0, backend.store().devices.get("10000001").status);
        // After going back, home shows its waiting-payment bar naming the cabin.
        back(activity, home);
        runUntil(() -> home.findViewById(R.id.main_wait_pay).getVisibility() == View.VISIBLE);
        assertTrue(text(home, R.id.main_wait_pay).contains("望京SOHO健身舱"));
    }

    @Test
    public void secondOpeningAndTheHelpsReportsAboutTheDevice() throws Exception {
        Store.User user = loginUser("13800000022");
        // The order is on 10000002, the number that reportsTheDeviceInUse expects in each report.
        backend.store().openOrder(user, backend.store().devices.get("10000002"), System.currentTimeMillis());
        EsercisingActivity activity = opened(home(), EsercisingActivity.class);
        runUntil(() -> text(activity, R.id.device_number).length() > 0);

        reportsTheDeviceInUse(activity, R.id.help_device_error, FeedbackDeviceErrorActivity.class);
        // The lock report leaves the exercise running (the second opening below needs it).
        Activity lock = reportsTheDeviceInUse(activity, R.id.help_unable_open, FeedbackUnableOpenLockActivity.class);
        lock.findViewById(R.id.issue_btn).performClick();
        // Submitting the lock report sets the device's status to 3 on the server, while the
        // order's endTime stays 0.
        idleUntil(() -> backend.store().devices.get("10000002").status == 3);
        assertEquals(0, backend.store().orders.get(1).endTime);

        activity.findViewById(R.id.two_open).performClick();
        // The scanner is started with the second-opening flag, which the test carries on into the
        // open-progress intent.
        Intent scan = started(activity, CaptureActivity.class).intent;
        assertTrue(scan.getBooleanExtra("scan_two_open_flag", false));
        // What the scanner hands on after reading the cabin's code.
        Intent open = new Intent(activity, OpenProgressActivity.class).putExtras(scan)
                .putExtra("open_progress_device_no", "10000002").putExtra("open_progress_is_scan", true);
        OpenProgressActivity progress = Robolectric.buildActivity(OpenProgressActivity.class, open).setup().get();
        runUntil(() -> progress.findViewById(R.id.open_lock_hint_fl).getVisibility() == View.VISIBLE);
        // A second opening of the cabin in use reaches the lock hint without creating another
        // order, so the store still holds one.
        assertEquals(1, backend.store().orders.size());
    }

    /** The help's entry opens the report about the device in use, whose number can't be changed there. */
    private Activity reportsTheDeviceInUse(EsercisingActivity activity, int entry, Class<? extends Activity> type)
            throws InterruptedException {
        // Opens the help dialog, taps the given entry and checks the report screen that starts.
        // The report is returned so that the caller can submit it.
        activity.findViewById(R.id.help_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        Activity report = opened(activity, type);
        assertEquals("10000002", text(report, R.id.device_on_et));
        assertFalse(report.findViewById(R.id.device_on_et).isEnabled());
        return report;
    }
}
