/*
 * Shows an appointment order's price breakdown and pays for it from the user's wallet balance.
 * initData parses the JSON time-selection extra and asks the presenter for order info.
 * showOrderInfo then fills the views and fixes payableAmount, and refreshPayAmount subtracts the
 * coupon and compares the result with the balance. The chosen coupon id is kept in the AppConfig
 * key "pref_ticket_select_id": it is written on every coupon change, read when paying and reset to
 * 0 in onDestroy. Pay results branch three ways: status 10 opens the success page, status 201
 * trims the chosen times and asks how to continue, and any other status shows its message.
 */
package com.ixlavex.moudles.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AppointmentOrderBean;
import com.ixlavex.bean.AppointmentPayResultData;
import com.ixlavex.bean.AppointmentSelectTimeParam;
import com.ixlavex.bean.SelectTimeBean;
import com.ixlavex.bean.SportTimeBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.appointment.success.AppointmentSuccessActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.RechargeActivity;
import com.ixlavex.views.activities.SelectTicketActivity;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付页面
 */
public class AppointmentOrderPayActivity extends BaseActivity implements View.OnClickListener, AppointmentContract.AppointmentView, ConfirmDialog.ConfirmDialogListener {

    private TextViewTypeFace deviceNameView;
    private TextViewTypeFace deviceNumberView;
    private LinearLayout exerciseTimeContainer;
    private TextViewTypeFace exercisePriceView;
    private RelativeLayout reductionCertainTimeLayout;
    private TextViewTypeFace reductionCertainTimeView;
    private ConstraintLayout privilegeLayout;
    private TextViewTypeFace reductionPrivilegeDurationView;
    private TextViewTypeFace reductionPrivilegeAmountView;
    private ConstraintLayout ticketInfoLayout;
    private TextViewTypeFace ticketInfoView;
    private TextViewTypeFace needPayView;
    private TextViewTypeFace balanceView;
    private TextViewTypeFace confirmView;

    private AppointmentPresenter presenter;

    /**
     * When true, onResume skips reloading the ticket count and showTicketCount leaves the label
     * alone, so the chosen coupon's reduction text stays visible.
     */
    private boolean hasCouponSelected = false;
    private int selectedCouponId;

    /**
     * Subtracted from payableAmount in refreshPayAmount; it is 0 whenever no coupon is selected.
     */
    private int couponSubtractAmount = 0;

    /**
     * First taken from the select-time parameter, then replaced by the value in the order info. It
     * is passed to the ticket-count request and to the ticket selection page.
     */
    private String mipaoCode;

    /**
     * 选择时间页面传入的参数
     */
    private AppointmentSelectTimeParam selectTimeParam;

    private List<SelectTimeBean> selectedTimes = new ArrayList<>();

    /**
     * 原价减去时段优惠和卡抵扣后的金额
     */
    private int payableAmount = 0;

    /**
     * Reread from the cached user info on every refreshBalance call.
     */
    private int balance;

