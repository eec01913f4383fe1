package com.ixlavex.moudles.once;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.OrderInfoBeanNew;

/**
 * A finished single session whose time beyond the session paid in advance is still to pay.
 */
public interface ExerciseOnceContract {

    interface ExerciseOnceView extends LoadingView {
        void showOrderInfo(OrderInfoBeanNew.DataBean data);

        /** The balance is to pay the order: the view has the presenter pay it. */
        void requestPayment();

        void onPaySuccess(String orderId);
    }
}
