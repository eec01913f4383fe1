/*
 * Holds a site number and an ArrayList of BannerData under data.
 */
package com.ixlavex.bean;

import java.util.ArrayList;

public class Banners extends InnerData {
    public DataBean data;

    public class DataBean{
        public int site;
        public ArrayList<BannerData> list;
    }
}
