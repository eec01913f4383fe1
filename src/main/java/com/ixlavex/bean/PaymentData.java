/*
 * Serializable payment line: a label, an order id, an amount label and an integer amount.
 */
package com.ixlavex.bean;

import java.io.Serializable;

public class PaymentData implements Serializable {
    /**
     * 支付信息
     */
    public String label;
    /**
     * 订单ID
     */
    public int orderId;
    public String amountLabel;
    /**
     * 支付金额
     */
    public int amount;

}
