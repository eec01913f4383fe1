/*
 * Plain holder for a device session's identifiers, timestamps, surplusSecond count, coordinates
 * and order fields.
 */
package com.ixlavex.bean;

public class ExerciseBean {
    public String deviceNo;
    public long createTime;
    public long serverTime;
    public long surplusSecond;
    public String deviceName;
    public double lat;
    public double lng;
    public int orderType;
    public boolean isPrepaymentEquipment;
    public int rate;    //夺冠比例
    public int orderId;  //洗舒适柜order_id
}
