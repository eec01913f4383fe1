package com.ixlavex.moudles.appointment;

import com.ixlavex.bean.AppointmentOrderBean;
import com.ixlavex.bean.AppointmentOrderParam;
import com.ixlavex.bean.AppointmentPayResult;
import com.ixlavex.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class AppointmentPresenter extends BasePresenter<AppointmentContract.AppointmentView> {

    public AppointmentPresenter(AppointmentContract.AppointmentView view) {
        super(view);
    }

    /** The price of the chosen slots, with the coupon the server picks or the one in the param. */
    public void loadOrderInfo(AppointmentOrderParam param) {
        request("getAppointmentOrderInfo", params(param), AppointmentOrderBean.class,
                response -> view.showOrderInfo(response.data));
    }

    /** The number of the user's coupons usable on the cabin. */
    public void loadTicketCount(String mipaoCode, int type) {
        requestUsableCouponCount(mipaoCode, count -> view.showTicketCount(count));
    }

    /** Books the slots and pays them from the balance. */
    public void payOrder(AppointmentOrderParam param) {
        request("payAppointmentOrder", params(param), AppointmentPayResult.class,
                response -> view.showPayResult(response.data));
    }

    private static Map<String, Object> params(AppointmentOrderParam param) {
        Map<String, Object> params = new HashMap<>();
        params.put("mipaoCode", param.mipaoCode);
        params.put("chooseTimeList", param.chooseTimeList);
        params.put("couponId", param.couponId);
        return params;
    }

    public void cancelRequest() {
        cancelRequests();
    }
}
