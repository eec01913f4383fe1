/*
 * Response whose data holds the same type and isShow integers as the stored DurationShow.
 */
package com.ixlavex.bean;

public class DurationShow2 extends InnerData {

    public DataBean data;

    public class DataBean {

        public int type;
        public int isShow;
    }
}
