package com.ixlavex.moudles.appointment;

import com.ixlavex.bean.AppointmentOrderBean;
import com.ixlavex.bean.AppointmentPayResultData;
import com.ixlavex.presenter.BasePresenter;

/**
 * Paying the time slots booked on a cabin, from the balance.
 */
public interface AppointmentContract {

    interface AppointmentView extends BasePresenter.BaseView {
        void showOrderInfo(AppointmentOrderBean.DataBean data);

        void showTicketCount(int count);

        void showPayResult(AppointmentPayResultData data);
    }
}
