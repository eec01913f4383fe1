package com.ixlavex.views.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.RechargeRule;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.adapters.ListAdapter;

import java.util.List;

/**
 * The recharge tiers, one selected at a time; the listener learns each selection.
 */
public class RechargeRuleAdapter extends ListAdapter<RechargeRule.DataBean> {

    public interface OnRuleSelectedListener {
        /** position is -1 when no tier is selected. */
        void onRuleSelected(int position);
    }

    private OnRuleSelectedListener listener;
    private int selectedPosition = -1;

    /** fromPage names the screen the recharge started from; the tiers look the same for all. */
    public RechargeRuleAdapter(List<RechargeRule.DataBean> rules, String fromPage) {
        super(rules, R.layout.item_recharge_rule);
    }

    public void setOnRuleSelectedListener(OnRuleSelectedListener listener) {
        this.listener = listener;
    }

    public void select(int position) {
        selectedPosition = position < items.size() ? position : -1;
        notifyDataSetChanged();
        if (listener != null) listener.onRuleSelected(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void bind(View row, RechargeRule.DataBean rule, int position) {
        TextView bonus = row.findViewById(R.id.rule_bonus);
        ((TextView) row.findViewById(R.id.rule_amount)).setText(String.format("%s元", MoneyFormatter.formatInteger(rule.chargeAmount)));
        bonus.setText(String.format("送%s元", MoneyFormatter.formatInteger(rule.chargeBackAmount)));
        bonus.setVisibility(rule.chargeBackAmount > 0 ? View.VISIBLE : View.INVISIBLE);
        row.setSelected(position == selectedPosition);
        row.setOnClickListener(v -> select(position));
    }
}
