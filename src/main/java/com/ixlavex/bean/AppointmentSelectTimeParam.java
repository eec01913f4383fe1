/*
 * Pairs an action string with an AppointmentOrderParam as its data.
 */
package com.ixlavex.bean;

public class AppointmentSelectTimeParam {
    public String action;
    public AppointmentOrderParam data;
}
