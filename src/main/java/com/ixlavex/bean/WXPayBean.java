/*
 * Response for creating a WeChat payment order, giving the order number, the card order id and the
 * signed WxSign parameters. WXPayBeanNew reuses its DataBean.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class WXPayBean extends BaseResponse {

    /**
     * data : {"orderNumber":1}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * orderNumber : 1
         * cardOrderId : 1
         */

        public String orderNumber;
        public int cardOrderId;
        public WxSign paymentSign;
    }

}
