/*
 * Shows the user's wallet cards and a pager of purchasable card banners, with data supplied by a
 * CardPresenterImpl that calls back showCards and showBanners. initView binds the views. initData
 * then builds the banner adapter over the shared bannerList before asking the presenter for data,
 * so showBanners has an adapter to notify. Card buttons and banner clicks go through onClick to
 * openCardWeb, which opens a web detail page for a result. A 2002 result reloads both lists.
 * currentPage, kept by onPageSelected, decides which indicator dot is dark when the dots are
 * rebuilt.
 */
package com.ixlavex.moudles.wallet.cardpackage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.CardBannerList;
import com.ixlavex.bean.UserCardList;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.moudles.wallet.cardpackage.contract.CardPackageView;
import com.ixlavex.moudles.wallet.cardpackage.contract.CardPresenter;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.customviews.MyViewPager;
import com.ixlavex.views.customviews.TextViewTypeFace;

import java.util.ArrayList;
import java.util.List;

public class CardPackageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CardPackageView {
    private ImageView emptyImage;
    private LinearLayout contentLayout;
    private LinearLayout notHaveLayout;
    private MyViewPager bannerPager;
    private LinearLayout indicatorLayout;

    /**
     * Replaced on every showCards call. openCardWeb indexes it by a card button's tag, so it must
     * still match the card views that were built from it.
     */
    private List<UserCardList.CardList> cardList;

