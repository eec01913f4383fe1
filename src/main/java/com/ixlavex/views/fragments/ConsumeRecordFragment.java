/*
 * Fills RecordListFragment with the wallet's consume records. Each page comes from the API client,
 * and a row shows name, status, pay time, channel and amount. A tap opens ConsumeDetailActivity
 * with that record's order kinds and id.
 */
package com.ixlavex.views.fragments;

import android.content.Intent;

import com.ixlavex.bean.ConsumerBean;
import com.ixlavex.moudles.order.pay.detail.ConsumeDetailActivity;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

/**
 * The wallet's payments and refunds, from the balance and the deposit; a row opens its detail.
 */
public class ConsumeRecordFragment extends RecordListFragment<ConsumerBean.DataBean> {

    @Override
    protected void load(final int page) {
        ApiClient.getInstance().fetchConsumeRecords(page, new ApiCallback<ConsumerBean>() {
            @Override
            public void onSuccess(ConsumerBean response) {
                // A non-empty page counts as a sign that another may follow, so the list stops
                // asking only after a page comes back empty.
                onLoaded(page, response.data, !response.data.isEmpty());
            }

            @Override
            public void onFailure(String message) {
                onFailed(message);
            }
        });
    }

    @Override
    protected void bind(ConsumerBean.DataBean record, RowHolder row) {
        row.title.setText(record.name + " " + record.status);
        row.time.setText(record.payTime + " " + record.payChannel);
        row.amount.setText(record.amount);
    }

    @Override
    protected void open(ConsumerBean.DataBean record) {
        Intent intent = new Intent(getContext(), ConsumeDetailActivity.class);
        intent.putExtra("consume_type", record.consumeType);
        intent.putExtra("order_type", record.type);
        intent.putExtra("order_id", record.orderId);
        // 0 marks this as a consume record, unlike RechargeRecordFragment, which sends kind 1.
        intent.putExtra("balance_consume_type", 0);
        startActivity(intent);
    }
}