    /**
     * Computed in refreshPayAmount; submitPayment uses it to choose between paying and showing the
     * recharge dialog.
     */
    private boolean balanceSufficient;
    /**
     * Set once a 201 conflict has filtered the chosen times. finishWithResult returns the times to
     * the caller only when this is true.
     */
    private boolean timeChanged = false;
    private InterceptEventFrameLayout loadingView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_appointment_order_pay);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.background_f4));
        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        title.setText(getString(R.string.order_pay_title));
        deviceNameView = findViewById(R.id.tv_device_name);
        deviceNumberView = findViewById(R.id.tv_device_number);
        exerciseTimeContainer = findViewById(R.id.ll_exercise_time);
        exercisePriceView = findViewById(R.id.tv_exercise_price);
        reductionCertainTimeLayout = findViewById(R.id.rl_reduction_certain_time);
        reductionCertainTimeView = findViewById(R.id.tv_reduction_certain_time_amount);
        privilegeLayout = findViewById(R.id.cl_privilege);
        reductionPrivilegeDurationView = findViewById(R.id.tv_reduction_privilege_duration);
        reductionPrivilegeAmountView = findViewById(R.id.tv_reduction_privilege_amount);
        ticketInfoLayout = findViewById(R.id.cl_ticket_info);
        ticketInfoView = findViewById(R.id.tv_ticket_info);
        needPayView = findViewById(R.id.tv_need_pay_money);
        balanceView = findViewById(R.id.tv_balance_amount);
        confirmView = findViewById(R.id.confirm);
        loadingView = findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);
        ticketInfoLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        String params = getIntent().getStringExtra("appointment_select_time");
        // The extra must be present and parse to a non-null param with data, because the next
        // lines read selectTimeParam.data directly.
        selectTimeParam = new Gson().fromJson(params, AppointmentSelectTimeParam.class);
        mipaoCode = selectTimeParam.data.mipaoCode;
        // The presenter is created here and is used by onResume, submitPayment and onDestroy.
        presenter = new AppointmentPresenter(this);
        presenter.loadOrderInfo(selectTimeParam.data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a coupon chosen, the ticket count would not change the label anyway, so the request
        // is skipped.
        if (!hasCouponSelected) {
            presenter.loadTicketCount(mipaoCode, 1);
        }
        refreshBalance();
    }

    private void refreshBalance() {
        // Balance is in the same unit as the order amounts, since both are passed to
        // MoneyFormatter and compared directly.
        balance = UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec()
                .realmGet$userBalanceSpec().realmGet$totalBalance();
        balanceView.setText(String.format(getString(R.string.balance_usable), MoneyFormatter.format(balance)));
        // Recomputes whether the balance is sufficient, for example after the user returns from
        // the recharge page.
        refreshPayAmount();
    }

    @Override
    public void showOrderInfo(AppointmentOrderBean.DataBean data) {
        deviceNameView.setText(data.deviceName);
        // The order info's code overrides the one from the selection page for later ticket
        // requests.
        mipaoCode = data.mipaoCode;
        deviceNumberView.setText(String.format(getString(R.string.device_number), data.mipaoCode));
        addExerciseTimes(data.sportTimes);
        exercisePriceView.setText(String.format(getString(R.string.money_amount), MoneyFormatter.format(data.originalAmount)));
        // Rows for time-slot and card reductions are hidden when their reduction does not apply.
        reductionCertainTimeLayout.setVisibility(data.timeQuantumSubtractAmount == 0 ? View.GONE : View.VISIBLE);
        reductionCertainTimeView.setText(String.format(getString(R.string.money_reduction_amount), MoneyFormatter.format(data.timeQuantumSubtractAmount)));
        privilegeLayout.setVisibility(data.useDurationCard == 0 ? View.GONE : View.VISIBLE);
        reductionPrivilegeDurationView.setText(StringUtils.isNullOrEmpty(data.deductionCardText) ? "" : data.deductionCardText);
        reductionPrivilegeAmountView.setText(String.format(getString(R.string.money_reduction_amount), MoneyFormatter.format(data.cardSubtractAmount)));
        // A server-preselected coupon is treated the same as one picked by the user; couponId 0
        // means none.
        hasCouponSelected = data.couponId == 0 ? false : true;
        if (data.couponId != 0) {
            selectedCouponId = data.couponId;
            couponSubtractAmount = data.couponSubtractAmount;
            ticketInfoView.setText(String.format(getString(R.string.money_reduction_amount), MoneyFormatter.format(data.couponSubtractAmount)));
            // Stored so submitPayment, which reads only AppConfig, sends this coupon id.
            AppConfig.getInstance().putInt("pref_ticket_select_id", selectedCouponId);
        } else {
            selectedCouponId = 0;
            couponSubtractAmount = 0;
            AppConfig.getInstance().putInt("pref_ticket_select_id", 0);
        }
        // Coupon is excluded here and applied in refreshPayAmount. For example, original 1000
        // minus time reduction 200 minus card reduction 300 gives 500.
        payableAmount = data.originalAmount - data.timeQuantumSubtractAmount - data.cardSubtractAmount;
        refreshPayAmount();
    }

    private void refreshPayAmount() {
        // The result is clamped at zero. With payableAmount 500, a coupon of 100 gives 400, while
        // a coupon of 600 gives 0, so any non-negative balance then counts as sufficient.
        int payAmount = payableAmount - couponSubtractAmount > 0 ? payableAmount - couponSubtractAmount : 0;
        balanceSufficient = balance >= payAmount;
        needPayView.setText(String.format(getString(R.string.money_amount), MoneyFormatter.format(payAmount)));
        confirmView.setText("确认支付(" + MoneyFormatter.format(payAmount) + ")元");
    }

    private void addExerciseTimes(List<SportTimeBean> times) {
        // Clearing first keeps rows from doubling when order info is reloaded after a conflict.
        exerciseTimeContainer.removeAllViews(); // 清除之前的时间段
        for (int i = 0; i < times.size(); i++) {

            View timeView = View.inflate(MPApplication.getContext(), R.layout.part_appointment_time, null);
            LinearLayout rootView = (LinearLayout) timeView.findViewById(R.id.rootView);
            LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 第一个时间段上边距为7，其余为17
            layoutPrams.setMargins(DensityUtils.dp2px(0f), DensityUtils.dp2px(i == 0 ? 7f : 17f), 0, DensityUtils.dp2px(17f));
            rootView.setLayoutParams(layoutPrams);
            SportTimeBean time = times.get(i);
            TextViewTypeFace exerciseTime = timeView.findViewById(R.id.tv_exercise_time);
            TextViewTypeFace chargingRule = timeView.findViewById(R.id.tv_charging_rule);

            exerciseTime.setText(time.timeQuantumLabel);
            chargingRule.setText(time.pricing);

            exerciseTimeContainer.addView(timeView);
        }
    }

    @Override
    public void showTicketCount(int count) {
        // Only the no-coupon label changes here: a count of 0 shows "无可用" in typeface 0, otherwise
        // the formatted count shows in typeface 2.
        if (!hasCouponSelected) {
            if (count == 0) {
                ticketInfoView.setText("无可用");
                ticketInfoView.setTypeFace(0);
            } else {
                ticketInfoView.setText(String.format(getString(R.string.ticket_number), count));
                ticketInfoView.setTypeFace(2);
            }
        }
    }

    /**
     * 提交订单进行支付
     */
    private void submitPayment() {
        // Relies on the value from the last refreshPayAmount call, so it reflects the current
        // coupon and balance.
        if (balanceSufficient) {
            EventTracker.track(R.string.click_fufeuyuyuededingdanzhifu_querenzhifu);
            // Sent as a string; it is "0" when no coupon is stored.
            selectTimeParam.data.couponId = String.valueOf(AppConfig.getInstance().getInt("pref_ticket_select_id", 0));
            presenter.payOrder(selectTimeParam.data);
        } else {
            showInsufficientBalanceDialog();
        }
    }

    /**
     * 余额不足提醒对话框
     */
    private void showInsufficientBalanceDialog() {
        showConfirmDialog(getString(R.string.NSUFFICIENT_BALANCE), getString(R.string.LEFT_NSUFFICIENT_BALANCE),
                getString(R.string.RIGHT_NSUFFICIENT_BALANCE), this);
    }

    @Override
    public void showPayResult(AppointmentPayResultData data) {
        // On success the order data goes to the success page, the caller gets result code 2004 and
        // this page closes.
        if (data.statusCode == 10) {
            Intent intent = new Intent(MPApplication.getContext(), AppointmentSuccessActivity.class);
            intent.putExtra("order_info", data);
            openActivity(intent);
            setResult(2004);
            finish();
        } else if (data.statusCode == 201) {
            handlePayResultConflict(data);
        } else {
            showHint(data.statusMsg);
        }
    }

    private void handlePayResultConflict(AppointmentPayResultData data) {
        // Filtering happens before the dialog so that both dialog outcomes work with the reduced
        // list.
        filterChooseTimes(data.chooseTimeList);
        showConfirmDialog(data.statusMsg, "返回重选", "移除无效时段", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onDialogResult(CustomDialog dialog, boolean confirmed) {
                // Reloading order info makes sense only if some times survived. Otherwise, or if
                // the user declines, the page closes and hands the trimmed list back.
                if (confirmed && selectTimeParam.data.chooseTimeList.size() > 0) {
                    presenter.loadOrderInfo(selectTimeParam.data);
                } else {
                    finishWithResult(selectTimeParam.data.chooseTimeList);
                }
            }
        });
    }

    /**
     * 只保留日期和时段都出现在返回结果中的已选时间段，并标记时间已变化
     */
    private void filterChooseTimes(List<SelectTimeBean> resultTimes) {
        // Set before filtering so any later exit reports the change, even if the list ends up
        // unchanged.
        timeChanged = true;
        List<SelectTimeBean> oldChooseTimes = selectTimeParam.data.chooseTimeList;
        List<SelectTimeBean> newChooseTimes = new ArrayList<>();
        // Keeps each old entry whose dateIndex and timeQuantumIndex match a returned entry,
        // ordered by the returned list. For example, old (0,1),(0,2),(1,3) with returned (0,2)
        // leaves only (0,2).
        for (int i = 0; i < resultTimes.size(); i++) {
            SelectTimeBean time = resultTimes.get(i);
            for (int j = 0; j < oldChooseTimes.size(); j++) {
                SelectTimeBean oldChooseTime = oldChooseTimes.get(j);
                if (time.dateIndex == oldChooseTime.dateIndex && time.timeQuantumIndex == oldChooseTime.timeQuantumIndex) {
                    // The old bean is kept rather than the returned one, so its other fields are
                    // preserved.
                    newChooseTimes.add(oldChooseTime);
                }
            }
        }
        selectTimeParam.data.chooseTimeList = newChooseTimes;
    }

    private void finishWithResult(List<SelectTimeBean> chooseTimes) {
        // Without a change the page finishes without setting any result.
        if (timeChanged) {
            String chooseTimesStr = new Gson().toJson(chooseTimes);
            Intent intent = new Intent();
            intent.putExtra("appointment_select_time_change", chooseTimesStr);
            setResult(2003, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // While a request is running, back cancels it instead of leaving the page.
        if (isLoading) {
            cancelRequest();
        } else {
            finishWithResult(selectTimeParam.data.chooseTimeList);
        }
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_ticket_info:
                EventTracker.track(R.string.click_fufeuyuyuededingdanzhifu_youhuiquan);
                Intent ticketIntent = new Intent(MPApplication.getContext(), SelectTicketActivity.class);
                ticketIntent.putExtra("from_page", "extra_value_from_page_appoint");
                ticketIntent.putExtra("mipao_code", mipaoCode);
                // The result is handled in onActivityResult, which looks only at the result code.
                openActivityForResult(ticketIntent, 1000);
                break;
            case R.id.confirm:
                // Ignoring taps while loading prevents a second pay request.
                if (!isLoading) {
                    submitPayment();
                }
                break;
            // Reached by the toolbar navigation click, which exits the same way as back.
            default:
                finishWithResult(selectTimeParam.data.chooseTimeList);
                break;
        }
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean confirmed) {
        if (confirmed) {
            Intent rechargeIntent = new Intent(MPApplication.getContext(), RechargeActivity.class);
            rechargeIntent.putExtra("extra_go_recharge_from_page", "订单支付");
            openActivity(rechargeIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode alone. Code 2000 means a coupon was chosen and 2001 means the
        // coupon was cleared, and both persist the id for submitPayment.
        switch (resultCode) {
            case 2000:
                hasCouponSelected = true;
                // Case 2000 reads from data, so the returning page must supply an intent with
                // these extras.
                selectedCouponId = data.getIntExtra("pref_ticket_select_id", 0);
                couponSubtractAmount = data.getIntExtra("ticket_selected_money", 0);
                ticketInfoView.setText(String.format(getString(R.string.money_reduction_amount), MoneyFormatter.format(couponSubtractAmount)));
                AppConfig.getInstance().putInt("pref_ticket_select_id", selectedCouponId);
                refreshPayAmount();
                break;
            case 2001:
                hasCouponSelected = false;
                selectedCouponId = 0;
                couponSubtractAmount = 0;
                AppConfig.getInstance().putInt("pref_ticket_select_id", 0);
                refreshPayAmount();
                break;
            default:
                break;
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
        // Pending requests are cancelled before the view is detached. The stored coupon id is
        // reset so the next order does not inherit this coupon.
        presenter.cancelRequest();
        presenter.detachView();
        AppConfig.getInstance().putInt("pref_ticket_select_id", 0);
    }

    @Override
    protected boolean needsLogin() {
        return false;
    }
}
