/*
 * Response whose data describes an order: state, times, device and pricing text, a coupon spec,
 * needPayAmount and deductions, bonus and subsidy info, and payment lines. toString prints status,
 * message and data under the label list, with data shown by Object's default toString because
 * DataBean overrides none.
 */
package com.ixlavex.bean;

import com.google.gson.annotations.SerializedName;
import com.ixlavex.base.BaseResponse;

import java.util.List;

public class OrderUnpaidBean extends BaseResponse {

    public DataBean data;

    @Override
    public String toString() {
        return "OrderUnpaidBean{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", list=" + data +
                '}';
    }

    public class DataBean {
        public int stateCode; //0订单不存在  1待付款  2已付款
        public String stateMsg;
        public UserCouponSpecBean userCouponSpec;
        public int currentDiscount;
        public int duration;
        public long startTime;
        public long endTime;
        public long payTime;
        public int orderId;
        public int deviceId;
        public int deviceType;
        public int currentPrice;
        public String deviceName;
        public String mipaoCode;
        public String pricingText;
        public String cardTitle;
        public String deviceDesc;
        public int needPayAmount;
        public String deductionText;
        public UserBounty userBonusInfo;
        public int useDurationCard;
        public SubsidyInfo subsidyInfo;
        public List<PaymentData> paymentList;
        /**
         * The JSON key status lands in statusX; the coupon spec below does the same for its own
         * status.
         */
        @SerializedName("status")
        public int statusX;
        public int deductionAmount;


        /**
         * Inner class of DataBean holding coupon id, type id, amout, a validity range and a use
         * time.
         */
        public class UserCouponSpecBean {
            public int couponId;
            public String typeId;
            public int amout;
            public long startDate;
            public long endDate;
            @SerializedName("status")
            public int statusX;
            public long userTime;
        }
    }


}
