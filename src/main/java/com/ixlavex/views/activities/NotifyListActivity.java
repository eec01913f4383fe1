/*
 * Lists the user's notifications loaded through NotifyListPresenter, with pull-to-refresh calling
 * the same loadData. The presenter is created in initData after the list is configured and reports
 * back through showNotifies, showEmptyState and setRefreshing. A tap on an item reads its action:
 * "1" opens para1 in WebActivity, "2" returns a finish flag to the caller and closes, and "3"
 * opens BalanceActivity. onDestroy detaches the view from the presenter and then releases it.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.a.NotifyListContract;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.Notify;
import com.ixlavex.f.NotifyListPresenter;
import com.ixlavex.moudles.wallet.BalanceActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.views.a.NotifyAdapter;
import com.ixlavex.views.customviews.RefreshLoadLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.UiStateView;

import java.util.List;

public class NotifyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, NotifyListContract.NotifyListView {

    private NotifyListPresenter presenter;
    private NotifyAdapter adapter;
    private UiStateView uiStateView;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView notifyList;
    /**
     * Holds the list passed to the latest showNotifies call. Click positions index into it.
     */
    private List<Notify> notifyData;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notify_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        title.setText(R.string.notify_list_title);

        toolbar.setNavigationOnClickListener(this);
        uiStateView = (UiStateView) findViewById(R.id.rootView);
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh);
        notifyList = (RecyclerView) findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        // The list must be configured before loadData, because the presenter may call back into
        // showNotifies or setRefreshing.
        setupList();
        presenter = new NotifyListPresenter(this);
        presenter.loadData();
    }

    private void setupList() {
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(MPApplication.getContext());
        notifyList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        notifyList.setLayoutManager(manager);
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notify_bottom:
                // The tag must be an Integer position. A null tag makes the unboxing cast throw.
                handleNotifyClick((int) v.getTag());
                break;
            default:
                finish();
                break;
        }
    }

    private void handleNotifyClick(int position) {
        Notify notify = notifyData.get(position);

        String action = notify.realmGet$action();
        // The three checks are independent. Any other action value, including null, does nothing.
        if ("1".equals(action)) {
            String webUrl = notify.realmGet$para1();
            Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
            intent.putExtra("web_url", webUrl);
            openActivity(intent);
        }
        if ("2".equals(action)) {
            Intent intent = new Intent();
            intent.putExtra("message_finish_flag", true);
            // The result code 0 is RESULT_CANCELED. MessageActivity reads only the
            // "message_finish_flag" extra, so the code does not matter there.
            setResult(0, intent);
            finish();
        }
        if ("3".equals(action)) {
            openActivity(BalanceActivity.class);
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadData();
    }

    @Override
    public void showNotifies(List<Notify> notifies) {
        notifyData = notifies;
        // The adapter is built and attached only on the first call. Later loads only notify it of
        // changes.
        if(null == adapter) {
            adapter = new NotifyAdapter(notifies);
            adapter.setOnItemClickListener(this);
            notifyList.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
        // The content state 2 is set after every successful load, which also replaces an earlier
        // empty state.
        uiStateView.setViewState(2);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void showEmptyState() {
        uiStateView.setViewState(3, getString(R.string.empty_notify));
    }

    @Override
    protected void onDestroy() {
        // The view is detached before release, so the presenter is cut off from this activity
        // before its resources are freed.
        presenter.detachView();
        presenter.release();
        super.onDestroy();
    }
}
