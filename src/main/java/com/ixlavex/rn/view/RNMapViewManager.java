/*
 * Registers RnMapView as a native component named "RnMapView", building a fresh map view for each
 * mounted instance from the themed context React passes in.
 */
package com.ixlavex.rn.view;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.ixlavex.map.RnMapView;

public class RNMapViewManager extends SimpleViewManager<RnMapView> {
    public static final String RN_VIEW_NAME = "RnMapView";

    @Override
    public String getName() {
        return RN_VIEW_NAME;
    }

    @Override
    protected RnMapView createViewInstance(ThemedReactContext reactContext) {
        return new RnMapView(reactContext);
    }

}
