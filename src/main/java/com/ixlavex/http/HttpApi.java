/*
 * Fetches device information with a GET to GET_DEVICE_URL through HttpUtil, which reports back to
 * the caller's listener.
 */
package com.ixlavex.http;

import com.ixlavex.constants.ApiConstants;
import com.ixlavex.listener.IListener;

public class HttpApi {

    /**
     * 获取所有device信息
     * @param listener
     */
    public static void getDevices(IListener listener) {
        HttpUtil.requestNetworkGet(ApiConstants.GET_DEVICE_URL, listener);
    }

}
