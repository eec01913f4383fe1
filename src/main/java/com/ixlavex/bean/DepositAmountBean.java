/*
 * Holds a background image, a refund description, and previous and current int amounts under data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class DepositAmountBean extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String bgImg;
        public String refundDesc;
        public int previousAmount;
        public int currentAmount;
    }
}
