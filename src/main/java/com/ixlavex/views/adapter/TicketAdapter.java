/*
 * Builds the coupon list from up to three row kinds: an optional leading no-coupon row, one card
 * per ticket and an optional trailing link. A position maps to a list index by subtracting the
 * leading row, and a card's expanded state is kept on its ticket bean so it survives rebinding.
 * Clicks on the no-coupon row and on usable cards in select mode go to the one listener from
 * setOnItemClickListener; the link starts TicketUselessActivity from the given activity.
 */
package com.ixlavex.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.TicketListBean;
import com.ixlavex.utils.DateUtils;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.TicketUselessActivity;

import java.util.List;

/**
 * Coupon cards. In select mode a "no coupon" row (ll_nonuse_ticket) comes first and a usable
 * card's root (rootView) is clickable, tagged with its index in the list; with the useless link a
 * last row opens the used and expired coupons.
 */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.Holder> {

    private static final int TYPE_NO_COUPON = 1;
    private static final int TYPE_TICKET = 2;
    private static final int TYPE_USELESS_LINK = 3;
    /** By couponType: 1 one hour, 2 half an hour, 3 price cut. */
    private static final String[] TYPE_NAMES = {"优惠券", "1小时运动券", "半小时运动券", "降价券"};
    /**
     * Indexed by statusX: 0 (usable) shows no label, 1 used, 2 expired.
     */
    private static final String[] STATUS_NAMES = {"", "已使用", "已过期"};

    private final Activity activity;
    private final List<TicketListBean.ListBean> tickets;
    private final boolean selectMode;
    private final boolean showUselessLink;
    private View.OnClickListener listener;

    public TicketAdapter(Activity activity, List<TicketListBean.ListBean> tickets, boolean selectMode,
                         boolean showUselessLink) {
        this.activity = activity;
        this.tickets = tickets;
        this.selectMode = selectMode;
        this.showUselessLink = showUselessLink;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With both extra rows on and 3 tickets this is 5: position 0 the no-coupon row, 1 to 3
        // the cards, 4 the link.
        return tickets.size() + (selectMode ? 1 : 0) + (showUselessLink ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The leading row is checked first, so with both extra rows on and no tickets, position 0
        // is the no-coupon row and 1 the link.
        if (selectMode && position == 0) return TYPE_NO_COUPON;
        if (showUselessLink && position == getItemCount() - 1) return TYPE_USELESS_LINK;
        return TYPE_TICKET;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_NO_COUPON ? R.layout.item_ticket_none
                : viewType == TYPE_USELESS_LINK ? R.layout.item_ticket_useless : R.layout.item_ticket;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        int type = getItemViewType(position);
        // The no-coupon row is never tagged, so its tag stays null when it reaches the listener.
        if (type == TYPE_NO_COUPON) {
            holder.itemView.setOnClickListener(listener);
            return;
        }
        if (type == TYPE_USELESS_LINK) {
            holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, TicketUselessActivity.class)));
            return;
        }
        // In select mode position 1 is ticket index 0; the index, not the position, goes into the
        // tag.
        int index = position - (selectMode ? 1 : 0);
        final TicketListBean.ListBean ticket = tickets.get(index);
        // Any couponType other than "1", "2" or "3", null included, maps to 0 and shows the
        // generic coupon name.
        int typeIndex = "1".equals(ticket.couponType) ? 1 : "2".equals(ticket.couponType) ? 2 : "3".equals(ticket.couponType) ? 3 : 0;
        // The amount is in fen, so 500 shows as ￥5.00.
        holder.amount.setText("￥" + MoneyFormatter.format(ticket.amout));
        holder.type.setText(TYPE_NAMES[typeIndex]);
        holder.date.setText(DateUtils.formatDay(ticket.startDate) + " 至 " + DateUtils.formatDay(ticket.endDate));
        holder.interval.setText(ticket.usingInterval);
        // A status outside the table shows no label instead of throwing.
        holder.status.setText(ticket.statusX >= 0 && ticket.statusX < STATUS_NAMES.length ? STATUS_NAMES[ticket.statusX] : "");
        holder.amount.setTextColor(Color.parseColor(ticket.statusX == 0 ? "#FF5555" : "#BBBBBB"));
        holder.desc.setText(ticket.description == null ? "" : TextUtils.join("\n", ticket.description));
        holder.desc.setVisibility(ticket.isOpenDetail ? View.VISIBLE : View.GONE);
        // The flag lives on the ticket, not the holder, so a recycled holder shows each ticket's
        // own state; the holder's current adapter position is used because the bound position may
        // have shifted since.
        holder.detail.setOnClickListener(v -> {
            ticket.isOpenDetail = !ticket.isOpenDetail;
            notifyItemChanged(holder.getAdapterPosition());
        });
        holder.itemView.setTag(index);
        // Setting null as well as the listener matters because holders are reused: a card bound
        // earlier as usable would otherwise keep its click listener.
        holder.itemView.setOnClickListener(selectMode && ticket.statusX == 0 ? listener : null);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView amount;
        TextView type;
        TextView date;
        TextView interval;
        TextView status;
        TextView detail;
        TextView desc;

        Holder(View view) {
            super(view);
            amount = view.findViewById(R.id.tv_ticket_amount);
            type = view.findViewById(R.id.tv_ticket_type);
            date = view.findViewById(R.id.tv_ticket_date);
            interval = view.findViewById(R.id.tv_ticket_interval);
            status = view.findViewById(R.id.tv_ticket_status);
            detail = view.findViewById(R.id.tv_ticket_detail);
            desc = view.findViewById(R.id.tv_ticket_desc);
        }
    }
}
