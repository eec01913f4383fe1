package com.ixlavex.moudles.once;

import com.ixlavex.bean.ExerciseOnceTicketBean;
import com.ixlavex.presenter.BasePresenter;

/**
 * A single session to buy before a prepayment device opens.
 */
public interface ExerciseOnceTicketContract {

    interface TicketView extends BasePresenter.BaseView {
        void onTicketLoaded(ExerciseOnceTicketBean.DataBean data);

        void onCouponAmount(int couponAmount);
    }
}
