/*
 * Response bean for a repair submission, holding integer isend, state and orderId values and a
 * fault message string.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class RepairResult extends BaseResponse {

    public DataBean data;


    public class DataBean {
        public int isend;
        public int state;
        public int orderId;
        //故障描述
        public String message;

    }
}
