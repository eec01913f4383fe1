package com.ixlavex.views.a;

import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.Notify;
import com.ixlavex.utils.DateUtils;
import com.ixlavex.views.adapters.ListAdapter;

import java.util.List;

/**
 * The stored notifications: the time above the first of each day, the title and the text. A tap
 * on "查看详情" reaches the listener as notify_bottom, tagged with its position.
 */
public class NotifyAdapter extends ListAdapter<Notify> {
    private View.OnClickListener listener;

    public NotifyAdapter(List<Notify> notifies) {
        super(notifies, R.layout.item_notify);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(View row, Notify notify, int position) {
        TextView time = row.findViewById(R.id.notify_time);
        time.setVisibility(notify.realmGet$isShowTime() ? View.VISIBLE : View.GONE);
        time.setText(DateUtils.format(notify.realmGet$createTime()));
        ((TextView) row.findViewById(R.id.notify_title)).setText(notify.realmGet$title());
        ((TextView) row.findViewById(R.id.notify_desc)).setText(notify.realmGet$description());
        View bottom = row.findViewById(R.id.notify_bottom);
        bottom.setTag(position);
        bottom.setOnClickListener(listener);
    }
}
