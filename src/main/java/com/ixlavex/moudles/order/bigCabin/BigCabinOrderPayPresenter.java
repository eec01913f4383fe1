package com.ixlavex.moudles.order.bigCabin;

import com.ixlavex.bean.BigCabinOrderBean;
import com.ixlavex.presenter.BasePresenter;

import java.util.Collections;

public class BigCabinOrderPayPresenter extends BasePresenter<BigCabinOrderPayContract.View2> {

    private final String deviceNo;

    public BigCabinOrderPayPresenter(BigCabinOrderPayContract.View2 view, String deviceNo) {
        super(view);
        this.deviceNo = deviceNo;
    }

    /** Loads the session's price, the card on offer and the coupon the server picks. */
    public void start() {
        request("getBigCabinOrder", Collections.singletonMap("deviceNo", deviceNo), BigCabinOrderBean.class,
                response -> view.showOrderData(response.data));
    }

    public void reload() {
        start();
    }

    /** The number of the user's coupons usable on this cabin. */
    public void requestCouponNum(int type) {
        requestUsableCouponCount(deviceNo, count -> view.onCouponNumChanged(count));
    }
}
