package com.ixlavex.contract;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.TicketListBean;

import java.util.List;

/**
 * The user's coupons, a page at a time.
 */
public interface TicketContract {

    interface TicketView extends LoadingView {
        void showTickets(List<TicketListBean.ListBean> list);
    }
}
