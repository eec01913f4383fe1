/*
 * Holds card purchase details under data: user status, card id and name, int amounts and prices, a
 * background URL, description strings, and a coupon entry that reuses OrderUnpaidBean's nested
 * coupon type.
 */
package com.ixlavex.bean;

public class BigCabinOrderBean extends InnerData{
    public DataBean data;

    public class DataBean{
        public int userStatus;
        public int cardId;
        public String cardName;
        public int cardAmount;
        public int preferentialPrice;
        public String cardBackgroundUrl;
        public int sportAmount;
        public String desc;
        public String amountStr;
        public OrderUnpaidBean.DataBean.UserCouponSpecBean userCouponListSpec;
    }
}
