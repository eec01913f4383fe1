/*
 * Checks the door-opening progress screen started from a scanned device number, with the backend
 * store's orders and devices changed by hand between the screen's requests. One test has the
 * device held by another user's order and retries after freeing it; the other ends the new order
 * before the lock is queried and expects failure.
 */
package com.ixlavex.views.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class OpenProgressActivityTest extends CabinTestCase {

    /**
     * Starts the progress screen with the scan intent for the device and runs it through setup.
     */
    private OpenProgressActivity open(String deviceNo) {
        return Robolectric.buildActivity(OpenProgressActivity.class, scanned(deviceNo)).setup().get();
    }

    @Test
    public void busyDeviceIsOpenedOnRetry() throws Exception {
        loginUser("13800000013");
        Store.Order other = backend.store().openOrder(backend.store().login("13800000014"),
                backend.store().devices.get("10000001"), System.currentTimeMillis());
        OpenProgressActivity progress = open("10000001");
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("设备正在使用中，请稍后重试", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());

        // Ending the other order and resetting the device status as these three lines do frees the
        // device for the retry.
        other.endTime = System.currentTimeMillis();
        other.status = 1;
        backend.store().devices.get("10000001").status = 0;
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        runUntil(() -> progress.findViewById(R.id.open_lock_hint_fl).getVisibility() == View.VISIBLE);
        // Two orders: the other user's and the one the retry opened.
        assertEquals(2, backend.store().orders.size());
    }

    @Test
    public void lockOfAnEndedOrderFails() throws Exception {
        Store.User user = loginUser("13800000015");
        OpenProgressActivity progress = open("10000002");
        // The main looper stands still, so the lock is asked about only once the order has ended.
        for (int i = 0; i < 500 && backend.store().orders.isEmpty(); i++) Thread.sleep(20);
        backend.store().orders.get(1).endTime = System.currentTimeMillis();
        runUntil(progress::isFinishing);
        assertEquals("订单已结束，未开门", ShadowToast.getTextOfLatestToast());
        // The extra defaults to true here, so false proves the screen set it.
        assertFalse(shadowOf(progress).getResultIntent().getBooleanExtra("open_progress_result", true));
        assertEquals(user.id, backend.store().orders.get(1).userId);
    }
}
