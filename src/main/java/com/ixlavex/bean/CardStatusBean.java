/*
 * Holds a guide flag with a url and a title under data.
 */
package com.ixlavex.bean;

public class CardStatusBean extends InnerData {
    public DataBean data;
    public class DataBean{
        public boolean guide;
        public String url;
        public String title;
    }
}
