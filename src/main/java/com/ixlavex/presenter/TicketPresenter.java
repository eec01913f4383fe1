/*
 * Loads one page of coupons through one of three ApiClient requests, chosen by the endpoint name
 * fixed at construction, and hands the page to whichever view type the presenter was built with.
 * The public constructors pick "getCouponList" for a TicketView, and "getUsableCouponList" with
 * the page and device fields for a TicketListCallback. Subclasses use the protected constructor
 * for other endpoints. The endpoint string is also the name cancelRequests passes to cancel.
 */
package com.ixlavex.presenter;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.TicketListBean;
import com.ixlavex.bean.TicketUselessList;
import com.ixlavex.contract.TicketContract;
import com.ixlavex.contract.TicketListView;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

import java.util.List;

/**
 * Loads coupons a page of 10 at a time: all of the user's, usable first (for TicketView), or those
 * usable for an order on a device (for TicketListCallback).
 */
public class TicketPresenter extends BasePresenter<LoadingView> {

    private final String endpoint;
    private final String fromPage;
    private final String mipaoCode;

    public TicketPresenter(TicketContract.TicketView view) {
        this(view, "getCouponList", null, null);
    }

    public TicketPresenter(TicketListView.TicketListCallback view, String fromPage, String mipaoCode) {
        this(view, "getUsableCouponList", fromPage, mipaoCode);
    }

    protected TicketPresenter(LoadingView view, String endpoint, String fromPage, String mipaoCode) {
        super(view);
        this.endpoint = endpoint;
        this.fromPage = fromPage;
        this.mipaoCode = mipaoCode;
    }

    public void loadTickets(int page) {
        ApiCallback<TicketUselessList> callback = reply(response -> {
            List<TicketListBean.ListBean> list = response.data.pageData;
            // Any view that is not a TicketView is cast to TicketListCallback, the type the
            // constructors pair with every endpoint except "getCouponList".
            if (view instanceof TicketContract.TicketView) {
                ((TicketContract.TicketView) view).showTickets(list);
            } else {
                ((TicketListView.TicketListCallback) view).onTicketsLoaded(list);
            }
        });
        // Any endpoint other than the two named here falls through to the used-and-expired coupon
        // request, as TicketPresenter2 relies on.
        if (endpoint.equals("getCouponList")) {
            ApiClient.getInstance().getCouponList(page, callback);
        } else if (endpoint.equals("getUsableCouponList")) {
            ApiClient.getInstance().getUsableCouponList(page, fromPage, mipaoCode, callback);
        } else {
            ApiClient.getInstance().getUselessCouponList(page, callback);
        }
    }

    /** Cancels the page requests; the view stops loading. */
    public void cancelRequests() {
        cancel(endpoint);
        if (view != null) view.hideLoading();
    }

    public void detach() {
        detachView();
    }
}
