/*
 * Response bean carrying one card record: amount, name, description, start and end date strings,
 * and a user status code.
 */
package com.ixlavex.bean;

public class RankState extends InnerData {

    public DataBean data;


    public class DataBean {
        public int id;
        public int amount;
        public String cardName;
        public String description;
        public String endDate;
        public int userStatus;
        public String startDate;
    }
}
