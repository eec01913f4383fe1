/*
 * Drives the payment screen for the cabin device. initData reads the device number and scan flag,
 * then starts the presenter, which delivers the order through showOrderData and coupon counts
 * through onCouponNumChanged. The screen keeps payAmount, the chosen coupon and the card-purchase
 * choice in fields. It mirrors the coupon id into preferences under pref_ticket_select_id and
 * recomputes the total whenever the order, the card checkbox or the coupon changes. Confirm opens
 * BuyCardPayActivity when an amount is due; otherwise it moves on to OpenProgressActivity after
 * one second.
 */
package com.ixlavex.moudles.order.bigCabin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.BigCabinOrderBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.order.card.BuyCardPayActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.activities.OpenProgressActivity;
import com.ixlavex.views.activities.SelectTicketActivity;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;

import java.util.Properties;

public class BigCabinOrderPayActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, BigCabinOrderPayContract.View2 {

    private ConstraintLayout cardInfoLayout;
    private TextViewTypeFace cardNameView;
    private TextViewTypeFace cardDescView;
    private ImageView cardImage;
    private RadioButton stateRadio;
    private TextViewTypeFace priceView;
    private ConstraintLayout reduceNumLayout;
    private TextViewTypeFace reduceNumView;
    private ConstraintLayout ticketInfoLayout;
    private TextViewTypeFace ticketInfoView;
    private TextViewTypeFace totalNumView;
    private TextViewTypeFace needPayView;
    private InterceptEventFrameLayout loadingLayout;

    /**
     * True once a coupon is applied, whether from the order or from the picker. While true,
     * refreshTicketArea leaves coupon state alone and coupon-count updates do not overwrite the
     * discount line.
     */
    private boolean ticketSelected;
    /**
     * Discount of the current coupon, in the same units as the order's amount fields; 0 when there
     * is none.
     */
    private int ticketMoney;
    /**
     * Amount due as last computed. refreshTotalAmount clamps it at 0, and pay() sends it on only
     * when it is above 0.
     */
    private int payAmount = 0;
    private boolean hasOrderData = false;
    private BigCabinOrderPayPresenter presenter;
    /**
     * Set by showOrderData. refreshTicketArea and onCheckedChanged return early while it is null.
     */
    private BigCabinOrderBean.DataBean orderData;
    //付款方式，默认非买卡模式
    private boolean buyCardMode;
    private String deviceNo;
    /**
     * Sent as order_desc to the payment screen. onCheckedChanged switches it between the
     * single-session text and the card-plus-session text.
     */
    private String orderDesc = "全能舱1次运动";
    /**
     * Lets onResume skip the coupon-count request on the first resume, so the request only happens
     * when the user comes back from another screen.
     */
    private boolean firstResume = true;
    /**
     * True when the intent lacks the extra; passed unchanged to OpenProgressActivity.
     */
    private boolean isScan = true;

