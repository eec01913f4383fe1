package com.ixlavex.bean;

/**
 * WeChat pay parameters the server signs for one order; they fill the SDK's PayReq.
 */
public class WxSign {
    public String appid;
    public String noncestr;
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String sign;
    public long timestamp;
}
