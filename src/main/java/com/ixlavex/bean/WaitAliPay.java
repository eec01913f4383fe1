/*
 * Response for an Alipay order awaiting payment: the card order id, order number, signed string,
 * coupon used and whether a membership card is bought.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class WaitAliPay extends BaseResponse {

    /**
     * data : {"cardOrderId":"1","orderNumber":"orderNumber","sign":"sign"}
     */

    public DataBean data;

    public class DataBean {
        /**
         * cardOrderId : 1
         * orderNumber : orderNumber
         * sign : sign
         */

        public int cardOrderId;
        public String orderNumber;
        public String sign;
        public String userCouponId; //使用第几张优惠券
        public String isBuyCard; //购买会员卡:0:为非  1: 是
    }
}
