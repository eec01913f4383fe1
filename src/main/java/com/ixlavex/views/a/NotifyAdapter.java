package com.ixlavex.views.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.Notify;
import com.ixlavex.utils.DateUtils;

import java.util.List;

/**
 * The stored notifications: the time above the first of each day, the title and the text. A tap
 * on "查看详情" reaches the listener as notify_bottom, tagged with its position.
 */
public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.Holder> {
    private final List<Notify> notifies;
    private View.OnClickListener listener;

    public NotifyAdapter(List<Notify> notifies) {
        this.notifies = notifies;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Notify notify = notifies.get(position);
        holder.time.setVisibility(notify.realmGet$isShowTime() ? View.VISIBLE : View.GONE);
        holder.time.setText(DateUtils.format(notify.realmGet$createTime()));
        holder.title.setText(notify.realmGet$title());
        holder.description.setText(notify.realmGet$description());
        holder.bottom.setTag(position);
        holder.bottom.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return notifies.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView title;
        final TextView description;
        final View bottom;

        Holder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.notify_time);
            title = (TextView) itemView.findViewById(R.id.notify_title);
            description = (TextView) itemView.findViewById(R.id.notify_desc);
            bottom = itemView.findViewById(R.id.notify_bottom);
        }
    }
}
