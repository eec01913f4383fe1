/*
 * Response bean listing recharge rules, each pairing an id with an integer charge amount and
 * charge-back amount.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class RechargeRule extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean {

        public int chargeAmount;
        public int chargeBackAmount;
        public int id;

    }
}
