/*
 * Parameters for starting WeChat authorization: the app id, the requested scope and a state value.
 */
package com.ixlavex.bean;

public class WXLoginSignBean extends InnerData {

    public DataBean data;

    public static class DataBean {
        /**
         * scope : snsapi_userinfo
         */

        public String appid;
        public String scope;
        public String state;
    }
}
