package com.ixlavex.moudles.wallet.cardpackage;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.CardBannerList;
import com.ixlavex.utils.ImageLoader2;

import java.util.List;

/**
 * One page per card on sale; its button carries the page's position as an Integer tag.
 */
public class CardPagerAdapter extends PagerAdapter {

    private final List<CardBannerList.CardBanner> banners;
    private View.OnClickListener clickListener;

    public CardPagerAdapter(List<CardBannerList.CardBanner> banners) {
        this.banners = banners;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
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
        View page = View.inflate(container.getContext(), R.layout.item_card_banner, null);
        CardBannerList.CardBanner banner = banners.get(position);
        ImageLoader2.load(banner.cardBackground, (ImageView) page.findViewById(R.id.card_banner_bg));
        TextView title = (TextView) page.findViewById(R.id.card_banner_title);
        TextView description = (TextView) page.findViewById(R.id.card_banner_desc);
        TextView button = (TextView) page.findViewById(R.id.banner_btn);
        int fontColor = Color.parseColor(banner.notHaveCardFontColor);
        title.setTextColor(fontColor);
        description.setTextColor(fontColor);
        title.setText(banner.title);
        description.setText(banner.description);
        button.setTextColor(Color.parseColor(banner.notHaveCardButtonFontColor));
        ((GradientDrawable) button.getBackground().mutate()).setColor(Color.parseColor(banner.notHaveCardButtonBackGroundColor));
        button.setTag(position);
        button.setOnClickListener(clickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when the list changes.
        return POSITION_NONE;
    }
}
