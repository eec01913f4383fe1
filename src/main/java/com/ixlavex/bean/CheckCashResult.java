/*
 * Holds whether a transfer is allowed, plus a message, under data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class CheckCashResult extends BaseResponse {
    public DataBean data;
    public class DataBean{
        public boolean canTransfer;
        public String msg;
    }
}
