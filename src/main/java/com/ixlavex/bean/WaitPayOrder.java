package com.ixlavex.bean;

public class WaitPayOrder {

    /**
     * id : 合单id
     * type : 合单类型 0-正洗合单 1-额外点数合单代付
     * title : 合单名
     * remainingPaymentTime : 剩余未支付时间 单位为 秒
     * timeLimit :  未支付时间限制 字符串 2天24时
     * orderNo : 订单编号
     * createTime : 创建时间
     */

    public int id;
    public int type;
    public String title;
    /**
     * Counted in seconds, e.g. 90 means one and a half minutes left.
     */
    public int remainingPaymentTime;
    public String timeLimit;
    public String orderNo;
    public long createTime;
}
