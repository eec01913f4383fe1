package com.ixlavex.network;

import android.content.Intent;

import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AboutUs;
import com.ixlavex.bean.AliLoginSignBean;
import com.ixlavex.bean.Banners;
import com.ixlavex.bean.CardBannerList;
import com.ixlavex.bean.CashBindAliResult;
import com.ixlavex.bean.CashBindWxResult;
import com.ixlavex.bean.CashData;
import com.ixlavex.bean.CheckCashResult;
import com.ixlavex.bean.CheckWaitOrder;
import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.DepositAmountBean;
import com.ixlavex.bean.DepositRefundReasonList;
import com.ixlavex.bean.DepositRefundResult;
import com.ixlavex.bean.DepositTranCardBean;
import com.ixlavex.bean.Encashment;
import com.ixlavex.bean.FeedBackBean;
import com.ixlavex.bean.GoldRecord;
import com.ixlavex.bean.PrivilegeAndDepositPageInfo;
import com.ixlavex.bean.RankState;
import com.ixlavex.bean.RechargeRule;
import com.ixlavex.bean.ShowBountyBean;
import com.ixlavex.bean.SmsCode;
import com.ixlavex.bean.StringBean;
import com.ixlavex.bean.StringOnlyBean;
import com.ixlavex.bean.UserCardList;
import com.ixlavex.bean.WalletInfo;
import com.ixlavex.bean.ZhimaCreditBean;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.ToastUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's server calls. Each method sends one request tagged with its endpoint name; the reply
 * is posted on the default EventBus (see ApiCallManager.post).
 */
public class ApiClient extends ApiCallManager {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void requestAboutUs() {
        post("aboutOur", null, AboutUs.class, "aboutOur");
    }

    public void submitFeedback(String content) {
        post("userFeedback", Collections.singletonMap("content", content), FeedBackBean.class, "userFeedback");
    }

    // start and home (issue 4)

    // open a cabin, exercise, sport records (issues 8, 9)

    // login, account, settings, messages, web, repair (issues 5, 6, 7)

    // wallet, deposit, cash (issues 10, 11, 12)
    public void requestWallet(ApiCallback<WalletInfo> callback) {
        request("getWalletInfo", null, WalletInfo.class, callback);
    }

    public void requestWalletBanner(ApiCallback<Banners> callback) {
        request("getWalletBanner", null, Banners.class, callback);
    }

    public void requestUserCards(ApiCallback<UserCardList> callback) {
        request("getUserCards", null, UserCardList.class, callback);
    }

    /** Cards on sale that the user does not hold. */
    public void requestCardBanners(ApiCallback<CardBannerList> callback) {
        request("getCardBanner", null, CardBannerList.class, callback);
    }

    public void requestBounty(ApiCallback<ShowBountyBean> callback) {
        request("getUserBounty", null, ShowBountyBean.class, callback);
    }

    public void requestRechargeRules(ApiCallback<RechargeRule> callback) {
        request("getRechargeRule", null, RechargeRule.class, callback);
    }

    /** Whether a recharge order of the user is still waiting for its payment. */
    public void checkWaitOrder(ApiCallback<CheckWaitOrder> callback) {
        request("checkWaitOrder", null, CheckWaitOrder.class, callback);
    }

    /** Recharges the tier with the bounty alone. */
    public void rechargeByBounty(int ruleId, ApiCallback<StringBean> callback) {
        request("rechargeByBounty", Collections.singletonMap("ruleId", ruleId), StringBean.class, callback);
    }

    public void requestGoldRecords(int pageIndex, ApiCallback<GoldRecord> callback) {
        request("getGoldRecord", Collections.singletonMap("pageIndex", pageIndex), GoldRecord.class, callback);
    }

    public void requestDepositAmount(ApiCallback<DepositAmountBean> callback) {
        request("getDepositAmount", null, DepositAmountBean.class, callback);
    }

    /** Whether the deposit-free authorisation is offered. */
    public void requestDepositFreeInfo(ApiCallback<ZhimaCreditBean> callback) {
        request("getDepositFreeInfo", null, ZhimaCreditBean.class, callback);
    }

    /** The text shown once the deposit-free authorisation is done; refused before. */
    public void confirmDepositFree(ApiCallback<StringOnlyBean> callback) {
        request("confirmDepositFree", null, StringOnlyBean.class, callback);
    }

