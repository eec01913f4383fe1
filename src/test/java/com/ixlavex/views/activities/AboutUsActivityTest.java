package com.ixlavex.views.activities;

import android.view.View;

import com.ixlavex.BackendTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends BackendTestCase {

    @Test
    public void showsTheServersContactData() throws Exception {
        Map<String, String> settings = backend.store().settings;
        // Only the phone is set here; the other fields are compared to whatever the store's
        // settings already hold.
        settings.put("linkPhone", "400-123-4567");

        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        View loading = activity.findViewById(R.id.loading);
        // Fields are filled only after the settings load, signalled by the loading view going
        // GONE.
        idleUntil(() -> loading.getVisibility() == View.GONE);

        assertEquals("健身舱", text(activity, R.id.app_name_text));
        assertEquals(settings.get("publicCode"), text(activity, R.id.wx_text));
        assertEquals("400-123-4567", text(activity, R.id.phone_text));
        assertEquals(settings.get("linkEmail"), text(activity, R.id.email_text));
        assertEquals(settings.get("webUrl"), text(activity, R.id.web_text));
        // The year is taken at run time, so the check does not depend on a fixed year.
        assertTrue(text(activity, R.id.copyright_text)
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }
}