    /**
     * -1 means nothing is decided yet, 0 means no coupon, and any other value is the coupon id.
     * refreshTicketArea returns early on 0, so a no-coupon result survives later refreshes.
     */
    private int selectedTicketId = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_pay_big_cabin);
        bindViews();
    }

    private void bindViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace titleView = (TextViewTypeFace) findViewById(R.id.title);
        titleView.setText(R.string.DEVICE_NAME_ALL_ROUND);
        cardImage = (ImageView) findViewById(R.id.iv_card);
        cardInfoLayout = (ConstraintLayout) findViewById(R.id.cl_card_info);
        cardNameView = (TextViewTypeFace) findViewById(R.id.tv_card_name);
        cardDescView = (TextViewTypeFace) findViewById(R.id.tv_card_des);
        stateRadio = (RadioButton) findViewById(R.id.rb_state);
        priceView = (TextViewTypeFace) findViewById(R.id.tv_card_price);
        reduceNumLayout = (ConstraintLayout) findViewById(R.id.cl_reduce_num);
        reduceNumView = (TextViewTypeFace) findViewById(R.id.tv_reduce_num);
        ticketInfoLayout = (ConstraintLayout) findViewById(R.id.cl_ticket_info);
        ticketInfoView = (TextViewTypeFace) findViewById(R.id.tv_ticket_info);
        totalNumView = (TextViewTypeFace) findViewById(R.id.tv_total_num);
        needPayView = (TextViewTypeFace) findViewById(R.id.tv_need_pay_num);

        loadingLayout = (InterceptEventFrameLayout) findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);
        cardInfoLayout.setOnClickListener(this);
        findViewById(R.id.iv_card_detail).setOnClickListener(this);
        ticketInfoLayout.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        stateRadio.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        deviceNo = getIntent().getStringExtra("open_progress_device_no");
        isScan = getIntent().getBooleanExtra("open_progress_is_scan", true);

        presenter = new BigCabinOrderPayPresenter(this, deviceNo);
        presenter.start();
    }

    @Override
    public void showOrderData(BigCabinOrderBean.DataBean dataBean) {
        if (dataBean == null) return;
        hasOrderData = true;
        orderData = dataBean;
        ImageLoader2.load(dataBean.cardBackgroundUrl, cardImage);
        // userStatus 0 shows the card offer; any other status hides it and prices the session at
        // preferentialPrice instead of sportAmount.
        if (dataBean.userStatus == 0) {
            cardInfoLayout.setVisibility(View.VISIBLE);
            //显示卡信息
            cardNameView.setText(dataBean.cardName);
            cardDescView.setText(dataBean.desc);
            setPriceText(priceView, dataBean.amountStr);
            stateRadio.setChecked(false);
            reduceNumLayout.setVisibility(View.GONE);
            //显示抵扣的钱
            setSpannedText(reduceNumView, "-￥" + MoneyFormatter.format(dataBean.sportAmount - dataBean.preferentialPrice), 14, 20, 2);
        } else {
            cardInfoLayout.setVisibility(View.GONE);
            reduceNumLayout.setVisibility(View.GONE);
        }
        //是否显示优惠券区域
        refreshTicketArea(true);
        //显示支付价格
        refreshTotalAmount();
    }

    //设置卡的价格
    private void setPriceText(TextViewTypeFace textView, String priceOrig) {
        // Draws the first character at 14dp, the middle at 20dp and the last two characters at
        // 18dp. For example, "￥99.00" splits into "￥", "99." and "00". The span ranges are valid
        // only for strings of at least three characters.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(priceOrig);
        sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), 14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), 20)), 1, sb.toString().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), 18)), sb.toString().length() - 2, sb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
        textView.setTypeFace(2);
    }

    /**
     * Text before index mark uses size first in dp and the rest uses size last; mark must not
     * exceed the text length.
     */
    private void setSpannedText(TextViewTypeFace textView, String sourceText, int first, int last, int mark) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(sourceText);
        sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), first)), 0, mark, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), last)), mark, sb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
        textView.setTypeFace(2);
        textView.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onCouponNumChanged(int couponNum) {
        //将优惠券数量保存到UserInfo
        UserInfo.getInstance().setCouponNum(couponNum);
        // Once a coupon is applied the line shows its discount, so the count is written only while
        // none is selected.
        if (!ticketSelected) {
            //不区分是否买卡
            showTicketCount(couponNum);
        }
    }

    private void refreshTicketArea(boolean visible) {
        // Visibility is set before the early returns, so showing or hiding the area always takes
        // effect even when the coupon state is kept.
        ticketInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (orderData == null) return;
        if (selectedTicketId == 0) return;
        if (ticketSelected) return;
        //订单未带优惠券
        if (orderData.userCouponListSpec == null) {
            //计算需要支付的总价
            payAmount = orderData.userStatus == 0 ? orderData.sportAmount : orderData.preferentialPrice;
            ticketSelected = false;
            selectedTicketId = 0;
            ticketMoney = 0;
            preferences.putInt("pref_ticket_select_id", 0);
            showTicketCount(UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$couponNumber());
        } else {
            // For example, a sportAmount of 1000 with a coupon amout of 300 gives 700. A coupon
            // larger than the price makes this negative, and refreshTotalAmount turns that into 0.
            payAmount = (orderData.userStatus == 0 ? orderData.sportAmount : orderData.preferentialPrice) - orderData.userCouponListSpec.amout;
            selectedTicketId = orderData.userCouponListSpec.couponId;
            ticketSelected = true;
            ticketMoney = orderData.userCouponListSpec.amout;
            preferences.putInt("pref_ticket_select_id", selectedTicketId);
            //优惠券抵扣
            setSpannedText(ticketInfoView, String.format("-￥%s",
                    MoneyFormatter.format(ticketMoney)), 14, 20, 2);
            ticketInfoView.setTextColor(getResources().getColor(R.color.text_54));
        }

    }

    private void refreshTotalAmount() {
        // The clamp is written back into payAmount, so pay() sees 0 and takes the no-payment path.
        // Mark 1 sizes only the "￥" at 14dp.
        payAmount = payAmount < 0 ? 0 : payAmount;
        setSpannedText(totalNumView, "￥" + MoneyFormatter.format(payAmount), 14, 20, 1);
        setSpannedText(needPayView, "￥" + MoneyFormatter.format(payAmount), 14, 22, 1);
    }

    @Override
    public void onLoadEmpty() {
        presenter.reload();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_card_info:
                toggleCardSelection();
                break;
            case R.id.iv_card_detail:
                EventTracker.track(R.string.click_quannengcangtequan_xiangqingyulan);
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                //带参数的url格式化
                String url = DensityUtils.formatUrl(String.format("%s?pageSource=%s&cardId=%s", ApiUrls.CARD_DETAIL_URL, "2", orderData.cardId), "-1");
                intent.putExtra("web_url", url);
                openActivity(intent);
                break;
            case R.id.cl_ticket_info:
                Properties p = new Properties();
                // Reports "false" for userStatus 0 and "true" for any other status.
                p.put("status", orderData.userStatus == 0 ? "false" : "true");
                EventTracker.track(R.string.click_quannengcangtequan_youhuiquan, p);
                openTicketSelect();
                break;
            case R.id.confirm:
                // isLoading comes from the base class; confirm taps during a request are ignored.
                if (isLoading) return;
                pay();
                break;
            default:
                // The toolbar navigation is the only other view wired to this listener, so this
                // branch closes the screen.
                finish();
                break;
        }
    }

    private void openTicketSelect() {
        Intent intent = new Intent(MPApplication.getContext(), SelectTicketActivity.class);
        intent.putExtra("from_page", "extra_value_from_page_order_pay");
        // onActivityResult switches on the result code only (2000, 2001, 2002), not on this
        // request code.
        openActivityForResult(intent, 1000);
    }

    /**
     * 执行支付逻辑
     */
    private void pay() {
        if (hasOrderData) {
            //提交数据分析
            Properties p = new Properties();
            // "1" when buying the card, "2" otherwise.
            p.put("buyWhat", buyCardMode ? "1" : "2");
            EventTracker.track(R.string.click_quannengcangtequan_lijizhifu, p);
            if (payAmount > 0) {
                //跳转支付界面
                Intent intent = new Intent(MPApplication.getContext(), BuyCardPayActivity.class);
                intent.putExtra("buy_card", buyCardMode);
                intent.putExtra("card_id", String.valueOf(orderData.cardId));
                intent.putExtra("order_price", payAmount);
                intent.putExtra("order_desc", orderDesc);
                intent.putExtra("is_exercise", true);
                // When this screen returns result code 2002, onActivityResult continues to
                // finishPayAndOpenProgress.
                openActivityForResult(intent, 1001);
            } else {
                // A zero total, for example a coupon covering the whole price, skips the payment
                // screen.
                finishPayAndOpenProgress("支付成功");
            }
        } else {
            ToastUtils.show("未获取到订单信息，无法支付");
        }
    }

    private void finishPayAndOpenProgress(final String successMsg) {
        if (!TextUtils.isEmpty(successMsg)) {
            ToastUtils.show(successMsg);
        }
        //等待一秒后打开设备
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A second tap within the second finds the screen already finishing.
                if (isFinishing()) return;
                Intent intent = new Intent(getApplicationContext(), OpenProgressActivity.class);
                intent.putExtra("open_progress_device_no", deviceNo);
                intent.putExtra("open_progress_is_scan", isScan);
                intent.putExtra("open_progress_is_big_cabin", true);
                // Read from preferences rather than the field, so it carries whichever value was
                // written last, such as the 0 stored when the card option is checked.
                intent.putExtra("open_progress_big_cabin_coupon_id", preferences.getInt("pref_ticket_select_id", 0));
                openActivity(intent);
                finish();
            }
        }, 1000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, including a picker closed without a choice, changes nothing.
        switch (resultCode) {
            case 2000:
                //使用优惠券
                applyTicketResult(data);
                break;
            case 2001:
                //不使用优惠券
                resetTicket();
                break;
            case 2002:
                //支付成功
                finishPayAndOpenProgress("");
                break;
        }
    }

    //应用优惠券，修改支付总额
    private void applyTicketResult(Intent data) {
        if (data == null) return;
        //修改优惠券选择状态
        ticketSelected = true;
        int ticketLast = preferences.getInt("pref_ticket_select_id", 0);

        selectedTicketId = data.getIntExtra("pref_ticket_select_id", 0);
        ticketMoney = data.getIntExtra("ticket_selected_money", 0);

        // Returning id 0, or the coupon already stored, leaves payAmount and the discount line
        // unchanged; only ticketSelected, selectedTicketId and ticketMoney are updated.
        if (selectedTicketId != 0 && selectedTicketId != ticketLast) {
            //修改支付总额
            payAmount = (orderData.userStatus == 0 ? orderData.sportAmount : orderData.preferentialPrice) - ticketMoney;
            refreshTotalAmount();

            ticketInfoView.setTextColor(getResources().getColor(R.color.text_54));
            //设置优惠券抵扣的钱
            setSpannedText(ticketInfoView, String.format("-￥%s", MoneyFormatter.format(
                    ticketMoney)), 14, 20, 2);
            preferences.putInt("pref_ticket_select_id", selectedTicketId);

        }

    }

    private void resetTicket() {
        ticketSelected = false;
        //收到无优惠券信息后，将优惠券选择位置为空
        payAmount = orderData.userStatus == 0 ? orderData.sportAmount : orderData.preferentialPrice;
        selectedTicketId = 0;
        ticketMoney = 0;
        preferences.putInt("pref_ticket_select_id", 0);
        refreshTotalAmount();
        // The discount line gives way to the available-coupon count taken from the cached user
        // wallet.
        showTicketCount(UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$couponNumber());
    }

    private void showTicketCount(int totalTicketNum) {
        //最终显示数量
        if (totalTicketNum == 0) {
            ticketInfoView.setText("无可用");
            ticketInfoView.setTypeFace(0);
        } else {
            ticketInfoView.setText(String.format("%d张可用", totalTicketNum));
            ticketInfoView.setTypeFace(2);
        }
        ticketInfoView.setTextSize(14);
        ticketInfoView.setTextColor(getResources().getColor(R.color.text_33));
    }

    private void toggleCardSelection() {
        stateRadio.setChecked(!stateRadio.isChecked());
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 买卡选项选择状态变化的处理
     */

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
        Properties p = new Properties();
        p.put("isCheck", selected);
        EventTracker.track(R.string.click_quannengcangtequan_quannengcangtequan, p);
        //订单描述
        orderDesc = selected ? "全能舱年卡+全能舱1次运动" : "全能舱1次运动";
        //如果当前选择买卡模式，则禁止选择优惠券，隐藏优惠券区域
        refreshTicketArea(!selected);
        //是否买卡
        buyCardMode = selected;
        //显示抵扣区域
        reduceNumLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Before the order arrives, only the flags and visibility change and the total is left as
        // it was.
        if (orderData == null) return;
        if (selected) {
            preferences.putInt("pref_ticket_select_id", 0);
            // Buying the card charges preferentialPrice plus cardAmount and drops the coupon: 800
            // + 19900 gives 20700. Unchecking charges sportAmount minus the coupon and restores
            // the stored id so OpenProgressActivity receives it.
            payAmount = orderData.preferentialPrice + orderData.cardAmount;
        } else {
            preferences.putInt("pref_ticket_select_id", selectedTicketId);
            payAmount = orderData.sportAmount - ticketMoney;
        }
        refreshTotalAmount();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            //刷新优惠券数量
            presenter.requestCouponNum(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
