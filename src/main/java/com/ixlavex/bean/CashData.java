/*
 * Holds withdrawal page data: the amount as a string, separate WeChat and Alipay prompt lists, a
 * bound flag and nickname for each, and a title prompt.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class CashData extends BaseResponse {
    public DataBean data;

    public class DataBean{
        public String drawMoneyAmount;
        public List<String> wechatPrompt;
        public List<String> alipayPrompt;
        public boolean bindWechat;
        public boolean bindAlipay;
        public String wechatNickName;
        public String alipayNickName;
        public String titlePrompt;
    }
}
