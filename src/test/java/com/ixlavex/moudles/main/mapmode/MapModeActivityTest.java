/*
 * Checks the map mode screen for a user who is logged in: the nearby device list, the map markers,
 * the marker icons taken from the server's icon zip, and the walking route text for a chosen
 * device. The test opens the screen from home and then polls with runUntil at each stage, because
 * loading, downloading and unzipping all finish asynchronously. The two helpers read what the
 * screen shows, the marker icon's source file and the distance text of a row, so the test can wait
 * on them.
 */
package com.ixlavex.moudles.main.mapmode;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.services.HandleMarkerIconService;
import com.ixlavex.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapModeActivityTest extends CabinTestCase {

    @Test
    public void devicesAroundTheUserWithIconsAndWalkingRoute() throws Exception {
        loginUser("13800000031");
        // The map screen is reached by tapping the map entry on the home screen, as a user would,
        // and the activity that tap starts is returned.
        MapModeActivity activity = tap(home(), R.id.main_map, MapModeActivity.class);
        RecyclerView list = activity.findViewById(R.id.device_list);
        // The four devices within 20 km, nearest first, and the user's own marker.
        runUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(5, activity.getMapView().getMap().getMapScreenMarkers().size());

        // The server's icon zip is downloaded and handed to the service, which unzips it.
        Intent[] unzip = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, so the intent can be
        // handed to the service afterwards; polling continues until the next started service is
        // HandleMarkerIconService.
        runUntil(() -> (unzip[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && unzip[0].getComponent().getClassName().equals(HandleMarkerIconService.class.getName()));
        // Robolectric only records started services, so the service is built by hand with the
        // recorded intent and its command is run for the unzip to happen.
        Robolectric.buildService(HandleMarkerIconService.class, unzip[0]).create().startCommand(0, 1);
        // The test waits until the stored zip state reaches 3 before it asks for the markers to be
        // redrawn.
        runUntil(() -> AppConfig.getInstance().getInt("device_icon_zip_state", 0) == 3);

        // Clicking the locate button refreshes the markers, and the new markers now take their
        // icons from the unzipped files.
        activity.findViewById(R.id.map_loc_img).performClick();
        // Marker 2 is the second device, because index 0 is the user's own marker; it waits until
        // that marker's bitmap comes from icon 2.png under BASE_URL.
        runUntil(() -> MPApplication.BASE_URL.concat("device_icon/2.png").equals(iconPath(activity, 2)));
        assertEquals(MPApplication.BASE_URL + "device_icon/1.png", iconPath(activity, 3));

        // Row 1 is the second-nearest device; clicking it asks for a walking route, and the
        // route's text then replaces the bare distance.
        clickRow(list, 1);
        runUntil(() -> distanceText(list).contains("步行"));
        // The route's distance and walking time are shown together in the row's distance text.
        assertEquals("距离6466米 步行81分钟", distanceText(list));
    }

    /** The image file of the marker at the index (0 is the user's), once read from a file. */
    private static String iconPath(MapModeActivity activity, int index) {
        // Marker updates posted to the main looper are run first, so the list reflects the latest
        // redraw.
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> markers = activity.getMapView().getMap().getMapScreenMarkers();
        // Null is returned while there are too few markers, which keeps a runUntil caller polling
        // instead of failing on an index error.
        return markers.size() <= index ? null
                : shadowOf(markers.get(index).getOptions().getIcon().getBitmap()).getCreatedFromPath();
    }

    private static String distanceText(RecyclerView list) {
        // Always reads adapter position 1, the row that the test clicks; that view holder must be
        // bound, or the call fails with a null pointer.
        return ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.device_distance))
                .getText().toString();
    }
}
