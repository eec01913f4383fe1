package com.ixlavex.moudles.once;

import com.ixlavex.bean.ExerciseOnceTicketBean;
import com.ixlavex.presenter.BasePresenter;

import java.util.Collections;

public class TicketPresenter extends BasePresenter<ExerciseOnceTicketContract.TicketView> {

    public TicketPresenter(ExerciseOnceTicketContract.TicketView view) {
        super(view);
    }

    /** The session's price, rules and the coupon the server picks. */
    public void loadTicket(String deviceNo) {
        request("getOnceTicket", Collections.singletonMap("deviceNo", deviceNo), ExerciseOnceTicketBean.class,
                response -> view.onTicketLoaded(response.data));
    }

    /** The number of the user's coupons usable on the device. */
    public void loadCouponCount(String deviceNo, int type) {
        requestUsableCouponCount(deviceNo, count -> view.onCouponAmount(count));
    }

    public void cancelRequest() {
        cancelRequests();
    }

    public void release() {
        detachView();
    }
}
