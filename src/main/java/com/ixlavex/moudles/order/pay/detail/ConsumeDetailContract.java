package com.ixlavex.moudles.order.pay.detail;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.ConsumeDetailBean;

/**
 * One balance or deposit transaction of the wallet.
 */
public interface ConsumeDetailContract {

    interface ConsumeView extends LoadingView {
        void showDetail(ConsumeDetailBean.DataBean detail);
    }
}
