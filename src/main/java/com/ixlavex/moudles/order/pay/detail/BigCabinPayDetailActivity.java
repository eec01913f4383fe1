/*
 * Shows a read-only breakdown of an order's payment from the OrderInfo.DataBean in the order_info
 * extra: pricing text, current price, duration-card deduction, coupon, the paid total split into
 * its two balances, and the payment way. initView binds the views and click handlers, initData
 * fills them in one pass, and setSpannableText sizes the amount texts. Clicks either close the
 * page or open the charging rule in WebActivity.
 */
package com.ixlavex.moudles.order.pay.detail;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.OrderInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.customviews.TextViewTypeFace;

public class BigCabinPayDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextViewTypeFace chargingRuleView;
    private TextViewTypeFace needPayNumView;
    private TextViewTypeFace totalNumView;
    private TextViewTypeFace rechargeNumView;
    private TextViewTypeFace rechargeBackNumView;
    private TextViewTypeFace payMoneyNumView;
    private TextViewTypeFace payTypeView;
    private TextViewTypeFace privilegeDeductionView;
    private TextViewTypeFace privilegeDescView;
    private TextViewTypeFace ticketMoneyView;
    private RelativeLayout ticketLayout;
    private RelativeLayout privilegeLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_detail_big_cabin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextViewTypeFace title = findViewById(R.id.title);
        title.setText("订单支付");

        chargingRuleView = findViewById(R.id.tv_charging_rule);
        needPayNumView = findViewById(R.id.tv_need_pay_num);
        privilegeLayout = findViewById(R.id.rl_privilege);
        privilegeDescView = findViewById(R.id.tv_privilege_desc);
        privilegeDeductionView = findViewById(R.id.tv_privilege_deduction_money);
        totalNumView = findViewById(R.id.tv_total_num);
        ticketLayout = findViewById(R.id.rl_ticket);
        ticketMoneyView = findViewById(R.id.tv_ticket_money);
        payMoneyNumView = findViewById(R.id.tv_pay_money_num);
        payTypeView = findViewById(R.id.tv_pay_type);
        rechargeNumView = findViewById(R.id.tv_recharge_num);
        rechargeBackNumView = findViewById(R.id.tv_recharge_back_num);

        toolbar.setNavigationOnClickListener(this);
        findViewById(R.id.tv_recharge_back_num).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getSerializableExtra returns null when the extra is absent, so the next line would
        // throw; callers must pass order_info.
        OrderInfo.DataBean bean = (OrderInfo.DataBean) getIntent().getSerializableExtra("order_info");
        chargingRuleView.setText(bean.pricingText);

        String priceText = MoneyFormatter.format(String.valueOf(bean.currentPrice)) + "元";
        // With begin 0 and end 1, the small span covers the empty range 0..0. The amount gets
        // 18dp, and the trailing 元 keeps the view's own size.
        setSpannableText(needPayNumView, priceText, 18, 14, 0, 1, false, false);
        // A useDurationCard of 0 hides the deduction row; any other value shows it.
        privilegeLayout.setVisibility(bean.useDurationCard == 0 ? View.GONE : View.VISIBLE);

        privilegeDescView.setText(bean.deductionText);
        privilegeDeductionView.setText(String.format(getString(R.string.pay_detail_ticket_num), MoneyFormatter.format(bean.deductionAmount)));
        // Subtotal is current price minus the duration-card deduction; the coupon is not
        // subtracted here.
        totalNumView.setText(String.format(getString(R.string.pay_detail_total_num), MoneyFormatter.format(bean.currentPrice - bean.deductionAmount)));
        // The coupon row shows only for a non-zero couponAmount, though its text is set either
        // way.
        ticketLayout.setVisibility(bean.couponAmount == 0 ? View.GONE : View.VISIBLE);
        ticketMoneyView.setTextColor(getResources().getColor(R.color.text_f55));
        ticketMoneyView.setText(String.format(getString(R.string.pay_detail_ticket_num), MoneyFormatter.format(bean.couponAmount)));
        // Paid amount is cashBalance plus cashBackBalance. The prefix 支付金额 plus two spaces is 6
        // characters, so begin 6 gives the label 16dp and the amount up to 元 36dp, while 元 keeps
        // the default size.
        setSpannableText(payMoneyNumView, "支付金额  " + MoneyFormatter.format(String.valueOf(bean.cashBalance + bean.cashBackBalance)) + "元", 36, 16, 6, 1, false, false);
        payTypeView.setText(bean.paymentWay);
        // Each balance line is hidden when its amount is exactly 0, so a payment made wholly from
        // one balance shows a single line.
        if (bean.cashBalance == 0) {
            rechargeNumView.setVisibility(View.GONE);
        } else {
            rechargeNumView.setVisibility(View.VISIBLE);
            rechargeNumView.setText(String.format(getString(R.string.pay_detail_pay_num_recharge), MoneyFormatter.format(bean.cashBalance)));
        }

        if (bean.cashBackBalance == 0) {
            rechargeBackNumView.setVisibility(View.GONE);
        } else {
            rechargeBackNumView.setVisibility(View.VISIBLE);
            rechargeBackNumView.setText(String.format(getString(R.string.pay_detail_pay_num_recharge_back), MoneyFormatter.format(bean.cashBackBalance)));
        }

    }

    /**
     * Sizes are dp converted to pixels. smallSize covers [0, begin) and bigSize covers [begin,
     * length - end), with optional bold over the same range. end counts trailing characters that
     * get no span. begin plus end must not exceed the text length, or setSpan throws. Both callers
     * here pass false for isBold and small.
     */
    private void setSpannableText(TextViewTypeFace tv, String payNum, int bigSize, int smallSize, int begin, int end, boolean isBold, boolean small) {
        SpannableStringBuilder builder = new SpannableStringBuilder(payNum);
        AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(smallSize));
        builder.setSpan(smallSizeSpan, 0, begin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(bigSize)), begin, builder.toString().length() - end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isBold) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(styleSpan, begin, builder.toString().length() - end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (small) {
            int positionPoint = builder.toString().indexOf('.');
            if (-1 != positionPoint) {
                //点后面的数字 变成和前面的一样大
                builder.setSpan(smallSizeSpan, positionPoint, builder.toString().length() - end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        tv.setText(builder);
    }

    @Override
    public void retry() {

    }

    @Override
    public void onClick(View v) {
        // 除计价规则外的点击都关闭页面
        if (v.getId() != R.id.tv_rule) {
            finish();
        } else {
            EventTracker.track(R.string.click_dingdanzhifuxiangqing_jijiaguize);
            // The charging rule URL is handed to WebActivity under the web_url extra, started from
            // the application context.
            Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
            intent.putExtra("web_url", ApiUrls.CHARGING_RULE_URL);
            openActivity(intent);
        }
    }
}
