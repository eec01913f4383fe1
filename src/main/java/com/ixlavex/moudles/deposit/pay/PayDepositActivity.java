/*
 * Screen for paying the deposit. initData creates the presenter and requests the deposit amount
 * and the free-deposit info; the presenter calls back showDepositAmount and showFreeInfo to render
 * spanned price texts, the background image, the agreement link and the free option. Tapping a
 * payment row checks its radio button and unchecks the other, and the pay button, unless a request
 * is loading, sends the chosen method to the presenter. On payment success the cached deposit
 * state is updated with currentAmount, certification may be opened, result 2002 is set and the
 * page finishes. The free option needs authentication status 1; otherwise a confirm dialog offers
 * certification, and its positive result opens that screen.
 */
package com.ixlavex.moudles.deposit.pay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.DepositAmountBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.ZhimaCreditBean;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.activities.CertificationActivity;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.customviews.dialog.MessageDialog;

/**
 * 支付押金
 *
 */
public class PayDepositActivity extends BaseActivity implements View.OnClickListener, PayDepositContract.View, ConfirmDialog.ConfirmDialogListener, MessageDialog.ConfirmDialogListener {

    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private TextViewTypeFace reductionText;
    private TextViewTypeFace originalPriceText;
    private TextViewTypeFace agreementText;
    private TextViewTypeFace hintText;
    private ImageView bgImage;
    private PayDepositPresenter presenter;
    private InterceptEventFrameLayout loadingLayout;
    private int currentAmount;//当前实际价格
    private TextViewTypeFace freeText;
    /**
     * Stored from the free-deposit info each time showFreeInfo runs.
     */
    private int settingId;
    private LinearLayout freeLayout;
    private boolean autoIdCardAffirm;//是否自动进入实名认证界面

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_deposit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        reductionText = (TextViewTypeFace) findViewById(R.id.deposit_reduction);
        originalPriceText = (TextViewTypeFace) findViewById(R.id.deposit_original);
        agreementText = (TextViewTypeFace) findViewById(R.id.deposit_agreement);
        hintText = (TextViewTypeFace) findViewById(R.id.tv_deposit_hint);
        bgImage = (ImageView) findViewById(R.id.iv_money_bg);

        RelativeLayout alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        RelativeLayout wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
        alipayRadio = (RadioButton) findViewById(R.id.cb_alipay);
        wechatRadio = (RadioButton) findViewById(R.id.cb_wechat_pay);
        TextViewTypeFace payButton = (TextViewTypeFace) findViewById(R.id.pay);

        freeText = (TextViewTypeFace) findViewById(R.id.tv_deposit_free);
        freeLayout = (LinearLayout) findViewById(R.id.ll_deposit_free);

        loadingLayout = (InterceptEventFrameLayout) findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        reductionText.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        presenter = new PayDepositPresenter(this);
        presenter.loadDepositAmount();
        presenter.loadDepositFreeInfo();
        // The extra defaults to false when absent, so certification is only opened for callers
        // that ask for it.
        autoIdCardAffirm = getIntent().getBooleanExtra("is_auto_id_card_Affirm", false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancelTasks();
        presenter.detachView();
        EventTracker.track(R.string.click_deposit_pay_return);
    }

