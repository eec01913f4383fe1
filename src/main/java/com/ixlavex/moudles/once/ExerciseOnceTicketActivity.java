/*
 * Sells a one-time ticket for the device number passed in the Intent. initData creates a
 * TicketPresenter and asks it to load the ticket; onTicketLoaded then shows the image, coupon,
 * rules and the amount after coupon, and onCouponCount later updates the coupon label. Confirm
 * either opens the payment page or, when a coupon covers the price, goes straight to the
 * open-progress page. The coupon page, payment and open page report back through onActivityResult
 * by result code, and the chosen coupon id is kept in preferences under one key shared by
 * onTicketLoaded, onActivityResult and goToOpenProgress.
 */
package com.ixlavex.moudles.once;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.ExerciseOnceTicketBean;
import com.ixlavex.moudles.order.card.BuyCardPayActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.OpenProgressActivity;
import com.ixlavex.views.activities.SelectTicketActivity;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.RatioImageView;
import com.ixlavex.views.customviews.TextViewTypeFace;

import java.util.List;

public class ExerciseOnceTicketActivity extends BaseActivity implements View.OnClickListener, ExerciseOnceTicketContract.TicketView {

    private RatioImageView ticketImage;
    private TextViewTypeFace couponInfoView;
    private TextViewTypeFace totalNumView;
    private LinearLayout ruleContainer;
    private TextViewTypeFace needPayNumView;
    private InterceptEventFrameLayout loadingView;

    /**
     * Created in initData; onResume, cancelRequest and onDestroy all call it, so they depend on
     * initData having run.
     */
    private TicketPresenter presenter;

    private boolean isScan;          // 判断是否扫码
    private String deviceNo;         // 设备编号
    /**
     * The first onResume follows initData, whose loadTicket already brings coupon data. Only later
     * resumes, such as returning from another page, reload the coupon count.
     */
    private boolean firstResume = true;

    /**
     * -1 means no ticket has loaded; onClick pays only when needPay is above 0, so confirm taps
     * before loading, or with a price of 0, do nothing.
     */
    private int needPay = -1;
    /**
     * Amount of the applied coupon, subtracted in refreshAmounts and goToPay; 0 means none.
     */
    private int couponAmount = 0;
    /**
     * True while a coupon is applied; onResume reloads the coupon count only when it is false.
     */
    private boolean hasCoupon = false;

