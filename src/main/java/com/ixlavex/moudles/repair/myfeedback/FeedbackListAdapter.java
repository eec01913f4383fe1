package com.ixlavex.moudles.repair.myfeedback;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.MyFeedBackListBean;

import java.util.List;

/**
 * The user's repair reports: device, time, text and whether they are handled. A tap reaches the
 * listener as rl_rootView, tagged with its position.
 */
public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.Holder> {
    private final List<MyFeedBackListBean.DataBean> reports;
    private View.OnClickListener listener;

    public FeedbackListAdapter(List<MyFeedBackListBean.DataBean> reports) {
        this.reports = reports;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_feedback, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MyFeedBackListBean.DataBean report = reports.get(position);
        holder.device.setText(String.format("设备编号: %s", report.mipaoCode));
        holder.time.setText(report.submitTime);
        holder.description.setText(report.description);
        holder.state.setText(report.status == 0 ? "处理中" : "已处理");
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView device;
        final TextView time;
        final TextView description;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            device = (TextView) itemView.findViewById(R.id.fb_device);
            time = (TextView) itemView.findViewById(R.id.fb_time);
            description = (TextView) itemView.findViewById(R.id.fb_desc_text);
            state = (TextView) itemView.findViewById(R.id.fb_state);
        }
    }
}
