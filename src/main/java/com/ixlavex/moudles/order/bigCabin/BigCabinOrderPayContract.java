package com.ixlavex.moudles.order.bigCabin;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.BigCabinOrderBean;

/**
 * An all-round cabin session to pay before the cabin opens, with the annual card on offer.
 */
public interface BigCabinOrderPayContract {

    interface View2 extends LoadingView {
        void showOrderData(BigCabinOrderBean.DataBean dataBean);

        void onCouponNumChanged(int couponNum);
    }
}
