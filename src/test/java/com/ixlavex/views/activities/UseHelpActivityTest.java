/*
 * Follows the scanner's help button to UseHelpActivity. It checks that the pager and its row of
 * position dots each hold three entries, the three pages the backend's getUseHelp returns, and
 * that the close button finishes the screen.
 */
package com.ixlavex.views.activities;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.views.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UseHelpActivityTest extends CabinTestCase {

    @Test
    public void theScannersHelpPagesThroughTheServersHelp() throws Exception {
        loginUser("13812340022");
        CaptureActivity scanner = scanner(home());
        UseHelpActivity help = tap(scanner, R.id.help_img, UseHelpActivity.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        // The pager may have no adapter until the help has loaded, so the test waits for one.
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) help.findViewById(R.id.hint_pos_ll)).getChildCount());

        help.findViewById(R.id.close).performClick();
        assertTrue(help.isFinishing());
    }
}
