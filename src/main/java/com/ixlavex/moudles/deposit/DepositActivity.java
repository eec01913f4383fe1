/*
 * Shows the deposit amount from the cached user info and decides what the refund button does,
 * based on the cached order status. Status 2 opens a confirm dialog whose positive result opens
 * the payment page for the not-closed order. Status 3 shows a failure tip. Any other status opens
 * the refund screen for a result. When that screen comes back with result code 1010, this page
 * closes itself.
 */
package com.ixlavex.moudles.deposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.deposit.refund.DepositRefundActivity;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.utils.DialogHelper;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;

public class DepositActivity extends BaseActivity implements View.OnClickListener, ConfirmDialog.ConfirmDialogListener {

    /**
     * Assigned in initView and written again in initData, so initView must run before initData.
     */
    private TextView titleView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deposit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        TextViewTypeFace tvTitle = (TextViewTypeFace) findViewById(R.id.deposit_title);
        TextViewTypeFace refundButton = (TextViewTypeFace) findViewById(R.id.deposit_refund);

        toolbar.setNavigationOnClickListener(this);
        refundButton.setOnClickListener(this);

        // The amount comes from the cached wallet spec and is formatted before it is substituted
        // into the title template.
        String depositAmount = MoneyFormatter.format(UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$depositAmount());
        String formatTitle = String.format(getString(R.string.deposit_refund_title), depositAmount);
        tvTitle.setText(formatTitle);
    }

    @Override
    protected void initData() {
        titleView.setText("我的押金");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deposit_refund:
                EventTracker.track(R.string.app_deposit_retreat_tuiyajin);
                checkRefundEligibility();
                break;

            // The only other view with this listener is the toolbar navigation, so this branch
            // handles the back tap.
            default:
                finish();
        }
    }

    private void checkRefundEligibility() {
        int orderStatus = UserInfo.getInstance().getUserInfoData().realmGet$orderStatus();
        // 2 有未支付订单，3 有未结束的预约订单
        if (orderStatus == 2) {
            showConfirmDialog(getString(R.string.NOT_PAID_ORDER),
                    getString(R.string.LEFT_NOT_PAID_ORDER),
                    getString(R.string.RIGHT_NOT_PAID_ORDER), this);
        } else if (orderStatus == 3) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showTip("您有未结束的预约订单！", "", R.drawable.tankuang_icon_shibai);
        } else {
            Context context = MPApplication.getContext();
            Intent intent = new Intent(context, DepositRefundActivity.class);
            // 1010 is passed as the request code, but onActivityResult tests the result code
            // instead.
            openActivityForResult(intent, 1010);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any launched screen that returns 1010 closes this
        // page. Requests that return other codes leave it open.
        if (resultCode == 1010) {
            finish();
        }
    }

    @Override
    public void onDialogResult(CustomDialog customDialog, boolean result) {
        // A false result only dismisses the dialog; a true result sends the not-closed order id to
        // the payment page.
        if (result) {
            Context context = MPApplication.getContext();
            Intent intent = new Intent(context, OrderPayActivity.class);
            intent.putExtra("no_pay_order", UserInfo.getInstance().getUserInfoData().realmGet$notClosedOrderId());
            openActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fires on every destruction, including when the page closes after a successful refund.
        EventTracker.track(R.string.app_deposit_retreat_return);
    }

    @Override
    public void cancelRequest() {
    }
}
