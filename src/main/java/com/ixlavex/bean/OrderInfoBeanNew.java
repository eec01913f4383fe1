/*
 * Response whose data is an order summary with string times and amounts, integer balance and
 * payment figures, an untyped couponInfo and a list of payment detail rows.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class OrderInfoBeanNew extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public int stateCode;
        public String stateMsg;
        public String mipaoCode;
        public String startTime;
        public String sportTime;
        public String sportTimeAmount;
        public int userBalance;
        /**
         * Declared as Object, so Gson fills it with whatever generic structure the JSON holds,
         * such as a map; callers have to cast or re-parse it.
         */
        public Object couponInfo;
        public String paymentWay;
        public int orderStatus;
        public int needPay;
        public String deviceName;
        public String deviceDetailAddress;
        public String deviceDistrictAddress;
        public List<SportTimeDetailListBean> sportTimeDetailList;

        public static class SportTimeDetailListBean {

            public String title;
            public String titleAmount;
            public int paymentStatus;//1：余额支付 2：现金回馈 3：优惠券支付 4：微信支付 5：支付宝支付
            public String subtitle;
            public String subtitleAmount;
        }
    }
}
