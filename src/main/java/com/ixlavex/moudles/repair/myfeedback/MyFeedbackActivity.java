/*
 * Shows the user's feedback records as a paged list with pull-to-refresh and load-more. initData
 * creates the presenter and calls onRefresh, which clears the list and asks for page 1. onLoadMore
 * asks for the next page while the last page came back full. The presenter answers through
 * showFeedbackList, which appends the records to dataList; the adapter shares that list. Tapping a
 * row opens MyFeedBackDetailActivity with that record, and onDestroy cancels the pending request
 * and detaches the view.
 */
package com.ixlavex.moudles.repair.myfeedback;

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
import com.ixlavex.bean.MyFeedBackListBean;
import com.ixlavex.views.customviews.RefreshLoadLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.UiStateView;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbackActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MyFeedbackContract.FeedbackView, RefreshLoadLayout.OnLoadMoreListener {

    private MyFeedbackContract.FeedbackPresenter presenter;

    /**
     * The 1-based number of the page asked for most recently. onRefresh resets it to 1, and
     * onLoadMore raises it.
     */
    private int page = 1;
    /**
     * Becomes false when a page brings back fewer than 10 records. While it is false, onLoadMore
     * does nothing.
     */
    private boolean hasMore = true;

    private UiStateView stateView;
    private RefreshLoadLayout refreshLayout;
    private FeedbackListAdapter adapter;

    /**
     * The adapter holds this same list instance, so change its contents and notify the adapter;
     * don't replace the list.
     */
    private List<MyFeedBackListBean.DataBean> dataList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ticket);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextViewTypeFace title = findViewById(R.id.title);
        title.setText(R.string.my_feedback_title);
        stateView = findViewById(R.id.rootView);
        refreshLayout = findViewById(R.id.refresh);
        RecyclerView list = findViewById(R.id.list);
        adapter = new FeedbackListAdapter(dataList);
        list.setLayoutManager(new LinearLayoutManager(MPApplication.getContext()));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter must exist before onRefresh uses it.
        presenter = new MyFeedbackPresenter(this);
        onRefresh();
    }

    @Override
    public void showFeedbackList(List<MyFeedBackListBean.DataBean> data) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        // An empty first page shows the empty state and leaves hasMore unchanged. An empty later
        // page falls through and sets hasMore to false.
        if (page == 1 && data.size() == 0) {
            stateView.showEmptyWithoutIcon("没有反馈记录");
            return;
        }
        // A full page is 10 records. A page of 10 keeps load-more on, and a page of 7 turns it
        // off.
        hasMore = data.size() >= 10;
        stateView.setViewState(2);
        dataList.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cancelRequest() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        presenter.cancelRequest();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // The list is cleared before the request, so the page-1 reply never lands after old rows.
        dataList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        presenter.loadFeedbackList(page);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            // The page number goes up before the request. After a full first page, load-more asks
            // for page 2.
            page++;
            presenter.loadFeedbackList(page);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_rootView:
                // The row's tag is cast to int and used as an index into dataList, so every row
                // view must carry its position as an Integer tag.
                int tag = (int) view.getTag();
                MyFeedBackListBean.DataBean data = dataList.get(tag);
                Intent intent = new Intent(getApplicationContext(), MyFeedBackDetailActivity.class);
                intent.putExtra("extra_my_feedback_data", data);
                openActivity(intent);
                break;
            default:
                // The toolbar navigation reaches this branch and closes the screen.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and detaching here stops a late reply from calling showFeedbackList on a
        // destroyed screen.
        presenter.cancelRequest();
        presenter.detachView();
    }
}
