package com.ixlavex.moudles.once;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.ExerciseOnceTicketBean;

/**
 * A single session to buy before a prepayment device opens.
 */
public interface ExerciseOnceTicketContract {

    interface TicketView extends LoadingView {
        void onTicketLoaded(ExerciseOnceTicketBean.DataBean data);

        void onCouponCount(int couponCount);
    }
}
