/*
 * Hosts an AMap map inside a React Native view. It shows a marker for each device fetched from the
 * server plus one location marker, and when a device is tapped it draws a walking route to it.
 * Marker options pass through a Handler, so markers are added on that handler's thread. Location
 * fixes, camera moves, taps and route results share fields for the map centre, the tapped device
 * and the route state. They report to JS through RCTDeviceEventEmitter with the events mapClick,
 * markerClick, markerReload and locationClick. Detaching the view destroys the map and the
 * location client.
 */
package com.ixlavex.map;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.ixlavex.R;
import com.ixlavex.bean.DeviceBean;
import com.ixlavex.bean.DevicesResponse;
import com.ixlavex.http.HttpApi;
import com.ixlavex.listener.IListener;
import com.ixlavex.utils.XmlUtil;

import java.util.ArrayList;
import java.util.List;

public class RnMapView extends FrameLayout {

    /**
     * Match-parent layout params, so the inner map fills this FrameLayout.
     */
    private final ViewGroup.LayoutParams PARAM;
    private final ThemedReactContext mContext;

    private MyMapView mMapView;
    private com.amap.api.maps.AMap aMap;

    /**
     * True until the first good fix, which creates the location marker; later fixes only move that
     * marker.
     */
    private boolean isFristLocation = true;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    private Marker myLocationMarker = null;
    /**
     * Holds device markers only, not the location marker, so that reloadMarker can remove them
     * without touching the location marker.
     */
    private ArrayList<Marker> deviceMarkerList;
    // 当前定位坐标
    private double myLatitude;
    private double myLongitude;

    // 点击的设备坐标，即路线终点
    private double clickdMarkerLatitude;
    private double clickdMarkerLongitude;

    // 地图中心点坐标
    private double locationIconLatitude;
    /**
     * Set from the camera target whenever no route is shown; this point, not the raw GPS fix, is
     * where walking routes start.
     */
    private double locationIconLongitude;

    // 点击marker后的设备信息
    private String clickDeviceNumber;
    /**
     * Parsed from the tapped marker's snippet and sent to JS together with the route distance.
     */
    private int clickDeviceStatus;

    private RouteSearch routeSearch;
    private RouteSearch.FromAndTo fromAndTo;
    private RouteSearch.WalkRouteQuery walkRoutequery;

    private Circle circle;

    private Polyline routeLine;
    private ArrayList<LatLng> walkLatingList;
    /**
     * Sum of the step distances of the last drawn route; it is reset before each sum.
     */
    private float walkDistance;
    /**
     * While true, camera moves do not update the centre point or move the location marker, so the
     * route's start stays fixed.
     */
    private boolean hasDrawRoute;

    public RnMapView(@NonNull ThemedReactContext context) {

        super(context);

        this.deviceMarkerList = new ArrayList<Marker>();

        this.walkLatingList = new ArrayList<LatLng>();
        this.walkDistance = 0;

        this.hasDrawRoute = false;

        this.mContext = context;
        this.PARAM = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();

    }

