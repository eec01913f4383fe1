/*
 * Shows a city ranking screen made of a three-page tab pager of ranking lists, a collapsible
 * three-column grid of regions, and an auto-playing image banner. initView wires the views and
 * registers the activity on EventBus. initData fires the hot-city and banner requests, whose
 * results arrive on the main thread through the two @Subscribe handlers. The chosen city
 * (cityCode, cityName) and the ranking type of the visible page (currentTab) are shared state, and
 * refreshRankingFragment pushes the city into the fragment for the current type. onDestroy cancels
 * both requests, unregisters from EventBus and removes the three fragments kept by
 * DialogTextProvider.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.DynamicLinkSpec;
import com.ixlavex.bean.RankingBannerBean;
import com.ixlavex.bean.RankingCityListBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.network.ApiClient;
import com.ixlavex.moudles.ranking.BannerImageLoader;
import com.ixlavex.moudles.ranking.RankingCityAdapter;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.adapters.RankingPagerAdapter;
import com.ixlavex.views.fragments.DialogTextProvider;
import com.ixlavex.views.fragments.RankingListFragment;
import com.ixlavex.views.customviews.MyViewPager;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CommonDialog;
import com.ixlavex.views.customviews.dialog.DialogListener;
import com.qiniu.android.utils.StringUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingListActivity extends BaseActivity implements
        TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        DialogListener,
        OnBannerListener{

    /**
     * True while the city panel is shown. Only toggleCityList flips it, and updateTitleIcon picks
     * the arrow image from it.
     */
    boolean cityListExpanded = false;
    /**
     * Default city code, used until the hot-city result or a tap in the region grid replaces it.
     */
    private String cityCode="100000";
    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout cityList;
    private TextViewTypeFace title,locationCity,autoLocation;
    private ImageView titleIcon;
    // ranking type of the selected page: 6 day, 7 month, 8 total
    private int currentTab = 6;
    /**
     * Lets onPageSelected skip the refresh once. setCurrentItem(1) in initView triggers the first
     * selection, so currentTab becomes 7 without pushing a city.
     */
    private boolean firstPageSelected = true;

    private RankingCityAdapter adapter;
    /**
     * Backs the region grid. Its indexes equal adapter positions, which selectCity and
     * getHotCityResult rely on.
     */
    List<RankingCityListBean.DataBean.RegionBean> data = new ArrayList<>();
    private String cityName;
    /**
     * Replaced by each banner result. OnBannerClick indexes it by banner position, so it must stay
     * in the same order as bannerImageUrls.
     */
    private List<DynamicLinkSpec> bannerList = new ArrayList<>();

    private Banner banner;

    private List<String> bannerImageUrls = new ArrayList<>();

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.activity_ranking);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextViewTypeFace) findViewById(R.id.title);
        titleIcon = (ImageView) findViewById(R.id.iv_title_icon);
        TextViewTypeFace titleRight = (TextViewTypeFace) findViewById(R.id.title_right);
        titleRight.setText(R.string.ranking_title_right);
        titleRight.setTextColor(getResources().getColor(R.color.text_88));
        titleRight.setOnClickListener(this);

        // initCityList also registers this activity on EventBus, which the two result handlers
        // depend on.
        initCityList();

        initBanner();
        
        viewPager = (MyViewPager) findViewById(R.id.view_page);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tabs take their titles from the pager. This activity listens to both the tabs (for
        // styling and tracking) and the pager (for the ranking type).
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setScrollable(false);
        
        RankingPagerAdapter pagerAdapter = new RankingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        // Starts on the middle page; onPageSelected maps position 1 to type 7.
        viewPager.setCurrentItem(1);
        // The navigation button matches none of the ids in onClick, so it reaches the default
        // branch and finishes the activity.
        toolbar.setNavigationOnClickListener(this);
        title.setOnClickListener(this);
        titleIcon.setOnClickListener(this);
        // cityListExpanded starts false, so this shows the collapsed arrow.
        updateTitleIcon();
    }

    private void initBanner() {
        banner = (Banner) findViewById(R.id.banner);
        banner.setBannerStyle(1);
        // Each slide is shown for 2000 ms before the banner advances.
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new BannerImageLoader());
        banner.setOnBannerListener(this);
    }

    private void initCityList(){
        cityList = (LinearLayout) findViewById(R.id.fl_ranking_city_list);
        locationCity = (TextViewTypeFace) findViewById(R.id.tv_location_city);
        autoLocation = (TextViewTypeFace) findViewById(R.id.tv_auto_location);
        RecyclerView cityListRecyclerView = (RecyclerView) findViewById(R.id.list);
        // onClick does nothing for this id, so a tap there is consumed without toggling the panel.
        findViewById(R.id.cl_city_list).setOnClickListener(this);
        cityList.setOnClickListener(this);
        locationCity.setOnClickListener(this);
        // The three columns here must match the modulo 3 in GridSpacingDecoration.
        cityListRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));
        adapter = new RankingCityAdapter(data);
        cityListRecyclerView.setAdapter(adapter);
        cityListRecyclerView.addItemDecoration(new GridSpacingDecoration());
        // Item clicks arrive in onClick under R.id.rootView, with the position carried as the view
        // tag.
        adapter.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().getHotCity();
        ApiClient.getInstance().getRankingsBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getHotCityResult(RankingCityListBean bean){
        // Bounds are set by hand because setCompoundDrawables draws with the bounds as given,
        // unlike the intrinsic-bounds variant.
        Drawable icon = getResources().getDrawable(R.drawable.icon_dingwei);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        Drawable refresh = getResources().getDrawable(R.drawable.bnt_shuaxin);
        refresh.setBounds(0, 0, refresh.getMinimumWidth(), refresh.getMinimumHeight());
        // An empty city code in UserInfo means the user has not been located. The label then shows
        // the permission text with a refresh icon, and tapping it opens the permission dialog.
        if (StringUtils.isNullOrEmpty(UserInfo.getInstance().getCityCode())) {
            locationCity.setText(getString(R.string.location_permission_denied));
            locationCity.setCompoundDrawables(null, null, refresh, null);
            autoLocation.setVisibility(View.GONE);
        } else {
            locationCity.setText(bean.data.currCity);
            locationCity.setCompoundDrawables(icon, null, null, null);
            autoLocation.setVisibility(View.VISIBLE);
        }
        locationCity.setCompoundDrawablePadding(DensityUtils.dp2px(5.0F));
        // Regions are appended to the list the adapter already holds, then the grid is redrawn.
        data.addAll(bean.data.region);
        adapter.notifyDataSetChanged();
        // Every region is checked, so if several match, each one refreshes the fragment and the
        // last match stays selected. Both codes need at least three characters, or substring
        // throws.
        for (int i = 0; i < data.size(); i++) {
            RankingCityListBean.DataBean.RegionBean regionBean = data.get(i);
            String regionCode = regionBean.cityCode;

            // regions match on the first three digits of the city code
            if (regionCode.substring(0, 3).equals(bean.data.requestCode.substring(0, 3))) {
                adapter.setSelectedPosition(i);
                cityCode = regionCode;
                cityName = regionBean.name;
                // For example, a requestCode of "110105" and a region code of "110000" share
                // "110". That region becomes selected, and its code and name go to the current
                // fragment.
                refreshRankingFragment();
                title.setText(String.format(getString(R.string.ranking_title), regionBean.name));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBannerResult(RankingBannerBean rankingBannerBean){
        // A null result or an empty list hides the banner and leaves the earlier lists untouched.
        if(rankingBannerBean == null || rankingBannerBean.data.size() == 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        bannerList = rankingBannerBean.data;
        // URLs are collected in list order, so banner slide i corresponds to bannerList.get(i).
        for (DynamicLinkSpec bannerInfo : bannerList) {
            String picUrl = bannerInfo.realmGet$picUrl();
            bannerImageUrls.add(picUrl);
        }
        banner.setImages(bannerImageUrls);
        banner.start();
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            // The panel background, the arrow and the title all open or close the city panel.
            case R.id.fl_ranking_city_list:
            case R.id.iv_title_icon:
            case R.id.title:
                toggleCityList();
                break;
            case R.id.title_right:
                EventTracker.track(R.string.click_paihangbang_guize);
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                intent.putExtra("web_title","排行榜规则");
                // The rules page opens in WebActivity with a fixed title and
                // ApiUrls.RANKING_RULE_URL.
                intent.putExtra("web_url", ApiUrls.RANKING_RULE_URL);
                openActivity(intent);
                break;
            case R.id.rootView:
                // The adapter's item view carries its position as an Integer tag, which is unboxed
                // here.
                int index = (int) v.getTag();
                selectCity(index);
                break;
            case R.id.tv_location_city:
                // The dialog appears only when no city code is known; tapping a located city does
                // nothing.
                boolean isLoc = !StringUtils.isNullOrEmpty(UserInfo.getInstance().getCityCode());
                if (!isLoc) showLocationPermissionDialog();
                break;
            case R.id.cl_city_list:
                break;
            default:
                finish();
                break;
        }
    }

    private void showLocationPermissionDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.create();
        dialog.setTitleText("开启定位服务提示");
        dialog.setContentText(getString(R.string.map_loc_fail));
        // Because the dialog cannot be cancelled, the user must press a button. The result comes
        // back through openAppSettings or onPermissionCancelled.
        dialog.setCancelable(false);
        dialog.setCancelText("拒绝");
        dialog.setConfirmText("开启");
        dialog.setListener(this);
        dialog.show();
    }

    private void selectCity(int index) {
        // Tapping the city that is already selected skips the refresh but still closes the panel.
        if (index != adapter.getSelectedPosition()) {
            adapter.setSelectedPosition(index);
            RankingCityListBean.DataBean.RegionBean regionBean = data.get(index);
            cityCode = regionBean.cityCode;
            cityName = regionBean.name;
            title.setText(String.format(getString(R.string.ranking_title), regionBean.name));
            refreshRankingFragment();
        }
        toggleCityList();
    }

    private void refreshRankingFragment() {
        RankingListFragment fragment;
        // currentTab is mapped to a tag, and the tag chooses the fragment type. Any tag other than
        // the day and month tags falls through to type 8.
        String tag = DialogTextProvider.getTag(currentTab);
        if (tag.equals("ranking_list_day_fg")) {
            fragment = DialogTextProvider.getFragment(6,
                    cityCode);
        } else if (tag.equals("ranking_list_month_fg")) {
            fragment = DialogTextProvider.getFragment(7,
                    cityCode);
        } else {
            fragment = DialogTextProvider.getFragment(8,
                    cityCode);
        }
        // Only the fragment for the visible page gets the new city. The other pages receive it
        // when they are selected, because onPageSelected refreshes after the first call.
        fragment.updateCity(cityCode,cityName);
    }

    private void toggleCityList(){
        // Visibility is computed from the old state before the flag flips, so the panel and the
        // icon stay in step.
        cityList.setVisibility(cityListExpanded ? View.GONE : View.VISIBLE);
        cityListExpanded = !cityListExpanded;
        updateTitleIcon();
    }

    private void updateTitleIcon(){
        titleIcon.setImageResource(cityListExpanded ? R.drawable.bnt_xiangxiang_kai : R.drawable.bnt_xiangxiang_guan);
        titleIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions 0, 1 and 2 map to ranking types 6, 7 and 8. Each of the three fragments
        // is then told whether it is the current page.
        currentTab = position + 6;
        DialogTextProvider.getFragment(6, cityCode).setCurrentPage(
                currentTab == 6);
        DialogTextProvider.getFragment(7, cityCode).setCurrentPage(
                currentTab == 7);
        DialogTextProvider.getFragment(8, cityCode).setCurrentPage(
                currentTab == 8);
        if (firstPageSelected) {
            firstPageSelected = false;
        } else {
            refreshRankingFragment();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled by name, and unregistering stops EventBus from delivering
        // results to the destroyed activity.
        ApiClient.getInstance().cancelRequest("getHotCity");
        ApiClient.getInstance().cancelRequest("getRankingsBanner");
        EventBus.getDefault().unregister(this);
        // Drops the fragments DialogTextProvider keeps for types 6, 7 and 8, so a new activity
        // looks up its own.
        DialogTextProvider.removeFragment(6);
        DialogTextProvider.removeFragment(7);
        DialogTextProvider.removeFragment(8);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        int tabCount = tabLayout.getTabCount();
        // Only the selected tab is bolded and every other tab is reset to normal. Both states use
        // the same size.
        for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
            if (tabIndex == position) {
                updateTabStyle(tab, true);
            } else {
                updateTabStyle(tabLayout.getTabAt(tabIndex), false);
            }
        }
        // Each of the three positions sends its own tracking event; other positions send none.
        switch (position) {
            case 0:
                EventTracker.track(R.string.click_paihangri_ribang);
                break;
            case 1:
                EventTracker.track(R.string.click_paihangyue_yuebang);
                break;
            case 2:
                EventTracker.track(R.string.click_paihangzong_yuebang);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // Reads the tab's internal TextView through reflection to restyle it
    private void updateTabStyle(TabLayout.Tab tab, boolean select) {
        Field field;
        TextView textView = null;
        try {
            // Reads the private "view" field of the Tab and the "textView" field of that view. If
            // either field is missing, the exception is printed, textView stays null and no
            // styling happens.
            field = tab.getClass().getDeclaredField("view");
            field.setAccessible(true);
            View mTab = (View) field.get(tab);

            Field textView_field = mTab.getClass().getDeclaredField("textView");
            textView_field.setAccessible(true);
            textView = (TextView) textView_field.get(mTab);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (textView != null) {
            if (select) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // dp2px converts 12 dp to pixels, so the size is given in COMPLEX_UNIT_PX to avoid
                // scaling it twice.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(12.0F));
                textView.setText(tab.getText());
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(12.0F));
                textView.setText(tab.getText());
            }

        }
    }

    @Override
    public void openAppSettings() {
        // Opens the system details page for this app's own package, where location permission can
        // be granted.
        startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                .setData(Uri.fromParts("package", getPackageName(), null)));
    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes bannerList, which getBannerResult filled in the same order as the slide
        // images.
        DynamicLinkSpec dynamicLinkSpec = bannerList.get(position);
        Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
        // The target URL is passed through DensityUtils.formatUrl with "2" before WebActivity
        // loads it.
        String url = DensityUtils.formatUrl(dynamicLinkSpec.realmGet$targetNew(), "2");
        intent.putExtra("web_url", url);
        openActivity(intent);
    }

    @Override
    public void onPermissionCancelled() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-play runs only between onStart and onStop, so slides don't advance while the screen
        // is not visible.
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Gives each grid cell horizontal offsets by column. For example, position 4 gives column 1,
     * which gets 3 dp on both sides. Column 0 gets 9 dp on its right, and column 2 gets 9 dp on
     * its left.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % 3;

            if (column == 0) {
                outRect.set(0, 0, DensityUtils.dp2px(9.0F), 0);
            } else if (column == 1) {
                outRect.set(DensityUtils.dp2px(3.0F), 0, DensityUtils.dp2px(3.0F), 0);
            } else {
                outRect.set(DensityUtils.dp2px(9.0F), 0, 0, 0);
            }
        }
    }

}
