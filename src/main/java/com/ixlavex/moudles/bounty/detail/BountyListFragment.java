/*
 * Shows one type of bounty record as a paged list. newInstance stores the type in the arguments,
 * onCreateView binds the list and starts the first load, and each loadPage fetches a page of that
 * type into the records list that the adapter draws.
 */
package com.ixlavex.moudles.bounty.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.BountyListData;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.network.ApiClient;
import com.ixlavex.views.adapters.ListAdapter;
import com.ixlavex.views.fragments.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bounty records of one type, newest first; a record with a link opens it.
 */
public class BountyListFragment extends BaseListFragment {

    private final List<BountyListData> records = new ArrayList<>();
    private final ListAdapter<BountyListData> adapter = new ListAdapter<BountyListData>(records, R.layout.item_bounty) {
        @Override
        protected void bind(View row, final BountyListData record, int position) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(record.title);
            ((TextView) row.findViewById(R.id.tv_date)).setText(record.dateStr);
            ((TextView) row.findViewById(R.id.tv_status)).setText(record.statusStr);
            TextView amount = row.findViewById(R.id.tv_amount);
            amount.setText(record.amountStr);
            // colorStr must be a colour string that Color.parseColor accepts, such as #RRGGBB, or
            // the call throws.
            amount.setTextColor(Color.parseColor(record.colorStr));
            // Only islink 1 opens the page; any other value sets a null listener, which also
            // clears a click a reused row may carry.
            row.setOnClickListener(record.islink != 1 ? null : v -> startActivity(
                    new Intent(getContext(), WebActivity.class).putExtra("web_url", record.linkUrl)));
        }
    };
    private View emptyView;

    public static BountyListFragment newInstance(int awardType) {
        BountyListFragment fragment = new BountyListFragment();
        Bundle args = new Bundle();
        // loadPage reads the type back under this same key, so the two keys must stay equal.
        args.putInt("award_type", awardType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bounty_list, container, false);
        initList(view, adapter);
        emptyView = view.findViewById(R.id.tv_empty);
        onRefresh();
        return view;
    }

    @Override
    protected void loadPage(final int page) {
        ApiClient.getInstance().getAwardList(getArguments().getInt("award_type"), page, presenter.reply(response -> {
            // Page 1 starts the list again, so a refresh replaces the records rather than adding
            // to them.
            if (page == 1) records.clear();
            records.addAll(response.data.list);
            // More pages exist while fewer records are held than the server's total: with a count
            // of 25 and 10 per page, pages 1 and 2 leave this true, and page 3 reaches 25 and ends
            // it.
            hasMore = records.size() < response.data.count;
            emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }));
    }
}
