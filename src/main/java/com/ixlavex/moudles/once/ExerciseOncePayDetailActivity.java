/*
 * Shows a past order's details from an OrderInfo.DataBean passed in the launching Intent: start
 * and end time, duration, cost, one row per time segment, the total, any coupon, the amount paid,
 * the payment method and which balances paid it. initData writes into view fields that initViews
 * fills, so initView must run first. formatText gives each amount line its mixed text sizes by
 * character ranges. A pricing-rule URL is built once in initData and opened in WebActivity when
 * the rule link is tapped; any other click closes the screen.
 */
package com.ixlavex.moudles.once;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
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
import com.qiniu.android.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExerciseOncePayDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextViewTypeFace startTimeView;
    private TextViewTypeFace durationView;
    private TextViewTypeFace costView;
    private LinearLayout timeContainer;
    private TextViewTypeFace totalNumView;
    private RelativeLayout ticketLayout;
    private TextViewTypeFace ticketMoneyView;
    private TextViewTypeFace payMoneyView;
    private TextViewTypeFace payTypeView;
    private TextViewTypeFace rechargeNumView;
    private TextViewTypeFace rechargeBackNumView;

    /**
     * Built in initData from the order's pricingText and read only by onClick; a null pricingText
     * is appended as the text null, by Java string concatenation.
     */
    private String ruleUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must come before initViews, since every findViewById there searches this layout.
        setContentView(R.layout.activity_pay_detail_exercise_once);
        initViews();
    }

    private void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace titleView = (TextViewTypeFace) findViewById(R.id.title);
        startTimeView = (TextViewTypeFace) findViewById(R.id.tv_start_time);
        durationView = (TextViewTypeFace) findViewById(R.id.tv_exercise_duration);
        costView = (TextViewTypeFace) findViewById(R.id.tv_exercise_cost);
        timeContainer = (LinearLayout) findViewById(R.id.ll_exercise_time);
        totalNumView = (TextViewTypeFace) findViewById(R.id.tv_total_num);
        ticketLayout = (RelativeLayout) findViewById(R.id.rl_ticket);
        ticketMoneyView = (TextViewTypeFace) findViewById(R.id.tv_ticket_money);
        payMoneyView = (TextViewTypeFace) findViewById(R.id.tv_pay_money_num);
        payTypeView = (TextViewTypeFace) findViewById(R.id.tv_pay_type);
        rechargeNumView = (TextViewTypeFace) findViewById(R.id.tv_recharge_num);
        rechargeBackNumView = (TextViewTypeFace) findViewById(R.id.tv_recharge_back_num);

        titleView.setText("订单详情");
        // Navigation taps reach onClick with a view other than the rule link, so they take the
        // default branch and close the screen.
        toolbar.setNavigationOnClickListener(this);

        findViewById(R.id.tv_rule).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The launcher must put the order under "order_info"; every later line dereferences it,
        // and nothing else is fetched.
        OrderInfo.DataBean orderInfo = (OrderInfo.DataBean) intent.getSerializableExtra(
                "order_info");

        ruleUrl = ApiUrls.PRICING_RULE_URL + "?pricingText=" + orderInfo.pricingText;

        // Only the start carries the date; the end shows the time of day, so the text reads start
        // date-time, a dash, then end clock time. Both use the default locale and time zone, and
        // treat startTime and endTime as epoch milliseconds.
        String startTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(orderInfo.startTime));
        String endTimeStr = new SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                .format(new Date(orderInfo.endTime));
        startTimeView.setText(startTimeStr + "-" + endTimeStr);
        durationView.setText(orderInfo.timeString);
        String costNumStr = MoneyFormatter.format(String.valueOf(orderInfo.needPayAmount)) + "元";
        // endCut 0 gives the small span an empty range, so the amount is drawn at 18dp and only
        // the last character keeps the view's own size; smallSize 14 has no effect here.
        formatText(costView, costNumStr, 18, 14, 0, 1, false, false);

        addDurationDetails(orderInfo.sportTimeDetailList);

        // The total is needPayAmount minus deductionAmount; formatText then sizes the first two
        // characters of the formatted string at 16dp, the middle at 18dp and leaves the last one
        // unsized.
        String totalNumStr = String.format(getString(R.string.pay_detail_total_num),
                MoneyFormatter.format(orderInfo.needPayAmount - orderInfo.deductionAmount));
        formatText(totalNumView, totalNumStr, 18, 16, 2, 1, false, false);

        // A zero coupon amount hides the whole coupon row instead of showing a minus-zero
        // discount.
        if(orderInfo.couponAmount == 0){
            ticketLayout.setVisibility(View.GONE);
        }else{
            ticketLayout.setVisibility(View.VISIBLE);
            ticketMoneyView.setText(String.format("优惠券 -%1$s元",
                    MoneyFormatter.format(orderInfo.couponAmount)));
        }

        // Paid is the sum of the two balances, not needPayAmount. The label is four characters
        // plus two spaces, hence endCut 6: those six are 16dp, the number 36dp, and the final
        // character unsized.
        String payMoneyStr = "实付金额  " +
                MoneyFormatter.format(String.valueOf(orderInfo.cashBalance + orderInfo.cashBackBalance))
                + "元";
        formatText(payMoneyView, payMoneyStr, 36, 16, 6, 1, false, false);
        payTypeView.setText(orderInfo.paymentWay);
        // Each balance line appears only when that balance is non-zero, so an order paid from one
        // balance lists one line.
        if(orderInfo.cashBalance == 0){
            rechargeNumView.setVisibility(View.GONE);
        }else{
            rechargeNumView.setVisibility(View.VISIBLE);
            rechargeNumView.setText(String.format(getString(R.string.pay_detail_pay_num_recharge),
                    MoneyFormatter.format(orderInfo.cashBalance)));
        }

        if(orderInfo.cashBackBalance == 0){
            rechargeBackNumView.setVisibility(View.GONE);
        }else{
            rechargeBackNumView.setVisibility(View.VISIBLE);
            rechargeBackNumView.setText(String.format(getString(R.string.pay_detail_pay_num_recharge_back),
                    MoneyFormatter.format(orderInfo.cashBackBalance)));
        }
    }

    /**
     * Inflates one row per segment and appends it to timeContainer in list order, reusing the
     * segment row layout with its pay-state and extra-message views hidden; rows are never
     * cleared, so a second call would add them again.
     */
    private void addDurationDetails(List<OrderInfo.DataBean.SportTimeDetail> durationDetails){
        for(int i = 0; i < durationDetails.size(); ++ i){
            OrderInfo.DataBean.SportTimeDetail detail = durationDetails.get(i);

            View view = View.inflate(MPApplication.getContext(), R.layout.part_exercise_duration_detail, null);
            ConstraintLayout layout = (ConstraintLayout) view.findViewById(R.id.rootView);
            TextViewTypeFace durationView = (TextViewTypeFace) view.findViewById(R.id.tv_exercise_duration);
            TextViewTypeFace payStateView = (TextViewTypeFace) view.findViewById(R.id.tv_pay_state);
            TextViewTypeFace costView = (TextViewTypeFace) view.findViewById(R.id.tv_exercise_cost);
            TextViewTypeFace extraTitleView = (TextViewTypeFace) view.findViewById(R.id.tv_extra_title);
            TextViewTypeFace extraMessageView = (TextViewTypeFace) view.findViewById(R.id.tv_extra_message);

            // Fully transparent, overriding the row layout's own background.
            layout.setBackgroundColor(Color.TRANSPARENT);
            durationView.setText(detail.title);
            payStateView.setVisibility(View.GONE);
            costView.setText(detail.titleAmount);
            extraMessageView.setVisibility(View.GONE);
            // The subtitle appears only when subtitleAmount is null or empty and subtitle itself
            // is not; any segment with a subtitleAmount hides the line.
            if(StringUtils.isNullOrEmpty(detail.subtitleAmount)){
                if(StringUtils.isNullOrEmpty(detail.subtitle)){
                    extraTitleView.setVisibility(View.GONE);
                }else{
                    extraTitleView.setVisibility(View.VISIBLE);
                    extraTitleView.setText(detail.subtitle);
                }
            }else{
                extraTitleView.setVisibility(View.GONE);
            }

            timeContainer.addView(view);
        }
    }

    /**
     * Splits source by character count: [0, endCut) at smallSize dp, [endCut, length - beginCut)
     * at bigSize dp, and the last beginCut characters get no size span. Example: 10 characters
     * with endCut 6 and beginCut 1 size 0-5 small, 6-8 big, 9 unchanged. endCut must not exceed
     * length - beginCut, or setSpan throws. Every call here passes false for isBold and isNumBig.
     */
    private void formatText(TextViewTypeFace textView, String source, int bigSize, int smallSize,
                            int endCut, int beginCut, boolean isBold, boolean isNumBig) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(smallSize));
        builder.setSpan(smallSpan, 0, endCut, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(bigSize)), endCut,
                builder.toString().length() - beginCut, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isBold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), endCut,
                    builder.toString().length() - beginCut, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isNumBig) {
            int start = builder.toString().indexOf('.');
            // 从第一个. 以后的数字大小统一
            if (-1 != start) {
                builder.setSpan(smallSpan, start,
                        builder.toString().length() - beginCut, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_rule:
                // The tap is logged first, then the rule page opens with the URL built in
                // initData.
                EventTracker.track(R.string.click_dingdanzhifuxiangqing_jijiaguize);
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                intent.putExtra("web_url", ruleUrl);
                openActivity(intent);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Nothing to cancel: all data comes from the Intent and this activity issues no request.
     */
    @Override
    public void cancelRequest() {

    }
}
