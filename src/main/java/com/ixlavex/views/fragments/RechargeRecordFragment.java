/*
 * Fills RecordListFragment with the wallet's recharges. Pages come from the API client, and each
 * row has a fixed title, the formatted creation time with its channel, and a signed amount. A tap
 * opens the shared detail screen with fixed kinds and the recharge's cash order id.
 */
package com.ixlavex.views.fragments;

import android.content.Intent;

import com.ixlavex.R;
import com.ixlavex.bean.RechargeDetailBean;
import com.ixlavex.moudles.order.pay.detail.ConsumeDetailActivity;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.DateUtils;
import com.ixlavex.utils.MoneyFormatter;

/**
 * The wallet's recharges; a row opens its detail.
 */
public class RechargeRecordFragment extends RecordListFragment<RechargeDetailBean.DataBean> {

    @Override
    protected void load(final int page) {
        ApiClient.getInstance().fetchRechargeRecords(page, new ApiCallback<RechargeDetailBean>() {
            @Override
            public void onSuccess(RechargeDetailBean response) {
                // As with consume records, paging goes on until a page arrives empty.
                onLoaded(page, response.data, !response.data.isEmpty());
            }

            @Override
            public void onFailure(String message) {
                onFailed(message);
            }
        });
    }

    @Override
    protected void bind(RechargeDetailBean.DataBean record, RowHolder row) {
        row.title.setText(R.string.recharge_record_title);
        row.time.setText(DateUtils.format(record.createTime) + " " + record.channel);
        // Only negative amounts lose the plus, and their sign is left to the formatter. So 50
        // shows "+" before the formatted 50, and 0 also gets a "+".
        row.amount.setText((record.amount < 0 ? "" : "+") + MoneyFormatter.format(record.amount));
    }

    /**
     * A recharge is a balance record of kind 1, shown as a payment.
     */
    @Override
    protected void open(RechargeDetailBean.DataBean record) {
        Intent intent = new Intent(getContext(), ConsumeDetailActivity.class);
        intent.putExtra("consume_type", 0);
        intent.putExtra("order_type", 1);
        // The recharge's cash order id is sent in the same order_id slot that consume records use
        // for their order id.
        intent.putExtra("order_id", record.cashOrderId);
        intent.putExtra("balance_consume_type", 1);
        startActivity(intent);
    }
}
