package com.ixlavex.presenter;

import com.ixlavex.bean.TicketListBean;
import com.ixlavex.bean.TicketUselessList;
import com.ixlavex.contract.TicketContract;
import com.ixlavex.contract.TicketListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads coupons a page of 10 at a time: all of the user's, usable first (for TicketView), or those
 * usable for an order on a device (for TicketListCallback).
 */
public class TicketPresenter extends BasePresenter<BasePresenter.BaseView> {

    private final String endpoint;
    private final String fromPage;
    private final String mipaoCode;

    public TicketPresenter(TicketContract.TicketView view) {
        this(view, "getCouponList", null, null);
    }

    public TicketPresenter(TicketListView.TicketListCallback view, String fromPage, String mipaoCode) {
        this(view, "getUsableCouponList", fromPage, mipaoCode);
    }

    protected TicketPresenter(BaseView view, String endpoint, String fromPage, String mipaoCode) {
        super(view);
        this.endpoint = endpoint;
        this.fromPage = fromPage;
        this.mipaoCode = mipaoCode;
    }

    public void loadTickets(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("fromPage", fromPage);
        params.put("mipaoCode", mipaoCode);
        request(endpoint, params, TicketUselessList.class, response -> {
            List<TicketListBean.ListBean> list = response.data.pageData;
            if (view instanceof TicketContract.TicketView) {
                ((TicketContract.TicketView) view).showTickets(list);
            } else {
                ((TicketListView.TicketListCallback) view).onTicketsLoaded(list);
            }
        });
    }

    public void detach() {
        detachView();
    }
}
