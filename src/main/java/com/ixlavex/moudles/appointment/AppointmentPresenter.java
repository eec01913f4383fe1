package com.ixlavex.moudles.appointment;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.AppointmentOrderParam;
import com.ixlavex.network.ApiClient;

public class AppointmentPresenter extends BasePresenter<AppointmentContract.AppointmentView> {

    public AppointmentPresenter(AppointmentContract.AppointmentView view) {
        super(view);
    }

    /** The price of the chosen slots, with the coupon the server picks or the one in the param. */
    public void loadOrderInfo(AppointmentOrderParam param) {
        ApiClient.getInstance().getAppointmentOrderInfo(param, reply(response -> view.showOrderInfo(response.data)));
    }

    /** The number of the user's coupons usable on the cabin. */
    public void loadTicketCount(String mipaoCode, int type) {
        ApiClient.getInstance().getUsableCouponList(1, null, mipaoCode,
                reply(response -> view.showTicketCount(response.data.usableNumber)));
    }

    /** Books the slots and pays them from the balance. */
    public void payOrder(AppointmentOrderParam param) {
        ApiClient.getInstance().payAppointmentOrder(param, reply(response -> view.showPayResult(response.data)));
    }

    /** Cancels the requests; the view stops loading. */
    public void cancelRequest() {
        cancel("getAppointmentOrderInfo", "getUsableCouponList", "payAppointmentOrder");
        if (view != null) view.hideLoading();
    }
}
