/*
 * Fills each report row from its bean and tags the row with its position, so the one shared click
 * listener can find the report tapped.
 */
package com.ixlavex.moudles.repair.myfeedback;

import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.MyFeedBackListBean;
import com.ixlavex.views.adapters.ListAdapter;

import java.util.List;

/**
 * The user's repair reports: device, time, text and whether they are handled. A tap reaches the
 * listener as rl_rootView, tagged with its position.
 */
public class FeedbackListAdapter extends ListAdapter<MyFeedBackListBean.DataBean> {
    private View.OnClickListener listener;

    public FeedbackListAdapter(List<MyFeedBackListBean.DataBean> reports) {
        super(reports, R.layout.item_my_feedback);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(View row, MyFeedBackListBean.DataBean report, int position) {
        ((TextView) row.findViewById(R.id.fb_device)).setText(String.format("设备编号: %s", report.mipaoCode));
        ((TextView) row.findViewById(R.id.fb_time)).setText(report.submitTime);
        ((TextView) row.findViewById(R.id.fb_desc_text)).setText(report.description);
        ((TextView) row.findViewById(R.id.fb_state)).setText(report.status == 0 ? "处理中" : "已处理");
        // The tag is the position, not the report, so the listener must index into the same list
        // given to the adapter.
        row.setTag(position);
        row.setOnClickListener(listener);
    }
}
