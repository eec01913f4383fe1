/*
 * Drives the map screen. start fetches the marker icon zip and asks the location client for a fix;
 * the fix moves the camera, and every camera stop loads the devices around the centre, refilling
 * the shared devices list and markers, whose object is the index into that list. Selecting a
 * marker gives the previous one its plain icon back and the new one a view with the device's name.
 * loadDeviceDetail also selects the device, refreshes its state from the server and, once the
 * user's position is known, writes walking distance and minutes into its rightSpan. detach clears
 * view, which the location, device and route callbacks check.
 */
package com.ixlavex.moudles.main.mapmode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.DeviceBean2;
import com.ixlavex.bean.DeviceIconZip;
import com.ixlavex.bean.DeviceInfo2;
import com.ixlavex.bean.SingleDevice;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.helper.TaskExecutor;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.services.HandleMarkerIconService;
import com.ixlavex.utils.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the user, loads the devices around the map's centre whenever the camera stops, marks them
 * on the map with the icons of the server's icon zip, and shows a device's walking route.
 */
public class MapModePresenter implements MapModeContract.Presenter, AMapLocationListener,
        AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener {

    private MapModeContract.MapModeView view;
    private final ApiClient api = ApiClient.getInstance();
    private final AMap map;
    private final AMapLocationClient locationClient;
    private final RouteSearch routeSearch;
    /**
     * Devices of the last load; marker objects and the view's positions index into this list.
     */
    private final List<DeviceInfo2> devices = new ArrayList<>();
    /**
     * Kept parallel to devices: markers.get(i) marks devices.get(i).
     */
    private final List<Marker> markers = new ArrayList<>();
    private Marker userMarker;
    private LatLng userLocation;
    /**
     * -1 while no marker carries the name view.
     */
    private int selected = -1;
    /**
     * Index the next walking route result is written to; -1 before any search.
     */
    private int routePosition = -1;

    public MapModePresenter(MapModeContract.MapModeView view) {
        this.view = view;
        map = view.getMapView().getMap();
        // Later camera moves change only the centre, so this zoom stays.
        map.moveCamera(CameraUpdateFactory.zoomTo(15));
        map.setOnCameraChangeListener(this);
        map.setOnMarkerClickListener(this);
        locationClient = new AMapLocationClient(MPApplication.getContext());
        locationClient.setLocationListener(this);
        routeSearch = new RouteSearch(MPApplication.getContext());
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    public void start() {
        loadIconZip();
        locate();
    }

    /**
     * Downloads the marker icons the server names, unless that zip is known already, and hands it
     * to HandleMarkerIconService, which checks and unzips it.
     */
    private void loadIconZip() {
        api.fetchDeviceIconZip(new ApiCallback<DeviceIconZip>() {
            @Override
            public void onSuccess(DeviceIconZip response) {
                final DeviceIconZip.DataBean zip = response.data;
                AppConfig config = AppConfig.getInstance();
                // A matching stored name means this zip was handed over before, so it is not
                // downloaded again.
                if (zip.zipName.equals(config.getString("device_icon_zip_name", ""))) {
                    // Known and checked already: unzipped again only if that did not finish.
                    if (config.getInt("device_icon_zip_state", 0) != 3) HandleMarkerIconService.unzip();
                    return;
                }
                // downloadFile is called directly and may throw IOException, so it runs on the
                // task executor, and the service starts only after it returns.
                TaskExecutor.getInstance().execute(() -> {
                    File file = new File(MPApplication.BASE_URL + zip.zipName);
                    try {
                        api.downloadFile(zip.downLoadZipUrl, file);
                        HandleMarkerIconService.start(file.getPath(), zip.md5Name, zip.zipName);
                    } catch (IOException e) {
                        // A failed download starts no service.
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // The markers keep the built-in icon.
            }
        });
    }

    @Override
    public void locate() {
        view.showLoading();
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Stopping at once makes each locate call give a single fix.
        locationClient.stopLocation();
        if (view == null) return;
        view.hideLoading();
        // A nonzero error code means no usable position; userLocation keeps its last value.
        if (location.getErrorCode() != 0) {
            view.showHint(location.getErrorInfo());
            return;
        }
        userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        UserInfo.getInstance().setMyLat(userLocation.latitude);
        UserInfo.getInstance().setMyLng(userLocation.longitude);
        // Only one user marker exists; later fixes move it.
        if (userMarker == null) {
            userMarker = map.addMarker(new MarkerOptions().position(userLocation).draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_icon_wdwz_normal)));
        } else {
            userMarker.setPosition(userLocation);
        }
        // The devices around the new centre load when the camera stops there.
        map.moveCamera(CameraUpdateFactory.changeLatLng(userLocation));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    /**
     * Each stop, whether after a fix, a user pan or any other move, reloads the devices around the
     * new centre.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if (position.target != null) loadDevices(position.target);
    }

    private void loadDevices(LatLng center) {
        view.setCenterLoading(true);
        api.fetchMapDevices(center.latitude, center.longitude, new ApiCallback<DeviceBean2>() {
            @Override
            public void onSuccess(DeviceBean2 response) {
                if (view == null) return;
                view.setCenterLoading(false);
                // Cleared and refilled in place, so the reference handed to showDevices stays this
                // list.
                devices.clear();
                devices.addAll(response.data);
                // Markers are rebuilt before onMarkerSelected(0), which indexes markers;
                // showMarkers also resets selected so no old index is touched.
                showMarkers();
                view.showDevices(devices);
                if (!devices.isEmpty()) onMarkerSelected(0);
            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                view.setCenterLoading(false);
                view.showHint(message);
            }
        });
    }

    private void showMarkers() {
        for (Marker marker : markers) marker.remove();
        markers.clear();
        // The old markers are gone, so the previous selection index points at nothing.
        selected = -1;
        for (int i = 0; i < devices.size(); i++) {
            DeviceInfo2 device = devices.get(i);
            Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(device.latitude, device.longitude))
                    .draggable(false).icon(icon(device)));
            // The index lets onMarkerClick map a tapped marker back to its device.
            marker.setObject(i);
            markers.add(marker);
        }
    }

    /**
     * The device's icon from the unzipped icon zip, else the built-in one.
     */
    private BitmapDescriptor icon(DeviceInfo2 device) {
        // State 3 is the one under which loadIconZip skips unzipping; a null from fromPath falls
        // through to the built-in icon.
        if (AppConfig.getInstance().getInt("device_icon_zip_state", 0) == 3) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromPath(MPApplication.BASE_URL + device.icon);
            if (icon != null) return icon;
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.home_bnt_noxiaopbj_normal);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers carrying an Integer index count as devices; the user marker is given no
        // object.
        if (view != null && marker.getObject() instanceof Integer) {
            onMarkerTapped((Integer) marker.getObject());
        }
        // Returning true consumes the click, so the map does not run its default marker handling.
        return true;
    }

    @Override
    public void onMarkerTapped(int position) {
        view.selectAndScroll(position);
        loadDeviceDetail(position);
    }

    /**
     * The selected device's marker shows its name.
     */
    @Override
    public void onMarkerSelected(int position) {
        // Positions outside the current markers are ignored.
        if (position < 0 || position >= markers.size()) return;
        // The previous selection gets its plain icon back before selected moves on.
        if (selected >= 0 && selected < markers.size()) markers.get(selected).setIcon(icon(devices.get(selected)));
        selected = position;
        // The selected look is a layout rendered into an icon by fromView; it shows the built-in
        // picture, not the zip icon.
        View marker = View.inflate(MPApplication.getContext(), R.layout.part_map_icon_selected, null);
        ((ImageView) marker.findViewById(R.id.icon_img)).setImageResource(R.drawable.home_bnt_noxiaopbj_normal);
        ((TextView) marker.findViewById(R.id.icon_tv)).setText(devices.get(position).name);
        markers.get(position).setIcon(BitmapDescriptorFactory.fromView(marker));
    }

    @Override
    public void loadDeviceDetail(final int position) {
        if (position < 0 || position >= devices.size()) return;
        onMarkerSelected(position);
        final DeviceInfo2 device = devices.get(position);
        // Without a fix, the device's own position is sent in place of the user's.
        double lat = userLocation == null ? device.latitude : userLocation.latitude;
        double lng = userLocation == null ? device.longitude : userLocation.longitude;
        api.fetchDeviceDetail(device.mipaoCode, lat, lng, new ApiCallback<SingleDevice>() {
            @Override
            public void onSuccess(SingleDevice response) {
                if (view == null) return;
                // The fields are written into the shared device object, so its row shows them
                // after notifyDeviceChanged.
                device.status = response.data.status;
                device.statusSpan = response.data.statusSpan;
                device.categoryFlag = response.categoryFlag;
                device.pricing = response.data.pricing;
                view.notifyDeviceChanged(position);
            }

            @Override
            public void onFailure(String message) {
                if (view != null) view.showHint(message);
            }
        });
        // Without a fix no route is searched, so rightSpan keeps its previous value.
        if (userLocation != null) {
            routePosition = position;
            routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(
                    new LatLonPoint(userLocation.latitude, userLocation.longitude),
                    new LatLonPoint(device.latitude, device.longitude))));
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int code) {
        // Nothing is written after detach, on a failed search, on no paths, or when routePosition
        // is outside the current list.
        if (view == null || code != RouteSearch.SUCCESS || result.getPaths().isEmpty()
                || routePosition < 0 || routePosition >= devices.size()) {
            return;
        }
        WalkPath path = result.getPaths().get(0);
        // Metres are rounded and minutes are seconds over 60 rounded, at least 1: 412.6 m and 250
        // s give 413 metres and 4 minutes; 20 s gives 1 minute.
        devices.get(routePosition).rightSpan = new String[]{"距离" + Math.round(path.getDistance()) + "米",
                "步行" + Math.max(1, Math.round(path.getDuration() / 60f)) + "分钟"};
        view.notifyDeviceChanged(routePosition);
    }

    /**
     * A booking's countdown ended: the devices' states are loaded again.
     */
    @Override
    public void onCountdownFinished() {
        // Reloads around the current camera centre, not the user's position.
        CameraPosition camera = map.getCameraPosition();
        if (camera.target != null) loadDevices(camera.target);
    }

    @Override
    public void cancelLoading() {
        // Only these two requests are cancelled; a pending route search still calls back.
        api.cancelRequest("getMapDevices", "getDeviceDetail");
        if (view != null) {
            view.setCenterLoading(false);
            view.hideLoading();
        }
    }

    @Override
    public void detach() {
        // The client is destroyed here, so locate cannot be used after detach.
        locationClient.onDestroy();
        map.setOnCameraChangeListener(null);
        map.setOnMarkerClickListener(null);
        routeSearch.setRouteSearchListener(null);
        view = null;
    }
}
