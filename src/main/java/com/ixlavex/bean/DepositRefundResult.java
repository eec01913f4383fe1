/*
 * Extends BaseResponse with a state message and an int state code under data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class DepositRefundResult extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String stateMsg;
        public int stateCode;
    }
}
