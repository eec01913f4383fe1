package com.ixlavex.moudles.order.bigCabin;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.network.ApiClient;

public class BigCabinOrderPayPresenter extends BasePresenter<BigCabinOrderPayContract.View2> {

    private final String deviceNo;

    public BigCabinOrderPayPresenter(BigCabinOrderPayContract.View2 view, String deviceNo) {
        super(view);
        this.deviceNo = deviceNo;
    }

    /** Loads the session's price, the card on offer and the coupon the server picks. */
    public void start() {
        ApiClient.getInstance().getBigCabinOrder(deviceNo, reply(response -> view.showOrderData(response.data)));
    }

    public void reload() {
        start();
    }

    /** The number of the user's coupons usable on this cabin. */
    public void requestCouponNum(int type) {
        ApiClient.getInstance().getUsableCouponList(1, null, deviceNo,
                reply(response -> view.onCouponNumChanged(response.data.usableNumber)));
    }
}
