package com.ixlavex.moudles.once;

import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.OrderInfoBeanNew;
import com.ixlavex.presenter.BasePresenter;

import java.util.Collections;

public class ExerciseOncePresenter extends BasePresenter<ExerciseOnceContract.ExerciseOnceView> {

    private String orderId;
    private OrderInfoBeanNew.DataBean order;

    public ExerciseOncePresenter(ExerciseOnceContract.ExerciseOnceView view) {
        super(view);
    }

    public void loadOrder(String orderId) {
        this.orderId = orderId;
        request("getOnceOrder", Collections.singletonMap("orderId", orderId), OrderInfoBeanNew.class, response -> {
            order = response.data;
            view.showOrderInfo(response.data);
        });
    }

    /** Pays from the balance once the order is known and still unpaid. */
    public void payWithBalance() {
        if (order != null && order.needPay > 0) view.requestPayment();
    }

    public void pay() {
        request("payOnceOrder", Collections.singletonMap("orderId", orderId), DataStringBean.class,
                response -> view.onPaySuccess(response.data));
    }

    public void detach() {
        detachView();
    }
}
