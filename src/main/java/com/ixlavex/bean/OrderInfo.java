/*
 * Response whose data is a Serializable order detail: state, device and location, pricing and
 * discount amounts, session timing, a payment breakdown (sportTimeDetailList, paymentList,
 * payChannel), subsidy and sharing info. Each SportTimeDetail row names a payment line and tags
 * its source with a paymentStatus code.
 */
package com.ixlavex.bean;

import com.google.gson.annotations.SerializedName;
import com.ixlavex.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OrderInfo extends BaseResponse{
    public DataBean data;

    public class DataBean implements Serializable {
        public int stateCode; //0订单不存在  1待付款  2已付款
        public String stateMsg;
        public int deviceType;//设备类型
        public int orderId;  //订单id
        public int orderType;  //订单类型 4舒适柜 5哈饭柜
        public String deviceDesc;  //1、设备描述
        public String mipaoCode;//米泡编码
        /**
         * currentPrice, couponAmount, deductionAmount and needPayAmount are independent ints here;
         * nothing in this class derives one from another.
         */
        public int currentPrice;    //支付金额
        public List<SportTimeDetail> sportTimeDetailList;
        public String deviceDetailAddress;  //设备详细位置
        public String deviceDistrictAddress;   //设备城市天区
        public int deviceId;          //设备id

        public int pricingWay; //计费方式 1 按时 2 按月 3 包月 4 自由
        public String paymentWay;
        public int currentDiscount;
        /**
         * Maps the JSON key status onto statusX, keeping it apart from the status field that the
         * enclosing response inherits.
         */
        @SerializedName("status")
        public int statusX;
        public int couponAmount;
        public String bigCabinSportTime; //大格柜使用时长
        public String timeString; //大格柜时间计费描述


        public long currentTime;//当前时间
        public String deviceName;   //设备名称

        public int duration;    //设备使用时长
        public long startTime;
        public long endTime;
        public long payTime;
        public String pricingText;  //计费规则描述
        public String cardTitle;    //卡券视图标题

        public String credits;  //泡币
        public int biscuits;
        /**
         * 	卡券显示的文字
         */
        public String deductionText;
        /**
         * 	卡券扣除金额
         */
        public int deductionAmount;
        /**
         * 是否使用 时长卡 0表示不使用  1使用
         */
        public int useDurationCard;
        /**
         * 补贴信息
         */
        public SubsidyInfo subsidyInfo;
        /**
         * 	支付信息合集
         */
        public List<PaymentData> paymentList;
        /**
         * surplusSecond is its own count, separate from currentTime, startTime and endTime; this
         * class keeps no link between them.
         */
        public long surplusSecond; //剩余时间
        public double latitude;
        public double longitude;
        public String background;  //背景
        public String surpassRatio;

        public int cashBackBalance; //现金回馈
        public int couponShow; //优惠显示
        public int cashBalance; //余额
        //当前需要支付金额
        public int needPayAmount;

        /**
         * 邀请字段
         */
        public CouponBean.DataBean shareSpec;
        /**
         * payChannel splits the pending total into bonus, WeChat, Alipay, subsidy, coupon, balance
         * and cash-back amounts, all plain ints.
         */
        public OrderPayChannel payChannel;

        public class SportTimeDetail implements Serializable
        {
            public String title;
            public String subtitle;
            public String titleAmount;
            public String subtitleAmount;
            public int paymentStatus;//1：余额支付 2：现金回馈 3：优惠券支付 4：微信支付 5：支付宝支付
        }
    }
}
