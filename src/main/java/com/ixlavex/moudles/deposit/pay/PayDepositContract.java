package com.ixlavex.moudles.deposit.pay;

import com.ixlavex.bean.DepositAmountBean;
import com.ixlavex.bean.ZhimaCreditBean;
import com.ixlavex.base.LoadingView;

public interface PayDepositContract {

    interface View extends LoadingView {
        void showDepositAmount(DepositAmountBean.DataBean data);

        /** Whether, and how, the deposit-free authorisation is offered. */
        void showFreeInfo(ZhimaCreditBean.DataBean data);

        void onPaymentSuccess();

        /** The deposit-free authorisation is done; agreementStr tells what it means. */
        void showAuthSuccess(String agreementStr);
    }
}
