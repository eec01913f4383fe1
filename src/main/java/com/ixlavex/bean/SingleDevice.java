package com.ixlavex.bean;

public class SingleDevice extends InnerData {

    public DeviceInfo2 data;
    /**
     * Sits beside data at the top level, not inside DeviceInfo2.
     */
    public int categoryFlag;  //1可开锁 2预约 0未开锁
}
