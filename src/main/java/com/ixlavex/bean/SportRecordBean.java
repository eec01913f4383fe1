/*
 * Response bean for a paged sport record list. isNext says whether more records follow. Each
 * Record carries an order id, times, an amount and the year, month and group-key fields the list
 * uses to group its display.
 */
package com.ixlavex.bean;

import java.util.List;

public class SportRecordBean extends InnerData {

    public DataBean data;

    public class DataBean {

        public boolean isNext;
        public List<Record> list;
    }

    public class Record {
        public int needPayAmountPoint;
        public String sportOrderId;
        public String sportTotalTime;
        public String sportStartTime;
        public long dateGroupLong;
        public String orderType;
        //是否显示年
        public boolean isShowY;
        //是否显示月
        public boolean isShowM;
        //显示用的组key
        public String groupCode;

    }
}
