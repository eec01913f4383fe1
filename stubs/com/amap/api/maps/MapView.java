// Stands in for AMap's MapView (its map engine is a native Android library that does not run on a
// JVM; see README): a plain view that keeps its map's markers and camera and draws nothing. The
// camera is kept across a saved instance state.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("map_zoom")) {
            map.moveCamera(CameraUpdateFactory.zoomTo(savedInstanceState.getFloat("map_zoom")));
            double[] target = savedInstanceState.getDoubleArray("map_target");
            if (target != null) map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(target[0], target[1])));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        LatLng target = map.getCameraPosition().target;
        outState.putFloat("map_zoom", map.getCameraPosition().zoom);
        if (target != null) outState.putDoubleArray("map_target", new double[]{target.latitude, target.longitude});
    }
}
