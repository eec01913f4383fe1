/*
 * Response bean listing appointment orders. Each order has date and time text, the device name,
 * code, addresses and distance, the date and time-slot indexes, and its time slots as
 * SportTimeBean entries.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class UserAppointmentOrder extends BaseResponse {

    public List<DataBean> data;


    public class DataBean {

        public String date;
        public String timeDescribe;
        //设备名称
        public String deviceName;
        //米泡编码
        public String mipaoCode;
        //设备具体地址
        public String deviceDetailAddress;
        //设备地址
        public String deviceDistrictAddress;
        public String distance;


        public int dateIndex;

        //时间段
        public List<SportTimeBean> sportTimeList;

        public int timeQuantumIndex;
        public int deviceId;
    }
}
