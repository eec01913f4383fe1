package com.ixlavex.bean;

import java.io.Serializable;

/**
 * Per-channel amounts for one order, all ints.
 */
public class OrderPayChannel implements Serializable {
    public int bonus;//泡泡币
    public int wechatPayAmount; //待支付微信
    public int aliPayAmount;//待支付支付宝
    public int subsidyAmount;//补贴
    public int couponAmount;//优惠券
    public int totalPayAmount;//待支付
    public int cashBalance; //余额
    public int cashBackBalance; //现金回馈
}
