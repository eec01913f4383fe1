// Stands in for AMap's map UI settings (see MapView): keeps which controls and gestures are on.
package com.amap.api.maps;

public class UiSettings {

    /**
     * Only stored here; unlike AMap, these flags turn no controls or gestures on or off.
     */
    private boolean zoomControls = true, scaleControls, scrollGestures = true, rotateGestures = true,
            zoomGestures = true, tiltGestures = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }
}
