/*
 * Shows the account-logoff reasons that LogoffReasonPresenterImpl loads in a selectable list, and
 * forwards the chosen reason to LogoffVerifyActivity. initView binds the views, then initData
 * starts the presenter and builds the list. onReasonsLoaded fills that list in place. Row taps
 * come back through onClick, which records the selection in the adapter. submitReason reads that
 * selection, demands typed text for reasons flagged otherReason, and passes the reason id and text
 * as intent extras.
 */
package com.ixlavex.moudles.setting.logoff;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.LogoffReason;

import java.util.ArrayList;
import java.util.List;

public class LogoffReasonActivity extends BaseActivity implements View.OnClickListener,
        LogoffReasonContract.LogoffReasonView {
    private RecyclerView reasonList;
    private FrameLayout loadingView;
    private LogoffReasonContract.LogoffReasonPresenter presenter;
    private LogoffReasonAdapter adapter;
    /**
     * Shared by reference with the adapter, so onReasonsLoaded changes its contents instead of
     * replacing it. It exists only once initReasonList has run.
     */
    private List<LogoffReason.Data> reasons;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logoff_reason);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("账号注销");
        reasonList = (RecyclerView) findViewById(R.id.reason_list);
        loadingView = (FrameLayout) findViewById(R.id.loading);
        findViewById(R.id.reason_btn).setOnClickListener(this);
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    protected void initData() {
        // presenter.start() runs before initReasonList creates reasons, so onReasonsLoaded relies
        // on its reply arriving after initData returns.
        presenter = new LogoffReasonPresenterImpl(this);
        presenter.start();
        initReasonList();
    }

    private void initReasonList() {
        reasons = new ArrayList<>();
        adapter = new LogoffReasonAdapter(reasons);
        reasonList.setAdapter(adapter);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(MPApplication.getContext(),
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_logoff_reason));
        reasonList.addItemDecoration(mDividerItemDecoration);
        reasonList.setLayoutManager(
                new LinearLayoutManager(MPApplication.getContext()));
        // Row taps from the adapter arrive in onClick as reason_rb or reason_text views, each
        // carrying its row position as the view tag.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void cancelRequest() {
        presenter.cancel();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any id not listed, including the toolbar navigation icon, closes the screen.
        switch (v.getId()) {
            case R.id.reason_btn:
                submitReason();
                break;
            case R.id.reason_rb:
            case R.id.reason_text:
                selectReason(v);
                break;
            default:
                finish();
                break;
        }
    }

    private void submitReason() {
        int position = adapter.getSelectedPosition();
        // Nothing to submit until the reasons have loaded.
        if (position >= reasons.size()) return;
        // Example: with no reasons loaded, a selected position of 0 meets 0 >= 0 and returns
        // above, so get() here only sees an index below size.
        LogoffReason.Data data = reasons.get(position);
        int id = data.id;
        String otherReason = "";
        // Only reasons flagged otherReason need typed text; for every other reason the description
        // extra is sent as an empty string.
        if (data.otherReason) {
            otherReason = adapter.getOtherReason();
            if (TextUtils.isEmpty(otherReason)) {
                showHint("请输入其他原因");
                return;
            }
        }
        Intent intent = new Intent(MPApplication.getContext(), LogoffVerifyActivity.class);
        intent.putExtra("logoff_reason_id", id);
        intent.putExtra("logoff_reason_desc", otherReason);
        openActivity(intent);
    }

    /**
     * A view without an Integer tag is ignored and the previous selection stays.
     */
    private void selectReason(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int position = (int) tag;
            adapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onReasonsLoaded(List<LogoffReason.Data> reasons) {
        // Clearing and refilling keeps the same list object the adapter holds, and
        // notifyDataSetChanged then redraws every row.
        this.reasons.clear();
        this.reasons.addAll(reasons);
        adapter.notifyDataSetChanged();
    }
}
