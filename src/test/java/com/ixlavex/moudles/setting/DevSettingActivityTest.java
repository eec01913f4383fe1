/*
 * Robolectric tests for the developer settings screen and the values it writes to AppConfig. One
 * test stores preset city coordinates, typed coordinates and an API address, then checks that a
 * new screen shows the stored radio choice. The other test checks that incomplete fields are
 * refused with a toast and nothing is stored.
 */
package com.ixlavex.moudles.setting;

import android.widget.EditText;

import com.ixlavex.AppTestCase;
import com.ixlavex.R;
import com.ixlavex.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DevSettingActivityTest extends AppTestCase {

    /**
     * The shared AppConfig instance the screen writes to; each check reads keys back from it after
     * a click.
     */
    private final AppConfig settings = AppConfig.getInstance();

    @Test
    public void storesCityCoordinatesAndApiAddress() {
        DevSettingActivity activity = Robolectric.setupActivity(DevSettingActivity.class);

        // The city_sh preset writes a fixed latitude and city code in one click.
        activity.findViewById(R.id.city_sh).performClick();
        assertEquals("31.262621", settings.getString("dev_lat", ""));
        assertEquals("310106", settings.getString("dev_city_code", ""));

        ((EditText) activity.findViewById(R.id.lat_et)).setText("30.5");
        ((EditText) activity.findViewById(R.id.lng_et)).setText(" 114.3 ");
        // Typed coordinates are trimmed before saving, as the padded longitude shows. Saving them
        // also stores the selected city as an empty string; the "x" default proves the key was
        // written.
        activity.findViewById(R.id.btn1).performClick();
        assertEquals("30.5", settings.getString("dev_lat", ""));
        assertEquals("114.3", settings.getString("dev_lng", ""));
        assertEquals("", settings.getString("dev_selected_city", "x"));

        ((EditText) activity.findViewById(R.id.ip_et)).setText("http://127.0.0.1:8080/app-controller/api/");
        // The API address is stored as typed, under dev_ip.
        activity.findViewById(R.id.btn2).performClick();
        assertEquals("http://127.0.0.1:8080/app-controller/api/", settings.getString("dev_ip", ""));

        // A restart shows the stored choices again.
        activity.findViewById(R.id.h5_http).performClick();
        DevSettingActivity again = Robolectric.setupActivity(DevSettingActivity.class);
        assertEquals(R.id.h5_http, ((android.widget.RadioGroup) again.findViewById(R.id.h5_group)).getCheckedRadioButtonId());
    }

    @Test
    public void emptyFieldsAreRefusedWithAHint() {
        DevSettingActivity activity = Robolectric.setupActivity(DevSettingActivity.class);

        ((EditText) activity.findViewById(R.id.lat_et)).setText("30.5");
        // Only latitude is filled, so btn1 toasts a request for coordinates; the null default
        // shows dev_lat was never written.
        activity.findViewById(R.id.btn1).performClick();
        assertEquals("请输入坐标", ShadowToast.getTextOfLatestToast());
        assertNull(settings.getString("dev_lat", null));

        // An empty address field makes btn2 toast a request for a correct IP and leaves dev_ip
        // unset.
        activity.findViewById(R.id.btn2).performClick();
        assertEquals("请输入正确IP", ShadowToast.getTextOfLatestToast());
        assertNull(settings.getString("dev_ip", null));
    }
}
