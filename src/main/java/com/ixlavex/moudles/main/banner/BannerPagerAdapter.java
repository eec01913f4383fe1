/*
 * Binds each banner page by loading the banner's picture into the page's image view and tagging it
 * with the page position. The single shared click listener reads that tag to tell which banner was
 * clicked.
 */
package com.ixlavex.moudles.main.banner;

import android.view.View;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.bean.BannerData;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.views.adapters.ListPagerAdapter;

import java.util.ArrayList;

/**
 * One page a banner: its picture, tagged with the banner's position for the click listener.
 */
public class BannerPagerAdapter extends ListPagerAdapter<BannerData> {

    private View.OnClickListener listener;

    public BannerPagerAdapter(ArrayList<BannerData> banners) {
        super(banners, R.layout.item_main_banner);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(View page, BannerData banner, int position) {
        ImageView image = page.findViewById(R.id.banner_img);
        ImageLoader2.load(banner.pictureUrl, image);
        image.setTag(position);
        // The listener field is read at click time, so a listener set after binding still applies.
        image.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
        });
    }
}
