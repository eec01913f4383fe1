package com.ixlavex.moudles.order.pay.detail;

import com.ixlavex.bean.ConsumeDetailBean;

/**
 * One balance or deposit transaction of the wallet.
 */
public interface ConsumeDetailContract {

    interface ConsumeView {
        void showDetail(ConsumeDetailBean.DataBean detail);

        void retry();

        void showLoading();

        void hideLoading();

        void showHint(String message);
    }
}
