/*
 * Deposit page variant that adds converting the deposit into a card through a presenter. initData
 * creates the presenter and requests card info, and showCardInfo stores the reply in cardBean and
 * writes the convertible amount onto the convert button. A convert tap that passes the loading,
 * cardBean and order-status checks opens a confirmation dialog; confirming it calls convertToCard,
 * and the success dialog's dismissal finishes the page. Refund shares the same order-status gate,
 * and confirming the unpaid-order dialog asks the presenter for the order type, which returns
 * through openPayPage to pick the payment screen. The card-state extra, defaulting to 0, decides
 * whether the convert button and the one-time update tip appear.
 */
package com.ixlavex.moudles.deposit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.DepositTranCardBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.deposit.privilege.DepositPrivilegeContract;
import com.ixlavex.moudles.deposit.privilege.DepositPrivilegePresenter;
import com.ixlavex.moudles.deposit.refund.DepositRefundActivity;
import com.ixlavex.moudles.once.ExerciseOnceOrderPayActivity;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.utils.DialogHelper;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CommonDialog;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.customviews.dialog.DialogListener;
import com.ixlavex.views.customviews.dialog.MessageDialog;

public class DepositPrivilegeActivity extends BaseActivity implements View.OnClickListener, DepositPrivilegeContract.View, DialogListener, ConfirmDialog.ConfirmDialogListener, MessageDialog.ConfirmDialogListener {

