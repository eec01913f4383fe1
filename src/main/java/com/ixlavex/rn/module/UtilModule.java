/*
 * Gives JavaScript four bridge commands that each look up an RnMapView by its numeric view id in
 * the current activity and forward the call to that view; an id that matches no view is silently
 * ignored.
 */
package com.ixlavex.rn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ixlavex.map.RnMapView;

public class UtilModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext mContext;
    /**
     * Name under which the module is registered and reached from JavaScript, as returned by
     * getName.
     */
    public static final String UTIL_NAME = "UtilModule";

    public UtilModule(ReactApplicationContext context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public String getName() {
        return UTIL_NAME;
    }

    @ReactMethod
    public void startLocation(int tag){
        // The tag is the native view id, and a view of another type under that id makes this cast
        // throw.
        RnMapView mapView = (RnMapView) mContext.getCurrentActivity().findViewById(tag);
        if(mapView!=null){
            mapView.startLocation();
        }
    }


    @ReactMethod
    public void reloadMarker(int tag){
        RnMapView mapView = (RnMapView) mContext.getCurrentActivity().findViewById(tag);
        if(mapView!=null){
            mapView.reloadMarker();
        }
    }

    @ReactMethod
    public void drawRouteLine(int tag){
        RnMapView mapView = (RnMapView) mContext.getCurrentActivity().findViewById(tag);
        if(mapView!=null){
            mapView.drawRouteLine();
        }
    }

    @ReactMethod
    public void removeRouteLine(int tag){
        RnMapView mapView = (RnMapView) mContext.getCurrentActivity().findViewById(tag);
        if(mapView!=null){
            mapView.removeRouteLine();
        }
    }



}