    private void initView() {

        this.mMapView = new MyMapView(this.mContext);

        this.mMapView.setLayoutParams(PARAM);
        this.addView(this.mMapView);
        // Needs an Activity to be attached to the React context, because its intent extras are
        // passed to the map's onCreate.
        this.mMapView.onCreate(this.mContext.getCurrentActivity().getIntent().getExtras());


        // 初始化AMap对象
        aMap = this.mMapView.getMap();

        // A tap on the map clears any drawn route, recentres on the stored centre point and tells
        // JS through mapClick.
        aMap.setOnMapClickListener(new com.amap.api.maps.AMap.OnMapClickListener() {
            // 地图被单击时回调
            @Override
            public void onMapClick(LatLng latLng) {
                mContext.runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        // hasDrawRoute is set only after routeLine is assigned, so routeLine is
                        // non-null here.
                        if (hasDrawRoute) {
                            hasDrawRoute = false;
                            routeLine.remove();
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                                    new LatLng(locationIconLatitude, locationIconLongitude)));
                        }
                        WritableMap event = Arguments.createMap();
                        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("mapClick", event);
                    }
                });
            }
        });


        /**
         * 以下是地图定位的相关信息
         */
        // 初始化定位
        initLocation();
        // 初始化地标
        addAllMarker();

        // 给marker设置监听
        aMap.setOnMarkerClickListener(onMarkerClickListener);


        // 给地图设置监听
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Without a route, the location marker follows the camera centre, so the marker
                // works as a pin and the centre becomes the route start.
                if (!hasDrawRoute) {
                    locationIconLatitude = cameraPosition.target.latitude;
                    locationIconLongitude = cameraPosition.target.longitude;
                    if (myLocationMarker != null) {
                        myLocationMarker.setPosition(cameraPosition.target);
                    }
                }
            }
        });


        routeSearch = new RouteSearch(this.mContext);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                // 1000 is the search's success code; a failed search or one with no path draws nothing.
                if (errorCode != 1000 || walkRouteResult == null || walkRouteResult.getPaths() == null
                        || walkRouteResult.getPaths().isEmpty()) return;
                drawRouteLine(walkRouteResult);
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
    }


    /**
     * Uses only the first path of the result. It joins the polyline points of each step in order
     * and adds their distances, so steps of 120 and 80 give 200. It then draws an 8-pixel-wide
     * blue polyline and emits markerClick with the distance and the tapped device. That makes JS
     * hear about a device tap only once a route has been found.
     */
    private void drawRouteLine(WalkRouteResult walkRouteResult) {
        // Removes any earlier line so that only one route is ever shown.
        if (routeLine != null) {
            routeLine.remove();
        }

        // 总里程
        walkDistance = 0;
        walkLatingList.clear();
        WalkPath walkPath = walkRouteResult.getPaths().get(0);
        List<WalkStep> steps = walkPath.getSteps();
        for (WalkStep step : steps) {
            float stepDistance = step.getDistance();
            walkDistance = walkDistance + stepDistance;
            List<LatLonPoint> latlongPointList = step.getPolyline();
            for (LatLonPoint latlongPoint : latlongPointList) {
                LatLng latlng = new LatLng(latlongPoint.getLatitude(), latlongPoint.getLongitude());
                walkLatingList.add(latlng);
            }
        }

        routeLine = aMap.addPolyline(new PolylineOptions().
                addAll(walkLatingList).width(8).color(Color.rgb(36,152,224)));
        // Setting this freezes the centre point until the route is cleared by a map tap, a
        // location fix or removeRouteLine.
        hasDrawRoute = true;

        WritableMap event = Arguments.createMap();
        event.putDouble("distance", walkDistance);
        event.putString("deviceNumber", clickDeviceNumber);
        event.putInt("status", clickDeviceStatus);

        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("markerClick", event);
    }


    /**
     * Starts a location fix and the device fetch; the two run independently and both add their
     * markers through the handler.
     */
    private void addAllMarker() {
        // 启动定位
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
        // 获取设备信息并在地图中显示
        getEquipmentLocation();
    }


    /*
    * Handler是android提供来动态更新UI的一种机制，实际上是一个消息处理。即Handler负责接收子线程发送过来的Message对象，
    * 并把它发送到主线程的消息队列中MessageQueue，然后在主线程中处理。
    */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MarkerOptions markerOptions = (MarkerOptions) msg.obj;
            if(markerOptions.getTitle() != null){
                if(markerOptions.getTitle().equals("MyLocation")){
                    myLocationMarker = aMap.addMarker(markerOptions);

                }else {
                    Marker mMarker = aMap.addMarker(markerOptions);
                    deviceMarkerList.add(mMarker);
                }
            }
        }
    };


    /**
     * 当点击马克点之后，触发这个事件。
     * 必须是设备的点击时间，定位点的不会出发。
     */
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        // Title holds the device number and snippet holds the status, both written in addMarker.
        // The location marker has no snippet, so the last status is kept when it is tapped.
        public boolean onMarkerClick(Marker marker) {

            clickDeviceNumber = marker.getTitle();
            // 定位点没有snippet
            if (marker.getSnippet() != null) {
                clickDeviceStatus = Integer.parseInt(marker.getSnippet());
            }

            // Only device markers save their position as the route end and start a route search;
            // the result is drawn later in drawRouteLine(WalkRouteResult).
            if(marker.getTitle() != null){
                if(!marker.getTitle().equals("MyLocation")) {
                    clickdMarkerLatitude = marker.getPosition().latitude;
                    clickdMarkerLongitude = marker.getPosition().longitude;
                    drawRouteLine();

                    Log.i("RnMapView", "deviceNumber == " + clickDeviceNumber
                            + "; deviceStatus == " + clickDeviceStatus);

                }
            }
            // Returns true for every marker, so the click counts as handled by this listener.
            return true;
        }
    };

    /**
     * 添加设备点
     * 根据设备类型，状态，显示不同的图样。
     */
    private void addMarker(DeviceBean deviceInfo) {
        BitmapDescriptor descriptorFactory = null;

        // 设备为跑步机时，根据设备状态显示不同的图标。

        if (deviceInfo.getType() == 1) {
            if (deviceInfo.getStatusCode() == 1) {
                // 跑步机，空闲可用状态。
                descriptorFactory = BitmapDescriptorFactory
                        .fromResource(R.drawable.running_machine_no_use);
            }
            if (deviceInfo.getStatusCode() == 3) {
                // 跑步机，使用中状态。
                descriptorFactory = BitmapDescriptorFactory
                        .fromResource(R.drawable.running_machine_used);
            }
        }

        // 设备为自行车时，根据设备状态显示不同的图标。
        if (deviceInfo.getType() == 3) {
            if (deviceInfo.getStatusCode() == 1) {
                // 自行车，空闲可用状态。
                descriptorFactory = BitmapDescriptorFactory
                        .fromResource(R.drawable.bike_no_use);
            }
            if (deviceInfo.getStatusCode() == 3) {
                // 自行车，使用中状态。
                descriptorFactory = BitmapDescriptorFactory
                        .fromResource(R.drawable.bike_used);
            }
        }
        String deviceNumber = deviceInfo.getNumber();
        int deviceStatus = deviceInfo.getStatusCode();
        LatLng lat = new LatLng(deviceInfo.getLantitude(),deviceInfo.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        //title保存设备编号，snippet保存设备状态
        markerOptions.title(deviceNumber);
        markerOptions.snippet(String.valueOf(deviceStatus));
        markerOptions.position(lat);
        markerOptions.draggable(false);//设置Marker不可拖动
        //把一个图标作为Marker图标
        markerOptions.icon(descriptorFactory);
        Message msg = handler.obtainMessage();
        msg.obj = markerOptions;
        handler.sendMessage(msg);//把Message对象传递给Handler实例handler
    }

    /**
     * 获取设备信息
     */
    private void getEquipmentLocation() {

        HttpApi.getDevices(new IListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    Log.i("MyMapView", obj.toString());

                    DevicesResponse response = XmlUtil.JsontoBean(DevicesResponse.class, obj.toString());

                    List<DeviceBean> infoList = response.getDevicesInfo();
                    if (infoList != null) {
                        for (DeviceBean deviceInfo : infoList) {
                            Log.i("MyMapView", "deviceInfo == " + deviceInfo.toString());
                            // 添加设备marker
                            addMarker(deviceInfo);
                        }
                        WritableMap event = Arguments.createMap();

                        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("markerReload", event);

                    }
                }
            }

            @Override
            public void onErr(Object errObj) {

            }

            @Override
            public void onNoNetwork() {

            }
        });

    }

    /**
     * 初始化定位选项
     */
    private void initLocation() {
        //初始化AMapLocationClient，并绑定定位监听
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位请求超时时间，单位是毫秒
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }


    /**
     * 发起定位时，最终会回调到这个监听上。
     * 在该方法中，通过RCTDeviceEventEmitter将定位得到的区域码传递给js
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {

                    // Clearing hasDrawRoute here lets the camera move below update the centre
                    // point again.
                    if(routeLine != null) {
                        routeLine.remove();
                        hasDrawRoute = false;
                    }

                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

                    myLatitude = aMapLocation.getLatitude();
                    myLongitude = aMapLocation.getLongitude();

                    if (isFristLocation) {

                        LatLng lat = new LatLng(myLatitude, myLongitude);
                        final MarkerOptions myLocationMarkerOption = new MarkerOptions();
                        myLocationMarkerOption.title("MyLocation");
                        myLocationMarkerOption.position(lat);
                        //设置Marker不可拖动
                        myLocationMarkerOption.draggable(false);
                        //把一个图标作为Marker图标
                        myLocationMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation));

                        // The marker is created in the handler, so myLocationMarker stays null
                        // until that message is handled; a fix that arrives before then does not
                        // move it.
                        Message msg = handler.obtainMessage();
                        msg.obj = myLocationMarkerOption;
                        //Message通过Handler发送到消息队列后，最终都会到达Handler的handleMessage 函数
                        handler.sendMessage(msg);


                        isFristLocation = false;
                    } else {
                        if(myLocationMarker != null) {
                            myLocationMarker.setPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        }
                    }

                    //获取区域码
                    String adCode = aMapLocation.getAdCode();
                    WritableMap event = Arguments.createMap();
                    event.putString("adCode", adCode);

                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("locationClick", event);

                    LatLng lating = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(lating));


                    // 关闭定位
                    mLocationClient.stopLocation();
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("MyMapView", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());


                    // 遇到错误后，关闭定位
                    mLocationClient.stopLocation();
                }
            }else {

                // 遇到错误后，关闭定位
                mLocationClient.stopLocation();
            }
        }
    };

    /**
     * 必须重写方法，当view被detached时，调用mapView的destroy。
     */
    protected void onDetachedFromWindow() {
        this.removeView(this.mMapView);
        this.mMapView.onDestroy();
        if (mLocationClient != null) mLocationClient.onDestroy();
        super.onDetachedFromWindow();
    }




    /**
     * 必须重写方法，当window获取到焦点时，调用mapView的onResume。
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            this.mMapView.onResume();
        } else {
            this.mMapView.onPause();
        }
    }


    /**
     * 提供js调用，启动定位。
     */
    public void startLocation() {
        if (mLocationClient != null) {
                mLocationClient.startLocation();
            }
    }


    /**
     * 用于从新加载marker
     */
    public void reloadMarker() {
        if (deviceMarkerList != null) {
            for (Marker marker : deviceMarkerList) {
                marker.remove();
            }
            deviceMarkerList.clear();
        }
        getEquipmentLocation();

    }


    /**
     * Queues an asynchronous walking search from the current centre point to the last tapped
     * device, with route mode 0. The result arrives in onWalkRouteSearched, which draws it only
     * for code 1000 with at least one path.
     */
    public void drawRouteLine(){

        fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(locationIconLatitude, locationIconLongitude),
                new LatLonPoint(clickdMarkerLatitude, clickdMarkerLongitude));
        walkRoutequery = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(walkRoutequery);

    }

    /**
     * Removes the drawn line and unfreezes the centre point, but does not move the camera.
     */
    public void removeRouteLine() {
        if (routeLine != null) {
            routeLine.remove();
        }
        hasDrawRoute = false;
    }

}