    /**
     * Set in onTicketLoaded; goToPay forwards its card type, description and price rule id. The
     * needPay check in onClick keeps goToPay from running before it is set.
     */
    private ExerciseOnceTicketBean.DataBean ticketData;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exercise_once_ticket);
        initViews();
    }

    private void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace titleView = (TextViewTypeFace) findViewById(R.id.title);
        titleView.setText("购买");
        ticketImage = (RatioImageView) findViewById(R.id.iv_img);
        couponInfoView = (TextViewTypeFace) findViewById(R.id.tv_coupon_info);
        totalNumView = (TextViewTypeFace) findViewById(R.id.tv_total_num);
        ruleContainer = (LinearLayout) findViewById(R.id.ll_use_rule);
        needPayNumView = (TextViewTypeFace) findViewById(R.id.tv_need_pay_num);
        loadingView = (InterceptEventFrameLayout) findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);
        findViewById(R.id.rl_coupon_info).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        deviceNo = intent.getStringExtra("open_progress_device_no");
        isScan = intent.getBooleanExtra("open_progress_is_scan", false);

        presenter = new TicketPresenter(this);
        presenter.loadTicket(deviceNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstResume){
            firstResume = false;
            return;
        }

        // 如果未使用优惠卷，刷新优惠卷
        if(!hasCoupon){
            // Android calls onActivityResult before onResume, so after the coupon page returns
            // 2001 this reload refreshes the coupon label that onActivityResult left unchanged.
            presenter.loadCouponCount(deviceNo, 1);
        }
    }

    @Override
    public void onTicketLoaded(ExerciseOnceTicketBean.DataBean data) {
        ticketData = data;
        needPay = data.needPay;

        // 商品信息
        ImageLoader2.load(data.imagePath, ticketImage);

        // 优惠卷信息
        // The selected coupon id lives in prefs, not a field: onActivityResult compares against it
        // and goToOpenProgress forwards it; with no coupon offered, none is sent.
        if(data.couponInfo == null){
            hasCoupon = false;
            // 0 stands for no coupon under this key, and showCouponCount(0) shows the
            // none-available label.
            preferences.putInt("pref_ticket_select_id", 0);
            showCouponCount(0);
        }else{
            hasCoupon = true;
            preferences.putInt("pref_ticket_select_id", data.couponInfo.couponId);
            couponAmount = data.couponInfo.amount;

            couponInfoView.setText(String.format(getString(R.string.money_reduction_amount),
                    MoneyFormatter.format(couponAmount)));
            couponInfoView.setTypeFace(Typeface.BOLD);
        }

        refreshAmounts();

        // 使用规则
        addRuleItems(data.rule);
    }

    protected void refreshAmounts() {
        // Clamped at zero: needPay 500 with couponAmount 800 shows 0, not -300. Both views get the
        // same figure at different sizes.
        int amount = needPay - couponAmount > 0 ? needPay - couponAmount : 0;
        setAmountText(totalNumView, String.format(getString(R.string.money_amount),
                MoneyFormatter.format(amount)), 18, 14);
        setAmountText(needPayNumView, String.format(getString(R.string.money_amount),
                MoneyFormatter.format(amount)), 22, 18);
    }

    /**
     * Sizes every character but the last at bigSize dp and the last at smallSize dp. An empty
     * source would give the range 0 to -1 and make setSpan throw.
     */
    private void setAmountText(TextViewTypeFace textView, String source, int bigSize, int smallSize){
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(
                new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), bigSize)),
                0,
                source.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(
                new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), smallSize)),
                source.length() - 1,
                source.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Adds one numbered view per rule in list order, so the second rule reads "2." followed by its
     * text; views are appended and never cleared.
     */
    private void addRuleItems(List<String> rules){
        for(int i = 0; i < rules.size(); ++ i){
            TextViewTypeFace itemView = new TextViewTypeFace(MPApplication.getContext());
            // Text size is in sp; setLineSpacing adds 16 px between lines with multiplier 1.
            itemView.setTextSize(13);
            itemView.setTextColor(getResources().getColor(R.color.text_99));
            itemView.setLineSpacing(16, 1);

            SpannableString itemSpannableStr = new SpannableString((i + 1) + "." + rules.get(i));
            // The first line starts at the edge and wrapped lines indent 11dp, so continuation
            // lines sit to the right of the number.
            itemSpannableStr.setSpan(
                    new LeadingMarginSpan.Standard(0,
                            DensityUtils.dp2px(MPApplication.getContext(), 11)),
                    0,
                    itemSpannableStr.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
            itemView.setText(itemSpannableStr);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // These margins are raw pixels, not dp, unlike the 11dp indent above.
            params.setMargins(0, 16, 0, 0);
            itemView.setLayoutParams(params);

            ruleContainer.addView(itemView);
        }
    }

    @Override
    public void onCouponCount(int couponCount) {
        showCouponCount(couponCount);
    }

    /**
     * Resets size and typeface because onTicketLoaded and onActivityResult make this label bold
     * when they show a coupon amount.
     */
    private void showCouponCount(int couponCount){
        if(couponCount == 0){
            couponInfoView.setText("无可用");
        }else{
            couponInfoView.setText(String.format(getString(R.string.ticket_number), couponCount));
        }
        couponInfoView.setTextSize(14);
        couponInfoView.setTypeFace(Typeface.NORMAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_coupon_info:
                EventTracker.track(R.string.click_yddingdanzhifuyemian_youhuiquan);

                Intent intent = new Intent(MPApplication.getContext(), SelectTicketActivity.class);
                intent.putExtra("from_page", "extra_value_from_page_appoint");
                intent.putExtra("mipao_code", deviceNo);
                // Request code 1000 is never checked; onActivityResult branches on the result code
                // alone.
                openActivityForResult(intent, 1000);
                break;
            case R.id.tv_confirm:
                // isLoading blocks repeat taps while a request is running.
                if(!isLoading && needPay > 0){
                    goToPay();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 去往支付
     */
    private void goToPay(){
        // Example: needPay 300 and couponAmount 300 give 0, so payment is skipped and the open
        // page starts at once; price is only sent when positive, so no clamp is needed.
        int price = needPay - couponAmount;
        if(needPay - couponAmount > 0){
            Intent intent = new Intent(MPApplication.getContext(), BuyCardPayActivity.class);
            intent.putExtra("card_type", ticketData.cardType);
            intent.putExtra("order_price", price);
            intent.putExtra("order_desc", ticketData.desc);
            intent.putExtra("order_rule_id", String.valueOf(ticketData.devicePriceRuleId));
            openActivityForResult(intent, 1001);
        }else{
            goToOpenProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode decides the branch, so a code acts the same whichever request returned
        // it; 3000 closes this screen.
        switch (resultCode){
            case 2000:                 // 在优惠页选择了优惠卷
                hasCoupon = true;
                int selectTicketId = preferences.getInt("pref_ticket_select_id", 0);
                int ticketId = data.getIntExtra("pref_ticket_select_id", 0);
                // couponAmount takes the returned amount even when the id matches the stored one,
                // but the totals and label update only for a new non-zero id.
                couponAmount = data.getIntExtra("ticket_selected_money", 0);
                if(ticketId != 0 && ticketId != selectTicketId){
                    refreshAmounts();
                    couponInfoView.setText(String.format(getString(R.string.money_reduction_amount),
                            MoneyFormatter.format(couponAmount)));
                    couponInfoView.setTypeFace(Typeface.BOLD);
                    preferences.putInt("pref_ticket_select_id", ticketId);
                }
                break;
            case 2001:                 // 在优惠页选择不用优惠卷
                hasCoupon = false;
                couponAmount = 0;
                preferences.putInt("pref_ticket_select_id", 0);
                refreshAmounts();
                break;
            case 2002:                 // 付款完成
                goToOpenProgress();
                break;
            case 3000:
                finish();
                break;
        }
    }

    /**
     * 前往开门页
     */
    private void goToOpenProgress() {
        Intent intent = new Intent(MPApplication.getContext(), OpenProgressActivity.class);
        intent.putExtra("open_progress_device_no", deviceNo);
        intent.putExtra("open_progress_is_scan", isScan);
        // Sends the stored coupon id, 0 when none is applied, and always sets the prepayment flag
        // to true.
        intent.putExtra("open_progress_normal_couponId",
                preferences.getInt("pref_ticket_select_id", 0));
        intent.putExtra("open_progress_is_prepayment_equipment", true);
        openActivityForResult(intent, 3000);
    }

    @Override
    public void cancelRequest() {
        // Delegates to the presenter, which holds any running request.
        presenter.cancelRequest();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Shows this layout's own overlay in addition to whatever the base class does.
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
        firstResume = true;
        // The presenter is released after the base class teardown; any call that reaches it
        // afterwards comes too late for this screen.
        presenter.release();
    }
}
