package com.ixlavex.moudles.cash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;

import java.util.List;

/**
 * The hints about a withdrawal, one per row.
 */
public class CashHintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> hints;

    public CashHintAdapter(List<String> hints) {
        this.hints = hints;
    }

    @Override
    public int getItemCount() {
        return hints.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(View.inflate(parent.getContext(), R.layout.item_cash_hint, null)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(hints.get(position));
    }
}
