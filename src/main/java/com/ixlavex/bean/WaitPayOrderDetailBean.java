/*
 * Details of an order still awaiting payment: amounts as strings, card type, channel, closed
 * status, remaining time, and the texts and order number of the unpaid channel.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class WaitPayOrderDetailBean extends BaseResponse {

    public WaitPayOrderDetail data;

    public class WaitPayOrderDetail {
        /**
         * amount : 0
         * amountReceivable : 0
         * cardType : 0
         * channel : 1
         * orderStatus : null 关闭状态 1-关闭 其他全部为正在支付
         * remainingPaymentTime : 0
         * unPaidChannel :
         * unPaidOrderNo :
         */

        public String amount;
        public String amountReceivable;
        public int cardType;
        public int channel;
        public int orderStatus;
        public int remainingPaymentTime;
        public String title;
        public String unPaidAwardStr;
        public String unPaidChannel;
        public String unPaidOrderNo;
        public String unPaidStr;
        /**
         * An int here, whereas WaitPayResult holds chargeType as a String.
         */
        public int chargeType;
    }
}
