/*
 * Order record extending OrderBase with fields for the device's identity and location, pricing,
 * payment amounts and timing, plus an optional attached coupon. Gson fills both statusX fields
 * from the JSON key status through SerializedName.
 */
package com.ixlavex.bean;

import com.google.gson.annotations.SerializedName;

public class SportOrderData extends OrderBase {

    public int currentDiscount;
    public int currentPrice;
    public String deviceDesc;
    public int deviceId;
    public String deviceName;
    public int deviceType;
    public int duration;
    public double latitude;
    public double longitude;
    public String mipaoCode;
    public int needPayAmount;

    public int orderType;
    public long payTime;
    public int pricingWay;
    /**
     * The Java name differs from the JSON key, so renaming this field leaves the mapping to status
     * unchanged.
     */
    @SerializedName("status")
    public int statusX;
    public long surplusSecond;
    public UserCouponSpecBean userCouponSpec;

    public class UserCouponSpecBean {
        public int amout;
        public int couponId;
        public long endDate;
        public long startDate;
        @SerializedName("status")
        public int statusX;
        public String typeId;
        public long userTime;


    }
}
