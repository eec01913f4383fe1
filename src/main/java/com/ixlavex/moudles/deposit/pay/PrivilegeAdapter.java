/*
 * Binds each sale item's name and price and marks the row at selectedPosition as selected. The
 * adapter never changes the selection itself: whoever handles the click must call
 * setSelectedPosition, which redraws every row so that only one stays marked.
 */
package com.ixlavex.moudles.deposit.pay;

import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.PrivilegeAndDepositPageInfo;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.adapters.ListAdapter;

import java.util.List;

/**
 * The deposit and the cards on sale, one selected (the first at the start); a click reaches the
 * listener with the item's position as an Integer tag.
 */
public class PrivilegeAdapter extends ListAdapter<PrivilegeAndDepositPageInfo.DataBean> {

    private View.OnClickListener onItemClickListener;
    /**
     * Starts at 0, the first item. It is not checked against the list size, so a position past the
     * end marks no row.
     */
    private int selectedPosition;

    public PrivilegeAdapter(List<PrivilegeAndDepositPageInfo.DataBean> items) {
        super(items, R.layout.item_privilege);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, PrivilegeAndDepositPageInfo.DataBean item, int position) {
        View root = row.findViewById(R.id.rootView);
        ((TextView) root.findViewById(R.id.privilege_name)).setText(item.name);
        ((TextView) root.findViewById(R.id.privilege_price)).setText(String.format("￥%s", MoneyFormatter.format(item.purchaseAmount)));
        root.setSelected(position == selectedPosition);
        // The tag is rewritten on each bind, so a reused row reports its current position when
        // clicked.
        root.setTag(position);
        root.setOnClickListener(onItemClickListener);
    }
}
