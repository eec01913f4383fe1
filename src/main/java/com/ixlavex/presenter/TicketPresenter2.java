package com.ixlavex.presenter;

import com.ixlavex.contract.TicketListView;

/**
 * Loads the user's used and expired coupons, a page of 10 at a time.
 */
public class TicketPresenter2 extends TicketPresenter {

    public TicketPresenter2(TicketListView.TicketListCallback view) {
        super(view, "getUselessCouponList", null, null);
    }

    public void cancelRequest() {
        cancelRequests();
    }

    public void release() {
        detachView();
    }
}
