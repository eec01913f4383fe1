/*
 * Response whose data is one OpenAdvertisingData parcel.
 */
package com.ixlavex.bean;

public class OpenAdvertisingBean extends InnerData{

    public OpenAdvertisingData data;

}
