package com.ixlavex.moudles.once;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.network.ApiClient;

public class TicketPresenter extends BasePresenter<ExerciseOnceTicketContract.TicketView> {

    public TicketPresenter(ExerciseOnceTicketContract.TicketView view) {
        super(view);
    }

    /** The session's price, rules and the coupon the server picks. */
    public void loadTicket(String deviceNo) {
        ApiClient.getInstance().getOnceTicket(deviceNo, reply(response -> view.onTicketLoaded(response.data)));
    }

    /** The number of the user's coupons usable on the device. */
    public void loadCouponCount(String deviceNo, int type) {
        ApiClient.getInstance().getUsableCouponList(1, null, deviceNo,
                reply(response -> view.onCouponCount(response.data.usableNumber)));
    }

    public void cancelRequest() {
        cancel("getOnceTicket", "getUsableCouponList");
    }

    public void release() {
        detachView();
    }
}
