/*
 * Alipay and WeChat share one payOrder call, which sends the card id under cardId with a flag
 * choosing WeChat; the balance has its own request. Every route ends in onCardPaid, which
 * subclasses override to tell the view which card was paid.
 */
package com.ixlavex.moudles.deposit.privilege;

import com.ixlavex.moudles.deposit.pay.PayContract;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Buying a privilege card with Alipay, WeChat or the cash balance; the server prices the card.
 */
public class PrivilegePresenter extends BasePresenter<PayContract.View2> {

    public PrivilegePresenter(PayContract.View2 view) {
        super(view);
    }

    public void payByAlipay(int cardId) {
        buy(cardId, false);
    }

    public void payByWechat(int cardId) {
        buy(cardId, true);
    }

    public void payByBalance(int cardId) {
        ApiClient.getInstance().buyCardByBalance(cardId, reply(response -> onCardPaid()));
    }

    private void buy(int cardId, boolean wechat) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        payOrder("buyCardPay", params, wechat, this::onCardPaid);
    }

    protected void onCardPaid() {
        view.onPaySuccess();
    }

    /**
     * Subclasses call or extend this to cancel their own requests as well.
     */
    public void unsubscribe() {
        cancel("buyCardPay", "getPayResult", "buyCardByBalance");
    }
}
