/*
 * Holds one transaction's details as strings (type, amount, channel, title, transaction and
 * third-party numbers, several times), plus an int refund type.
 */
package com.ixlavex.bean;

public class ConsumeDetailBean extends InnerData {

    public DataBean data;
    public class DataBean{
        public String type;
        public String amount;
        public String channel;
        public String exchangeHour;
        public String title;
        public String transactionNumber;
        public String startTime;
        public String thirdNumber;
        public String accountingTime;
        public int refundType;

    }
}
