/*
 * Plain holder of a device's code, walk distance and time, address, names and status.
 */
package com.ixlavex.bean;

public class BookingPayBean {

    public String mipaoCode;
    public float walkDistance;
    public float walkTime;
    public String deviceAddr;
    public String deviceName;
    public String name;
    public int deviceStatus;
}
