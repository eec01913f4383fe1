/*
 * Builds the purchase parameters for each payment way and sends them. Bounty and balance call
 * buyCard directly with payWay 4 or 3; Alipay and WeChat set channel 1 or 2 and go through
 * paySigned, whose outcome comes back through this PayCallback. Every way shares params(), which
 * also reads the stored coupon id at call time. Alipay and WeChat cast the view to Activity, so
 * the view must be one. cancel names the requests to drop, destroy detaches the view, and the pay
 * callbacks check view for null.
 */
package com.ixlavex.moudles.order.card;

import android.app.Activity;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.manager.PayManager;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Buys a card, an all-round cabin session (with the annual card or without) or a single session
 * on a prepayment device: from the balance or the bounty on the server, or through Alipay and
 * WeChat, which leave an unpaid order on the server until they pay. The coupon picked for the
 * session is the one stored under "pref_ticket_select_id".
 */
public class PayHelper extends BasePresenter<PayView> implements PayManager.PayCallback {

    /**
     * Sent as isExercise on a bounty payment: 1 for a cabin session, 0 otherwise.
     */
    private final boolean isBigCabin;

    public PayHelper(PayView view, boolean isBigCabin) {
        super(view);
        this.isBigCabin = isBigCabin;
    }

    /** Loads the bounty the user may pay with. */
    public void start() {
        ApiClient.getInstance().requestBounty(reply(response -> view.showBounty(response.data)));
    }

    public void loadPayWays(String cardId) {
        ApiClient.getInstance().getCardBuyWay(cardId, reply(response -> view.showPayWays(response)));
    }

    public void checkUnpaidOrder(String orderType, String cardId) {
        ApiClient.getInstance().checkWaitOrder(cardId, reply(response -> view.onCheckUnpaid(response.data)));
    }

    /** Pays the whole price with the bounty. */
    public void payWithBounty(String cardId) {
        // A bounty payment sends isBuyCard 1, no sign-in amount, card type 0, no rule or extra
        // data, and useAward on.
        Map<String, Object> params = params(cardId, 1, isBigCabin ? 1 : 0, null, 0, null, null, true);
        params.put("payWay", 4);
        ApiClient.getInstance().buyCard(params, reply(response -> view.onPaySuccess(response.data)));
    }

    public void payWithBalance(String cardId, int isBuyCard, int isExercise, String signInAmount, int cardType,
                               String orderRuleId, String extraJson, boolean useBounty) {
        Map<String, Object> params = params(cardId, isBuyCard, isExercise, signInAmount, cardType, orderRuleId, extraJson, useBounty);
        params.put("payWay", 3);
        ApiClient.getInstance().buyCard(params, reply(response -> view.onPaySuccess(response.data)));
    }

    public void payWithAlipay(String cardId, int isBuyCard, int isExercise, String signInAmount, int cardType,
                              String orderRuleId, String extraJson, boolean useBounty) {
        Map<String, Object> params = params(cardId, isBuyCard, isExercise, signInAmount, cardType, orderRuleId, extraJson, useBounty);
        params.put("channel", 1);
        // Alipay passes false as the third argument, WeChat true; the Activity cast needs the view
        // to be an Activity.
        paySigned("buyCardSign", params, false, (Activity) view, this);
    }

    public void payWithWechat(String cardId, int isBuyCard, int isExercise, String signInAmount, int cardType,
                              String orderRuleId, String extraJson, boolean useBounty) {
        Map<String, Object> params = params(cardId, isBuyCard, isExercise, signInAmount, cardType, orderRuleId, extraJson, useBounty);
        params.put("channel", 2);
        paySigned("buyCardSign", params, true, (Activity) view, this);
    }

    private Map<String, Object> params(String cardId, int isBuyCard, int isExercise, String signInAmount, int cardType,
                                       String orderRuleId, String extraJson, boolean useBounty) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("isBuyCard", isBuyCard);
        params.put("isExercise", isExercise);
        params.put("signInAmount", signInAmount);
        params.put("cardType", cardType);
        params.put("orderRuleId", orderRuleId);
        params.put("extraJson", extraJson);
        // The flag is sent as 1 or 0.
        params.put("useAward", useBounty ? 1 : 0);
        // Read at each call, so a coupon picked later still applies; 0 when none is stored.
        params.put("couponId", AppConfig.getInstance().getInt("pref_ticket_select_id", 0));
        return params;
    }

    @Override
    public void onPaySuccess() {
        // A signed payment reports no order data, so a fixed success text is passed in its place.
        if (view != null) view.onPaySuccess("支付成功");
    }

    @Override
    public void onPayFailed(String message) {
        // The message is dropped; the view learns only that the payment failed.
        if (view != null) view.onPayFailed();
    }

    public void cancel() {
        // Cancels by request name, including buyCardSign, the request paySigned is given.
        cancel("getUserBounty", "getCardBuyWay", "checkWaitOrder", "buyCard", "buyCardSign");
    }

    public void destroy() {
        detachView();
    }
}
