/*
 * Plain holder of booking state: a flag, device code, walk figures, address, order id, start time
 * and device status.
 */
package com.ixlavex.bean;

public class BookingBean {
    public boolean isBooking;
    public String mipaoCoade;
    public float walkDistance;
    public float walkTime;
    public String deviceAddr;
    public int orderId;
    public long usedStartTime;
    public int deviceStatus;

}
