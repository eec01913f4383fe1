/*
 * Shows the order payment screen. It first fetches the third-party payment switch through
 * PayManager, then adds one of two payment fragments to R.id.content according to the answer.
 * initData registers with EventBus, shows the loading overlay and records the request name in the
 * shared MPApplication.methodFlag before fetching. The answer arrives in backSwitch and a failure
 * arrives in error, both on the main thread. onDestroy cancels the pending switch request and
 * unregisters.
 */
package com.ixlavex.moudles.order.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.BasePayFragment;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.ThirdPaySwitch;
import com.ixlavex.helper.StatusBarHelper;
import com.ixlavex.manager.PayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认支付
 */
public class OrderPayActivity extends BaseActivity {

    private final int type = 1;
    private boolean showUseHelp;
    private int noPayOrder;
    private FrameLayout loadingView;
    BasePayFragment payFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置状态栏
        StatusBarHelper.setStatusBarColor(Color.parseColor("#F4F4F4"), this);
        setContentView(R.layout.activity_order_pay);
        // Must be bound before initData, because showLoading there makes this view visible.
        loadingView = findViewById(R.id.loading);
    }

    @Override
    protected void initData() {
        noPayOrder = getIntent().getIntExtra("no_pay_order", -1);
        showUseHelp = getIntent().getBooleanExtra("pay_order_show_use_help", false);

        //注册
        EventBus.getDefault().register(this);
        //显示load
        showLoading();
        //当前请求的api
        MPApplication.methodFlag = "switchThirdPaymentSportOrder";
        //获取第三方支付开关状态
        PayManager.getInstance().fetchThirdPaySwitch();
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消请求
        PayManager.getInstance().cancelRequest("switchThirdPaymentSportOrder");
        //注销
        EventBus.getDefault().unregister(OrderPayActivity.this);
    }

    /**
     * 异常后重新请求恢复
     */
    @Override
    public void retry() {
        hideLoading();
        // Before the switch answer arrives no fragment exists yet, so there is nothing to reload.
        if (payFragment != null)
            payFragment.reload();
    }


    /**
     * 显示载入
     */
    @Override
    public void showLoading() {
        super.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏载入
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 获取第三方支付开关回调
     *
     * @param bean 开关结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backSwitch(ThirdPaySwitch bean) {
        //隐藏parent载入
        hideLoading();
        //按开关显示对应的支付界面
        showFragment(bean.data.switchX);
    }

    private void showFragment(int thirdPaySwitch) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A switch of exactly 1 picks PrivilegePresenter and sets order_pay_with_third_part to
        // true; any other value, e.g. 0, picks NormalPayFragment with false.
        payFragment = (1 == thirdPaySwitch) ? new PrivilegePresenter() : new NormalPayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("no_pay_order", noPayOrder);
        bundle.putBoolean("pay_order_show_use_help", showUseHelp);
        bundle.putBoolean("order_pay_with_third_part", 1 == thirdPaySwitch);
        payFragment.setArguments(bundle);
        ft.add(R.id.content, payFragment);
        ft.commit();
    }

    /**
     * 异常回调
     *
     * @param msg 异常信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void error(String msg) {
        //显示错误
        hideLoading();
        showHint(msg);
        //开关请求失败时关闭
        if ("switchThirdPaymentSportOrder".equals(MPApplication.methodFlag))
            finish();
    }

}
