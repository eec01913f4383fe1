/*
 * Builds one TextView per tag for a TagFlowLayout, with the tag's name as text and its id as the
 * view tag, which a handler such as onTagChecked reads back with String.valueOf.
 */
package com.ixlavex.moudles.repair;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.RepairTypeBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * A repair type's tags, each tagged with its id.
 */
public class RepairTagAdapter extends TagAdapter<RepairTypeBean.DataBean.ObjBean> {
    private final TagFlowLayout layout;

    public RepairTagAdapter(List<RepairTypeBean.DataBean.ObjBean> tags, TagFlowLayout layout) {
        super(tags);
        this.layout = layout;
    }

    @Override
    public View getView(FlowLayout parent, int position, RepairTypeBean.DataBean.ObjBean tag) {
        // Inflated against the layout given to the constructor with attach false, so the view gets
        // its layout params but the flow layout adds it itself.
        TextView view = (TextView) LayoutInflater.from(layout.getContext()).inflate(R.layout.item_repair_tag, layout, false);
        view.setText(tag.name);
        view.setTag(tag.id);
        return view;
    }
}
