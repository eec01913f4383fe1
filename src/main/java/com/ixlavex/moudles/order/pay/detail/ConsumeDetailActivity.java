/*
 * Shows the detail of one balance or deposit transaction. initData reads the type and order
 * extras, creates a ConsumeDetailPresenter bound to this view and asks it for balance or deposit
 * detail. The result comes back through showDetail, which fills the fields according to orderType.
 * retry and onDestroy cancel the presenter's pending requests, and onDestroy also detaches the
 * view.
 */
package com.ixlavex.moudles.order.pay.detail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.ConsumeDetailBean;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.qiniu.android.utils.StringUtils;

/**
 * 消费明细
 */
public class ConsumeDetailActivity extends BaseActivity implements View.OnClickListener, ConsumeDetailContract.ConsumeView {

    /**
     * Created in initData and used by retry and onDestroy, so both expect initData to have run.
     */
    private ConsumeDetailPresenter presenter;

    private int consumeType;
    private int orderType;
    private int orderId;
    private int balanceConsumeType;

    private TextViewTypeFace amountView;
    private TextViewTypeFace stateView;
    private TextViewTypeFace channelView;
    private TextViewTypeFace typeView;
    private TextViewTypeFace startTimeView;
    private TextViewTypeFace successTimeView;
    private TextViewTypeFace successTimeHintView;
    private TextViewTypeFace tradeTimeView;
    private TextViewTypeFace tradeNumberView;
    private TextViewTypeFace thirdNumberView;
    private InterceptEventFrameLayout loadingView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_consume_detail);
        bindViews();
    }

    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextViewTypeFace title = findViewById(R.id.title);
        title.setText("消费明细");

        amountView = findViewById(R.id.tv_amount);
        stateView = findViewById(R.id.tv_state);
        channelView = findViewById(R.id.tv_channel);
        typeView = findViewById(R.id.tv_type);
        startTimeView = findViewById(R.id.tv_start_time);
        successTimeView = findViewById(R.id.tv_success_time);
        successTimeHintView = findViewById(R.id.tv_success_time_hint);
        tradeTimeView = findViewById(R.id.tv_trade_time);
        tradeNumberView = findViewById(R.id.tv_trade_number);
        thirdNumberView = findViewById(R.id.tv_third_number);
        loadingView = findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Every extra defaults to 0 when missing, which selects the balance request and the
        // orderType 0 branches.
        consumeType = getIntent().getIntExtra("consume_type", 0);
        orderType = getIntent().getIntExtra("order_type", 0);
        orderId = getIntent().getIntExtra("order_id", 0);
        balanceConsumeType = getIntent().getIntExtra("balance_consume_type", 0);
        presenter = new ConsumeDetailPresenter(this);
        if (consumeType == 0) {
            // consumeType 0 asks for balance detail using balanceConsumeType; orderType then picks
            // which of two click events is tracked.
            presenter.requestBalanceDetail(balanceConsumeType, String.valueOf(orderId));
            if (orderType == 0) {
                EventTracker.track(R.string.click_xiaofeimingxizhuye_yue_zhifuchenggong);

            } else {
                EventTracker.track(R.string.click_xiaofeimingxizhuye_yue_tuikuanchenggong);

            }
        } else if (consumeType == 1) {
            // consumeType 1 asks for deposit detail and passes orderType along; balanceConsumeType
            // is not used on this path.
            presenter.requestDepositDetail(String.valueOf(orderId), orderType);
            if (orderType == 0) {
                EventTracker.track(R.string.click_xiaofeimingxizhuye_yajin_zhifuchenggong);

            } else {
                EventTracker.track(R.string.click_xiaofeimingxizhuye_yajin_tuikuanchenggong);

            }
        } else {
            // Any other consumeType makes no request, so the fields stay unfilled.
            showHint("wrong message! Try again!");
        }
    }

    @Override
    public void retry() {
        // Only cancels pending requests; nothing is requested again.
        presenter.cancelRequests();
    }

    @Override
    public void onClick(View v) {
        // The toolbar navigation is the only view given this listener, so every click here is a
        // back click.
        EventTracker.track(R.string.click_xiaofeimingxi_fanhui);
        finish();
    }

    @Override
    public void showDetail(ConsumeDetailBean.DataBean bean) {
        // For orderType 1 the trade time row is hidden, the channel uses the consume format and
        // the start time shows exchangeHour.
        if (orderType == 1) {
            tradeTimeView.setVisibility(View.GONE);
            channelView.setText(String.format(getString(R.string.consume_detail_channel_consume), bean.channel));
            startTimeView.setText(String.format(getString(R.string.consume_detail_start_time), bean.exchangeHour));
            successTimeHintView.setVisibility(View.GONE);
        } else if (orderType == 0) {
            // Made visible first; setOptionalText then hides it again when exchangeHour is null or
            // empty.
            tradeTimeView.setVisibility(View.VISIBLE);
            setOptionalText(tradeTimeView, bean.exchangeHour, R.string.consume_detail_trade_time);

            channelView.setText(String.format(getString(R.string.consume_detail_channel_refund), bean.channel));
            startTimeView.setText(String.format(getString(R.string.consume_detail_start_time), bean.startTime));
            // The success-time hint shows only for refundType 1.
            successTimeHintView.setVisibility(bean.refundType == 1 ? View.VISIBLE : View.GONE);
        } else {
            // Any other orderType shows a hint but still fills the common fields below.
            showHint("please try again!");
        }

        amountView.setText(bean.amount);
        stateView.setText(bean.title);

        // Each optional field is hidden when its value is null or empty and is otherwise formatted
        // into its string resource, so a blank thirdNumber removes that row.
        setOptionalText(typeView, bean.type, R.string.consume_detail_trade_type);
        setOptionalText(successTimeView, bean.accountingTime, R.string.consume_detail_success_time);
        setOptionalText(tradeNumberView, bean.transactionNumber, R.string.consume_detail_trade_number);
        setOptionalText(thirdNumberView, bean.thirdNumber, R.string.consume_detail_third_number);

    }

    private void setOptionalText(TextViewTypeFace tv, String content, int modelStringId) {
        if (StringUtils.isNullOrEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.format(getString(modelStringId), content));
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled before the view is detached from the presenter.
        presenter.cancelRequests();
        presenter.detachView();
    }
}
