package com.ixlavex.moudles.order.pay.detail;

import com.ixlavex.bean.ConsumeDetailBean;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

/**
 * Loads one transaction of the wallet for ConsumeDetailActivity.
 */
public class ConsumeDetailPresenter implements ApiCallback<ConsumeDetailBean> {

    private ConsumeDetailContract.ConsumeView view;
    private final ApiClient api = ApiClient.getInstance();

    public ConsumeDetailPresenter(ConsumeDetailContract.ConsumeView view) {
        this.view = view;
    }

    /**
     * balanceConsumeType: 0 an order paid from or refunded to the balance, 1 a recharge.
     */
    public void requestBalanceDetail(int balanceConsumeType, String orderId) {
        view.showLoading();
        api.fetchBalanceDetail(balanceConsumeType, orderId, this);
    }

    public void requestDepositDetail(String orderId, int orderType) {
        view.showLoading();
        api.fetchDepositDetail(orderId, orderType, this);
    }

    @Override
    public void onSuccess(ConsumeDetailBean response) {
        if (view == null) return;
        view.hideLoading();
        view.showDetail(response.data);
    }

    @Override
    public void onFailure(String message) {
        if (view == null) return;
        view.hideLoading();
        view.showHint(message);
    }

    public void cancelRequests() {
        api.cancelRequest("getBalanceDetail");
        api.cancelRequest("getDepositDetail");
    }

    public void detachView() {
        view = null;
    }
}
