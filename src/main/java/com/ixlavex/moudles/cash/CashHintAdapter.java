/*
 * Shows each hint string as one row; bind casts the row itself, so the row layout's root must be
 * the TextView.
 */
package com.ixlavex.moudles.cash;

import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.views.adapters.ListAdapter;

import java.util.List;

/**
 * The hints about a withdrawal, one per row.
 */
public class CashHintAdapter extends ListAdapter<String> {

    public CashHintAdapter(List<String> hints) {
        super(hints, R.layout.item_cash_hint);
    }

    @Override
    protected void bind(View row, String hint, int position) {
        ((TextView) row).setText(hint);
    }
}
