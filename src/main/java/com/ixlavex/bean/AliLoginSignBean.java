/*
 * Carries an info string and a target id under data.
 */
package com.ixlavex.bean;

public class AliLoginSignBean extends InnerData {


    public DataBean data;

    public static class DataBean{
        public String infoStr;
        public String targetId;
    }
}
