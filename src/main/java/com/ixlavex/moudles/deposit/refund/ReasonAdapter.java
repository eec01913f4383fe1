/*
 * Holds the reason list and the index of the chosen reason, -1 until one is chosen. getView marks
 * the row at that index. getSelectedReason returns the chosen entry's desc, the same text its row
 * shows. isInputRequired is true when the chosen entry's description is not empty.
 */
package com.ixlavex.moudles.deposit.refund;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.DepositRefundReasonList;

import java.util.List;

/**
 * The refund reasons, one of them chosen; a reason with a description must be written out.
 */
public class ReasonAdapter extends BaseAdapter {

    private final List<DepositRefundReasonList.DataBean> reasons;
    private int selected = -1;

    public ReasonAdapter(List<DepositRefundReasonList.DataBean> reasons) {
        this.reasons = reasons;
    }

    /** Positions past the reasons (the list's footer) choose nothing. */
    public void select(int position) {
        // A position at reasons.size() or beyond is ignored and the earlier choice stays. select
        // does not redraw, so the list needs notifyDataSetChanged before the mark moves.
        if (position < reasons.size()) selected = position;
    }

    /** The chosen reason, or null. */
    public String getSelectedReason() {
        return selected < 0 ? null : reasons.get(selected).desc;
    }

    public boolean isInputRequired() {
        // The selected >= 0 check guards the lookup, so no input is asked for until a reason is
        // chosen.
        return selected >= 0 && !TextUtils.isEmpty(reasons.get(selected).description);
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place, so the mark is set on every call, not only for new
        // rows.
        View view = convertView != null ? convertView : View.inflate(parent.getContext(), R.layout.item_refund_reason, null);
        DepositRefundReasonList.DataBean reason = reasons.get(position);
        ((TextView) view.findViewById(R.id.reason_text)).setText(reason.desc);
        view.findViewById(R.id.reason_check).setSelected(position == selected);
        return view;
    }
}
