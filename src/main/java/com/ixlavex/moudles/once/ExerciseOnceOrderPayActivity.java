/*
 * Payment screen for one exercise session's unpaid order. initData reads the order id from the
 * intent and asks the presenter to load it. showOrderInfo fills the summary and appends one detail
 * row per time segment, and stores the amount due in needPay. onResume reloads the wallet balance
 * from the cached user info, so a top-up made elsewhere shows on return. Confirming compares
 * balance with needPay: it either asks the presenter to pay from balance or offers a recharge
 * dialog. A successful payment shows a tip, then one second later opens the exercise detail page
 * and closes this screen.
 */
package com.ixlavex.moudles.once;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.OrderInfoBeanNew;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.helper.StatusBarHelper;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.DialogHelper;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.ExerciseDetailActivity;
import com.ixlavex.views.activities.RechargeActivity;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.qiniu.android.utils.StringUtils;

public class ExerciseOnceOrderPayActivity extends BaseActivity implements View.OnClickListener, ExerciseOnceContract.ExerciseOnceView, ConfirmDialog.ConfirmDialogListener {
    private TextViewTypeFace deviceName;
    private TextViewTypeFace deviceNumber;
    private TextViewTypeFace exerciseTime;
    private TextViewTypeFace durationTotal;
    private TextViewTypeFace costTotal;
    private LinearLayout detailContainer;
    private TextViewTypeFace waitingPayNumber;
    private TextViewTypeFace needPayNumber;
    private TextViewTypeFace balanceAmount;
    private TextViewTypeFace confirmButton;
    private InterceptEventFrameLayout loadingView;

    /**
     * The amount due, set by showOrderInfo. It stays 0 until the order has loaded.
     */
    private int needPay;
    /**
     * The total wallet balance, re-read on every onResume.
     */
    private int balance;

    private ExerciseOncePresenter presenter;

    @Override
    protected void initData() {
        // A missing extra gives -1, which is still sent to the presenter, as the string "-1".
        int id = getIntent().getIntExtra("no_pay_order", -1);
        presenter = new ExerciseOncePresenter(this);
        presenter.loadOrder(String.valueOf(id));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        StatusBarHelper.setTransparent(this);
        StatusBarHelper.setLightMode(this);

        setContentView(R.layout.activity_order_pay_exercise_once);

        initViews();
    }

