/*
 * Subclass of the AMap MapView that sets up its map as soon as it is built. Every constructor
 * stores the React context and then calls initView. initView sets zoom level 16, hides the zoom
 * buttons, shows the scale bar and turns off rotate and tilt gestures. If getMap returns null, the
 * view is left with the map's default settings.
 */
package com.ixlavex.map;

import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.facebook.react.uimanager.ThemedReactContext;

public class MyMapView extends MapView {

    private com.amap.api.maps.AMap aMap;
    private UiSettings uiSettings;
    private ThemedReactContext context;

    public MyMapView(ThemedReactContext context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyMapView(ThemedReactContext context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    public MyMapView(ThemedReactContext context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        aMap = this.getMap();
        if (aMap != null) {
            // Sets the starting zoom before any location fix arrives; RnMapView zooms to 16 again
            // on each successful fix.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            uiSettings = aMap.getUiSettings();
            //隐藏缩放控件
            uiSettings.setZoomControlsEnabled(false);
            //显示比例尺
            uiSettings.setScaleControlsEnabled(true);
            //禁用旋转手势
            uiSettings.setRotateGesturesEnabled(false);
            //禁用倾斜手势
            uiSettings.setTiltGesturesEnabled(false);
        }
    }
}
