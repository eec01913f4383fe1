/*
 * Lists gold records followed by one footer row; setLoadMoreState switches the footer text between
 * more to load and no more, and rebinds every row.
 */
package com.ixlavex.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.GoldRecord;

import java.util.List;

/**
 * Gold records, with a last row that tells whether more can be loaded.
 */
public class GoldRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_RECORD = 0;
    private static final int TYPE_FOOTER = 1;

    private final List<GoldRecord.DataBean.ListBean> records;
    private boolean hasMore;

    public GoldRecordAdapter(List<GoldRecord.DataBean.ListBean> records) {
        this.records = records;
    }

    /** The records may change along with this, so every row is bound again. */
    public void setLoadMoreState(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; otherwise the footer takes one extra
        // slot, so 3 records give 4 rows.
        return records.isEmpty() ? 0 : records.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from records.size() onward is the footer, which is position 3 when there
        // are 3 records.
        return position < records.size() ? TYPE_RECORD : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer layout's root must be a TextView, because onBindViewHolder casts the footer's
        // item view to one.
        int layout = viewType == TYPE_RECORD ? R.layout.item_gold_record : R.layout.item_load_more;
        return new RecyclerView.ViewHolder(View.inflate(parent.getContext(), layout, null)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) view).setText(hasMore ? "上拉加载更多" : "没有更多了");
            // Returning here keeps records.get from being called with records.size(), which is out
            // of range.
            return;
        }
        GoldRecord.DataBean.ListBean record = records.get(position);
        ((TextView) view.findViewById(R.id.gold_desc)).setText(record.desc);
        ((TextView) view.findViewById(R.id.gold_time)).setText(record.timeStr);
        ((TextView) view.findViewById(R.id.gold_credits)).setText(record.credits);
    }
}
