/*
 * Shows the payment breakdown of one order taken from the serialized OrderInfo.DataBean in the
 * "order_info" extra. initData fills every section in one pass: per-period charge rows, exercise
 * duration, amount due, subsidy, duration-card deduction, a computed total, coupon, the amount
 * paid, and how it was split across balances, bonus and a third-party channel. Sizes of the number
 * and unit parts are set through fillSpannableText, which splits a string into a smaller-size head
 * and a larger-size middle. The rule link opens the pricing-rule page in WebActivity, and any
 * other click, such as toolbar navigation, closes the screen.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.OrderInfo;
import com.ixlavex.bean.OrderPayChannel;
import com.ixlavex.bean.PaymentData;
import com.ixlavex.bean.SubsidyInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.customviews.TextViewTypeFace;

import java.util.List;

public class PayDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initData from the pricing-rule base URL and the order's pricingText, then opened by
     * onClick.
     */
    private String ruleUrl;
    private TextViewTypeFace payMoneyView;
    private TextViewTypeFace exerciseDurationView;
    private TextViewTypeFace needPayView;
    private TextViewTypeFace ticketMoneyView;
    private RelativeLayout ticketLayout;
    private LinearLayout balancePayLayout;
    private TextViewTypeFace balancePayView;
    private TextViewTypeFace totalNumView;
    private TextViewTypeFace rechargeNumView;
    private TextViewTypeFace rechargeBackNumView;
    private TextViewTypeFace bountyPayView;
    private TextViewTypeFace thirdPayView;
    private LinearLayout exerciseTimeLayout;
    private RelativeLayout privilegeLayout;
    private TextViewTypeFace privilegeDurationView;
    private TextViewTypeFace privilegeMoneyView;
    private TextViewTypeFace payDescView;
    private RelativeLayout allowanceLayout;
    private TextViewTypeFace allowanceTitleView;
    private TextViewTypeFace allowanceDurationView;
    private TextViewTypeFace allowanceMoneyView;
    private TextViewTypeFace privilegeTitleView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        title.setText("订单详情");
        payMoneyView = (TextViewTypeFace) findViewById(R.id.tv_pay_money_num);
        exerciseDurationView = (TextViewTypeFace) findViewById(R.id.tv_exercise_duration);
        needPayView = (TextViewTypeFace) findViewById(R.id.tv_need_pay_num);
        ticketLayout = (RelativeLayout) findViewById(R.id.rl_ticket);
        ticketMoneyView = (TextViewTypeFace) findViewById(R.id.tv_ticket_money);
        balancePayLayout = (LinearLayout) findViewById(R.id.ll_balance_pay_detail);
        payDescView = (TextViewTypeFace) findViewById(R.id.tv_pay_desc);
        balancePayView = (TextViewTypeFace) findViewById(R.id.tv_pay_balance);
        totalNumView = (TextViewTypeFace) findViewById(R.id.tv_total_num);
        rechargeNumView = (TextViewTypeFace) findViewById(R.id.tv_recharge_num);
        rechargeBackNumView = (TextViewTypeFace) findViewById(R.id.tv_recharge_back_num);
        bountyPayView = (TextViewTypeFace) findViewById(R.id.tv_bounty_pay);
        thirdPayView = (TextViewTypeFace) findViewById(R.id.tv_third_pay);

        allowanceLayout = (RelativeLayout) findViewById(R.id.rl_allowance);
        allowanceTitleView = (TextViewTypeFace) findViewById(R.id.tv_allowance_title);
        allowanceDurationView = (TextViewTypeFace) findViewById(R.id.tv_allowance_duration);
        allowanceMoneyView = (TextViewTypeFace) findViewById(R.id.tv_allowance_money);

        privilegeLayout = (RelativeLayout) findViewById(R.id.rl_privilege);
        privilegeTitleView = (TextViewTypeFace) findViewById(R.id.tv_privilege_deduction_title);
        privilegeDurationView = (TextViewTypeFace) findViewById(R.id.tv_privilege_deduction_duration);
        privilegeMoneyView = (TextViewTypeFace) findViewById(R.id.tv_privilege_deduction_money);

        exerciseTimeLayout = (LinearLayout) findViewById(R.id.ll_exercise_time);

        findViewById(R.id.tv_rule).setOnClickListener(this);
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The extra must be present. A null data makes the next line throw.
        OrderInfo.DataBean data = (OrderInfo.DataBean) getIntent().getSerializableExtra("order_info");
        ruleUrl = ApiUrls.PRICING_RULE_URL + "?pricingText=" + data.pricingText;
        showExerciseTimes(data.paymentList);

        String exerciseDuration = String.format("%s分钟", String.valueOf(data.duration));
        // splitEnd is the length minus 2 and backIndex is 0. For "30" plus the two-character unit,
        // the number (indices 0 to 2) gets 18dp and the unit 16dp.
        fillSpannableText(exerciseDurationView, exerciseDuration, 16, 18, exerciseDuration.length() - 2,
                0, false, false);

        String needPayText = MoneyFormatter.format(String.valueOf(data.needPayAmount)) + "元";
        // With splitEnd 0 the small span is empty. The 18dp span covers everything except the last
        // character, which keeps the view's own size.
        fillSpannableText(needPayView, needPayText, 18, 14, 0, 1, false, false);

        int allowance = 0;
        SubsidyInfo subsidyInfo = data.subsidyInfo;
        // The subsidy row appears only when subsidyInfo exists and its amount is non-zero.
        // Otherwise allowance stays 0 for the total below.
        if (null != subsidyInfo && 0 != subsidyInfo.subsidyAmount) {
            allowanceLayout.setVisibility(View.VISIBLE);
            allowanceTitleView.setText(subsidyInfo.title);
            allowanceDurationView.setText(subsidyInfo.description);
            allowance = subsidyInfo.subsidyAmount;
            String subsidyText = String.format(getString(R.string.pay_detail_ticket_num),
                    MoneyFormatter.format(allowance));
            fillSpannableText(allowanceMoneyView, subsidyText, 18, 16, 0, 1, false, false);
        } else {
            allowanceLayout.setVisibility(View.GONE);
        }

        // The duration-card row shows whenever useDurationCard is non-zero, but its texts and
        // amount are filled in either way.
        privilegeLayout.setVisibility(0 == data.useDurationCard ? View.GONE : View.VISIBLE);
        privilegeTitleView.setText(data.cardTitle);
        privilegeDurationView.setText(data.deductionText);
        String deductionAmount = String.format(getString(R.string.pay_detail_ticket_num),
                MoneyFormatter.format(data.deductionAmount));
        fillSpannableText(privilegeMoneyView, deductionAmount, 18, 16, 0, 1, false, false);

        // Deduction and subsidy are subtracted from the amount due, and the result is floored at
        // 0. For example, 500 - 200 - 400 = -100, so 0 is shown.
        int totalPrice = data.needPayAmount - data.deductionAmount - allowance;
        totalPrice = totalPrice < 0 ? 0 : totalPrice;
        String totalText = String.format(getString(R.string.pay_detail_total_num),
                MoneyFormatter.format(totalPrice));
        // The first two characters of the formatted total get 16dp, the rest 18dp, and the last
        // character keeps the default size.
        fillSpannableText(totalNumView, totalText, 18, 16, 2, 1, false, false);

        OrderPayChannel channel = data.payChannel;
        // With no coupon the row shows a gray placeholder and is hidden only when a duration card
        // was used (useDurationCard 1). With a coupon, the row keeps its layout visibility.
        if (0 == channel.couponAmount) {
            ticketLayout.setVisibility(1 == data.useDurationCard ? View.GONE : View.VISIBLE);
            ticketMoneyView.setTextColor(getResources().getColor(R.color.gray_6f));
            ticketMoneyView.setText("无");
        } else {
            ticketMoneyView.setTextColor(getResources().getColor(R.color.text_33));
            String ticketText = String.format(getString(R.string.pay_detail_ticket_num),
                    MoneyFormatter.format(channel.couponAmount));
            ticketMoneyView.setText(ticketText);
        }

        int totalPayAmount = channel.totalPayAmount;
        String payText = "支付金额" + "  " + MoneyFormatter.format(totalPayAmount) + "元";
        // splitEnd 6 covers the four-character label plus two spaces at 16dp. The amount gets
        // 36dp, and the final unit character keeps the default size.
        fillSpannableText(payMoneyView, payText, 36, 16, 6, 1, false, false);

        // The balance line and its detail block are hidden only when both cash balance and
        // cash-back balance are 0. The line shows their sum.
        balancePayView.setVisibility(0 == channel.cashBalance && 0 == channel.cashBackBalance
                ? View.GONE : View.VISIBLE);
        balancePayLayout.setVisibility(0 == channel.cashBalance && 0 == channel.cashBackBalance
                ? View.GONE : View.VISIBLE);
        payDescView.setVisibility(totalPayAmount > 0 ? View.VISIBLE : View.GONE);
        String balanceText = String.format("余额支付 %s元", MoneyFormatter.format(channel.cashBalance + channel.cashBackBalance));
        balancePayView.setText(balanceText);

        // Each balance part has its own line, hidden when that part is zero or negative.
        if (channel.cashBalance <= 0) {
            rechargeNumView.setVisibility(View.GONE);
        } else {
            rechargeNumView.setVisibility(View.VISIBLE);
            rechargeNumView.setText(String.format(getString(R.string.pay_detail_pay_num_recharge), MoneyFormatter.format(channel.cashBalance)));
        }
        if (channel.cashBackBalance <= 0) {
            rechargeBackNumView.setVisibility(View.GONE);
        } else {
            rechargeBackNumView.setVisibility(View.VISIBLE);
            rechargeBackNumView.setText(String.format(getString(R.string.pay_detail_pay_num_recharge_back), MoneyFormatter.format(channel.cashBackBalance)));
        }
        int bonusAmount = channel.bonus;
        if (0 == bonusAmount) {
            bountyPayView.setVisibility(View.GONE);
        } else {
            bountyPayView.setVisibility(View.VISIBLE);
            bountyPayView.setText(String.format("奖励金支付 %s元", MoneyFormatter.format(bonusAmount)));
        }

        int aliPayAmount = channel.aliPayAmount;
        int wechatPayAmount = channel.wechatPayAmount;

        // Alipay takes precedence. If both amounts are positive, only the Alipay line is shown.
        if (aliPayAmount > 0) {
            thirdPayView.setVisibility(View.VISIBLE);
            thirdPayView.setText(String.format("支付宝支付 %s元", MoneyFormatter.format(aliPayAmount)));
        } else if (wechatPayAmount > 0) {
            thirdPayView.setVisibility(View.VISIBLE);
            thirdPayView.setText(String.format("微信支付 %s元", MoneyFormatter.format(wechatPayAmount)));
        } else {
            thirdPayView.setVisibility(View.GONE);
        }
    }

    private void showExerciseTimes(List<PaymentData> list) {
        // Clearing first means a repeated call rebuilds the rows instead of adding duplicates. The
        // list must not be null.
        exerciseTimeLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View childView = View.inflate(MPApplication.getContext(), R.layout.part_pay_detail_exercise_time, null);
            ConstraintLayout rootView = (ConstraintLayout) childView.findViewById(R.id.rootView);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row gets a 4dp top margin converted to pixels.
            layoutParams.setMargins(0, DensityUtils.dp2px(4.0F), 0, 0);
            rootView.setLayoutParams(layoutParams);

            PaymentData paymentData = list.get(i);
            TextViewTypeFace ruleView = (TextViewTypeFace) childView.findViewById(R.id.tv_charging_rule);
            TextViewTypeFace amountView = (TextViewTypeFace) childView.findViewById(R.id.tv_amount);
            ruleView.setText(paymentData.label);
            amountView.setText(paymentData.amountLabel);

            exerciseTimeLayout.addView(childView);
        }
    }

    /**
     * 填充数据
     *
     * @param textView  TextView控件
     * @param text      填写的字段
     * @param bigSize   大字号
     * @param splitEnd  分割点结束位置
     * @param backIndex 末尾位置
     */
    private void fillSpannableText(TextViewTypeFace textView, String text, int bigSize, int smallSize, int splitEnd,
                                   int backIndex, boolean isBold, boolean isRmb) {
        // splitEnd must lie between 0 and text length minus backIndex, or setSpan throws. Every
        // caller in this class passes false for isBold and isRmb.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // 小号字体
        AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(smallSize));
        spannableString.setSpan(smallSizeSpan, 0, splitEnd, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);


        // 大号字体
        AbsoluteSizeSpan bigSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(bigSize));
        spannableString.setSpan(bigSizeSpan, splitEnd, spannableString.toString().length() - backIndex, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);


        if (isBold) {
            // 加粗效果
            StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(spanBold, splitEnd, spannableString.toString().length() - backIndex, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isRmb) {
            int index = spannableString.toString().indexOf('.');
            if (-1 == index) {
                textView.setText(spannableString);
                return;
            }
            // Setting the same span object again moves it, so the smaller size then covers from
            // the decimal point to before the last backIndex characters.
            spannableString.setSpan(smallSizeSpan, index, spannableString.toString().length() - backIndex, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_rule) {
            EventTracker.track(R.string.click_dingdanzhifuxiangqing_jijiaguize);
            Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
            intent.putExtra("web_url", ruleUrl);
            openActivity(intent);
        } else {
            // The toolbar navigation click also lands here and closes the screen.
            finish();
        }
    }

    @Override
    public void onNoData() {

    }
}
