package com.ixlavex.views.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BasePresenter;
import com.ixlavex.base.LoadingView;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.RefreshLoadLayout;

/**
 * A list loaded a page at a time from the server: pulled down it loads page 1 again, pulled up
 * the next page while there is one. Its layout holds RefreshLoadLayout "refresh" around
 * RecyclerView "list".
 */
public abstract class BaseListFragment extends Fragment implements LoadingView,
        SwipeRefreshLayout.OnRefreshListener, RefreshLoadLayout.OnLoadMoreListener {

    protected final BasePresenter<LoadingView> presenter = new BasePresenter<LoadingView>(this) {
    };
    protected RefreshLoadLayout refreshLayout;
    protected int page = 1;
    protected boolean hasMore;

    /** Requests the page, which replaces the list when it is page 1. */
    protected abstract void loadPage(int page);

    protected void initList(View view, RecyclerView.Adapter<?> adapter) {
        refreshLayout = view.findViewById(R.id.refresh);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        refreshLayout.setRefreshing(true);
        loadPage(page);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            loadPage(++page);
        } else {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void showHint(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
