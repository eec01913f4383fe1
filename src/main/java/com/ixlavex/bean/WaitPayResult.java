/*
 * Result of checking a pending payment: the amount text, paid status, charge type, payment channel
 * and title.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class WaitPayResult extends BaseResponse {

    public DataBean data;

    public class DataBean {
        /**
         * amountNum : 合计微信实际支付￥0.01元
         * chargeType : 2
         * status: 0 已支付 1 未支付
         */

        public String amountNum;
        public int status;
        public String chargeType;
        public String paymentChannel;
        public String title;
    }
}
