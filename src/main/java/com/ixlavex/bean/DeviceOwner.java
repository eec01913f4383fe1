/*
 * Extends BaseResponse with an owner flag and a url under data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

/**
 * 设备负责人
 */
public class DeviceOwner extends BaseResponse {

    public DataBean data;

    public class DataBean {
        public boolean owner;
        public String url;
    }
}
