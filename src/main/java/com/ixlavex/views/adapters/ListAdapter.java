/*
 * Base for single-layout RecyclerView lists: it creates each row from rowLayout, and
 * onBindViewHolder hands the row view, its item and its position to the subclass's bind.
 */
package com.ixlavex.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a list with one row layout; the subclass fills each row from its item.
 */
public abstract class ListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<T> items;
    private final int rowLayout;

    protected ListAdapter(List<T> items, int rowLayout) {
        this.items = items;
        this.rowLayout = rowLayout;
    }

    protected abstract void bind(View row, T item, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params;
        // RecyclerView attaches the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, items.get(position), position);
    }
}
