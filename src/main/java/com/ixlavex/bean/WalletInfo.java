package com.ixlavex.bean;

/**
 * 功能： 我的钱包
 */

public class WalletInfo extends InnerData {

    public Wallet data;

    public class Wallet {
        public int cashBalance;// cashBalance : 100  充值金额

        public int cashbackBalance;// cashbackBalance : 0  返现金额

        public int couponTotal; //优惠券数量的总数

        public int cardTotal;//会员卡数量

        public int depositStatus;//是否有押金

        public int totalBalance;// totalBalance : 100 合计金额

        public IncentivePayment incentivePayment;

        /**
         * Same DepositTo type that UserInfo.setDepositTo takes. A whichDepositToGoTo of -1 means
         * the old deposit page.
         */
        public DepositTo goToDTO; //是否跳转另一页(活动深入页面)
    }

}
