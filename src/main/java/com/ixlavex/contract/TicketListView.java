package com.ixlavex.contract;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.TicketListBean;

import java.util.List;

/**
 * A list of coupons picked for a purpose (usable for an order, used and expired), a page at a
 * time.
 */
public interface TicketListView {

    interface TicketListCallback extends LoadingView {
        void onTicketsLoaded(List<TicketListBean.ListBean> list);

        void cancelRequest();
    }
}
