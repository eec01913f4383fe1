/*
 * Binds one pager page per card banner: a background image, a title and a description in the
 * banner's font colour, and a button in its own colours. Every button shares one click listener
 * and carries its page position as a tag, so the listener can find the banner that was clicked.
 */
package com.ixlavex.moudles.wallet.cardpackage;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.CardBannerList;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.views.adapters.ListPagerAdapter;

import java.util.List;

/**
 * One page per card on sale; its button carries the page's position as an Integer tag.
 */
public class CardPagerAdapter extends ListPagerAdapter<CardBannerList.CardBanner> {

    /**
     * Set on each button when its page is bound, so pages bound before setClickListener keep the
     * old listener until they are rebuilt.
     */
    private View.OnClickListener clickListener;

    public CardPagerAdapter(List<CardBannerList.CardBanner> banners) {
        super(banners, R.layout.item_card_banner);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void bind(View page, CardBannerList.CardBanner banner, int position) {
        ImageLoader2.load(banner.cardBackground, (ImageView) page.findViewById(R.id.card_banner_bg));
        TextView title = (TextView) page.findViewById(R.id.card_banner_title);
        TextView description = (TextView) page.findViewById(R.id.card_banner_desc);
        TextView button = (TextView) page.findViewById(R.id.banner_btn);
        // Color.parseColor throws IllegalArgumentException on a string it can't read, such as an
        // empty one, so each colour field must be a valid colour like "#FFFFFF".
        int fontColor = Color.parseColor(banner.notHaveCardFontColor);
        title.setTextColor(fontColor);
        description.setTextColor(fontColor);
        title.setText(banner.title);
        description.setText(banner.description);
        // The background is mutated before it is tinted, so other views that share the same
        // drawable keep their colour.
        button.setTextColor(Color.parseColor(banner.notHaveCardButtonFontColor));
        ((GradientDrawable) button.getBackground().mutate()).setColor(Color.parseColor(banner.notHaveCardButtonBackGroundColor));
        // The listener reads this Integer back to index the banner list, for example 2 for the
        // third card.
        button.setTag(position);
        button.setOnClickListener(clickListener);
    }

    /**
     * POSITION_NONE makes the ViewPager destroy every page on notifyDataSetChanged and bind it
     * again, so new banners and colours show.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when the list changes.
        return POSITION_NONE;
    }
}