    private CardPagerAdapter cardPagerAdapter;
    /**
     * Dot views in page order. addIndicators rebuilds them and onPageSelected recolours them.
     */
    private List<View> indicatorViews = new ArrayList<>();
    /**
     * The list the adapter was built over. showBanners refills it in place rather than replacing
     * it, so the adapter sees the new items after notifyDataSetChanged.
     */
    private List<CardBannerList.CardBanner> bannerList = new ArrayList<>();
    /**
     * Index of the selected banner page. addIndicators clamps it when the banner count shrinks.
     */
    private int currentPage = 0;
    private CardPresenter presenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_package);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextViewTypeFace title = findViewById(R.id.title);
        title.setText(R.string.wallet_card);

        toolbar.setNavigationOnClickListener(this);

        contentLayout = findViewById(R.id.card_content);
        emptyImage = findViewById(R.id.card_empty);
        notHaveLayout = findViewById(R.id.card_not_have_ll);
        bannerPager = findViewById(R.id.wallet_banner);
        indicatorLayout = findViewById(R.id.card_not_have_indicator_ll);
    }

    @Override
    protected void initData() {
        // The adapter must exist before the presenter loads, because showBanners calls
        // notifyDataSetChanged on it.
        initBanner();
        presenter = new CardPresenterImpl(this);
        presenter.loadBanners();
        presenter.loadCards();
    }

    private void initBanner() {
        cardPagerAdapter = new CardPagerAdapter(bannerList);
        bannerPager.setAdapter(cardPagerAdapter);
        bannerPager.addOnPageChangeListener(this);

        cardPagerAdapter.setClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached from this view before it is destroyed. It is created in
        // initData.
        presenter.detachView();
        presenter.destroy();
    }


    @Override
    public void showCards(UserCardList.UserCard card) {
        String nick = card.nickName;
        String headImg = card.headImg;
        this.cardList = card.cardInfoList;
        // A null or empty card list shows the empty image and no card views.
        boolean isEmptyContent = !(cardList != null && cardList.size() > 0);
        emptyImage.setVisibility(isEmptyContent ? View.VISIBLE : View.GONE);
        if (isEmptyContent) {
            // Clearing drops the views from an earlier load, so a reload that returns no cards
            // leaves only the empty image.
            contentLayout.removeAllViews();
            return;
        }
        //加载卡片内容
        addCardViews(nick, headImg, cardList);
    }

    private void addCardViews(String nick, String headImg, List<UserCardList.CardList> cardList) {
        // Removes earlier card views so that a reload replaces the cards rather than appending to
        // them.
        contentLayout.removeAllViews();
        for (int i = 0; i < cardList.size(); i++) {
            // Inflated with the application context and no parent. It is added to contentLayout at
            // the end of the iteration.
            View view = View.inflate(MPApplication.getContext(), R.layout.item_card, null);
            ImageView cardBg = view.findViewById(R.id.card_bg);
            RoundedImageView cardImg = view.findViewById(R.id.card_img);
            TextViewTypeFace cardNick = view.findViewById(R.id.card_nick);
            TextViewTypeFace cardDesc = view.findViewById(R.id.card_desc);
            TextViewTypeFace cardBtn = view.findViewById(R.id.card_btn);
            TextViewTypeFace cardAmount = view.findViewById(R.id.card_save_tv);

            UserCardList.CardList card = cardList.get(i);
            // Every colour comes from the card data. Color.parseColor throws
            // IllegalArgumentException on a malformed colour string.
            int color = Color.parseColor(card.haveCardFontColor);
            cardNick.setTextColor(color);
            cardDesc.setTextColor(color);
            cardAmount.setTextColor(color);
            // The next line calls mutate() before recolouring, so the new colour does not reach
            // other views that share the drawable's state. Its cast requires the item_card button
            // background to be a GradientDrawable.
            cardBtn.setTextColor(Color.parseColor(card.haveCardButtonFontColor));
            ((GradientDrawable) cardBtn.getBackground().mutate()).setColor(Color.parseColor(card.haveCardButtonBackGroundColor));
            //设置卡片背景
            ImageLoader2.load(card.cardBackground, cardBg);
            ImageLoader2.load(headImg, cardImg);
            cardNick.setText(nick);
            cardDesc.setText(String.format("剩余%s天到期", card.surplusDays));
            // The tag is the card's position, and openCardWeb reads it back to index cardList.
            cardBtn.setTag(i);
            cardBtn.setOnClickListener(this);

            // A cardType of 3 shows incentivePayment with the reward wording. Every other type
            // shows deductionAmount with the saved wording.
            boolean isPrize = 3 == card.cardType;
            String amount = MoneyFormatter.format(isPrize ? card.incentivePayment : card.deductionAmount);
            String prefix = isPrize ? "累计获得奖励金" : "为你已省";
            String text = prefix + amount + "元";
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(card.haveCardAmountColor));
            SpannableString spannableString = new SpannableString(text);
            // The span runs from the end of the prefix to the first 元. Neither prefix contains
            // that character. For "为你已省12.50元" it covers indices 4 to 9, which is "12.50".
            spannableString.setSpan(span, prefix.length(),
                    text.indexOf("元"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            cardAmount.setText(spannableString);

            contentLayout.addView(view);
        }
    }

    @Override
    public void showBanners(List<CardBannerList.CardBanner> banners) {
        // A null or empty list hides the banner area but leaves bannerList, and so the adapter's
        // old items, untouched.
        boolean isEmptyBanner = banners == null || banners.size() <= 0;
        if (!isEmptyBanner) {
            bannerList.clear();
            bannerList.addAll(banners);
            cardPagerAdapter.notifyDataSetChanged();
            notHaveLayout.setVisibility(View.VISIBLE);
            // The dot count follows the new banner count, not the earlier one.
            addIndicators(banners.size());
        } else {
            notHaveLayout.setVisibility(View.GONE);
        }
    }

    private void addIndicators(int size) {
        // Both the layout and the list are cleared so that onPageSelected only recolours dots that
        // are currently shown.
        indicatorLayout.removeAllViews();
        indicatorViews.clear();
        for (int i = 0; i < size; i++) {
            View view = View.inflate(MPApplication.getContext(), R.layout.item_banner_indicator, null);
            View indicator = view.findViewById(R.id.view);
            //确保currentPage不越界
            if (currentPage >= size - 1) {
                currentPage = size - 1;
            }
            // Example: a currentPage of 4 with 3 banners clamps to 2, so the last dot is dark. The
            // check runs on every iteration but only changes currentPage the first time.
            String color = currentPage == i ? "#4a4a4a" : "#e5e5e5";
            indicator.setBackgroundColor(Color.parseColor(color));
            // Every dot except the first gets a 6dp left gap.
            view.setPadding(DensityUtils.dp2px(i == 0 ? 0f : 6f), 0, 0, 0);
            indicatorLayout.addView(view);

            indicatorViews.add(indicator);
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar navigation view matches neither id, so it falls through to default and
        // closes the activity.
        switch (v.getId()) {
            case R.id.banner_btn:
                //banner
                openCardWeb(false, v.getTag());
                break;

            case R.id.card_btn:
                //卡片
                openCardWeb(true, v.getTag());
                break;

            default:
                finish();
        }
    }

    private void openCardWeb(boolean isCardDetail, Object tag) {
        // Only Integer tags are acted on. A click on a view without one does nothing.
        if (tag instanceof Integer) {
            int position = (int) tag;
            // Card clicks index cardList and banner clicks index bannerList by the same tag.
            int id = isCardDetail ? cardList.get(position).cardId : bannerList.get(position).cardId;
            Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
            // Example: card id 42 from a card button gives CARD_DETAIL_URL?pageSource=1&cardId=42,
            // and a banner gives pageSource=0.
            String url = String.format("%s?pageSource=%s&cardId=%s", ApiUrls.CARD_DETAIL_URL, isCardDetail ? 1 : 0, id);
            url = DensityUtils.formatUrl(url, "-1");
            intent.putExtra("web_url", url);
            // Request code 0. The returned result is handled in onActivityResult.
            openActivityForResult(intent, 0);

            int eventId = isCardDetail ? R.string.click_kabao_kapianxiangqing : R.string.click_kabao_lijigoumai;
            EventTracker.track(eventId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2002 reloads the banners and cards. Any other result leaves the page as
        // it is.
        if (resultCode == 2002) {
            //刷新页面
            presenter.loadBanners();
            presenter.loadCards();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored so that a later banner reload darkens the same dot in addIndicators.
        currentPage = position;
        // Exactly the selected dot gets the dark colour and all the others get the light one.
        for (int i = 0; i < indicatorViews.size(); i++) {
            String color = position == i ? "#4a4a4a" : "#e5e5e5";
            indicatorViews.get(i).setBackgroundColor(Color.parseColor(color));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefreshDone() {

    }

}
