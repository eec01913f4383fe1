/*
 * Holds a list of deposit transaction rows with type, amount, pay time, a long timestamp, a click
 * flag and an id.
 */
package com.ixlavex.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DepositConsumeBean extends InnerData {

    public List<DataBean> data;

    public static class DataBean {
        public String type;
        /**
         * Gson fills statusX from the JSON key "status".
         */
        @SerializedName("status")
        public String statusX;
        public String amount;
        public int consumeType;
        public String payTime;
        public long timestamp;
        public boolean click;
        public int id;
    }
}
