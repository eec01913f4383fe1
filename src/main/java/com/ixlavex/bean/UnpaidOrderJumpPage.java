/*
 * Response bean whose one data record holds a state code and a state message.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class UnpaidOrderJumpPage extends BaseResponse{
    public Data data;

    public class Data {
        public int stateCode;
        public String stateMsg;


    }
}
