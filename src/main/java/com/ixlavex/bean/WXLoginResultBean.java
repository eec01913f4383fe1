/*
 * Result of a WeChat login, carrying WeChat OAuth fields such as access_token and openid alongside
 * the app's own userId and token.
 */
package com.ixlavex.bean;

public class WXLoginResultBean extends InnerData {

    public DataBean data;

    public static class DataBean {
        public String access_token;
        public int expires_in;
        public String openid;
        public String refresh_token;
        public String scope;
        public String unionid;
        public int userId;
        public String token;
    }
}
