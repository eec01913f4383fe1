/*
 * Shows a payment page for one privilege card, with its title and description, and charges it
 * through one of three channels. initData reads the card fields from the launching Intent and
 * renders the price and wallet balance. For card type "2" it also asks the presenter for the
 * purchase state, which comes back in onRankState and enables or disables the confirm button. Row
 * taps set the three radio buttons together; confirm calls the presenter's Alipay or WeChat method
 * directly, while balance payment first passes a confirmation dialog. A successful payment sends
 * an analytics event, sets result code 10 and closes the screen.
 */
package com.ixlavex.moudles.deposit.privilege;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.PrivilegeAndDepositPageInfo;
import com.ixlavex.bean.RankState;
import com.ixlavex.bean.UserBalanceSpec;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.deposit.pay.PayContract;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;

import java.util.Properties;

public class PrivilegeGetNewActivity extends BaseActivity implements View.OnClickListener,PayContract.View2,ConfirmDialog.ConfirmDialogListener{
    /**
     * Created in initData, and used by loadPayInfo, confirmPay, onDialogResult and the teardown
     * methods, so all of these rely on initData having run.
     */
    private PrivilegeNewPresenter presenter;
    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private RadioButton balanceRadio;
    private TextViewTypeFace priceText;
    private TextViewTypeFace titleText;
    private TextViewTypeFace descText;
    private InterceptEventFrameLayout loadingLayout;
    private String cardId;
    private ImageView balanceIcon;
    private TextViewTypeFace payYueText;
    private TextViewTypeFace rechargeBackText;
    /**
     * Set by updateBalanceView from the cached cash balance; selectPayMethod reads it to ignore
     * taps on the balance row while it is false.
     */
    private boolean balanceEnough = false;
    private String cardName;
    /**
     * Recorded by confirmPay right before a payment starts, so reportPayEvent tracks the channel
     * of the latest confirm tap.
     */
    private String payWay;
    /**
     * Decides whether loadPayInfo requests the purchase state (only for "2") and which analytics
     * event reportPayEvent sends (only for "1" or "0").
     */
    private String cardType;
    /**
     * Kept as a field, unlike the row layouts, because onRankState changes its visibility, enabled
     * state, text and background after the request returns.
     */
    private TextViewTypeFace confirmButton;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_get_privilege_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextViewTypeFace) findViewById(R.id.tv_card_title);
        descText = (TextViewTypeFace) findViewById(R.id.card_des);
        RelativeLayout alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        RelativeLayout wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
        RelativeLayout balanceLayout = (RelativeLayout) findViewById(R.id.rl_balance_pay);

        priceText = (TextViewTypeFace) findViewById(R.id.tv_price);
        ImageView alipayIcon = (ImageView) findViewById(R.id.icon_ali);
        ImageView wechatIcon = (ImageView) findViewById(R.id.icon_wechat);
        alipayRadio = (RadioButton) findViewById(R.id.cb_alipay);
        wechatRadio = (RadioButton) findViewById(R.id.cb_wechat_pay);
        balanceRadio = (RadioButton) findViewById(R.id.cb_balance_pay);
        balanceIcon = (ImageView) findViewById(R.id.icon_balance);
        payYueText = (TextViewTypeFace) findViewById(R.id.tv_pay_yue);
        rechargeBackText = (TextViewTypeFace) findViewById(R.id.tv_recharge_back_num);
        confirmButton = (TextViewTypeFace) findViewById(R.id.confirm);
        loadingLayout = (InterceptEventFrameLayout) findViewById(R.id.loading);
        alipayIcon.setImageResource(R.drawable.yajin_icon_zhifubao_privilege);
        wechatIcon.setImageResource(R.drawable.yajin_icon_weixin_privilege);


        // Navigation clicks go through the same onClick, where the default branch closes the page.
        toolbar.setNavigationOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 界面内容初始化
     */
    @Override
    protected void initData() {
        presenter = new PrivilegeNewPresenter(this);
        Intent intent = getIntent();
        String cardTitle = intent.getStringExtra("privilege_card_title");
        String cardDes = intent.getStringExtra("privilege_card_desc");
        cardId = intent.getStringExtra("privilege_card_id");
        cardType = intent.getStringExtra("event_key_card_type");
        String privilegeAmount = intent.getStringExtra("privilege_card_amount");
        // The sign and 元 wrap the formatted amount so showPrice can style them by position. The
        // raw amount goes to updateBalanceView unformatted because it is parsed there as an
        // integer.
        showPrice("￥"+MoneyFormatter.format(privilegeAmount)+"元");
        //当前余额显示
        updateBalanceView(privilegeAmount);
        cardName = intent.getStringExtra("privilege_card_name");
        titleText.setText(cardTitle);
        descText.setText(cardDes);
        // The state request starts last, after the price, balance, title and description are set;
        // its reply arrives later through onRankState.
        loadPayInfo();
    }

    /**
     * For any card type other than "2" no request is made, so onRankState is not triggered and the
     * confirm button keeps its layout state.
     */
    private void loadPayInfo(){
        //卡类型为 2 时才请求购买状态
        if ("2".equals(cardType)){
            presenter.requestRankState();
        }
    }
    /**
     * Styles the text by position. Index 0 is 16dp and bold, indices 1 to length-1 are 24dp, and
     * the last character is 20dp and bold. For "￥5元" (length 3) the spans are [0,1), [1,2) and
     * [2,3); the middle span can be empty but never inverted.
     */
    private void showPrice(String priceStr){
        SpannableStringBuilder s = new SpannableStringBuilder(priceStr);
        s.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(16)),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(24)),1,s.toString().length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(20)),s.toString().length()-1,s.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan style = new StyleSpan(Typeface.BOLD);
        s.setSpan(style,0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD),s.toString().length()-1,s.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(s);
    }

    @Override
    public void cancelRequest() {
        // Drops the presenter's pending subscriptions, such as a running rank-state or payment
        // request, without detaching the view.
        presenter.unsubscribe();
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
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are dropped first, then the presenter releases its view.
        presenter.unsubscribe();
        presenter.detachView();
    }

    /**
     * Compares the cached cash balance with the card price as plain integers. For example, cash
     * 9900 against a price of 9900 gives balanceEnough true, so the texts use the dark colour and
     * the radio the normal background. The recharge balance is only shown and is not part of the
     * comparison. A missing or non-integer amount extra makes parseInt throw
     * NumberFormatException.
     */
    private void updateBalanceView(String cardPrice){
        //余额显示
        UserBalanceSpec userBalanceSpec = UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$userBalanceSpec();
        int cashBalance = userBalanceSpec.realmGet$cashBalance();
        int rechargeBalance = userBalanceSpec.realmGet$rechargeBalance();
        balanceEnough = (cashBalance>=(Integer.parseInt(cardPrice)))? true:false;
        balanceIcon.setImageResource(balanceEnough?R.drawable.yajin_icon_yue_n:R.drawable.yajin_icon_yue);
        payYueText.setTextColor(balanceEnough?getResources().getColor(R.color.text_33):getResources().getColor(R.color.text_a7));
        payYueText.setText(String.format(getString(R.string.privilege_usable_balance),MoneyFormatter.format(cashBalance)));
        rechargeBackText.setTextColor(balanceEnough?getResources().getColor(R.color.text_33):getResources().getColor(R.color.text_a7));
        rechargeBackText.setText(String.format(getString(R.string.privilege_disable_balance),MoneyFormatter.format(rechargeBalance)));
        balanceRadio.setBackgroundResource(balanceEnough? R.drawable.radio_button:R.drawable.yajin_icon_xuanzhong_s_disable);
    }

    @Override
    public void onPaySuccess() {
        reportPayEvent();
        // Result code 10 reports the purchase to the launching screen, and finish delivers it.
        setResult(10);
        finish();
    }

    /**
     * Sends at most one event, chosen by cardType. Only the type "1" event includes the source
     * page, passed through formatOrDefault with an empty default, and the pay way saved by
     * confirmPay.
     */
    private void reportPayEvent(){
        if ("1".equals(cardType)){
            //上传打开99押金包的 支付成功的事件。
            Properties p = new Properties();
            p.put("from",DensityUtils.formatOrDefault(getIntent().getStringExtra("event_key_from_page"), ""));
            p.put("payWay",payWay);
            p.put("buyResult","yes");
            EventTracker.track(R.string.click_deposit_pay_99yajin,p);
        }
        if ("0".equals(cardType)){
            //上传广告推广卡支付成功时间
            Properties p = new Properties();
            p.put("buyResult","yes");
            EventTracker.track(R.string.click_home_quangguokaguanggao,p);
        }

    }
    /**
     * Page info and the empty case are part of PayContract.View2 but need no handling on this
     * page.
     */
    @Override
    public void onPageInfo(PrivilegeAndDepositPageInfo mData) {

    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onRankState(RankState rankState) {
        // A userStatus of 0 counts as not yet bought: the button reads 去支付, stays enabled and gets
        // the selectable background. Any other value, such as 1, disables it with 已经购买 and the
        // flat background, so a disabled button never reaches confirmPay. In both cases the button
        // is made visible.
        boolean isVisable = rankState.data.userStatus==0;
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(isVisable);
        confirmButton.setText(isVisable?"去支付":"已经购买");
        confirmButton.setBackgroundResource(isVisable?R.drawable.sel_radius_fd0_20dp:R.drawable.shape_radius_f4_20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wechat_pay:
                selectPayMethod(2);
                break;
            case R.id.rl_alipay:
                selectPayMethod(1);
                break;
            case R.id.rl_balance_pay:
                selectPayMethod(3);
                break;
            case R.id.confirm:
                // Confirm taps are ignored while the inherited isLoading flag is true, so a second
                // payment does not start while a request is running.
                if (isLoading)return;
                confirmPay();
                break;
            default:
                finish();
        }
    }
    private void confirmPay(){
        // A payment needs a city code; without one the user is asked to enable location and
        // nothing is charged.
        String userCurrentCode = UserInfo.getInstance().getCityCode();
        if (TextUtils.isEmpty(userCurrentCode)){
            ToastUtils.show("没有获取到您当前位置,请打开定位权限");
            return;
        }
        // The radios are checked in this order and the first checked one wins; if none is checked,
        // the tap does nothing.
        if (alipayRadio.isChecked()) {
            //支付宝支付
            payWay = "zhifubao";
            presenter.payByAlipay(Integer.parseInt(cardId));
        } else if (wechatRadio.isChecked()) {
            //微信支付
            payWay = "weixin";
            presenter.payByWechat(Integer.parseInt(cardId));
        } else if (balanceRadio.isChecked()) {
            //余付支付
            payWay = "yue";
            // Balance payment waits for the confirmation dialog and is sent in
            // onDialogResult.
            showConfirmDialog(String.format(getString(R.string.buy_use_balance),cardName), null, "确定支付", this);

        }
    }
    //1 支付宝, 2 微信, 3 余额
    private void selectPayMethod(int payMethod) {
        // Setting all three radios from one code keeps the choice exclusive: code 1 checks Alipay
        // and unchecks the others. Code 3 is dropped when the balance is too low, which leaves the
        // previous choice unchanged.
        if (payMethod==3&&!balanceEnough)return;
        alipayRadio.setChecked(payMethod==1);
        wechatRadio.setChecked(payMethod==2);
        balanceRadio.setChecked(payMethod==3);
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean confirmed) {
        // Both outcomes are tracked. Only a confirmation sends the balance payment, and its
        // success comes back through onPaySuccess.
        if (confirmed) {
            EventTracker.track(R.string.click_fukuantequan_yuezhifuqurentanchuang_querenzhifu);
            presenter.payByBalance(Integer.parseInt(cardId));
        }else{
            EventTracker.track(R.string.click_fukuantequan_yuezhifuqurentanchuang_quxiao);
        }
    }
}
