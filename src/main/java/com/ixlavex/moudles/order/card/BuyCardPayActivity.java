/*
 * Runs the payment screen for buying a card or a top-up order. It reads the order from the
 * launching intent, shows Alipay, WeChat and balance options, and lets the user apply reward money
 * ("bounty"). A confirm tap needs the agreement box ticked, then asks PayHelper to check for
 * unpaid orders. The public callbacks showPayWays, showBounty, onCheckUnpaid, onPaySuccess and
 * onPayFailed display results, and onCheckUnpaid either starts payment or offers the unpaid-order
 * dialog. The shared, changing state is orderPrice: the bounty switch lowers it or restores it,
 * and it drives the button label and whether the balance is enough.
 */
package com.ixlavex.moudles.order.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.CardBuyWayBean;
import com.ixlavex.bean.CheckWaitOrder;
import com.ixlavex.bean.ShowBountyBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.order.unpaid.UnpaidActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CustomDialog;

import java.util.List;
import java.util.Properties;

/**
 * Handles its own clicks and check changes, and serves as the PayView passed to PayHelper.
 */
public class BuyCardPayActivity extends BaseActivity implements View.OnClickListener
                , CompoundButton.OnCheckedChangeListener, PayView {

    private TextViewTypeFace priceText
            , descText
            , agreementText
            , confirmButton
            , useBalanceText
            , usableBalanceText
            , useBountyText
            , usableBountyText
            ;
    private ConstraintLayout balanceLayout
            , bountyLayout;
    private RelativeLayout alipayLayout
            , wechatLayout;
    private RadioButton alipayRadio
            , wechatRadio
            , balanceRadio
            ;
    private CheckBox agreementCheckBox;
    /**
     * orderPrice is the amount still to pay after any bounty, in the integer units MoneyFormatter
     * formats. originalPrice keeps the intent's price so it can be restored. noPayOrderId holds
     * the cashId from the latest unpaid-order check.
     */
    private int orderPrice
            , noPayOrderId
            , userAwardAmount
            , originalPrice;
    /**
     * payWay is the tracking label set in payByWay and reported in onPaySuccess. The "" default
     * for cardId is replaced in initData by the intent extra, which is null when that extra is
     * absent.
     */
    private String orderType
            , orderDesc
            , payWay
            , cardId = ""
            , orderRuleId
            , buyCardExtraJson
            , signInAmount;
    private int cardType;
    /**
     * hasEnoughBalance is recomputed on each updateBalanceView call and blocks choosing balance
     * payment while false.
     */
    private boolean  hasEnoughBalance
            , isBuyCard
            , isExercise;
    private InterceptEventFrameLayout loadingLayout;
    private PayHelper payHelper;
    private SwitchButton bountySwitch;
    /**
     * The dialog is built on first use and then reused, so its texts come from the first unpaid
     * order shown.
     */
    private CustomDialog dialog;
    /**
     * Set once payment succeeds, so later confirm taps do nothing while the delayed finish is
     * pending.
     */
    private boolean paymentDone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        priceText = (TextViewTypeFace) findViewById(R.id.tv_order_price);
        descText = (TextViewTypeFace) findViewById(R.id.tv_order_des);
        agreementCheckBox = (CheckBox) findViewById(R.id.pay_check_box);
        agreementText = (TextViewTypeFace) findViewById(R.id.tv_agreement);
        confirmButton = (TextViewTypeFace) findViewById(R.id.confirm);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        alipayRadio = (RadioButton) findViewById(R.id.rb_alipay);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
        wechatRadio = (RadioButton) findViewById(R.id.rb_wx_pay);
        balanceLayout = (ConstraintLayout) findViewById(R.id.rl_balance_pay);
        useBalanceText = (TextViewTypeFace) findViewById(R.id.tv_use_balance);
        usableBalanceText = findViewById(R.id.tv_usable_balance);
        balanceRadio = findViewById(R.id.rb_balance_pay);
        bountyLayout = (ConstraintLayout) findViewById(R.id.rl_bounty_pay);
        bountySwitch = findViewById(R.id.sh_bounty_pay);
        useBountyText = findViewById(R.id.tv_use_bounty);
        usableBountyText = findViewById(R.id.tv_usable_bounty);
        loadingLayout = (InterceptEventFrameLayout) findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        alipayRadio.setOnCheckedChangeListener(this);
        wechatRadio.setOnCheckedChangeListener(this);
        balanceRadio.setOnCheckedChangeListener(this);
        bountySwitch.setOnCheckedChangeListener(this);
        agreementCheckBox.setOnCheckedChangeListener(this);

        setAgreementSpan();
    }

    /**
     * Builds the agreement line with a tappable, underlined, coloured tail that opens the
     * agreement page. The string resource must be at least 8 characters long, or the span start
     * index goes negative.
     */
    private void setAgreementSpan() {
        String content = getString(R.string.deposit_agreement);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        ClickableSpan protocolClickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                intent.putExtra("web_url", ApiUrls.AGREEMENT_URL);
                openActivity(intent);
            }
        };
        ForegroundColorSpan protocolColorSpan = new ForegroundColorSpan(Color.parseColor("#FF7D7D"));
        // The clickable agreement link covers the last 8 characters of the text
        builder.setSpan(new UnderlineSpan(), builder.length() - 8, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(protocolClickSpan, builder.length() - 8, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(protocolColorSpan, builder.length() - 8, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A transparent highlight stops the link from showing a coloured block when pressed.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setText(builder);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // A missing buy_card extra counts as buying a card, and a missing is_exercise extra counts
        // as false.
        isBuyCard = getIntent().getBooleanExtra("buy_card", true);
        isExercise = getIntent().getBooleanExtra("is_exercise", false);
        cardId = getIntent().getStringExtra("card_id");
        cardType = getIntent().getIntExtra("card_type", 0);

        orderPrice = getIntent().getIntExtra("order_price", 0);
        // Snapshot taken before any bounty deduction so turning the switch off can return to it.
        originalPrice = orderPrice;
        signInAmount = getIntent().getStringExtra("is_use_sign_in_amount");
        buyCardExtraJson = getIntent().getStringExtra("buy_card_extra_json");
        orderType = getIntent().getStringExtra("buy_card_order_type");
        orderDesc = getIntent().getStringExtra("order_desc");
        orderRuleId = getIntent().getStringExtra("order_rule_id");
        priceText.setText(String.format("%s", MoneyFormatter.format(orderPrice)));
        descText.setText(String.format("(%s)", orderDesc));
        // The first balance refresh shows the unselected state and sets the button label from the
        // intent price.
        updatePayButton();
        updateBalanceView(false);
        // The flag is true only for a card purchase that is also exercise, the same value tracked
        // as isBigCabin.
        payHelper = new PayHelper(this, isBuyCard && isExercise);
        payHelper.start();
        // Card type 99 skips the pay-way request and shows all three options unconditionally.
        if (cardType != 99) {
            payHelper.loadPayWays(cardId);
        } else {
            alipayLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isChecked is whether balance payment is selected. With a balance of 500 and orderPrice 800,
     * the label reads "余额不足" and the radio gets the disabled drawable. With a balance of 1000, the
     * label shows "-8.00元"-style text only when selected.
     */
    private void updateBalanceView(boolean isChecked) {
        int userBalance = UserInfo.getInstance().getUserInfoData()
                .realmGet$userWalletSpec().realmGet$userBalanceSpec()
                .realmGet$totalBalance();
        hasEnoughBalance = userBalance >= orderPrice;
        useBalanceText.setText(hasEnoughBalance ?
                (isChecked ? String.format("-%s元", MoneyFormatter.format(orderPrice)) : "不使用余额支付") : "余额不足");
        useBalanceText.setTextColor(Color.parseColor(isChecked && hasEnoughBalance ? "#FF5555" : "#CFCEC6"));
        balanceRadio.setBackgroundResource(hasEnoughBalance ? R.drawable.radio_button : R.drawable.yajin_icon_xuanzhong_s_disable);
        usableBalanceText.setText(String.format(getString(R.string.pay_usable_balance), MoneyFormatter.format(userBalance)));
        // Refreshed here because every bounty toggle changes orderPrice before calling this
        // method.
        updatePayButton();
    }

    public void updatePayButton() {
        confirmButton.setText(String.format("确认支付(%s元)", MoneyFormatter.format(orderPrice)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payHelper.destroy();
    }

    @Override
    public void cancelRequest() {
        payHelper.cancel();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // After success, taps are ignored. Otherwise the unpaid-order check runs first,
                // and payment only starts from onCheckUnpaid.
                if (!paymentDone) {
                    if (agreementCheckBox.isChecked()) {
                        payHelper.checkUnpaidOrder(orderType, cardId);
                    } else {
                        ToastUtils.show("请阅读并勾选《充值活动协议》");
                    }
                }
                break;
            case R.id.rl_alipay:
                selectPayWay(1);
                break;
            case R.id.rl_wechat_pay:
                selectPayWay(2);
                break;
            case R.id.rl_balance_pay:
                selectPayWay(3);
                break;
            // Both dialog buttons and the toolbar navigation reach this switch, because
            // showUnpaidDialog and initView register this activity as their listener.
            case R.id.tv_dialog_left:
                dialog.dismiss();
                break;
            // There is no break here, so after opening unpaid orders and dismissing the dialog,
            // control falls into default and this activity finishes too.
            case R.id.tv_dialog_right:
                goToUnpaidOrders();
                dialog.dismiss();
            // The toolbar navigation click lands here and closes the screen.
            default:
                finish();
                break;
        }
    }

    private void goToUnpaidOrders() {
        Intent intent = new Intent(MPApplication.getContext(), UnpaidActivity.class);
        intent.putExtra("no_pay_order", noPayOrderId);
        openActivity(intent);
    }

    /**
     * Codes are 1 Alipay, 2 WeChat and 3 balance. Each radio is set explicitly so exactly one ends
     * up checked. A balance tap is ignored while the balance cannot cover orderPrice.
     */
    private void selectPayWay(int wayId) {
        if (wayId == 3 && !hasEnoughBalance) return;
        alipayRadio.setChecked(wayId == 1);
        wechatRadio.setChecked(wayId == 2);
        balanceRadio.setChecked(wayId == 3);
    }

    /**
     * The server list uses the same codes 1, 2 and 3. Balance is also shown for any non-card
     * order, even when code 3 is absent.
     */
    public void showPayWays(CardBuyWayBean payWayBean) {
        List<Integer> payways = payWayBean.data;
        alipayLayout.setVisibility(payways.contains(1) ? View.VISIBLE : View.GONE);
        wechatLayout.setVisibility(payways.contains(2) ? View.VISIBLE : View.GONE);
        if (payways.contains(3) || !isBuyCard)
            balanceLayout.setVisibility(View.VISIBLE);
        else
            balanceLayout.setVisibility(View.GONE);
    }

    public void onPaySuccess(String message) {
        paymentDone = true;
        Properties properties = new Properties();
        properties.put("buyResult", "yes");
        properties.put("isBigCabin", isBuyCard && isExercise);
        properties.put("payWay",payWay);
        EventTracker.track(R.string.click_zhifujiemian_btn, properties);
        ToastUtils.show(message);
        // The 500 ms delay lets the toast appear before result code 2002 is returned and the
        // screen closes.
        new Handler().postDelayed(() -> {
            setResult(2002);
            finish();
        }, 500);
    }

    /**
     * Hidden when there is no award data or isShowAwardPayment is 0. With a zero amount, the
     * switch is made non-focusable and the label reads "奖励金不足".
     */
    public void showBounty(ShowBountyBean.ShowBounty userAward) {
        bountyLayout.setVisibility(userAward == null || userAward.isShowAwardPayment == 0 ? View.GONE : View.VISIBLE);
        if (userAward != null) {
            userAwardAmount = userAward.userAwardAmount;
            usableBountyText.setText(String.format("(可用奖励金%s元)", MoneyFormatter.format(userAwardAmount)));
            boolean hasBounty = userAwardAmount > 0;
            bountySwitch.setFocusable(hasBounty);
            useBountyText.setText(hasBounty ? "不使用奖励金支付" : "奖励金不足");
        }
    }

    public void onCheckUnpaid(CheckWaitOrder.WaitOrder unpaidOrder) {
        // 0 means no pending unpaid order, so payment proceeds at once.
        if (unpaidOrder.isHaveUnPaidOrder == 0) {
            payByWay();
            return;
        }
        showUnpaidDialog(unpaidOrder);
    }

    public void onPayFailed() {
        ToastUtils.show(String.format("%s支付失败!\n已生成未支付订单", orderDesc));
    }

    /**
     * Bounty-only payment is chosen when the switch is on and the bounty has brought orderPrice to
     * 0 or below. Otherwise exactly one radio must be checked, and the switch state is still
     * passed so the server can apply partial bounty. For example, a price of 800 with an award of
     * 300 and Alipay checked calls payWithAlipay with true.
     */
    private void payByWay() {
        if (bountySwitch.isChecked() && orderPrice <= 0) {
            payWay = "pay_way_bounty";
            payHelper.payWithBounty(cardId);
        } else if (alipayRadio.isChecked() && !wechatRadio.isChecked() && !balanceRadio.isChecked()) {
            payWay = "支付宝zhifubao";
            payHelper.payWithAlipay(cardId, isBuyCard ? 1 : 0, isExercise ? 1 : 0, signInAmount, cardType, orderRuleId, buyCardExtraJson, bountySwitch.isChecked());
        } else if (!alipayRadio.isChecked() && wechatRadio.isChecked() && !balanceRadio.isChecked()) {
            payWay = "微信weixin";
            payHelper.payWithWechat(cardId, isBuyCard ? 1 : 0, isExercise ? 1 : 0, signInAmount, cardType, orderRuleId, buyCardExtraJson, bountySwitch.isChecked());
        } else if (!alipayRadio.isChecked() && !wechatRadio.isChecked() && balanceRadio.isChecked()) {
            // Only the balance path checks connectivity before sending the request.
            if (DensityUtils.isNetworkAvailable(MPApplication.getContext())) {
                payWay = "余额yue";
                payHelper.payWithBalance(cardId, isBuyCard ? 1 : 0, isExercise ? 1 : 0, signInAmount, cardType, orderRuleId, buyCardExtraJson, bountySwitch.isChecked());
            } else
                showHint("请检查网络后重试");
        } else {
            ToastUtils.show("请选择支付方式~~");
        }
    }

    private void showUnpaidDialog(CheckWaitOrder.WaitOrder unpaidOrder) {
        // Updated on every call, even when an existing dialog is reused, so the right button opens
        // the latest unpaid order.
        noPayOrderId = unpaidOrder.cashId;
        if (dialog == null) {
            @SuppressLint("InflateParams")
            View view = View.inflate(MPApplication.getContext(), R.layout.dialog_bounty_alert, null);
            TextViewTypeFace msgText = view.findViewById(R.id.tv_dialog_msg);
            TextViewTypeFace descText = view.findViewById(R.id.tv_dialog_desc);
            TextViewTypeFace leftText = view.findViewById(R.id.tv_dialog_left);
            TextViewTypeFace rightText = view.findViewById(R.id.tv_dialog_right);

            msgText.setText(unpaidOrder.title);
            descText.setText(unpaidOrder.description);
            descText.setTextColor(Color.parseColor("#FF5555"));
            leftText.setText("再等等");
            rightText.setText(unpaidOrder.btnName);
            leftText.setOnClickListener(this);
            rightText.setOnClickListener(this);
            dialog = new CustomDialog.CustomDialogBuilder(this)
                    .setView(view)
                    .build();
        }
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The bounty switch changes orderPrice first. The balance view is then recomputed against
        // the new price, keeping the current balance selection.
        if (R.id.sh_bounty_pay == buttonView.getId()) {
            updateBountyUsage(isChecked);
            updateBalanceView(balanceRadio.isChecked());
        } else if (R.id.rb_balance_pay == buttonView.getId()) {
            updateBalanceView(isChecked);
        } else if (R.id.pay_check_box == buttonView.getId()) {
            confirmButton.setBackgroundResource(isChecked ? R.drawable.sel_radius_fd0_20dp : R.drawable.shape_radius_f4_20);
            confirmButton.setTextColor(Color.parseColor(isChecked ? "#333333" : "#999999"));
        } else {
            updateBalanceView(false);
        }
    }

    /**
     * When the award covers the price (800 against 1000), bountyValue becomes 800 and orderPrice
     * becomes 0. For 800 against 300, bountyValue is 300 and orderPrice is
     * MoneyFormatter.subtract(800, 300). Switching off restores originalPrice, and the caller then
     * refreshes the button through updateBalanceView.
     */
    private void updateBountyUsage(boolean useBounty) {
        int bountyValue;
        useBountyText.setTextColor(Color.parseColor(useBounty ? "#FF5555" : "#CFCEC6"));
        if (useBounty) {
            if (userAwardAmount >= orderPrice) {
                bountyValue = orderPrice;
                orderPrice = 0;
            } else {
                bountyValue = userAwardAmount;
                orderPrice = MoneyFormatter.subtract(orderPrice, bountyValue);
            }
        } else {
            bountyValue = 0;
            orderPrice = originalPrice;
        }
        useBountyText.setText(useBounty ? String.format("-%s元", MoneyFormatter.format(bountyValue)) : "不使用奖励金支付");
    }
}
