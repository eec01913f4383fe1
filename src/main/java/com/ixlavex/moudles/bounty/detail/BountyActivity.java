/*
 * Shows a tabbed breakdown of bounty rewards, with one ViewPager page per reward type, tied to a
 * TabLayout. initData registers on the default EventBus, shows the loading overlay and asks
 * PayManager to fetch the award types. The result comes back as a BountyType event (handled by
 * backType) or a String event (handled by showError). Both handlers run on the main thread and
 * hide the overlay. The bus registration lasts until onDestroy.
 */
package com.ixlavex.moudles.bounty.detail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.BountyType;
import com.ixlavex.bean.BountyTypeData;
import com.ixlavex.manager.PayManager;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.MyViewPager;
import com.ixlavex.views.customviews.TextViewTypeFace;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BountyActivity extends BaseActivity implements View.OnClickListener {

    private MyViewPager mViewPager;
    private FrameLayout loading;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bounty);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        TextViewTypeFace titile = (TextViewTypeFace) findViewById(R.id.title);
        titile.getPaint().setFakeBoldText(true);
        titile.setText("奖励金明细");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (MyViewPager) findViewById(R.id.bound_page);
        loading = (FrameLayout) findViewById(R.id.loading);
        // Binding the tabs before an adapter exists is allowed. The tabs fill in when backType
        // sets the adapter on mViewPager.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        // Registration has to happen before the fetch starts, so that a result posted right away
        // still reaches backType or showError. onDestroy undoes it.
        EventBus.getDefault().register(this);
        showLoading();
        PayManager.getInstance().fetchAwardType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void cancelRequest() {
        // Cancels by the "getAwardType" tag, so only that PayManager request is affected.
        PayManager.getInstance().cancelRequest("getAwardType");
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loading.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backType(BountyType bountyType){
        hideLoading();
        // The overlay is hidden before this check, so a null or empty response still clears the
        // spinner. It then leaves the pager without an adapter.
        if (bountyType == null || bountyType.data == null) return;
        List<BountyTypeData> data = bountyType.data;
        BountyPagerAdapter pagerAdapter = new BountyPagerAdapter(getSupportFragmentManager(), data);
        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Subscribes to the String event type, so any String posted on the default bus while this
     * activity is registered is shown as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showError(String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
