package com.ixlavex.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.RechargeRule;
import com.ixlavex.utils.MoneyFormatter;

import java.util.List;

/**
 * The recharge tiers, one selected at a time; the listener learns each selection.
 */
public class RechargeRuleAdapter extends RecyclerView.Adapter<RechargeRuleAdapter.RuleHolder> {

    public interface OnRuleSelectedListener {
        /** position is -1 when no tier is selected. */
        void onRuleSelected(int position);
    }

    private final List<RechargeRule.DataBean> rules;
    private OnRuleSelectedListener listener;
    private int selectedPosition = -1;

    /** fromPage names the screen the recharge started from; the tiers look the same for all. */
    public RechargeRuleAdapter(List<RechargeRule.DataBean> rules, String fromPage) {
        this.rules = rules;
    }

    public void setOnRuleSelectedListener(OnRuleSelectedListener listener) {
        this.listener = listener;
    }

    public void select(int position) {
        selectedPosition = position < rules.size() ? position : -1;
        notifyDataSetChanged();
        if (listener != null) listener.onRuleSelected(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RuleHolder(View.inflate(parent.getContext(), R.layout.item_recharge_rule, null));
    }

    @Override
    public void onBindViewHolder(final RuleHolder holder, int position) {
        RechargeRule.DataBean rule = rules.get(position);
        holder.amount.setText(String.format("%s元", MoneyFormatter.formatInteger(rule.chargeAmount)));
        holder.bonus.setText(String.format("送%s元", MoneyFormatter.formatInteger(rule.chargeBackAmount)));
        holder.bonus.setVisibility(rule.chargeBackAmount > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    static class RuleHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView bonus;

        RuleHolder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.rule_amount);
            bonus = (TextView) itemView.findViewById(R.id.rule_bonus);
        }
    }
}
