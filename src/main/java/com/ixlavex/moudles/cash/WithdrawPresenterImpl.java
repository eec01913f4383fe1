/*
 * Drives the withdrawal screen's server calls and its two payee bindings. WeChat binding takes two
 * steps: bindWechat registers this presenter on the EventBus and starts the sign-in, then
 * onWechatSignIn receives the answer, unregisters and sends the code to the server. Alipay binding
 * chains the sign-in's auth code straight into the bind request. withdraw only asks for the
 * server's check.
 */
package com.ixlavex.moudles.cash;

import com.ixlavex.bean.CashBindAliResult;
import com.ixlavex.bean.CashBindWxResult;
import com.ixlavex.bean.CashData;
import com.ixlavex.bean.CheckCashResult;
import com.ixlavex.moudles.cash.b.WithdrawPresenter;
import com.ixlavex.moudles.cash.b.WithdrawView;
import com.ixlavex.network.ApiClient;
import com.ixlavex.presenters.LoginPresenterImpl;
import com.ixlavex.base.BasePresenter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Withdrawal: the cash data, binding the payee account through the WeChat or Alipay sign-in, and
 * the server's check before the SMS step.
 */
public class WithdrawPresenterImpl extends BasePresenter<WithdrawView> implements WithdrawPresenter {

    public WithdrawPresenterImpl(WithdrawView view) {
        super(view);
    }

    @Override
    public void loadCashData() {
        ApiClient.getInstance().requestCashData(reply((CashData data) -> view.onCashDataLoaded(data)));
    }

    @Override
    public void bindWechat() {
        // The check keeps a second tap from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        LoginPresenterImpl.requestWechatAuth("cash_bind");
    }

    /** WeChat's answer to the sign-in, passed on by WXEntryActivity. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatSignIn(SendAuth.Resp resp) {
        // Unregistering first means each sign-in answer is heard once, and no later answer reaches
        // this presenter until bindWechat registers it again.
        EventBus.getDefault().unregister(this);
        // The screen may be gone by the time WeChat answers.
        if (view == null) return;
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            view.showHint("微信授权已取消");
            return;
        }
        ApiClient.getInstance().bindCashWechat(resp.code, reply((CashBindWxResult result) -> view.onWechatBindSuccess(result)));
    }

    @Override
    public void bindAlipay() {
        // The Alipay sign-in needs the screen's activity; the auth code it returns becomes the
        // bind request's argument.
        LoginPresenterImpl.authorizeAlipay(view.getActivity(), reply((String authCode) ->
                ApiClient.getInstance().bindCashAlipay(authCode, reply((CashBindAliResult bound) -> view.onAlipayBindSuccess(bound)))));
    }

    @Override
    public void withdraw() {
        ApiClient.getInstance().checkCash(reply((CheckCashResult check) -> {
            if (check.data.canTransfer) {
                view.navigateToMsg();
            } else {
                view.showHint(check.data.msg);
            }
        }));
    }

    @Override
    public void cancelRequest() {
        cancel("getCashData", "getAliAuthInfo", "bindCashPayee", "checkCash");
    }

    @Override
    public void detachView() {
        // Otherwise, detaching before WeChat answers would leave this presenter registered on the
        // bus.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.detachView();
    }
}
