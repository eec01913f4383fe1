// Stands in for AMap's camera position (see com.amap.api.maps.MapView).
package com.amap.api.maps.model;

public class CameraPosition {

    /** Null until the camera has been moved to a place. */
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
