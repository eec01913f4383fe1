/*
 * Fetches one wallet transaction, either a balance entry or a deposit entry, and both requests
 * share one kind of callback that hands the reply's data to the view. cancelRequests passes two
 * request names to the base class's cancel.
 */
package com.ixlavex.moudles.order.pay.detail;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.ConsumeDetailBean;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

/**
 * Loads one transaction of the wallet for ConsumeDetailActivity.
 */
public class ConsumeDetailPresenter extends BasePresenter<ConsumeDetailContract.ConsumeView> {

    private final ApiClient api = ApiClient.getInstance();

    public ConsumeDetailPresenter(ConsumeDetailContract.ConsumeView view) {
        super(view);
    }

    /**
     * balanceConsumeType: 0 an order paid from or refunded to the balance, 1 a recharge.
     */
    public void requestBalanceDetail(int balanceConsumeType, String orderId) {
        api.fetchBalanceDetail(balanceConsumeType, orderId, showDetail());
    }

    public void requestDepositDetail(String orderId, int orderType) {
        api.fetchDepositDetail(orderId, orderType, showDetail());
    }

    /**
     * A new callback is built for each request; the reply's data goes to the view as it comes,
     * with no check on it.
     */
    private ApiCallback<ConsumeDetailBean> showDetail() {
        return reply(response -> view.showDetail(response.data));
    }

    public void cancelRequests() {
        cancel("getBalanceDetail", "getDepositDetail");
    }
}
