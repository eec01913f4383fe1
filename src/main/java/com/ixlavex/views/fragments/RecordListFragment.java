/*
 * Owns the records, paging state and adapter. The subclass's load answers through onLoaded or
 * onFailed, which end the pending request; onLoaded also appends the page and updates the empty
 * state. A scroll listener asks for the next page when the last row is visible, no request is
 * pending and the last page said more exist. Each new view clears the records and starts again
 * from page 1.
 */
package com.ixlavex.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.UiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of records loaded page by page as it is scrolled to its end; a tap on a row opens that
 * record. Subclasses load a page and fill a row.
 */
public abstract class RecordListFragment<T> extends Fragment {

    private final List<T> records = new ArrayList<>();
    private final RecyclerView.Adapter<RowHolder> adapter = new RecyclerView.Adapter<RowHolder>() {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            final T record = records.get(position);
            // Rows are recycled, so the group header is hidden on every bind, and bind may show it
            // again.
            holder.group.setVisibility(View.GONE);
            bind(record, holder);
            // The listener captures this position's record, so a recycled row opens the record it
            // shows now.
            holder.itemView.setOnClickListener(v -> open(record));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    };
    /**
     * Shown above the list when a subclass has something to sum up.
     */
    protected TextView headerText;
    private UiStateView stateView;
    /**
     * The last page that loaded. It is 0 before the first reply, and the scroll listener asks for
     * page + 1.
     */
    private int page;
    private boolean hasNext;
    /**
     * Set by loadPage and cleared by onLoaded or onFailed. It keeps the scroll listener from
     * asking for the same page again while a reply is pending.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        headerText = (TextView) view.findViewById(R.id.record_header);
        stateView = (UiStateView) view.findViewById(R.id.record_state);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.record_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 20 records, a last visible position of 19 asks for the next page,
                // unless a request is out or the last page reported no more.
                if (!loading && hasNext && layoutManager.findLastVisibleItemPosition() >= records.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        // Without this, a recreated view would append page 1 to the records kept from the earlier
        // view.
        records.clear();
        loadPage(1);
        return view;
    }

    private void loadPage(int page) {
        loading = true;
        load(page);
    }

    /**
     * Loads the page (from 1) and answers with onLoaded or onFailed.
     */
    protected abstract void load(int page);

    protected void onLoaded(int page, List<T> pageRecords, boolean hasNext) {
        // A reply that arrives after the view is gone is dropped. The next onCreateView starts
        // over from page 1 anyway.
        if (getView() == null) return;
        loading = false;
        this.page = page;
        this.hasNext = hasNext;
        records.addAll(pageRecords);
        adapter.notifyDataSetChanged();
        // 2 shows the list, 3 the empty hint.
        stateView.setViewState(records.isEmpty() ? 3 : 2, getString(R.string.empty_record));
    }

    /**
     * Only clears loading, so the next scroll retries the same page. The records and the state
     * view stay as they were.
     */
    protected void onFailed(String message) {
        loading = false;
        ToastUtils.show(message);
    }

    /**
     * Fills the row: title, time and amount; group is a header above it, hidden unless shown.
     */
    protected abstract void bind(T record, RowHolder row);

    protected abstract void open(T record);

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView group, title, time, amount;

        RowHolder(View view) {
            super(view);
            group = (TextView) view.findViewById(R.id.record_group);
            title = (TextView) view.findViewById(R.id.record_title);
            time = (TextView) view.findViewById(R.id.record_time);
            amount = (TextView) view.findViewById(R.id.record_amount);
        }
    }
}
