package com.ixlavex.presenter;

import com.ixlavex.base.BaseResponse;
import com.ixlavex.bean.TicketUselessList;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the order, payment and coupon presenters: sends a request for its view, shows the
 * view's loading while it runs and a failure as a hint, and drops replies once the view is gone.
 * A fragment that is its own view uses a plain instance.
 */
public abstract class BasePresenter<V extends BasePresenter.BaseView> {

    /** What every view of these presenters offers; BaseActivity has all of it. */
    public interface BaseView {
        void showLoading();

        void hideLoading();

        void showHint(String msg);
    }

    /** What to do with a successful reply, while its view is there. */
    public interface Reply<T> {
        void on(T response);
    }

    protected V view;
    private final Set<String> sentEndpoints = new HashSet<>();

    protected BasePresenter(V view) {
        this.view = view;
    }

    public <T extends BaseResponse> void request(String endpoint, Map<String, ?> params, Class<T> type,
                                                    final Reply<T> reply) {
        if (view != null) view.showLoading();
        sentEndpoints.add(endpoint);
        ApiClient.getInstance().request(endpoint, params, type, new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                if (view == null) return;
                view.hideLoading();
                reply.on(response);
            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                view.hideLoading();
                view.showHint(message);
            }
        });
    }

    /** The number of the user's coupons usable on the device. */
    protected void requestUsableCouponCount(String mipaoCode, final Reply<Integer> reply) {
        Map<String, Object> params = new HashMap<>();
        params.put("mipaoCode", mipaoCode);
        params.put("pageNum", 1);
        request("getUsableCouponList", params, TicketUselessList.class, new Reply<TicketUselessList>() {
            @Override
            public void on(TicketUselessList response) {
                reply.on(response.data.usableNumber);
            }
        });
    }

    /** Cancels the requests this presenter sent; the view stops loading. */
    public void cancelRequests() {
        for (String endpoint : sentEndpoints) ApiClient.getInstance().cancelRequest(endpoint);
        if (view != null) view.hideLoading();
    }

    public void detachView() {
        view = null;
    }
}
