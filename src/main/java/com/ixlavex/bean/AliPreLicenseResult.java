/*
 * Holds a sign string beside a nested Alipay fund-auth freeze response. Unlike the other beans,
 * its fields are snake_case, with credit, fund and plain amounts as doubles, and codes, ids,
 * status and messages as strings.
 */
package com.ixlavex.bean;

public class AliPreLicenseResult {
    public String sign;
    public AlipayFundAuthOrderAppFreezeResponseBean alipay_fund_auth_order_app_freeze_response;

    public static class AlipayFundAuthOrderAppFreezeResponseBean {
        public double credit_amount;
        public String operation_id;
        public String payer_user_id;
        public String gmt_trans;
        public String sub_code;
        public String code;
        public String pre_auth_type;
        public String msg;
        public String out_request_no;
        public String status;
        public String auth_no;
        public String sub_msg;
        public double fund_amount;
        public String out_order_no;
        public double amount;
    }
}
