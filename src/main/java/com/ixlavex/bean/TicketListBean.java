/*
 * Coupon page holding a total count, a usable number and pageData entries. Each entry has an id,
 * type, amount, validity dates, status, usage interval and description lines.
 */
package com.ixlavex.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketListBean {

    public int count;
    //可使用的卡券数量
    public int usableNumber;
    public List<ListBean> pageData;


    public class ListBean {

        public int couponId;

        public String typeId;
        //优惠券类型：1:1小时，2：半小时，3：降价卡
        public String couponType;
        public int amout;

        public boolean isOpenDetail = false;
        public long startDate;
        public long endDate;
        /**
         * Bound to the JSON key status through SerializedName, as the Java name avoids that word.
         */
        @SerializedName("status")
        public int statusX;
        public String usingInterval;
        public List<String> description;
        public long userTime;
    }
}
