/*
 * Holds the same WeChat payment data as WXPayBean, wrapped in InnerData instead of BaseResponse.
 */
package com.ixlavex.bean;

/**
 * 功能：微信支付(新的)
 */

public class WXPayBeanNew extends InnerData {

    public WXPayBean.DataBean data;
}
