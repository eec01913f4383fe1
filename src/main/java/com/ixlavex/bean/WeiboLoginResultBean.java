/*
 * Result of a Weibo login, holding third-party tokens and ids together with the app's userId and
 * token.
 */
package com.ixlavex.bean;

public class WeiboLoginResultBean extends InnerData {

    public DataBean data;

    public class DataBean {
        public String accessToken;
        public String alipayOpenId;
        public String refreshToken;
        public int userId;
        public String wbUserId;
        public String token;
    }


}