    private void initViews() {

        Toolbar appBar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace titleView = (TextViewTypeFace) findViewById(R.id.title);
        deviceName = (TextViewTypeFace) findViewById(R.id.tv_device_name);
        deviceNumber = (TextViewTypeFace) findViewById(R.id.tv_device_number);
        exerciseTime = (TextViewTypeFace) findViewById(R.id.tv_exercise_time);
        durationTotal = (TextViewTypeFace) findViewById(R.id.tv_exercise_duration_total);
        costTotal = (TextViewTypeFace) findViewById(R.id.exercise_once_cost_number_total);
        detailContainer = (LinearLayout) findViewById(R.id.exercise_duration_detail);
        waitingPayNumber = (TextViewTypeFace) findViewById(R.id.tv_waiting_pay_number);
        needPayNumber = (TextViewTypeFace) findViewById(R.id.tv_need_pay_number);
        balanceAmount = (TextViewTypeFace) findViewById(R.id.tv_balance_amount);
        confirmButton = (TextViewTypeFace) findViewById(R.id.confirm);
        loadingView = (InterceptEventFrameLayout) findViewById(R.id.loading);

        appBar.setBackgroundColor(getResources().getColor(R.color.background_f4));
        titleView.setText("订单支付");

        appBar.setNavigationOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void showOrderInfo(OrderInfoBeanNew.DataBean data) {
        deviceName.setText(data.deviceName);
        deviceNumber.setText(DensityUtils.formatString(R.string.device_number, data.mipaoCode));
        exerciseTime.setText(data.startTime);
        durationTotal.setText(data.sportTime);
        costTotal.setText(data.sportTimeAmount);
        // The pending amount and the amount to pay both show data.needPay.
        waitingPayNumber.setText(DensityUtils.formatString(R.string.money_amount, MoneyFormatter.format(data.needPay)));
        needPayNumber.setText(DensityUtils.formatString(R.string.money_amount, MoneyFormatter.format(data.needPay)));
        needPay = data.needPay;
        confirmButton.setText(String.format("确认支付(%s)元",MoneyFormatter.format(needPay))) ;
        // Rows are appended to detailContainer without clearing it first. A second call adds
        // another full set of rows after the first.
        for (int i = 0; i < data.sportTimeDetailList.size(); i++) {
            OrderInfoBeanNew.DataBean.SportTimeDetailListBean bean = data.sportTimeDetailList.get(i);
            View view = View.inflate(MPApplication.getContext(), R.layout.part_exercise_duration_detail, null);
            TextViewTypeFace timeTitle = (TextViewTypeFace) view.findViewById(R.id.tv_exercise_duration);
            TextViewTypeFace payState = (TextViewTypeFace) view.findViewById(R.id.tv_pay_state);
            TextViewTypeFace timeCost = (TextViewTypeFace) view.findViewById(R.id.tv_exercise_cost);
            TextViewTypeFace extraMessageTitle = (TextViewTypeFace)view.findViewById(R.id.tv_extra_title);
            TextViewTypeFace extraMessage = (TextViewTypeFace)view.findViewById(R.id.tv_extra_message);
            timeTitle.setText(bean.title);
            // Status 0 shows the pending text in red with an icon, and status 1 shows the paid
            // text in grey with no icon. Any other value hides the status label and leaves
            // timeCost at its layout colour.
            if (bean.paymentStatus == 0) {
                payState.setText("待支付");
                payState.setTextColor(getResources().getColor(R.color.red_f7d));
                Drawable payIcon = getResources().getDrawable(R.drawable.dancimenpiao_jiesuanye_icon_weizhifu);
                payState.setCompoundDrawablesWithIntrinsicBounds(null,null,payIcon,null);
                timeCost.setTextColor(getResources().getColor(R.color.red_f7d));
            } else if (bean.paymentStatus == 1) {
                payState.setText("已支付");
                payState.setTextColor(getResources().getColor(R.color.text_a7));
                payState.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                timeCost.setTextColor(getResources().getColor(R.color.text_a7));
            } else {
                payState.setVisibility(View.GONE);
            }
            timeCost.setText(bean.titleAmount);

            // The subtitle and its amount are shown or hidden separately. Each is hidden when null
            // or empty.
            if(StringUtils.isNullOrEmpty(bean.subtitle)){
                extraMessageTitle.setVisibility(View.GONE);
            }else{
                extraMessageTitle.setVisibility(View.VISIBLE);
                extraMessageTitle.setText(bean.subtitle);
            }

            if(StringUtils.isNullOrEmpty(bean.subtitleAmount)){
                extraMessage.setVisibility(View.GONE);
            }else{
                extraMessage.setVisibility(View.VISIBLE);
                extraMessage.setText(bean.subtitleAmount);
            }

            detailContainer.addView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBalance();
    }

    private void loadBalance() {
        // The balance is read from the user info cache, not requested from the presenter.
        // Returning from RechargeActivity runs onResume again and picks up the new total.
        balance = UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$userBalanceSpec().realmGet$totalBalance();
        balanceAmount.setText(DensityUtils.formatString(R.string.balance_usable, MoneyFormatter.format(balance)));
    }

    /**
     * Starts the presenter's general pay flow, separate from payWithBalance, which the confirm
     * button uses.
     */
    @Override
    public void requestPayment() {
        presenter.pay();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.confirm) {
            // isLoading comes from the base class. Taps on confirm are dropped while a request is
            // in progress, which prevents a second payment.
            if (!isLoading) {
                confirmPayment();
            }
        } else {
            // Every other click, including the toolbar navigation set up in initViews, closes the
            // screen.
            finish();
        }
    }

    private void confirmPayment() {
        // An equal balance counts as enough. With needPay 500, a balance of 500 pays directly,
        // while 499 opens the recharge dialog.
        if (balance >= needPay) {
            presenter.payWithBalance();
        } else {
            showInsufficientBalanceDialog();
        }
    }

    private void showInsufficientBalanceDialog() {
        showConfirmDialog(getString(R.string.NSUFFICIENT_BALANCE),
                getString(R.string.LEFT_NSUFFICIENT_BALANCE),
                getString(R.string.RIGHT_NSUFFICIENT_BALANCE), this
        );
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean result) {
        // Only a positive result opens RechargeActivity, tagged with this page's title as its
        // source. A negative result does nothing.
        if (result) {
            final Intent rechargeIntent = new Intent(MPApplication.getContext(), RechargeActivity.class);
            rechargeIntent.putExtra("extra_go_recharge_from_page", "订单支付");
            openActivity(rechargeIntent);
        }
    }

    @Override
    public void onPaySuccess(final String orderId) {
        new DialogHelper().showTip("支付成功", "", R.drawable.tankuang_icon_yes);
        // The no-argument Handler posts to the looper of the calling thread. The delayed step
        // needs that thread to have a looper, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), ExerciseDetailActivity.class);
                // The paid order's id is passed on, and both coupon flags are set to true for the
                // detail page.
                intent.putExtra("exercise_detail_order_id", orderId);
                intent.putExtra("group_code", "");
                intent.putExtra("extra_coupon_dialog_show", true);
                intent.putExtra("extra_coupon_icon_show", true);
                openActivity(intent);
                ExerciseOnceOrderPayActivity.this.finish();
            }
        }, 1000);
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
        // Detaching the presenter on destroy keeps its later callbacks from reaching this finished
        // screen.
        presenter.detach();
    }
}
