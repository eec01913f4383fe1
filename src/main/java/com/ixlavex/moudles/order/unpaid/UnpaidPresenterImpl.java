/*
 * Drives the unpaid order screen: it loads the order's detail, pays the order again through the
 * base presenter's signed payment flow, or cancels it, and reports each result to the view. It is
 * its own payment callback, so the payment app's success or failure comes back here and is passed
 * on only while a view is set. cancelRequest drops the three named requests and detach drops the
 * view.
 */
package com.ixlavex.moudles.order.unpaid;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.manager.PayManager;
import com.ixlavex.network.ApiClient;

public class UnpaidPresenterImpl extends BasePresenter<UnpaidContract.UnpaidView>
        implements UnpaidContract.UnpaidPresenter, PayManager.PayCallback {

    public UnpaidPresenterImpl(UnpaidContract.UnpaidView view) {
        super(view);
    }

    @Override
    public void loadOrderDetail(int orderId) {
        ApiClient.getInstance().getWaitPayOrderDetail(orderId, reply(response -> view.showOrderDetail(response.data)));
    }

    /**
     * Asks the server to sign the order again and pays it with the order's channel: 1 Alipay,
     * else WeChat.
     */
    @Override
    public void payOrder(int channel, String unPaidOrderNo, int chargeType, int cardType) {
        // The order number, channel, charge type and card type go into the request, and the flag
        // is true for every channel but 1; the view's activity is the screen the payment app
        // returns to.
        paySigned("payWaitPayOrder", ApiClient.params("unPaidOrderNo", unPaidOrderNo, "channel", channel,
                "chargeType", chargeType, "cardType", cardType), channel != 1, view.getActivity(), this);
    }

    @Override
    public void cancelOrder(String unPaidOrderNo) {
        ApiClient.getInstance().cancelWaitPayOrder(unPaidOrderNo, reply(response -> view.onOrderCancelled(response.data)));
    }

    @Override
    public void onPaySuccess() {
        // The payment result can come back after the screen has gone, so a missing view is
        // skipped.
        if (view != null) view.onPaySuccess();
    }

    @Override
    public void onPayFailed(String message) {
        // The message is dropped; the view only learns that the payment failed.
        if (view != null) view.onPayFailed();
    }

    @Override
    public void cancelRequest() {
        cancel("getWaitPayOrderDetail", "payWaitPayOrder", "cancelWaitPayOrder");
    }

    @Override
    public void detach() {
        detachView();
    }
}
