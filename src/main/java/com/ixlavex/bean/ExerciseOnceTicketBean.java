/*
 * Response whose data reports a state code and message, needPay and userBalance figures, device
 * and display text, a coupon and a list of rule strings.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class ExerciseOnceTicketBean extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public int stateCode;
        public String stateMsg;
        public int cardType;
        public int devicePriceRuleId;
        public int needPay;
        public int userBalance;
        public String imagePath;
        public String desc;
        public String mipaoCode;
        public String deviceName;
        public String sportTime;
        public UserCouponSpecBean couponInfo;
        public List<String> rule;

    }

    /**
     * Nested in the response itself rather than in DataBean, though only DataBean.couponInfo
     * refers to it here.
     */
    public class UserCouponSpecBean{
        public int couponId;
        public int amount;
    }
}
