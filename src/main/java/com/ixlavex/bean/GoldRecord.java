/*
 * Paged response whose data gives hasNext, pageIndex, the user's credit total and a list of
 * entries holding credits, description and time text.
 */
package com.ixlavex.bean;

import java.util.List;

public class GoldRecord extends InnerData {

    public DataBean data;

    public class DataBean {

        public boolean hasNext;
        public int pageIndex;
        public int userCredits;
        public List<ListBean> list;

        public class ListBean {

            public String credits;
            public String desc;
            public String timeStr;
        }
    }
}
