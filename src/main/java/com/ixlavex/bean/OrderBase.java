/*
 * Plain holder of an order id, state code and message, and three long timestamps.
 */
package com.ixlavex.bean;

public class OrderBase {
    public int orderId;
    public int stateCode;
    public String stateMsg;
    public long currentTime;
    public long startTime;
    public long endTime;
}
