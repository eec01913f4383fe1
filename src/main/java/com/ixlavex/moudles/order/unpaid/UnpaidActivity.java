/*
 * Shows an unpaid order loaded through the presenter, lets the user resume payment or cancel it,
 * and runs a countdown of the time left to pay. Each onResume reloads the detail by the int id
 * from the intent. showOrderDetail stores the channel, order number, charge type and card type
 * that later pay and cancel calls send, then restarts the countdown. When the countdown ends,
 * onTimeUp asks the presenter to cancel, and onOrderCancelled uses timeoutPending to choose
 * between the timeout dialog and a hint followed by finish. The three dialogs are built on first
 * use and share onClick with the screen's buttons.
 */
package com.ixlavex.moudles.order.unpaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.WaitPayOrderDetailBean;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.TimeText;
import com.ixlavex.views.customviews.dialog.CustomDialog;

/**
 * 待支付
 */
public class UnpaidActivity extends BaseActivity implements View.OnClickListener, UnpaidContract.UnpaidView, TimeText.TimeListener {


    private TextViewTypeFace payName;
    private TextViewTypeFace needMoney, payType, typeMoney, bountyMoney, payButton;
    /**
     * 剩余支付时间
     */
    private TimeText payTime;


    /*==================================================传参=====================================================*/
    /**
     * 需要传参 支付方式
     */
    private int channel;
    /**
     * 支付类型
     */
    private int chargeType;
    /**
     * 会员卡卡种
     */
    private int cardType;
    /**
     * 待支付订单编号
     */
    private String unpaidOrderNo;
    /*==================================================传参=====================================================*/

    /**
     * 倒计时剩余时间 ms
     */
    private int remainingTime;

    /**
     * Overlay made visible by showLoading and hidden by hideLoading while the presenter's requests
     * run.
     */
    private FrameLayout loadingView;


    /*==================================================其他逻辑=====================================================*/

    private CustomDialog bountyDialog, timeoutDialog, payFailDialog;
    /**
     * Created in initData; onDestroy cancels its request and detaches it.
     */
    private UnpaidContract.UnpaidPresenter presenter;
    /**
     * Int id read from the intent, or -1 when the extra is absent; that -1 is still passed to
     * loadOrderDetail.
     */
    private int orderId;
    private TextViewTypeFace bountyMoneyDesc;

