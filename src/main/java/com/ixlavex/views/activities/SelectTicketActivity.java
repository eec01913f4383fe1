/*
 * Lists tickets page by page through TicketPresenter and returns the user's choice to the caller.
 * Every resume reloads from page 1, and pause cancels pending requests. Results arrive in
 * onTicketsLoaded, which appends to the adapter's list and uses the page size to decide whether
 * more pages exist. Picking a ticket returns result 2000 with its id and amount. The no-ticket row
 * returns 2001. Any other click closes without setting a result.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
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
import com.ixlavex.contract.TicketListView;
import com.ixlavex.presenter.TicketPresenter;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.adapter.TicketAdapter;
import com.ixlavex.views.customviews.RefreshLoadLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.UiStateView;

import java.util.ArrayList;
import java.util.List;

public class SelectTicketActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, TicketListView.TicketListCallback,
        RefreshLoadLayout.OnLoadMoreListener {

    private UiStateView stateView;
    private RefreshLoadLayout refreshLayout;
    private TicketAdapter ticketAdapter;
    private List<TicketListBean.ListBean> ticketList = new ArrayList<>();
    /**
     * Page number sent to loadTickets. loadFirstPage resets it to 1 and onLoadMore advances it.
     */
    private int page = 1;
    /**
     * Set from the size of the last page received in onTicketsLoaded.
     */
    private boolean hasMore;

    private TicketPresenter ticketPresenter;

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.activity_ticket);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextViewTypeFace title = findViewById(R.id.title);
        title.setText(R.string.use_ticket);
        stateView = findViewById(R.id.rootView);
        refreshLayout = findViewById(R.id.refresh);
        RecyclerView listView = findViewById(R.id.list);

        ticketAdapter = new TicketAdapter(SelectTicketActivity.this,
                ticketList, true, false);
        listView.setLayoutManager(new LinearLayoutManager(MPApplication.getContext()));
        listView.setAdapter(ticketAdapter);
        ticketAdapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        toolbar.setNavigationOnClickListener(this);


    }

    /**
     * Builds the presenter from the source-page and machine-code extras. onResume relies on it
     * through loadFirstPage.
     */
    @Override
    protected void initData() {
        final String FromPage = getIntent().getStringExtra("from_page");
        final String MPAOMachineCode = getIntent().getStringExtra("mipao_code");
        ticketPresenter=new TicketPresenter(this,FromPage,MPAOMachineCode);


    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFirstPage();
    }

    /**
     * Clears the list and notifies before requesting, so stale items disappear and page 1 is not
     * appended to old results. It is called from onResume and from pull-to-refresh.
     */
    private void loadFirstPage() {
        ticketList.clear();
        ticketAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(true);
        page = 1;
        ticketPresenter.loadTickets(page);
    }

    @Override
    public void onTicketsLoaded(List<TicketListBean.ListBean> list) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        ticketList.addAll(list);
        // A full page of 10 means more may follow. Ten items set hasMore and let onLoadMore
        // request page 2, while 7 items stop paging.
        hasMore = list.size() >= 10;
        // Checks the accumulated list, so an empty later page does not bring up the empty state
        // once earlier items exist.
        if (ticketList.size() == 0) {
            stateView.setViewState(3, "暂无可用优惠券");
        } else {
            stateView.setViewState(2);
            ticketAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cancelRequest() {
      ticketPresenter.cancelRequests();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
                // The clicked item's view carries its list position as an Integer tag. That
                // position selects the ticket whose couponId and amout are returned with result
                // 2000.
                int tag = (int) v.getTag();
                TicketListBean.ListBean bean = ticketList.get(tag);
                Intent intent = new Intent();
                intent.putExtra("pref_ticket_select_id", bean.couponId);
                intent.putExtra("ticket_selected_money", bean.amout);
                setResult(2000, intent);
                finish();
                break;
            case R.id.ll_nonuse_ticket:
                EventTracker.track(R.string.click_coupon_bushiyongyouhuiquan);
                setResult(2001);
                finish();
                break;
            default:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // Without hasMore, the load-more gesture sends no request.
        if (hasMore) {
            page++;
            ticketPresenter.loadTickets(page);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels in-flight requests when the screen leaves the foreground. onResume later starts
        // over from page 1.
        ticketPresenter.cancelRequests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ticketPresenter.detachView();
    }
}
