/*
 * Shows each logoff reason as a row with a radio button, its text and a text field.
 * selectedPosition decides which radio is checked and where the field shows: only on the selected
 * row whose reason is flagged otherReason. The field's watcher copies typed text into otherReason
 * while the field is visible, and getOtherReason returns it trimmed.
 */
package com.ixlavex.moudles.setting.logoff;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.LogoffReason;

import java.util.List;

/**
 * The logoff reasons, one of them chosen (the first at the start). Taps on a row's radio button or
 * text reach the listener, tagged with the row's position; the chosen "other" reason shows a field
 * for the user's own words.
 */
public class LogoffReasonAdapter extends RecyclerView.Adapter<LogoffReasonAdapter.Holder> {
    private final List<LogoffReason.Data> reasons;
    private View.OnClickListener listener;
    /**
     * Starts at 0, so the first reason is chosen before any tap; with an empty list no row
     * matches.
     */
    private int selectedPosition;
    /**
     * Not cleared when another reason is chosen, so the last words typed stay until they are
     * overwritten.
     */
    private String otherReason = "";

    public LogoffReasonAdapter(List<LogoffReason.Data> reasons) {
        this.reasons = reasons;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // All rows are rebound, so the old radio unchecks and the text field moves with the
        // choice.
        notifyDataSetChanged();
    }

    public String getOtherReason() {
        // Surrounding spaces are dropped, so "  noisy " gives "noisy", and nothing typed gives an
        // empty string.
        return otherReason.trim();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logoff_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LogoffReason.Data reason = reasons.get(position);
        boolean selected = position == selectedPosition;
        holder.radio.setChecked(selected);
        holder.text.setText(reason.description);
        // The radio and the text carry the same position and listener, so a tap on either reports
        // the same row.
        holder.radio.setTag(position);
        holder.text.setTag(position);
        holder.radio.setOnClickListener(listener);
        holder.text.setOnClickListener(listener);
        // The field is shown only when both hold: this row is chosen and its reason asks for the
        // user's own words.
        holder.other.setVisibility(selected && reason.otherReason ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final RadioButton radio;
        final TextView text;
        final EditText other;

        Holder(View itemView) {
            super(itemView);
            radio = (RadioButton) itemView.findViewById(R.id.reason_rb);
            text = (TextView) itemView.findViewById(R.id.reason_text);
            other = (EditText) itemView.findViewById(R.id.reason_other);
            other.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a visible field, the one on the chosen other reason, writes the reason.
                    if (other.getVisibility() == View.VISIBLE) otherReason = s.toString();
                }
            });
        }
    }
}
