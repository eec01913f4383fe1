package com.ixlavex.views.activities;

import android.content.Intent;
import android.widget.EditText;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandOpenLockActivityTest extends CabinTestCase {

    @Test
    public void onlyEightCharactersOpenTheDevice() throws Exception {
        signedIn("13800000012");
        HandOpenLockActivity hand = Robolectric.setupActivity(HandOpenLockActivity.class);
        EditText pin = hand.findViewById(R.id.pin_number);

        pin.setText("1000000");
        assertFalse(hand.findViewById(R.id.open_btn).isClickable());
        hand.findViewById(R.id.open_btn).performClick();
        assertEquals("请输入正确的设备号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hand).peekNextStartedActivityForResult());

        pin.setText("10000001");
        hand.findViewById(R.id.open_btn).performClick();
        Intent open = shadowOf(hand).getNextStartedActivityForResult().intent;
        assertEquals(OpenProgressActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10000001", open.getStringExtra("open_progress_device_no"));
        assertFalse(open.getBooleanExtra("open_progress_is_scan", true));

        Intent opened = new Intent().putExtra("open_progress_result", true);
        shadowOf(hand).receiveResult(open, 3000, opened);
        assertEquals(true, shadowOf(hand).getResultIntent().getBooleanExtra("hand_open_result", false));
    }
}
