/*
 * Response bean that reports an integer auth state and an account name for each of three
 * third-party accounts.
 */
package com.ixlavex.bean;

public class ThirtyAuth extends InnerData {

    public DataBean data;


    public class DataBean {

        public int weChatAuthState;
        public String aliAuthName;
        public int weiBoAuthState;
        public String weChatAuthName;
        public int aliAuthState;
        public String weiBoAuthName;


    }
}