    private FrameLayout updateLayout;
    private TextViewTypeFace convertButton;
    private InterceptEventFrameLayout loadingLayout;
    private DepositPrivilegeContract.Presenter presenter;
    /**
     * Built lazily on the first convert tap and reused afterwards; only its texts and listener are
     * reset per show.
     */
    private CommonDialog convertDialog;
    /**
     * Created lazily and reused for every later conversion success.
     */
    private MessageDialog successDialog;
    /**
     * Stays null until showCardInfo runs, which is why the convert tap and the dialog both wait
     * for it.
     */
    private DepositTranCardBean cardBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deposit_privilege);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("我的押金");
        TextViewTypeFace tvTitle = (TextViewTypeFace) findViewById(R.id.deposit_title);
        TextViewTypeFace refundButton = (TextViewTypeFace) findViewById(R.id.deposit_refund);
        convertButton = (TextViewTypeFace) findViewById(R.id.deposit_convert);
        convertButton.setOnClickListener(this);
        updateLayout = (FrameLayout) findViewById(R.id.fl_deposit_update);
        loadingLayout = (InterceptEventFrameLayout) findViewById(R.id.loading);

        updateLayout.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(this);
        refundButton.setOnClickListener(this);

        String depositAmount = MoneyFormatter.format(UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$depositAmount());
        String formatTitle = String.format(getString(R.string.deposit_refund_title), depositAmount);
        tvTitle.setText(formatTitle);

        showUpdateTipIfNeeded();
    }

    @Override
    protected void initData() {
        presenter = new DepositPrivilegePresenter(this);
        presenter.loadCardInfo();
        // A card state of 0, which is also the value when the extra is missing, shows the convert
        // button; any other value hides it.
        int cardState = getIntent().getIntExtra("privilet_deposit_transfer_card_state", 0);
        convertButton.setVisibility(cardState == 0 ? View.VISIBLE : View.GONE);

    }


    @Override
    public void cancelRequest() {
        // Delegates to the presenter, the same call onDestroy makes before detaching it.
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
    protected void onDestroy() {
        super.onDestroy();
        // Pending tasks are cancelled before the view is detached from the presenter.
        presenter.cancelTasks();
        presenter.detachView();
        EventTracker.track(R.string.app_deposit_retreat_return);
    }

    private void showUpdateTipIfNeeded() {
        // 更新提示只显示一次
        boolean tipPending = preferences.getBoolean("version_deposit_update_2", true);
        int cardState = getIntent().getIntExtra("privilet_deposit_transfer_card_state", 0);
        // The flag is cleared only when the tip is actually shown. With a non-zero card state it
        // stays pending for a later visit with state 0.
        if (tipPending && cardState == 0) {
            updateLayout.setVisibility(View.VISIBLE);
            preferences.putBoolean("version_deposit_update_2", false);
        }
    }

    @Override
    public void showCardInfo(DepositTranCardBean cardBean) {
        this.cardBean = cardBean;
        // Only the first entry of the card info list is read; onConvertConfirm later converts that
        // same entry by its id.
        int converAmount = cardBean.data.transDepositCardInfo.get(0).transFormDepositToCardSpareAmount;
        showConvertedAmount(converAmount);
    }

    private void showConvertedAmount(int amount) {
        String amountStr = MoneyFormatter.format(amount);
        String description = getString(R.string.privilege_deposit_convert);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        description = String.format(description, amountStr);
        builder.append(description);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF5555"));
        // The span covers the last amountStr.length() + 3 characters of the formatted text; for an
        // amount string "99" it colours the final 5 characters.
        builder.setSpan(span, builder.length() - amountStr.length() - 3, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        convertButton.setText(builder);
    }

    @Override
    public void showConvertSuccess() {
        if (successDialog == null) {
            successDialog = new MessageDialog(this);
        }
        successDialog.setTitleText("转换成功!");
        successDialog.setContentText("可在钱包页面查看我的乐动VIP会员");
        successDialog.setListener(this);
        successDialog.show();
    }

    @Override
    public void openPayPage(int orderType) {
        //orderType == 0 是普通订单，orderType == 1 是单次运动订单
        Intent intent = null;
        if (orderType == 0) {
            intent = new Intent(MPApplication.getContext(), OrderPayActivity.class);
        }
        if (orderType == 1) {
            intent = new Intent(MPApplication.getContext(), ExerciseOnceOrderPayActivity.class);
        }
        // Uses the same extra key as the unpaid-order path in DepositActivity.
        intent.putExtra("no_pay_order", UserInfo.getInstance().getUserInfoData().realmGet$notClosedOrderId());
        openActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deposit_refund:
                EventTracker.track(R.string.app_deposit_retreat_tuiyajin);
                openRefund();
                break;
            case R.id.fl_deposit_update:
                updateLayout.setVisibility(View.GONE);
                break;
            case R.id.deposit_convert:
                // Taps are ignored while a request is running, so the dialog cannot open during a
                // pending load or conversion, and until the card info has loaded.
                if (isLoading || cardBean == null) {
                    return;
                }
                EventTracker.track(R.string.click_deposit_retreat_yajinzhuanhuantequan);

                showConvertConfirmDialog();
                break;
            default:
                finish();
        }
    }

    private void showConvertConfirmDialog() {
        // When the check fails it has already shown its own dialog or tip, so nothing else is
        // needed here.
        if (checkOrderStatus()) {
            if (convertDialog == null) {
                convertDialog = new CommonDialog(this);
                // create() is called only once, when the dialog is constructed, before any of the
                // setters below.
                convertDialog.create();
            }
            // These texts come from cardBean, which is set only by showCardInfo; the tap waits for it.
            convertDialog.setTitleText(cardBean.data.desc.title);
            convertDialog.setContentText(cardBean.data.desc.description);
            convertDialog.setAgreement(cardBean.data.desc.agreementName, ApiUrls.URL_DEPOSIT_CONVERT_AGREEMENT);
            convertDialog.setCancelText("再想想");
            convertDialog.setConfirmText("确认转换");
            // The listener is this activity, so the confirm button arrives at onConvertConfirm.
            convertDialog.setListener(this);
            convertDialog.show();
        }
    }

    private void openRefund() {
        if (checkOrderStatus()) {
            Context context = MPApplication.getContext();
            Intent intent = new Intent(context, DepositRefundActivity.class);
            openActivityForResult(intent, 1010);
        }
    }

    /**
     * Returns true only for statuses other than 2 and 3; for those two it shows the matching
     * prompt and returns false.
     */
    private boolean checkOrderStatus() {
        int orderStatus = UserInfo.getInstance().getUserInfoData().realmGet$orderStatus();
        // 2 有未支付订单，3 有未结束的预约订单
        if (orderStatus == 2) {
            showConfirmDialog(getString(R.string.NOT_PAID_ORDER),
                    getString(R.string.LEFT_NOT_PAID_ORDER),
                    getString(R.string.RIGHT_NOT_PAID_ORDER), this);
            return false;
        } else if (orderStatus == 3) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showTip("您有未结束的预约订单！", "", R.drawable.tankuang_icon_shibai);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As on the plain deposit page, a 1010 result code from the refund screen closes this page
        // regardless of the request code.
        if (resultCode == 1010) {
            finish();
        }
    }

    @Override
    public void onDialogResult(CustomDialog customDialog, boolean result) {
        if (result) {
            // The two-argument callback comes from the unpaid-order confirm dialog. The presenter
            // looks up the order's type and answers through openPayPage.
            presenter.queryOrderType(UserInfo.getInstance().getUserInfoData().realmGet$notClosedOrderId());
        }
    }

    @Override
    public void onConvertConfirm() {
        EventTracker.track(R.string.click_deposit_retreat_zhuanhuanquerentanchuang_querenzhuanhuan);
        // Converts the first card info entry, the same one whose spare amount showCardInfo
        // displayed.
        presenter.convertToCard(cardBean.data.transDepositCardInfo.get(0).id);
    }

    @Override
    public void onDialogResult(CustomDialog customDialog) {
        finish();
    }
}
