package com.ixlavex.moudles.appointment;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.AppointmentOrderBean;
import com.ixlavex.bean.AppointmentPayResultData;

/**
 * Paying the time slots booked on a cabin, from the balance.
 */
public interface AppointmentContract {

    interface AppointmentView extends LoadingView {
        void showOrderInfo(AppointmentOrderBean.DataBean data);

        void showTicketCount(int count);

        void showPayResult(AppointmentPayResultData data);
    }
}
