/*
 * Response to a payment: data holds a state code and message, order id and times, duration, price,
 * discount and coupon amounts, balances, and bonus info made of a message and a URL.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class OrderPayResult extends BaseResponse {

    public DataBean data;

    public class BonusInfo {
        public String message;
        public String url;
    }

    public class DataBean {
        public int stateCode;
        public String stateMsg;
        public long createOrderDate;
        public long payTime;
        public int orderId;
        public int duration;
        public int currentPrice;
        public int countAmount;
        public int currentDiscount;
        public int couponAmount;
        public int cashBackBalance;
        public int cashBalance; //余额;
        public BonusInfo bonusInfo;
    }
}
