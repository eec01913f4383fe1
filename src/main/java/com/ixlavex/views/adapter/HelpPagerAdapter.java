/*
 * Fills each inflated help page from one UseHelp item: the title and description as text, and the
 * picture loaded from its URL through Glide.
 */
package com.ixlavex.views.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.UseHelp;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.views.adapters.ListPagerAdapter;

import java.util.List;

/**
 * One help page per item: its picture, title and description.
 */
public class HelpPagerAdapter extends ListPagerAdapter<UseHelp.DataBean> {

    public HelpPagerAdapter(List<UseHelp.DataBean> helps) {
        super(helps, R.layout.item_use_help);
    }

    @Override
    protected void bind(View page, UseHelp.DataBean help, int position) {
        ((TextView) page.findViewById(R.id.help_title)).setText(help.title);
        ((TextView) page.findViewById(R.id.help_desc)).setText(help.description);
        // Glide loads asynchronously, so the page can be shown before its picture arrives.
        ImageLoader2.load(help.picurl, (ImageView) page.findViewById(R.id.help_img));
    }
}
