/*
 * Response bean listing recharge records, each with an integer amount, a cash order id, a channel
 * string and a long creation time.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class RechargeDetailBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean {

        public int amount;
        public int cashOrderId;
        public String channel;
        public long createTime;

    }
}
