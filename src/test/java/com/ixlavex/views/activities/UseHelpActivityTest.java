package com.ixlavex.views.activities;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.ixlavex.AccountTestCase;
import com.ixlavex.AppStart;
import com.ixlavex.R;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.views.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UseHelpActivityTest extends AccountTestCase {

    @Test
    public void theScannersHelpPagesThroughTheServersHelp() throws Exception {
        loginUser("13812340022");
        // On a silent phone the scanner loads no beep, which Robolectric's media player cannot play.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity home = home();
        home.findViewById(R.id.main_scan).performClick();
        AppStart.allowPermissions(home);
        CaptureActivity scanner = opened(home, CaptureActivity.class);
        UseHelpActivity help = tap(scanner, R.id.help_img, UseHelpActivity.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) help.findViewById(R.id.hint_pos_ll)).getChildCount());

        help.findViewById(R.id.close).performClick();
        assertTrue(help.isFinishing());
    }
}
