package com.ixlavex.base;

import android.app.Activity;

import com.ixlavex.bean.WaitAliPay;
import com.ixlavex.bean.WaitWxPay;
import com.ixlavex.manager.PayManager;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

import java.util.Map;

/**
 * Base of the presenters whose requests show the view's loading state: a reply reaches the view
 * only while it is attached, and a failure shows as a hint.
 */
public abstract class BasePresenter<V extends LoadingView> {

    protected V view;

    protected BasePresenter(V view) {
        this.view = view;
    }

    /** What to do with a successful reply. */
    public interface Reply<T> {
        void on(T response);
    }

    /**
     * A callback for one request, showing the loading state until it ends; public for a fragment
     * that is its own view.
     */
    public <T> ApiCallback<T> reply(final Reply<T> onSuccess) {
        return reply(onSuccess, null);
    }

    /** Like reply(onSuccess); a failure, once shown as a hint, also runs afterFailure. */
    protected <T> ApiCallback<T> reply(final Reply<T> onSuccess, final Reply<String> afterFailure) {
        view.showLoading();
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                if (view == null) return;
                view.hideLoading();
                onSuccess.on(response);
            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                view.hideLoading();
                view.showHint(message);
                if (afterFailure != null) afterFailure.on(message);
            }
        };
    }

    /**
     * Pays the order the server makes at the endpoint with WeChat or Alipay; onPaid runs once the
     * server confirms it paid, any other end shows as a hint. The view is the paying screen.
     */
    protected void payOrder(String endpoint, Map<String, Object> params, boolean wechat, Runnable onPaid) {
        payOrder(endpoint, params, wechat, onPaid, message -> view.showHint(message));
    }

    protected void payOrder(String endpoint, Map<String, Object> params, boolean wechat, Runnable onPaid,
                            Reply<String> onUnpaid) {
        view.showLoading();
        PayManager.getInstance().payOrder((Activity) view, endpoint, params, wechat, paid(onPaid, onUnpaid));
    }

    /**
     * Has the server sign the order at the endpoint and pays it with WeChat or Alipay, with no
     * confirmation asked of the server: the callback hears how the payment service ended.
     */
    public void paySigned(String endpoint, Map<String, Object> params, boolean wechat, Activity activity,
                          PayManager.PayCallback callback) {
        if (wechat) {
            ApiClient.getInstance().request(endpoint, params, WaitWxPay.class, reply(response -> PayManager.getInstance()
                    .payByWechat(response.data.paymentSign, response.data.orderNumber, callback)));
        } else {
            ApiClient.getInstance().request(endpoint, params, WaitAliPay.class, reply(response -> PayManager.getInstance()
                    .payByAlipay(activity, response.data.sign, response.data.orderNumber, callback)));
        }
    }

    /** Ends the loading state of a payment: onPaid runs for a paid result, onUnpaid for any other end. */
    protected PayManager.PayCallback paid(final Runnable onPaid, final Reply<String> onUnpaid) {
        return new PayManager.PayCallback() {
            @Override
            public void onPaySuccess() {
                if (view == null) return;
                view.hideLoading();
                onPaid.run();
            }

            @Override
            public void onPayFailed(String message) {
                if (view == null) return;
                view.hideLoading();
                onUnpaid.on(message);
            }
        };
    }

    /** A reply to a load the screen does not wait for: it reaches the screen only while attached. */
    protected <T> ApiCallback<T> quietly(Reply<T> onSuccess) {
        return quietly(onSuccess, message -> {
        });
    }

    protected <T> ApiCallback<T> quietly(final Reply<T> onSuccess, final Reply<String> onFailure) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                if (view != null) onSuccess.on(response);
            }

            @Override
            public void onFailure(String message) {
                if (view != null) onFailure.on(message);
            }
        };
    }

    /** Cancels the requests sent to these endpoints. */
    protected void cancel(String... endpoints) {
        ApiClient.getInstance().cancelRequest(endpoints);
    }

    public void detachView() {
        view = null;
    }
}
