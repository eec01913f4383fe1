/*
 * Carries a single body string under a nested, non-static DataBean.
 */
package com.ixlavex.bean;

public class AliPreLicenseSignData extends InnerData {
    public DataBean data;
    public class DataBean{
       public String body;

    }
}
