/*
 * Shows banners passed in the "banner_main" extra in a ViewPager, with a row of dots that follows
 * the selected page. Clicking a banner that allows skipping saves its advertising URL to
 * preferences, where MainActivity later looks for it, then opens the page and tracks the click.
 * The close button finishes the screen, and the more button opens messages when logged in or phone
 * login when not.
 */
package com.ixlavex.moudles.main.banner;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.ixlavex.views.activities.MessageActivity;

import java.util.ArrayList;
import java.util.Properties;

public class MainBannerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View
        .OnClickListener {
    private ViewPager bannerPager;
    private LinearLayout hintContainer;
    private FrameLayout loadingLayout;
    private ArrayList<BannerData> banners;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_banner);
        this.bannerPager = ((ViewPager) findViewById(R.id.banner_page));
        this.hintContainer = ((LinearLayout) findViewById(R.id.banner_hint_pos_ll));
        this.loadingLayout = (FrameLayout) findViewById(R.id.loading);
        findViewById(R.id.more_activity).setOnClickListener(this);
        findViewById(R.id.banner_close).setOnClickListener(this);
        bannerPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
        banners = getIntent().getParcelableArrayListExtra("banner_main");
        // With a null or empty list, no adapter is set and the hint row is left as inflated.
        if (banners != null && banners.size() > 0) {
            this.showBanners(banners);
        }
    }

    public void showBanners(ArrayList<BannerData> bannerDatas) {
        setPageHints(bannerDatas.size());
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(bannerDatas);
        bannerPager.setAdapter(pagerAdapter);
        // onClick expects banner image views with id banner_img, tagged with their Integer
        // position.
        pagerAdapter.setOnItemClickListener(this);
    }

    /**
     * 设置页面位置提示圆点。
     *
     * @param count 页数。
     */
    private void setPageHints(int count) {
        // A single page hides the dots. Count 0 never reaches this method because initData
        // requires a non-empty list.
        if (1 == count) {
            this.hintContainer.setVisibility(View.GONE);
            return;
        }
        this.hintContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated showBanners calls from stacking extra dots.
        this.hintContainer.removeAllViews();

        for (int position = 0; position < count; position++) {
            FrameLayout hint = (FrameLayout) View.inflate(getApplicationContext(),
                    R.layout.part_view_pager_hint, null);

            // The first dot is highlighted because the pager starts on page 0.
            hint.setBackgroundResource((position == 0) ? (R.drawable.circle_orange_ffe800) : (R.drawable.circle_gray_bc_9));
            this.hintContainer.addView(hint);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        super.hideLoading();
    }

    @Override
    public void initListeners() {}

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (R.id.more_activity == v.getId()) {
            if (UserInfo.getInstance().isLogin()) {
                openActivity(MessageActivity.class);
            } else {
                openActivity(LoginInputPhoneActivity.class);
            }
        }
        if (R.id.banner_close == v.getId()) {
            // The screen finishes first and then records the close event.
            finish();
            EventTracker.track(R.string.click_home_tanchuangguanggaoguanbi);
        }

        if (R.id.banner_img == v.getId()) {
            onBannerClicked(v.getTag());
        }
    }

    private void onBannerClicked(Object tag) {
        // Non-Integer tags are ignored. The position indexes banners, so it must lie within the
        // list passed in the intent.
        if (tag instanceof Integer) {
            int position = (int) tag;
            BannerData bannerData = banners.get(position);
            if (bannerData == null) return;
            // A banner that does not allow skipping opens nothing, stores nothing and is not
            // tracked.
            if (!bannerData.skip) return;
            // Saved under the key MainActivity reads when it receives the main_banner_open_again
            // action, so the same URL can be reopened from there.
            preferences.putString("main_action_banner_open_again_url", bannerData.advertisingUrl);
            openWebPage(bannerData.advertisingUrl);
            Properties properties = new Properties();
            properties.setProperty("name", bannerData.name);
            properties.setProperty("id", String.valueOf(bannerData.id));
            EventTracker.track(R.string.click_home_tanchuangguanggao, properties);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            int childCount = hintContainer.getChildCount();
            // Example: with 3 dots and position 2, dot 2 turns orange while dots 0 and 1 turn
            // gray. Any exception is printed and swallowed.
            for (int index = 0; index < childCount; index++) {
                hintContainer.getChildAt(index).setBackgroundResource((index == position) ? R
                        .drawable.circle_orange_ffe800 : R.drawable.circle_gray_bc_9);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
