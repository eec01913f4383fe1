/*
 * WeChat counterpart of WaitAliPay, with the same order, coupon and card fields but signed WxSign
 * parameters in place of a sign string.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class WaitWxPay extends BaseResponse {

    /**
     * data : {"cardOrderId":1,"orderNumber":1,"paymentSign":{"appid":"","noncestr":"","packageValue":"","partnerid":"","prepayid":"","sign":"","timestamp":1}}
     */

    public DataBean data;

    public class DataBean {
        /**
         * cardOrderId : 1
         * orderNumber : 1
         * paymentSign : {"appid":"","noncestr":"","packageValue":"","partnerid":"","prepayid":"","sign":"","timestamp":1}
         */

        public int cardOrderId;
        /**
         * A String, even though the sample above shows a number.
         */
        public String orderNumber;
        public WxSign paymentSign;
        public String userCouponId; //使用第几张优惠券
        public String isBuyCard; //购买会员卡:0:为非  1: 是
    }
}
