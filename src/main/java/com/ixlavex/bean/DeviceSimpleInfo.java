/*
 * Response whose data gives one device's name plus its distance and minutes integers.
 */
package com.ixlavex.bean;

public class DeviceSimpleInfo extends InnerData {

    public DataBean data;

    public class DataBean {

        public String deviceName;
        public int distance;
        public int minutes;
    }
}
