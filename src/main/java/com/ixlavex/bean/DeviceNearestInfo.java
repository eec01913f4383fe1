package com.ixlavex.bean;

public class DeviceNearestInfo extends InnerData {

    /**
     * The payload is one DeviceInfo, whose equality ignores distance and coordinates.
     */
    public DeviceInfo data;
}
