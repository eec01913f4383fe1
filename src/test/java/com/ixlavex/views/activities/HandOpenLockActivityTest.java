/*
 * Checks manual device entry from the scanner: a number shorter than eight characters is refused
 * without leaving the screen, and an eight-character one opens the open-progress screen and
 * creates the order. Acknowledging the open door closes both the entry screen and the scanner.
 */
package com.ixlavex.views.activities;

import android.view.View;
import android.widget.EditText;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.views.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandOpenLockActivityTest extends CabinTestCase {

    @Test
    public void onlyEightCharactersOpenTheDevice() throws Exception {
        loginUser("13800000012");
        CaptureActivity capture = scanner(home());
        HandOpenLockActivity hand = tap(capture, R.id.hand_open, HandOpenLockActivity.class);
        EditText pin = hand.findViewById(R.id.pin_number);

        pin.setText("1000000");
        // The button isn't clickable with 7 characters, but performClick still runs its listener,
        // which refuses the number with a toast.
        assertFalse(hand.findViewById(R.id.open_btn).isClickable());
        hand.findViewById(R.id.open_btn).performClick();
        assertEquals("请输入正确的设备号", ShadowToast.getTextOfLatestToast());
        // No screen is started for the short number.
        assertNull(shadowOf(hand).peekNextStartedActivity());

        pin.setText("10000001");
        OpenProgressActivity progress = tap(hand, R.id.open_btn, OpenProgressActivity.class);
        runUntil(() -> progress.findViewById(R.id.open_lock_hint_fl).getVisibility() == View.VISIBLE);
        // The new order held by the store at key 1 carries the typed device number.
        assertEquals("10000001", backend.store().orders.get(1).deviceNumber);

        // The door is open: the number screen and the scanner close.
        progress.findViewById(R.id.open_i_know).performClick();
        back(progress, hand);
        back(hand, capture);
        // Returning from the entry screen also finishes the scanner.
        assertTrue(capture.isFinishing());
    }
}