    /** The card the paid deposit converts into. */
    public void requestDepositTranCard(ApiCallback<DepositTranCardBean> callback) {
        request("getDepositTranCard", null, DepositTranCardBean.class, callback);
    }

    public void convertDepositToCard(int cardId, ApiCallback<StringOnlyBean> callback) {
        request("convertDepositToCard", Collections.singletonMap("id", cardId), StringOnlyBean.class, callback);
    }

    /** data 0 for an exercise order, 1 for a one-off one. */
    public void queryOrderType(int orderId, ApiCallback<DataStringBean> callback) {
        request("queryOrderType", Collections.singletonMap("orderId", orderId), DataStringBean.class, callback);
    }

    public void requestRefundReasons(ApiCallback<DepositRefundReasonList> callback) {
        request("getRefundReasons", null, DepositRefundReasonList.class, callback);
    }

    /** What the user gives up with the refund, asked before it is sent. */
    public void requestRefundHint(ApiCallback<StringOnlyBean> callback) {
        request("getRefundHint", null, StringOnlyBean.class, callback);
    }

    public void refundDeposit(String reason, String text, ApiCallback<DepositRefundResult> callback) {
        request("refundDeposit", params("reason", reason, "text", text), DepositRefundResult.class, callback);
    }

    /** The deposit and the privilege cards on sale. */
    public void requestPrivilegeAndDeposit(ApiCallback<PrivilegeAndDepositPageInfo> callback) {
        request("getPrivilegeAndDeposit", null, PrivilegeAndDepositPageInfo.class, callback);
    }

    /** Buys the card with the recharged cash balance. */
    public void buyCardByBalance(int cardId, ApiCallback<StringOnlyBean> callback) {
        request("buyCardByBalance", Collections.singletonMap("cardId", cardId), StringOnlyBean.class, callback);
    }

    /** Whether the user holds the ranking privilege card (data.userStatus not 0). */
    public void requestCardState(ApiCallback<RankState> callback) {
        request("getCardState", null, RankState.class, callback);
    }

    /** The withdrawable amount, the hints and the bound accounts. */
    public void requestCashData(ApiCallback<CashData> callback) {
        request("getCashData", null, CashData.class, callback);
    }

    public void checkCash(ApiCallback<CheckCashResult> callback) {
        request("checkCash", null, CheckCashResult.class, callback);
    }

    /** The signed request for the Alipay sign-in that binds the payee account. */
    public void requestAliAuthSign(ApiCallback<AliLoginSignBean> callback) {
        request("getAliAuthSign", null, AliLoginSignBean.class, callback);
    }

    /** Binds the WeChat account the sign-in code belongs to as the payee. */
    public void bindCashWechat(String code, ApiCallback<CashBindWxResult> callback) {
        request("bindCashPayee", params("channel", "wechat", "code", code), CashBindWxResult.class, callback);
    }

    /** Binds the Alipay account the sign-in code belongs to as the payee. */
    public void bindCashAlipay(String code, ApiCallback<CashBindAliResult> callback) {
        request("bindCashPayee", params("channel", "alipay", "code", code), CashBindAliResult.class, callback);
    }

    /** Sends the SMS code that confirms a withdrawal. */
    public void requestCashSmsCode(String phone, ApiCallback<SmsCode> callback) {
        request("getCashSmsCode", Collections.singletonMap("phone", phone), SmsCode.class, callback);
    }

    /** Withdraws the whole withdrawable amount to the account of the type (1 Alipay, 2 WeChat). */
    public void withdrawCash(String code, int type, ApiCallback<Encashment> callback) {
        request("withdrawCash", params("code", code, "type", type), Encashment.class, callback);
    }

    /** Opens the gold mall, signed in as the user by the server, in the web page screen. */
    public void openShop() {
        request("openShop", null, DataStringBean.class, new ApiCallback<DataStringBean>() {
            @Override
            public void onSuccess(DataStringBean response) {
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                intent.putExtra("web_url", response.data);
                intent.putExtra("web_shop_flag", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MPApplication.getContext().startActivity(intent);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(message);
            }
        });
    }

    static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    // orders, appointments, coupons, rankings, bounty (issues 13, 14, 15, 16)

}
