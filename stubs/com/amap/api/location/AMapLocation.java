// Stands in for AMap's location fix (see AMapLocationClient).
package com.amap.api.location;

/**
 * An immutable fix: every value is set once by the constructor, unlike AMap's class, which also
 * has setters.
 */
public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final String cityCode;
    private final String city;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(double latitude, double longitude, String cityCode, String city, int errorCode, String errorInfo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityCode = cityCode;
        this.city = city;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
