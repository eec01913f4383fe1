/*
 * Wraps an AppointmentPayResultData payload in an InnerData subclass.
 */
package com.ixlavex.bean;

public class AppointmentPayResult extends InnerData {
    public AppointmentPayResultData data;
}
