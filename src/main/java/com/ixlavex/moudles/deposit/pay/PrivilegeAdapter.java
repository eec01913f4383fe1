package com.ixlavex.moudles.deposit.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.PrivilegeAndDepositPageInfo;
import com.ixlavex.utils.MoneyFormatter;

import java.util.List;

/**
 * The deposit and the cards on sale, one selected (the first at the start); a click reaches the
 * listener with the item's position as an Integer tag.
 */
public class PrivilegeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<PrivilegeAndDepositPageInfo.DataBean> items;
    private View.OnClickListener onItemClickListener;
    private int selectedPosition;

    public PrivilegeAdapter(List<PrivilegeAndDepositPageInfo.DataBean> items) {
        this.items = items;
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
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(View.inflate(parent.getContext(), R.layout.item_privilege, null)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrivilegeAndDepositPageInfo.DataBean item = items.get(position);
        View root = holder.itemView.findViewById(R.id.rootView);
        ((TextView) root.findViewById(R.id.privilege_name)).setText(item.name);
        ((TextView) root.findViewById(R.id.privilege_price)).setText(String.format("￥%s", MoneyFormatter.format(item.purchaseAmount)));
        root.setSelected(position == selectedPosition);
        root.setTag(position);
        root.setOnClickListener(onItemClickListener);
    }
}
