package com.ixlavex.moudles.order.bigCabin;

import com.ixlavex.bean.BigCabinOrderBean;
import com.ixlavex.presenter.BasePresenter;

/**
 * An all-round cabin session to pay before the cabin opens, with the annual card on offer.
 */
public interface BigCabinOrderPayContract {

    interface View2 extends BasePresenter.BaseView {
        void showOrderData(BigCabinOrderBean.DataBean dataBean);

        void onCouponNumChanged(int couponNum);

        /** Asks for the order data again after it could not be had. */
        void onLoadEmpty();
    }
}
