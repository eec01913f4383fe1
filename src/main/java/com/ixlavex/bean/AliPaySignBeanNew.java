/*
 * Like the pay-sign bean, but extends InnerData and adds an int card order id.
 */
package com.ixlavex.bean;

public class AliPaySignBeanNew extends InnerData {
    public DataBean data;
    public static class DataBean {
        public int cardOrderId;
        public String orderNumber;
        public String sign;
    }

}
