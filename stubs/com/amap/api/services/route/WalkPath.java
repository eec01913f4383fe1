// Stands in for AMap's walking route (see RouteSearch).
package com.amap.api.services.route;

public class WalkPath {

    private final float distance;
    private final long duration;

    WalkPath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    /** In metres. */
    public float getDistance() {
        return distance;
    }

    /** In seconds. */
    public long getDuration() {
        return duration;
    }
}
