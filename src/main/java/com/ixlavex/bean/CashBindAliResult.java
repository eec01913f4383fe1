/*
 * Extends BaseResponse with a single nickname string under data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class CashBindAliResult extends BaseResponse {
    public DataBean data;

    public class DataBean{
        public String nickName;
    }
}
