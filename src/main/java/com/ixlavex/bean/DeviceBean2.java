/*
 * Holds a categoryFlag int beside a list of DeviceInfo2 entries.
 */
package com.ixlavex.bean;

import java.util.List;

public class DeviceBean2 extends InnerData {

    public int categoryFlag;
    public List<DeviceInfo2> data;
}
