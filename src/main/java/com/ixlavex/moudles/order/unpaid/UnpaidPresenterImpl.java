package com.ixlavex.moudles.order.unpaid;

import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.WaitAliPay;
import com.ixlavex.bean.WaitPayOrderDetailBean;
import com.ixlavex.bean.WaitWxPay;
import com.ixlavex.manager.PayManager;
import com.ixlavex.presenter.BasePresenter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UnpaidPresenterImpl extends BasePresenter<UnpaidContract.UnpaidView>
        implements UnpaidContract.UnpaidPresenter, PayManager.PayCallback {

    public UnpaidPresenterImpl(UnpaidContract.UnpaidView view) {
        super(view);
    }

    @Override
    public void loadOrderDetail(int orderId) {
        request("getWaitPayOrderDetail", Collections.singletonMap("cashId", orderId), WaitPayOrderDetailBean.class,
                response -> view.showOrderDetail(response.data));
    }

    /**
     * Asks the server to sign the order again and pays it with the order's channel: 1 Alipay,
     * else WeChat.
     */
    @Override
    public void payOrder(int channel, String unPaidOrderNo, int chargeType, int cardType) {
        Map<String, Object> params = new HashMap<>();
        params.put("unPaidOrderNo", unPaidOrderNo);
        params.put("channel", channel);
        params.put("chargeType", chargeType);
        params.put("cardType", cardType);
        if (channel == 1) {
            request("payWaitPayOrder", params, WaitAliPay.class, response -> PayManager.getInstance()
                    .payByAlipay(view.getActivity(), response.data.sign, response.data.orderNumber, this));
        } else {
            request("payWaitPayOrder", params, WaitWxPay.class, response -> PayManager.getInstance()
                    .payByWechat(response.data.paymentSign, response.data.orderNumber, this));
        }
    }

    @Override
    public void cancelOrder(String unPaidOrderNo) {
        request("cancelWaitPayOrder", Collections.singletonMap("unPaidOrderNo", unPaidOrderNo), DataStringBean.class,
                response -> view.onOrderCancelled(response.data));
    }

    @Override
    public void onPaySuccess() {
        if (view != null) view.onPaySuccess();
    }

    @Override
    public void onPayFailed(String message) {
        if (view != null) view.onPayFailed();
    }

    @Override
    public void cancelRequest() {
        cancelRequests();
    }

    @Override
    public void detach() {
        detachView();
    }
}
