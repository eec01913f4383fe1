/*
 * Asks a logged-in user whether to pay a still-open order. The right button opens OrderPayActivity
 * with the user's not-closed order id and closes this screen; the left button only closes it. The
 * screen also closes itself on resume once the user is logged out, and it calls ApiClient's
 * cancelAllRequests when destroyed.
 */
package com.ixlavex.moudles.order.unpaid.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.network.ApiClient;
import com.ixlavex.moudles.order.pay.OrderPayActivity;

public class UnpaidDialogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unpaid_dialog);
        findViewById(R.id.global_dialog_left).setOnClickListener(this);
        findViewById(R.id.global_dialog_right).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        /*  如果退出登录，则关闭此页面 */
        if (!UserInfo.getInstance().isLogin()){
            finish();
        }
    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().cancelAllRequests();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.global_dialog_right:
                jumpToPay();
                break;
            case R.id.global_dialog_left:
                finish();
                break;
        }
    }

    private void jumpToPay() {
        Intent intent = new Intent(MPApplication.getContext(), OrderPayActivity.class);
        // The id is read from the user info at tap time and passed under the "no_pay_order" key.
        intent.putExtra("no_pay_order",UserInfo.getInstance().getUserInfoData().realmGet$notClosedOrderId());
        openActivity(intent);
        finish();
    }
}
