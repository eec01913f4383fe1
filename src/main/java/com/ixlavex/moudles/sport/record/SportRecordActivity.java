/*
 * Shows sport records on a tabbed pager whose pages are built from device types fetched over the
 * network. initData registers with the default EventBus, asks ApiClient for device types and shows
 * the loading overlay. The answer arrives on the main thread as one of two events: a DeviceType
 * event builds the pager adapter, and a String event is shown as a toast. Both handlers hide the
 * overlay first. onDestroy unregisters from the bus.
 */
package com.ixlavex.moudles.sport.record;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlavex.R;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.DeviceType;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.MyViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportRecordActivity extends BaseActivity implements View.OnClickListener {

    private MyViewPager viewPager;
    private FrameLayout loadingView;

    @Override
    protected void initView(Bundle savedInstance) {
        setContentView(R.layout.activity_sport_record);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        viewPager = (MyViewPager) findViewById(R.id.view_page);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        loadingView=(FrameLayout)findViewById(R.id.loading);
    }

    @Override
    protected void initData() {
        // Registering before the fetch lets the result event reach this activity even if it is
        // posted quickly.
        EventBus.getDefault().register(this);
        ApiClient.getInstance().fetchDeviceTypes();
        showLoading();
    }

    @Override
    public void onRefresh() {
        hideLoading();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // loadingView is assigned in initView, so initView must have run before showLoading or
        // hideLoading.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDeviceType(DeviceType deviceType) {
        hideLoading();
        // A null event still ends loading but leaves the pager without an adapter.
        if (deviceType==null){
            return;
        }
        List<DeviceType.Type> data = deviceType.data;
        DeviceTypePagerAdapter adapter = new DeviceTypePagerAdapter(getSupportFragmentManager(), data);
        viewPager.setAdapter(adapter);
    }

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
