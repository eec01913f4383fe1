package com.ixlavex.moudles.order.unpaid;

import android.app.Activity;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.WaitPayOrderDetailBean;

/**
 * An unfinished WeChat or Alipay payment: shown with its countdown, paid again or cancelled.
 */
public interface UnpaidContract {

    interface UnpaidView extends LoadingView {
        void showOrderDetail(WaitPayOrderDetailBean.WaitPayOrderDetail detail);

        void onOrderCancelled(String msg);

        void onPaySuccess();

        void onPayFailed();

        /** The screen the payment app returns to. */
        Activity getActivity();
    }

    interface UnpaidPresenter {
        void loadOrderDetail(int orderId);

        void payOrder(int channel, String unPaidOrderNo, int chargeType, int cardType);

        void cancelOrder(String unPaidOrderNo);

        void cancelRequest();

        void detach();
    }
}
