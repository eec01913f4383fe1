package com.ixlavex.views.activities;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UseHelpActivityTest extends AccountTestCase {

    @Test
    public void pagesThroughTheServersHelp() throws Exception {
        UseHelpActivity help = Robolectric.setupActivity(UseHelpActivity.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) help.findViewById(R.id.hint_pos_ll);
        assertEquals(3, dots.getChildCount());

        help.findViewById(R.id.close).performClick();
        assertTrue(help.isFinishing());
        assertEquals(28, shadowOf(help).getResultCode());
    }
}
