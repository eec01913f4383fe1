/*
 * Extends card buying with the deposit. loadPageInfo fetches the deposit and the cards together,
 * and the deposit is paid as a payDeposit order with no parameters. The card methods hand the card
 * id to the inherited payments, and onCardPaid is overridden so that a card bought here reports
 * onPay39TequanSuccess rather than onPaySuccess.
 */
package com.ixlavex.moudles.deposit.pay;

import com.ixlavex.bean.PrivilegeAndDepositPageInfo;
import com.ixlavex.network.ApiClient;

import java.util.HashMap;

/**
 * The deposit and the privilege cards on one page: the deposit paid with Alipay or WeChat, a card
 * as PrivilegeGetActivity buys it.
 */
public class PrivilegePresenter extends com.ixlavex.moudles.deposit.privilege.PrivilegePresenter {

    public PrivilegePresenter(PayContract.View2 view) {
        super(view);
    }

    public void loadPageInfo() {
        ApiClient.getInstance().requestPrivilegeAndDeposit(
                reply((PrivilegeAndDepositPageInfo info) -> view.onPrivilegeInfoLoaded(info)));
    }

    public void payDepositByAlipay() {
        payOrder("payDeposit", new HashMap<String, Object>(), false, () -> view.onPayYajinSuccess());
    }

    public void payDepositByWechat() {
        payOrder("payDeposit", new HashMap<String, Object>(), true, () -> view.onPayYajinSuccess());
    }

    public void payPrivilegeByAlipay(int durationCardId) {
        payByAlipay(durationCardId);
    }

    public void payPrivilegeByWechat(int durationCardId) {
        payByWechat(durationCardId);
    }

    public void payPrivilegeByBalance(int durationCardId) {
        payByBalance(durationCardId);
    }

    @Override
    protected void onCardPaid() {
        view.onPay39TequanSuccess();
    }

    public void cancelRequests() {
        // unsubscribe cancels the inherited card requests; the cancel after it covers the requests
        // this class adds.
        unsubscribe();
        cancel("getPrivilegeAndDeposit", "payDeposit");
    }
}
