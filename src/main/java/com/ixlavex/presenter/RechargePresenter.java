package com.ixlavex.presenter;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.CheckWaitOrder;
import com.ixlavex.bean.RechargeRule;
import com.ixlavex.bean.ShowBountyBean;
import com.ixlavex.network.ApiClient;
import com.ixlavex.views.activities.RechargeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Recharge: the tiers and the bounty from the server; a tier paid with the bounty alone, or with
 * Alipay or WeChat for what the bounty leaves.
 */
public class RechargePresenter extends BasePresenter<RechargeActivity> {

    /** The screen the recharge started from, sent with the order. */
    private final String fromPage;

    public RechargePresenter(RechargeActivity view, String fromPage) {
        super(view);
        this.fromPage = fromPage;
    }

    public void loadBounty() {
        ApiClient.getInstance().requestBounty(reply((ShowBountyBean bounty) -> view.showBounty(bounty.data)));
    }

    public void loadRechargeRules() {
        ApiClient.getInstance().requestRechargeRules(reply((RechargeRule rules) -> view.showRechargeRules(rules.data)));
    }

    public void checkWaitOrder() {
        ApiClient.getInstance().checkWaitOrder("", reply((CheckWaitOrder order) -> view.onCheckWaitOrder(order.data)));
    }

    public void payWithBounty(int ruleId) {
        ApiClient.getInstance().rechargeByBounty(ruleId, reply(response -> view.onRechargeSuccess()));
    }

    /** amount is the tier's sum (charge and bonus), which the server checks against the tier. */
    public void payWithAlipay(int ruleId, int amount, boolean useBounty) {
        pay(ruleId, amount, useBounty, false);
    }

    public void payWithWechat(int ruleId, int amount, boolean useBounty) {
        pay(ruleId, amount, useBounty, true);
    }

    private void pay(int ruleId, int amount, boolean useBounty, boolean wechat) {
        Map<String, Object> params = new HashMap<>();
        params.put("ruleId", ruleId);
        params.put("amount", amount);
        params.put("useBounty", useBounty);
        params.put("fromPage", fromPage);
        payOrder("rechargePay", params, wechat, () -> view.onRechargeSuccess(), message -> view.showPayFailed());
    }

    public void cancelRequests() {
        cancel("getUserBounty", "getRechargeRule", "checkWaitOrder", "rechargeByBounty", "rechargePay", "getPayResult");
    }
}
