/*
 * Response bean whose one data record holds a total time string plus integer distinct and biscuits
 * counts.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class RecordTotalInfo extends BaseResponse {

    public DataBean data;

    public class DataBean {
        //总时间
        public String totalTime;
        public int distinct;
        public int biscuits;

    }
}
