/*
 * Plain holder of a device code, a float walk distance and time, and an address.
 */
package com.ixlavex.bean;

public class BigCabinBean {

    public String mipaoCoade;
    public float walkDistance;
    public float walkTime;
    public String deviceAddr;
}
