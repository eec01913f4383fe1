/*
 * Lists the user's coupons with pull-to-refresh and page-by-page loading, through a presenter that
 * reports back via showTickets. Each onResume or pull reloads from page 1, clearing the tickets
 * list that the adapter also holds. Load-more asks for the next page only while hasMore is true,
 * and each response appends only coupons whose statusX is 0.
 */
package com.ixlavex.views.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.TicketListBean;
import com.ixlavex.contract.TicketContract;
import com.ixlavex.presenter.TicketPresenter;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.adapter.TicketAdapter;
import com.ixlavex.views.customviews.RefreshLoadLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.UiStateView;

import java.util.ArrayList;
import java.util.List;

public class TicketActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TicketContract.TicketView, RefreshLoadLayout.OnLoadMoreListener {


    public static final String TAG = "TicketActivity";
    private RefreshLoadLayout refreshLayout;
    private RecyclerView ticketList;
    private UiStateView stateView;
    private TicketPresenter ticketPresenter;
    private TicketAdapter ticketAdapter;
    /**
     * The same list instance is given to the adapter, so it is cleared and appended in place and
     * each change is followed by notifyDataSetChanged.
     */
    private List<TicketListBean.ListBean> tickets = new ArrayList<>();
    private int page = 1;
    /**
     * Set from each non-empty response; once false, load-more requests stop.
     */
    private boolean hasMore = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ticket);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace titleTv = (TextViewTypeFace) findViewById(R.id.title);
        titleTv.setText("优惠券");
        TextViewTypeFace addTicketTv = (TextViewTypeFace) findViewById(R.id.title_right);
        addTicketTv.setText(getString(R.string.ticket_title_right));
        stateView = (UiStateView) findViewById(R.id.rootView);

        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh);
        ticketList = (RecyclerView) findViewById(R.id.list);
        ticketAdapter = new TicketAdapter(this, this.tickets, false, true);
        ticketList.setLayoutManager(new LinearLayoutManager(MPApplication.getContext()));
        ticketList.setAdapter(ticketAdapter);
        ticketList.getItemAnimator().setAddDuration(300L);
        ticketList.getItemAnimator().setMoveDuration(300L);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        toolbar.setNavigationOnClickListener(this);
        addTicketTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created here, before onResume first calls refreshTickets, which depends on it.
        this.ticketPresenter = new TicketPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the front, for example on returning from
        // AddTicketActivity.
        refreshTickets();
    }

    private void refreshTickets() {
        refreshLayout.setRefreshing(true);
        // Clearing happens before the response arrives; the adapter is told at once.
        this.tickets.clear();
        ticketAdapter.notifyDataSetChanged();
        page = 1;
        ticketPresenter.loadTickets(page);
    }

    @Override
    public void showTickets(List<TicketListBean.ListBean> list) {
        // Both indicators are cleared first, whichever request this response answers.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

        // An empty first page shows the empty state; the list was emptied before the request.
        if (page == 1 && list.size() == 0) {
            this.stateView.showEmpty(getString(R.string.empty_coupon));
            return;
        }

        // An empty later page ends paging and leaves the coupons already loaded as they are.
        if (list.isEmpty()) {
            hasMore = false;
            return;
        }

        stateView.setViewState(2);
        //最后一条的 statusX 为 0 且满 10 条时才继续分页
        if (list.get(list.size() - 1).statusX == 0) {
            // For example, 10 items ending with statusX 0 allow another page; 7 items, or a last
            // item with another status, stop paging.
            this.hasMore = list.size() >= 10;
        } else {
            hasMore = false;
        }

        //只保留 statusX 为 0 的优惠券
        for (TicketListBean.ListBean bean : list) {
            if (bean.statusX == 0) {
                this.tickets.add(bean);
            }
        }
        ticketAdapter.notifyDataSetChanged();

    }

    @Override
    public void cancelRequest() {
        ticketPresenter.cancelRequests();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            EventTracker.track(R.string.click_coupon_tianjiayouhuiquan);
            openActivity(AddTicketActivity.class);
        } else {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        refreshTickets();
    }

    @Override
    public void onLoadMore() {
        // Without more data the page is not advanced, so repeated load-more calls do nothing.
        if (hasMore) {
            page++;
            this.ticketPresenter.loadTickets(page);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter, then cancels its requests; the return event is
        // tracked on every destroy, however the screen was left.
        this.ticketPresenter.detach();
        this.ticketPresenter.cancelRequests();
        EventTracker.track(R.string.click_coupon_return);
    }
}
