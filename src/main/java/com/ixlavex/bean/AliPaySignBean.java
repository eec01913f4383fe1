/*
 * Extends BaseResponse with an order number and its sign string under data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class AliPaySignBean extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String orderNumber;
        public String sign;
    }
}
