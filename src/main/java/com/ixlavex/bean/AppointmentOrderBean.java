/*
 * Holds an appointment order preview: device address, name and code, sport times, and int
 * original, deduction, payable and balance amounts, plus the payment way, a coupon id and a
 * duration-card value.
 */
package com.ixlavex.bean;

import java.util.List;

public class AppointmentOrderBean extends InnerData {
    public DataBean data;
    public class DataBean{
        public String deviceDetailAddress;
        public String deviceDistrictAddress;
        public String deviceName;
        public String mipaoCode;
        public List<SportTimeBean> sportTimes;
        public int originalAmount;
        public int couponSubtractAmount;
        public int cardSubtractAmount;
        public String deductionCardText;
        public int timeQuantumSubtractAmount;
        public int needPayAmount;
        public int userBalance;
        public String paymentWay;
        public int couponId;
        public int useDurationCard;
    }
}
