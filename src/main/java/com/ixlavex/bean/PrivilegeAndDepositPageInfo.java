/*
 * Response listing card offers: each DataBean has a type, card id, original and purchase amounts,
 * a description, a name and a list of privilege entries with ids, titles and bookkeeping fields.
 * The three toString overrides nest, so printing the response prints every offer and, inside each,
 * every privilege entry.
 */
package com.ixlavex.bean;

import java.util.List;

public class PrivilegeAndDepositPageInfo extends InnerData {

    public List<DataBean> data;

    @Override
    public String toString() {
        // Labels data as date; the output shows status, message, then each DataBean in list order,
        // or null when data is absent.
        return "PrivilegeAndDepositPageInfo{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", date=" + data +
                '}';
    }

    public class DataBean {

        public int type;
        public int durationCardId;
        public int originalAmount;
        public int purchaseAmount;
        public String description;
        public List<DurationCardPrivilegeEntityListBean> durationCardPrivilegeEntityList;

        public String name;

        @Override
        public String toString() {
            // name is left out of this string, so two offers that differ only by name print
            // identically.
            return "DataBean{" +
                    "type=" + type +
                    ", durationCardId=" + durationCardId +
                    ", originalAmount=" + originalAmount +
                    ", purchaseAmount=" + purchaseAmount +
                    ", description='" + description + '\'' +
                    ", durationCardPrivilegeEntityList=" + durationCardPrivilegeEntityList +
                    '}';
        }

        public class DurationCardPrivilegeEntityListBean {

            public long createTime;
            public long lastUpdateTime;
            public int lastUpdateBy;
            public int logicState;
            public int id;
            public int durationcardId;
            public String title;
            public String description;

            @Override
            public String toString() {
                // Prints all eight fields the entry declares, with title and description in
                // quotes.
                return "DurationCardPrivilegeEntityListBean{" +
                        "createTime=" + createTime +
                        ", lastUpdateTime=" + lastUpdateTime +
                        ", lastUpdateBy=" + lastUpdateBy +
                        ", logicState=" + logicState +
                        ", id=" + id +
                        ", durationcardId=" + durationcardId +
                        ", title='" + title + '\'' +
                        ", description='" + description + '\'' +
                        '}';
            }
        }
    }
}
