package com.ixlavex.contract;

import com.ixlavex.bean.TicketListBean;
import com.ixlavex.presenter.BasePresenter;

import java.util.List;

/**
 * The user's coupons, a page at a time.
 */
public interface TicketContract {

    interface TicketView extends BasePresenter.BaseView {
        void showTickets(List<TicketListBean.ListBean> list);
    }
}
