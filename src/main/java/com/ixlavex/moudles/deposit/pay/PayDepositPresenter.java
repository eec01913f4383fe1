/*
 * Asks the server for the deposit amount and the deposit-free offer and passes each answer to the
 * view. Both payment routes share pay, which sends a payDeposit order with no extra parameters;
 * only the wechat flag tells them apart. The deposit-free path runs the authorisation through
 * PayManager and then confirms it with the server.
 */
package com.ixlavex.moudles.deposit.pay;

import android.app.Activity;

import com.ixlavex.bean.DepositAmountBean;
import com.ixlavex.bean.StringOnlyBean;
import com.ixlavex.bean.ZhimaCreditBean;
import com.ixlavex.manager.PayManager;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BasePresenter;

import java.util.HashMap;

/**
 * Paying the deposit with Alipay or WeChat, or having Alipay authorise going without it.
 */
public class PayDepositPresenter extends BasePresenter<PayDepositContract.View> {

    public PayDepositPresenter(PayDepositContract.View view) {
        super(view);
    }

    public void loadDepositAmount() {
        ApiClient.getInstance().requestDepositAmount(reply((DepositAmountBean amount) -> view.showDepositAmount(amount.data)));
    }

    public void loadDepositFreeInfo() {
        ApiClient.getInstance().requestDepositFreeInfo(reply((ZhimaCreditBean info) -> view.showFreeInfo(info.data)));
    }

    public void payByAlipay() {
        pay(false);
    }

    public void payByWechat() {
        pay(true);
    }

    private void pay(boolean wechat) {
        payOrder("payDeposit", new HashMap<String, Object>(), wechat, () -> view.onPaymentSuccess());
    }

    public void authorizeDepositFree() {
        // PayManager takes an Activity, so the view must be one or this cast throws
        // ClassCastException; an authorisation failure's message reaches the view as a hint.
        view.showLoading();
        PayManager.getInstance().authorizeDepositFree((Activity) view, paid(() -> ApiClient.getInstance()
                .confirmDepositFree(reply((StringOnlyBean text) -> view.showAuthSuccess(text.data))),
                message -> view.showHint(message)));
    }

    public void cancelTasks() {
        cancel("getDepositAmount", "getDepositFreeInfo", "payDeposit", "getDepositFreeSign", "getPayResult",
                "confirmDepositFree");
    }
}
