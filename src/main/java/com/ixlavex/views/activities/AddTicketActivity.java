/*
 * Lets the user redeem a coupon code. Confirm sends the typed code through ApiClient and shows a
 * loading overlay, and results arrive as EventBus events on the main thread. A DataStringBean with
 * status 0 shows its message, raises the locally stored coupon count by one and closes the screen.
 * A String event is shown as an error. The request is cancelled under the key
 * getActivityCouponByWord.
 */
package com.ixlavex.views.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.network.ApiClient;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddTicketActivity extends BaseActivity implements View.OnClickListener {

    private InterceptEventFrameLayout loadingLayout;

    private EditText ticketEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_ticket);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        loadingLayout = (InterceptEventFrameLayout) findViewById(R.id.loading);
        ticketEdit = (EditText) findViewById(R.id.et_add_ticket);
        View confirmBtn = findViewById(R.id.confirm);

        confirmBtn.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(this);

        title.setText(getString(R.string.ticket_add_title));
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm:
                // isLoading is inherited from BaseActivity; it blocks a second submit while a
                // request is pending.
                if (!isLoading){
                    submitTicket();
                }
                break;
            default:
                finish();
                break;
        }
    }

    private void submitTicket(){
        String text = ticketEdit.getText().toString();
        // Empty input never reaches the network. The text is not trimmed, so whitespace-only input
        // is sent as is.
        if (TextUtils.isEmpty(text)){
            showHint("请输入兑换码");
        }else {
            showLoading();
            ApiClient.getInstance().requestCouponByWord(text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addTicketResult(DataStringBean bean){
        hideLoading();
        // The field is cleared for every result; a non-zero status hides the overlay but shows no
        // message here.
        ticketEdit.setText("");
        if(bean.status == 0){
            showHint(bean.data);
            // Example: a stored couponNumber of 2 becomes 3 without refetching the wallet.
            UserInfo.getInstance().setCouponNum(UserInfo.getInstance().getUserInfoData()
                    .realmGet$userWalletSpec().realmGet$couponNumber() + 1);
            finish();
        }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void error(String msg){
        hideLoading();
        showHint(msg);
    }

    @Override
    public void cancelRequest() {
        ApiClient.getInstance().cancelRequest("getActivityCouponByWord");
        // The overlay is hidden here too, so it does not wait for a result from the cancelled
        // request.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ApiClient.getInstance().cancelRequest("getActivityCouponByWord");
    }

}
