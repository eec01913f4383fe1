package com.ixlavex.views.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.BannerData;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.views.adapters.ListAdapter;

import java.util.List;

/**
 * The message centre's activity banners: picture and name. A tap reaches the listener as the
 * card_view, tagged with its position.
 */
public class BannerAdapter extends ListAdapter<BannerData> {
    private View.OnClickListener listener;

    public BannerAdapter(List<BannerData> banners) {
        super(banners, R.layout.item_message_banner);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(View row, BannerData banner, int position) {
        ((TextView) row.findViewById(R.id.banner_name)).setText(banner.name);
        ImageLoader2.load(banner.pictureUrl, (ImageView) row.findViewById(R.id.banner_img));
        row.setTag(position);
        row.setOnClickListener(listener);
    }
}
