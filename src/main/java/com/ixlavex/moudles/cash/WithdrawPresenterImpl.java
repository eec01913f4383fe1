package com.ixlavex.moudles.cash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AliLoginSignBean;
import com.ixlavex.bean.CashBindAliResult;
import com.ixlavex.bean.CashBindWxResult;
import com.ixlavex.bean.CashData;
import com.ixlavex.bean.CheckCashResult;
import com.ixlavex.moudles.cash.b.WithdrawPresenter;
import com.ixlavex.moudles.cash.b.WithdrawView;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BasePresenter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * Withdrawal: the cash data, binding the payee account through the WeChat or Alipay sign-in, and
 * the server's check before the SMS step.
 */
public class WithdrawPresenterImpl extends BasePresenter<WithdrawView> implements WithdrawPresenter {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WithdrawPresenterImpl(WithdrawView view) {
        super(view);
    }

    @Override
    public void loadCashData() {
        ApiClient.getInstance().requestCashData(reply((CashData data) -> view.onCashDataLoaded(data)));
    }

    @Override
    public void bindWechat() {
        if (!MPApplication.getWxapi().isWXAppInstalled()) {
            view.showHint("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "cash_bind";
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        MPApplication.getWxapi().sendReq(req);
    }

    /** WeChat's answer to the sign-in, passed on by WXEntryActivity. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatSignIn(SendAuth.Resp resp) {
        EventBus.getDefault().unregister(this);
        if (view == null) return;
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            view.showHint("微信授权已取消");
            return;
        }
        ApiClient.getInstance().bindCashWechat(resp.code, reply((CashBindWxResult result) -> view.onWechatBindSuccess(result)));
    }

    @Override
    public void bindAlipay() {
        ApiClient.getInstance().getAliAuthInfo(reply((AliLoginSignBean sign) -> signInAlipay(sign.data.infoStr)));
    }

    private void signInAlipay(final String authInfo) {
        final Activity activity = view.getActivity();
        view.showLoading();
        new Thread(() -> {
            final Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
            mainHandler.post(() -> {
                if (view == null) return;
                view.hideLoading();
                String authCode = authCode(result);
                if (authCode == null) {
                    view.showHint("支付宝授权已取消");
                    return;
                }
                ApiClient.getInstance().bindCashAlipay(authCode, reply((CashBindAliResult bound) -> view.onAlipayBindSuccess(bound)));
            });
        }).start();
    }

    /** The auth_code of a successful Alipay sign-in, else null. */
    private static String authCode(Map<String, String> result) {
        if (!"9000".equals(result.get("resultStatus")) || result.get("result") == null) return null;
        for (String field : result.get("result").split("&")) {
            if (field.startsWith("auth_code=")) return field.substring("auth_code=".length());
        }
        return null;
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
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.detachView();
    }
}
