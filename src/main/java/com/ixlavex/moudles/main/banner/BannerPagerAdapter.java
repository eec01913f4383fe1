package com.ixlavex.moudles.main.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.bean.BannerData;
import com.ixlavex.utils.ImageLoader2;

import java.util.ArrayList;

/**
 * One page a banner: its picture, tagged with the banner's position for the click listener.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final ArrayList<BannerData> banners;
    private View.OnClickListener listener;

    public BannerPagerAdapter(ArrayList<BannerData> banners) {
        this.banners = banners;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = View.inflate(container.getContext(), R.layout.item_main_banner, null);
        ImageView image = page.findViewById(R.id.banner_img);
        ImageLoader2.load(banners.get(position).pictureUrl, image);
        image.setTag(position);
        image.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
