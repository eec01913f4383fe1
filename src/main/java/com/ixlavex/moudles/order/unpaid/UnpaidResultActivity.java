/*
 * Shows the outcome of a payment for the order number passed in the intent. initData subscribes to
 * EventBus, asks PayManager for the result and shows the loading overlay. result(), delivered on
 * the main thread, hides the overlay and fills in the image and texts. The back button doubles as
 * a 10-second countdown: it shows the seconds left and finishes the screen when time runs out, and
 * any click also finishes it.
 */
package com.ixlavex.moudles.order.unpaid;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.WaitPayResult;
import com.ixlavex.manager.PayManager;
import com.ixlavex.views.customviews.RatioImageView;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.TimeText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付完成界面
 */
public class UnpaidResultActivity extends BaseActivity implements View.OnClickListener, TimeText.TimeListener {

    private RatioImageView resultImage;
    private TextViewTypeFace resultName, resultMoney, dealType, resultPayType;
    private TimeText backButton;


    private FrameLayout loadingView;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wait_pay_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextViewTypeFace) findViewById(R.id.title)).setText("支付完成");
        resultImage = (RatioImageView) findViewById(R.id.wait_result_img);
        resultName = (TextViewTypeFace) findViewById(R.id.wait_result_name);
        resultMoney = (TextViewTypeFace) findViewById(R.id.wait_result_money);
        dealType = (TextViewTypeFace) findViewById(R.id.wait_result_deal_type);
        resultPayType = (TextViewTypeFace) findViewById(R.id.wait_result_pay_type);
        backButton = (TimeText) findViewById(R.id.wait_result_back);
        loadingView = (FrameLayout) findViewById(R.id.loading);
        toolbar.setNavigationOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton.setTimeChangeListener(this);
    }


    @Override
    protected void initData() {
        // Registered before the request is made so that a result posted at once still reaches
        // result().
        EventBus.getDefault().register(this);
        String noPayOrder = getIntent().getStringExtra("no_pay_order");
        PayManager.getInstance().requestPayResult(noPayOrder);
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the countdown timer and stops event delivery to this destroyed activity.
        backButton.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideLoading();
    }

    /**
     * 防止页面返回重创建新的倒计时
     */
    private boolean autoBackPending = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the 10000 ms auto-back timer only on the first resume. Returning from another
        // screen does not restart it.
        if (autoBackPending) {
            backButton.resumeTimer(10000, true);
            autoBackPending = false;
        }
    }

    @Override
    public void onRequestFinished() {
        hideLoading();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void result(WaitPayResult result) {
        /*  支付完成结束 */
        hideLoading();
        // data is used without a null check; the texts are copied as received.
        WaitPayResult.DataBean data = result.data;
        // Status 0 (paid) shows the success image. Every other status shows the failure image.
        if (0 == data.status) {
            resultImage.setImageResource(R.drawable.tankuang_icon_chenggong);
        } else {
            resultImage.setImageResource(R.drawable.tankuang_icon_shibai_new);
        }
        resultName.setText(data.chargeType);
        resultMoney.setText(data.amountNum);
        dealType.setText(String.format("交易类型:  %s", data.title));
        resultPayType.setText(String.format("支付方式:  %s", data.paymentChannel));
    }


    @Override
    public void onClick(View v) {
        // The toolbar navigation and the countdown button both lead here, and each closes the
        // screen.
        finish();
    }

    @Override
    public void onTick2(long millisUntilFinished) {
        // Integer division drops the fraction: 9500 ms shows "返回(9)".
        backButton.setText(String.format("返回(%s)", millisUntilFinished / 1000));
    }

    @Override
    public void onTimeUp() {
        backButton.setText("返回");
        finish();
    }

    @Override
    public void onCancel() {

    }
}
