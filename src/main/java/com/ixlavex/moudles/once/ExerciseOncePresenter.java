/*
 * Loads a single-session order by id and keeps it for payment. payWithBalance asks the view to
 * confirm only when the loaded order still needs paying, and pay charges the stored id. loadOrder
 * must run first, since both payment calls use what it stored.
 */
package com.ixlavex.moudles.once;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.OrderInfoBeanNew;
import com.ixlavex.network.ApiClient;

public class ExerciseOncePresenter extends BasePresenter<ExerciseOnceContract.ExerciseOnceView> {

    /**
     * Set by loadOrder before its reply arrives.
     */
    private String orderId;
    private OrderInfoBeanNew.DataBean order;

    public ExerciseOncePresenter(ExerciseOnceContract.ExerciseOnceView view) {
        super(view);
    }

    public void loadOrder(String orderId) {
        this.orderId = orderId;
        ApiClient.getInstance().getOnceOrder(orderId, reply(response -> {
            order = response.data;
            view.showOrderInfo(response.data);
        }));
    }

    /** Pays from the balance once the order is known and still unpaid. */
    public void payWithBalance() {
        // needPay above 0 means an amount is due; with no order loaded nothing happens.
        if (order != null && order.needPay > 0) view.requestPayment();
    }

    public void pay() {
        ApiClient.getInstance().payOnceOrder(orderId, reply(response -> view.onPaySuccess(response.data)));
    }

    public void detach() {
        detachView();
    }
}
