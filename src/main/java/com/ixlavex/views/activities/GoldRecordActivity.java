/*
 * Lists the user's gold records with pull-to-refresh and load-more, and shows the current total.
 * onResume and a swipe call presenter.refresh, and reaching the end calls loadMore. The presenter
 * reports back through clearRecords, appendRecords, showGoldCount and showEmptyState, which work
 * on the records list that was given to the adapter. The launch extra gold_click_track_event picks
 * between two sets of tracked event names.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.GoldRecord;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.contract.GoldContract;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.network.ApiClient;
import com.ixlavex.presenter.GoldRecordPresenter;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.adapter.GoldRecordAdapter;
import com.ixlavex.views.customviews.RefreshLoadLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.UiStateView;

import java.util.ArrayList;
import java.util.List;

public class GoldRecordActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        GoldContract.GoldView, RefreshLoadLayout.OnLoadMoreListener {
    // 事件
    private String clickTrackEvent;
    // view
    private RefreshLoadLayout refreshLayout;
    private TextViewTypeFace goldCountText;
    private GoldRecordAdapter recordAdapter;
    private UiStateView stateView;
    private RecyclerView recyclerView;
    // 数据
    private List<GoldRecord.DataBean.ListBean> records;

    // 请求
    private GoldContract.GoldPresenter presenter;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_gold_record);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.gold_rule).setOnClickListener(this);
        goldCountText = (TextViewTypeFace) findViewById(R.id.gold_count);
        findViewById(R.id.mp_shop).setOnClickListener(this);
        stateView = (UiStateView) findViewById(R.id.rootView);
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.list);

        // The presenter is created in initView because onResume uses it for the first load.
        presenter = new GoldRecordPresenter(this);

        // The empty state is set up front, and showEmptyState later switches the view's state once
        // data has arrived.
        stateView.showEmptyWithIcon(getString(R.string.empty_gold), R.drawable.jinbijilu_pic);

        initRecyclerView();
    }

    private void initRecyclerView() {

        // 刷新
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(MPApplication.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // This list is changed in place by clearRecords and appendRecords rather than replaced,
        // and the adapter is told about insertions through notifyItemRangeInserted.
        records = new ArrayList<>();

        recordAdapter = new GoldRecordAdapter(records);
        recyclerView.setAdapter(recordAdapter);
    }

    @Override
    protected void initData() {
        clickTrackEvent = getIntent().getStringExtra("gold_click_track_event");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the list, cancels any pending request and detaches the presenter, then logs the
        // return event chosen by clickTrackEvent.
        records.clear();
        presenter.cancelRequest();
        presenter.detachView();

        EventTracker.track("gold_from_slider".equals(clickTrackEvent) ? R.string.click_jinbi_fanhui : R.string.click_huodejinbiquchakan_fanhui);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads every time the screen returns to the foreground, for example after the rule page
        // or the shop, so the count and the list are fresh.
        loadRecords();
    }

    private void loadRecords() {
        // Calling presenter.refresh from code doesn't show the swipe indicator, so it is turned on
        // here; a user swipe shows it by itself.
        presenter.refresh();
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequest();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gold_rule:
                EventTracker.track("gold_from_slider".equals(clickTrackEvent) ? R.string.click_jinbi_jinbiguize : R.string.click_huodejinbiquchakan_jinbiguize);
                openWeb(ApiUrls.GOLD_RULE_URL, "");
                break;
            case R.id.mp_shop:
                EventTracker.track("gold_from_slider".equals(clickTrackEvent) ? R.string.click_jinbi_mipaoshangcheng : R.string.click_huodejinbiquchakan_mipaoshangcheng);
                ApiClient.getInstance().openShop();
                break;
        }
    }

    /**
     * Opens WebActivity with the given title and URL as extras; the rule page passes an empty
     * title.
     */
    void openWeb(String uri, String title) {
        Intent webIntent = new Intent(MPApplication.getContext(), WebActivity.class);
        webIntent.putExtra("web_title", title);
        webIntent.putExtra("web_url", uri);
        openActivity(webIntent);
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
        // Marks load-more as in progress; appendRecords clears the mark when the page arrives.
        refreshLayout.setLoading(true);
    }

    @Override
    public void clearRecords() {
        records.clear();
    }

    @Override
    public void appendRecords(List<GoldRecord.DataBean.ListBean> recordList, boolean success) {
        // The success flag sets the adapter's load-more state before any rows are inserted. An
        // empty recordList inserts zero rows.
        recordAdapter.setLoadMoreState(success);
        // startPosition is the size before appending, which is the position of the first new
        // record. For example, 20 old records plus 10 new gives startPosition = 20.
        int startPosition = records.size();
        records.addAll(recordList);
        recordAdapter.notifyItemRangeInserted(startPosition, recordList.size());

        refreshLayout.setLoading(false);
    }

    @Override
    public void showGoldCount(int userCredits) {
        goldCountText.setText(String.valueOf(userCredits));
    }

    @Override
    public void showEmptyState() {
        // Passes 3 when no records are loaded and 2 otherwise, so the state depends on the list
        // size at the moment this is called.
        stateView.setViewState(records.size() <= 0 ? 3 : 2, getString(R.string.empty_gold));
    }
}
