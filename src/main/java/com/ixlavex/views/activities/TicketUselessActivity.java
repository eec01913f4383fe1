/*
 * Shows a paged list of coupons that the user can pull to refresh, fetched through
 * TicketPresenter2, and has a toolbar action that opens AddTicketActivity. Every onResume and
 * every pull-to-refresh clears the tickets list and requests page 1. Each onTicketsLoaded call
 * appends its page to that same list, and the adapter draws from it. onLoadMore asks for the next
 * page only while the last page held at least 10 items. reloadTickets uses the presenter created
 * in initData, so initData has to run before the first onResume.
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
import com.ixlavex.contract.TicketListView;
import com.ixlavex.presenter.TicketPresenter2;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.adapter.TicketAdapter;
import com.ixlavex.views.customviews.RefreshLoadLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.UiStateView;

import java.util.ArrayList;
import java.util.List;

public class TicketUselessActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TicketListView.TicketListCallback, RefreshLoadLayout.OnLoadMoreListener {

	/**
	 * Gives both the pull-to-refresh spinner and the load-more footer. onTicketsLoaded turns both
	 * off, and onLoadMore turns the footer off when there is nothing more to load.
	 */
	private RefreshLoadLayout refreshLayout;
	private TicketAdapter ticketAdapter;
	/**
	 * The 1-based number of the last page requested. reloadTickets resets it to 1 and onLoadMore
	 * increments it.
	 */
	private int page = 1;
	/**
	 * True while the most recent page came back full (10 or more items). It decides whether
	 * onLoadMore sends another request.
	 */
	private boolean hasMore = true;
	/**
	 * The list handed to the adapter in initView. This class only changes it in place and then
	 * notifies the adapter, so the adapter never needs replacing.
	 */
	private List<TicketListBean.ListBean> tickets = new ArrayList<>();
	private UiStateView stateView;
	private TicketPresenter2 ticketPresenter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ticket);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
		title.setText("优惠券");
		TextViewTypeFace titleRight = (TextViewTypeFace) findViewById(R.id.title_right);
		titleRight.setText(getString(R.string.ticket_title_right));

		stateView = (UiStateView) findViewById(R.id.rootView);

		refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh);
		RecyclerView list = (RecyclerView) findViewById(R.id.list);
		ticketAdapter = new TicketAdapter(this, tickets, false, false);
		list.setLayoutManager(new LinearLayoutManager(MPApplication.getContext()));
		list.setAdapter(ticketAdapter);

		// Rows appearing after a page load, and rows moving, animate over 300 ms.
		list.getItemAnimator().setAddDuration(300L);
		list.getItemAnimator().setMoveDuration(300L);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		toolbar.setNavigationOnClickListener(this);
		titleRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		ticketPresenter = new TicketPresenter2(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means that returning from AddTicketActivity shows a fresh list
		// starting at page 1.
		reloadTickets();
	}

	private void reloadTickets() {
		refreshLayout.setRefreshing(true);
		// Old rows are cleared before the request so the page 1 response is not appended after
		// them. The adapter is notified right away so the RecyclerView drops the removed
		// positions.
		tickets.clear();
		ticketAdapter.notifyDataSetChanged();
		page = 1;
		ticketPresenter.loadTickets(page);
	}

	@Override
	public void onTicketsLoaded(List<TicketListBean.ListBean> list) {
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);

		// Example: a page of 10 items sets hasMore to true, so the next load-more requests page+1.
		// A page of 7 sets it to false and paging stops. An empty first page leaves tickets empty
		// and shows the empty message.
		hasMore = list.size() >= 10;
		tickets.addAll(list);
		ticketAdapter.notifyDataSetChanged();
		// This tests the accumulated size, so an empty later page keeps the rows already shown and
		// only stops paging.
		if (tickets.size() == 0) {
			stateView.showEmptyWithoutIcon(getString(R.string.empty_coupon_useless));
		} else {
			// When any rows are present, the state view is set to state 2 instead of showing the
			// empty message.
			stateView.setViewState(2);
		}
	}

	@Override
	public void cancelRequest() {
		ticketPresenter.cancelRequest();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any view other than title_right closes the screen, including the toolbar navigation
		// button.
		switch (id){
		case R.id.title_right:
			EventTracker.track(R.string.click_coupon_tianjiayouhuiquan);
			openActivity(AddTicketActivity.class);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		reloadTickets();
	}

	@Override
	public void onLoadMore() {
		// Once hasMore is false, the page number stops advancing, no request is sent and the
		// footer stops.
		if (hasMore) {
			page += 1;
			ticketPresenter.loadTickets(page);
		} else {
			refreshLayout.setLoading(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is released first, and then any pending request is cancelled.
		ticketPresenter.release();
		ticketPresenter.cancelRequest();
	}

}
