// Stands in for AMap's marker on the map (see com.amap.api.maps.MapView).
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    /** The markers of the map this one is on. */
    private final List<Marker> map;
    private final MarkerOptions options;
    private Object object;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void remove() {
        map.remove(this);
    }
}
