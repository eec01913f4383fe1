/*
 * Extends OrderBase with device details and a long duration; Gson binds the JSON key "status" to
 * statusX.
 */
package com.ixlavex.bean;

import com.google.gson.annotations.SerializedName;

public class AppointOrderData extends OrderBase {

    @SerializedName("status")
    public int statusX;
    public String deviceName;
    public String mipaoCode;
    public String deviceDesc;
    public long duration;

}
