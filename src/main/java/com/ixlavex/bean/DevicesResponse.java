/*
 * Response type whose resObj field carries the device list, read and set through getDevicesInfo
 * and setDevicesInfo.
 */
package com.ixlavex.bean;

import java.util.List;

public class DevicesResponse extends BaseHttpResponse {

    private List<DeviceBean> resObj;

    public List<DeviceBean> getDevicesInfo() {
        return resObj;
    }

    public void setDevicesInfo(List<DeviceBean> resObj) {
        this.resObj = resObj;
    }
}