    /**
     * 倒计时结束相应
     */
    private boolean timeoutPending = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wait_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextViewTypeFace) findViewById(R.id.title)).setText("待支付订单");
        payName = (TextViewTypeFace) findViewById(R.id.wait_pay_name);
        payTime = (TimeText) findViewById(R.id.wait_pay_time);
        needMoney = (TextViewTypeFace) findViewById(R.id.wait_pay_need_money);
        payType = (TextViewTypeFace) findViewById(R.id.wait_pay_type);
        typeMoney = (TextViewTypeFace) findViewById(R.id.wait_pay_type_money);
        bountyMoneyDesc = (TextViewTypeFace) findViewById(R.id.wait_pay_bounty_money_desc);
        bountyMoney = (TextViewTypeFace) findViewById(R.id.wait_pay_bounty_money);
        payButton = (TextViewTypeFace) findViewById(R.id.wait_pay);
        loadingView = (FrameLayout) findViewById(R.id.loading);
        toolbar.setNavigationOnClickListener(this);

        findViewById(R.id.wait_pay_cancel).setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The same "no_pay_order" key is later used to pass the string order number to
        // UnpaidResultActivity, but here it is read as an int.
        orderId = getIntent().getIntExtra("no_pay_order", -1);
        presenter = new UnpaidPresenterImpl(this);
        // Routes the timer's onTick2 and onTimeUp callbacks back into this activity.
        payTime.setTimeChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is cancelled before the presenter is detached; the dialog fields are then
        // cleared so the destroyed activity no longer holds them.
        presenter.cancelRequest();
        presenter.detach();
        bountyDialog = null;
        timeoutDialog = null;
        payFailDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has begun finishing the screen, so no pending
        // request outlives it.
        presenter.cancelRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume fetches a fresh remaining time. showOrderDetail then restarts
        // the countdown that onStop stopped.
        presenter.loadOrderDetail(orderId);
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
    protected void onStop() {
        super.onStop();
        // Stopping the timer in the background keeps onTimeUp from firing, and with it
        // cancelOrder, while the screen is not visible.
        updateCountdown(true);
    }

    /**
     * 更新倒计时
     *
     * @param stop true-停止
     */
    private void updateCountdown(boolean stop) {
        // stop=true hides and stops the timer. stop=false restarts it from remainingTime, or
        // shows the timeout dialog once no time is left.
        if (stop) {
            payTime.setVisibility(View.INVISIBLE);
            payTime.stopTimer();
        } else {
            // Covers a detail that reports zero or negative seconds left, so the user sees the
            // timeout dialog instead of a timer.
            if (remainingTime <= 0) {
                showTimeoutDialog();
            } else {
                payTime.setVisibility(View.VISIBLE);
                // Stopping first means each call restarts from the newly loaded remainingTime
                // instead of continuing an older count.
                payTime.stopTimer();
                payTime.resumeTimer(remainingTime, true);
            }
        }
    }

    private void showTimeoutDialog() {
        // Built once and reused. It cannot be cancelled, so the only way out is cancel_know, which
        // finishes the screen.
        if (null == timeoutDialog) {
            View confirmView = View.inflate(MPApplication.getContext(), R.layout.dialog_timeout_cancel, null);
            confirmView.findViewById(R.id.cancel_know).setOnClickListener(this);
            timeoutDialog = new CustomDialog.CustomDialogBuilder(UnpaidActivity.this).setCancelable(false).setView(confirmView).build();
        }
        timeoutDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wait_pay_cancel:
                showCancelDialog();
                break;
            case R.id.wait_pay:
                /*  点击支付 */
                pay();
                break;
            // Right button of the cancel dialog ("再等等"): keeps the order and only closes the
            // dialog.
            case R.id.tv_dialog_right:
                bountyDialog.dismiss();
                break;
            // Left button ("确定") confirms cancellation. Clearing timeoutPending makes
            // onOrderCancelled show the message and finish instead of the timeout dialog. While a
            // request is loading, the cancel is skipped but the dialog still closes.
            case R.id.tv_dialog_left:
                if (!isLoading) {
                    timeoutPending = false;
                    presenter.cancelOrder(unpaidOrderNo);
                }
                bountyDialog.dismiss();
                break;
            // Button of the timeout dialog: leaves the screen.
            case R.id.cancel_know:
                finish();
                timeoutDialog.dismiss();
                break;
            case R.id.pay_fail_know:
                payFailDialog.dismiss();
                break;
            // Toolbar navigation clicks have no matching id and land here, closing the screen.
            default:
                finish();
                break;
        }
    }


    /**
     * 点击支付
     */
    private void pay() {
        // Ignores taps while a request is in flight, so repeated taps do not send duplicate pay
        // requests.
        if (isLoading) {
            return;
        }
        // These values come from the last showOrderDetail; before any detail arrives they are 0
        // and null.
        presenter.payOrder(channel, unpaidOrderNo, chargeType, cardType);
    }

    /**
     * 取消订单
     */
    private void showCancelDialog() {
        // Built once and reused. Unlike the timeout dialog, it is built without
        // setCancelable(false).
        if (null == bountyDialog) {
            View confirmView = View.inflate(MPApplication.getContext(), R.layout.dialog_bounty_alert, null);

            TextViewTypeFace msg;
            TextViewTypeFace desc;
            TextViewTypeFace left;
            TextViewTypeFace right;

            msg = (TextViewTypeFace) confirmView.findViewById(R.id.tv_dialog_msg);
            desc = (TextViewTypeFace) confirmView.findViewById(R.id.tv_dialog_desc);
            left = (TextViewTypeFace) confirmView.findViewById(R.id.tv_dialog_left);
            right = (TextViewTypeFace) confirmView.findViewById(R.id.tv_dialog_right);

            msg.setText("订单取消后无法恢复，\n确定要取消订单吗？");
            desc.setText("若您使用了奖励金，取消订单后将返还到账户中");
            left.setText("确定");
            right.setText("再等等");

            left.setOnClickListener(this);
            right.setOnClickListener(this);
            bountyDialog = new CustomDialog.CustomDialogBuilder(UnpaidActivity.this).setView(confirmView).build();
        }
        bountyDialog.show();
    }

    @Override
    public void showOrderDetail(WaitPayOrderDetailBean.WaitPayOrderDetail detail) {
        channel = detail.channel;
        unpaidOrderNo = detail.unPaidOrderNo;
        chargeType = detail.chargeType;
        cardType = detail.cardType;
        payName.setText(detail.title);
        needMoney.setText(detail.amount);
        payType.setText(detail.unPaidChannel);
        setSpannedText(typeMoney, detail.unPaidStr, 16);
        // The bounty amount and its label are both hidden when the award string is null or empty.
        if (TextUtils.isEmpty(detail.unPaidAwardStr)) {
            bountyMoney.setVisibility(View.GONE);
            bountyMoneyDesc.setVisibility(View.GONE);
        } else {
            bountyMoney.setVisibility(View.VISIBLE);
            bountyMoneyDesc.setVisibility(View.VISIBLE);
            setSpannedText(bountyMoney, detail.unPaidAwardStr, 16);
        }
        payButton.setText(String.format("继续支付(%s元)", detail.amountReceivable));
        /*  毫秒数 */
        remainingTime = 1000 * detail.remainingPaymentTime;
        // remainingPaymentTime is in seconds and was converted to ms above, e.g. 900 s becomes
        // 900000 ms.
        updateCountdown(false);
    }

    @Override
    public void onOrderCancelled(String msg) {
        // Still true when the cancel came from onTimeUp, or when no cancel was confirmed through
        // the dialog.
        if (timeoutPending) {
            showTimeoutDialog();
        } else {
            showHint(msg);
            finish();
        }
    }

    @Override
    public void onPaySuccess() {
        // Passes the string order number stored by showOrderDetail, not the int id this screen was
        // opened with.
        Intent intent = new Intent(MPApplication.getContext(), UnpaidResultActivity.class);
        intent.putExtra("no_pay_order", unpaidOrderNo);
        openActivity(intent);
        finish();
    }

    @Override
    public void onPayFailed() {
        showPayFailDialog();
    }

    /**
     * 支付失败
     */
    private void showPayFailDialog() {
        if (null == payFailDialog) {
            View confirmView = View.inflate(MPApplication.getContext(), R.layout.dialog_pay_fail, null);
            confirmView.findViewById(R.id.pay_fail_know).setOnClickListener(this);
            payFailDialog = new CustomDialog.CustomDialogBuilder(UnpaidActivity.this).setView(confirmView).build();
        }
        payFailDialog.show();
    }

    /**
     * Enlarges the text from just after the first ')' up to, but not including, the last
     * character. For "(余额)12.00元": start is 3+1=4 and end is 10-1=9, so only "12.00" gets the
     * larger size. With no ')', start is 0. A null string, or a range where start exceeds end
     * (e.g. "ab)" gives 3 and 2), throws; the exception is caught and the text is set without the
     * span.
     */
    private void setSpannedText(TextViewTypeFace textView, String string, int sp) {
        try {
            /*  开始 */
            int start = string.indexOf(")") + 1;
            /*  结束 */
            int end = string.length() - 1;
            SpannableStringBuilder spannable = new SpannableStringBuilder(string);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(sp)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText(string);
        }
    }

    @Override
    public void onTick2(long millisUntilFinished) {
        // Only redraws the label; remainingTime is not updated by ticks.
        payTime.updateText(millisUntilFinished);
    }

    @Override
    public void onTimeUp() {
        // Marks the cancel as time-driven so the result shows the timeout dialog. Unlike the
        // dialog path, this call is sent even while loading.
        timeoutPending = true;
        presenter.cancelOrder(unpaidOrderNo);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRequestFinished() {

    }

    /**
     * Gives the presenter this activity as its Activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