    @Override
    public void cancelRequest() {
        presenter.cancelTasks();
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
    public void showDepositAmount(DepositAmountBean.DataBean data) {
        String currentAmountStr;
        String prevAmountStr;
        // Kept so onPaymentSuccess can record the paid amount in the cached user info.
        currentAmount = data.currentAmount;
        // With no discount, the original price is hidden; the price, hint and agreement show either way.
        if (data.previousAmount == data.currentAmount) {
            originalPriceText.setVisibility(View.GONE);
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
        }
        currentAmountStr = MoneyFormatter.format(data.currentAmount);
        prevAmountStr = MoneyFormatter.format(data.previousAmount);
        showPriceDetails(currentAmountStr, prevAmountStr, data.refundDesc);
        ImageLoader2.load(data.bgImg, bgImage);
    }

    private void showPriceDetails(String currentAmountStr, String prevAmountStr, String desc) {
        String reduceStr = String.format(getString(R.string.deposit_reduction), currentAmountStr);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(reduceStr);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(44.0F));
        // AbsoluteSizeSpan takes pixels, hence the dp conversion. Every character except the last
        // is enlarged, and the last one is only bolded; for a 6-character string, indices 0–4 get
        // the size span and index 5 is bold.
        builder.setSpan(sizeSpan, 0, reduceStr.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), reduceStr.length() - 1, reduceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reductionText.setText(builder);

        String originalStr = String.format(getString(R.string.deposit_original), prevAmountStr);
        SpannableStringBuilder originalBuilder = new SpannableStringBuilder();
        originalBuilder.append(originalStr);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // The whole original-price string is struck through, so it reads as the pre-discount
        // price.
        originalBuilder.setSpan(strikethroughSpan, 0, originalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        originalPriceText.setText(originalBuilder);

        hintText.setText(desc);

        // 协议文字为末尾 8 个字符，可点击打开协议页面
        String agreementStr = getString(R.string.deposit_agreement);
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder();
        agreementBuilder.append(agreementStr);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EventTracker.track(R.string.click_deposit_pay_agreement);
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                intent.putExtra("web_url", ApiUrls.URL_DEPOSIT_AGREEMENT);
                openActivity(intent);
            }
        };
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFEA2C"));
        // Underline, click handler and colour all cover the same final 8 characters, so the
        // resource string must be at least 8 characters long.
        agreementBuilder.setSpan(new UnderlineSpan(), agreementBuilder.length() - 8, agreementBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementBuilder.setSpan(agreementSpan, agreementBuilder.length() - 8, agreementBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementBuilder.setSpan(colorSpan, agreementBuilder.length() - 8, agreementBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A transparent highlight keeps the clickable part from flashing a background colour when
        // tapped.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setText(agreementBuilder);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void showFreeInfo(ZhimaCreditBean.DataBean data) {
        // The layout is visible only when display equals 1; any other value hides it.
        freeLayout.setVisibility(data.display == 1 ? View.VISIBLE : View.GONE);
        showFreeButtonText(data.btnText);
        settingId = data.settingId;
    }

    private void showFreeButtonText(String btnText) {
        String originalStr = getString(R.string.deposit_free_btn_text);
        originalStr = String.format(originalStr, btnText);
        SpannableStringBuilder builder = new SpannableStringBuilder(originalStr);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFEA2C"));
        // Colours from index 4 up to the sixth-to-last character; for a 20-character string that
        // is indices 4 through 13. The formatted text therefore needs at least 10 characters.
        builder.setSpan(span, 4, builder.length() - 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        freeText.setText(builder);
    }

    @Override
    public void onPaymentSuccess() {
        showHint("支付成功 ");
        // Marks the deposit as paid using the amount last received from showDepositAmount.
        UserInfo.getInstance().setDepositState(1, currentAmount);
        // Certification opens only when the caller requested it and the cached user has not yet
        // passed ID-card verification.
        if (autoIdCardAffirm && !UserInfo.getInstance().isIDCardAffirm()) {
            openActivity(CertificationActivity.class);
        }

        // The result is set before finish so the caller receives 2002.
        setResult(2002);
        finish();
    }

    @Override
    public void showAuthSuccess(String agreementStr) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText("认证成功!");
        dialog.setContentText(agreementStr);
        dialog.setConfirmText("完成");
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                // Each row sets both radio buttons, so a tap leaves exactly one of them checked.
                alipayRadio.setChecked(true);
                wechatRadio.setChecked(false);
                break;
            case R.id.rl_wechat_pay:
                alipayRadio.setChecked(false);
                wechatRadio.setChecked(true);
                break;
            case R.id.pay:
                // Ignoring taps while a request is loading keeps a second payment from being
                // submitted on top of a pending one.
                if (isLoading) {
                    return;
                }
                submitPayment();
                break;
            case R.id.ll_deposit_free:
                handleFreeClick();
                break;
            default:
                finish();
        }
    }

    private void submitPayment() {
        // A method is chosen only when exactly one radio is checked; if neither is checked, a
        // toast asks the user to pick one.
        if (alipayRadio.isChecked() && !wechatRadio.isChecked()) {
            presenter.payByAlipay();
        } else if (!alipayRadio.isChecked() && wechatRadio.isChecked()) {
            presenter.payByWechat();
        } else {
            ToastUtils.show("请选择支付方式~~");
        }

    }

    private void handleFreeClick() {
        // 1 表示已实名认证
        int certificationStatus = UserInfo.getInstance().getUserInfoData().realmGet$authenticationStatus();
        if (certificationStatus == 1) {
            presenter.authorizeDepositFree();
        } else {
            // The answer to this dialog arrives at the two-argument onDialogResult, where a
            // positive result opens certification.
            showConfirmDialog("授权失败,您尚未实名认证!", "稍后", "立即认证", this);
        }
    }

    @Override
    public void onDialogResult(CustomDialog customDialog) {
        finish();
    }

    @Override
    public void onDialogResult(CustomDialog customDialog, boolean result) {
        // A negative result only dismisses the dialog and leaves the user on this page.
        if (result) {
            openActivity(CertificationActivity.class);
        }
    }

}
