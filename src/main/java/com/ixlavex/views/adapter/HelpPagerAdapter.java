package com.ixlavex.views.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.UseHelp;
import com.ixlavex.utils.ImageLoader2;

import java.util.List;

/**
 * One help page per item: its picture, title and description.
 */
public class HelpPagerAdapter extends PagerAdapter {
    private final List<UseHelp.DataBean> helps;

    public HelpPagerAdapter(List<UseHelp.DataBean> helps) {
        this.helps = helps;
    }

    @Override
    public int getCount() {
        return helps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UseHelp.DataBean help = helps.get(position);
        View page = View.inflate(container.getContext(), R.layout.item_use_help, null);
        ((TextView) page.findViewById(R.id.help_title)).setText(help.title);
        ((TextView) page.findViewById(R.id.help_desc)).setText(help.description);
        ImageLoader2.load(help.picurl, (ImageView) page.findViewById(R.id.help_img));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
