/*
 * Holds a list of consumption rows with name, status, amount and payment strings, int type and
 * order id, a long timestamp, a click flag and a page index.
 */
package com.ixlavex.bean;

import java.util.List;

public class ConsumerBean extends InnerData {
    public List<DataBean> data;
    public class DataBean{
        public String name;
        public String status;
        public String amount;
        public int consumeType;
        public int type;
        public int orderId;
        public String payChannel;
        public String payTime;
        public long timestamp;
        public boolean click;
        public int pageIndex;
    }
}
