package com.ixlavex.contract;

import com.ixlavex.bean.TicketListBean;
import com.ixlavex.presenter.BasePresenter;

import java.util.List;

/**
 * A list of coupons picked for a purpose (usable for an order, used and expired), a page at a
 * time.
 */
public interface TicketListView {

    interface TicketListCallback extends BasePresenter.BaseView {
        void onTicketsLoaded(List<TicketListBean.ListBean> list);

        void cancelRequest();
    }
}
