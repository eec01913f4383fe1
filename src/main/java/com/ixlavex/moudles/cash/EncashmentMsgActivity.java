/*
 * Second withdrawal step: sends a verification code to the user's phone and submits it along with
 * the payout type chosen on the previous screen. initData reads cash_selected_type (default -1),
 * shows the phone from UserInfo and has an EncashmentMsgPresenter request the code. A valid
 * submission calls presenter.withdraw, and the presenter's onWithdrawResult opens the result
 * screen and closes this one.
 */
package com.ixlavex.moudles.cash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.EncashmentData;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.ClearEditText;
import com.ixlavex.views.customviews.TextViewTypeFace;

public class EncashmentMsgActivity extends BaseActivity implements View.OnClickListener,MsgContract.MsgView {
    private TextViewTypeFace phoneText;
    private ClearEditText codeInput;
    private String code;

    private MsgContract.MsgPresenter presenter;
    private int cashType;
    private FrameLayout loadingView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_enchashment_msg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        title.setText("提现");

        phoneText = (TextViewTypeFace) findViewById(R.id.msg_phone);
        codeInput = (ClearEditText) findViewById(R.id.msg_content);
        findViewById(R.id.msg_btn).setOnClickListener(this);
        loadingView = (FrameLayout) findViewById(R.id.loading);
    }

    @Override
    protected void initData() {
        cashType = getIntent().getIntExtra("cash_selected_type", -1);
        // The displayed number comes from getNickPhoneNum, but the code is requested for
        // getPhoneNum.
        phoneText.setText(UserInfo.getInstance().getNickPhoneNum());
        presenter = new EncashmentMsgPresenter(this);
        presenter.requestCode(UserInfo.getInstance().getPhoneNum());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is cancelled and the view detached before the presenter reference is
        // dropped, so no callback reaches the destroyed activity.
        presenter.cancelRequest();
        this.presenter.detachView();
        this.presenter = null;
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequest();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.msg_btn){
            //提交验证码
            submitCode();
        }else {
            finish();
        }
    }

    private void submitCode() {
        // Ignores submissions while a request is loading, which prevents a duplicate withdrawal.
        if (isLoading){
            return;
        }

        if (validateCode()){
            presenter.withdraw(code, cashType);
        }
    }

    private boolean validateCode() {
        // The input is trimmed before the check. For example, " 12 " becomes "12", which fails the
        // four-character minimum, while "1234" passes.
        code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code) || code.length() < 4){
            ToastUtils.show("请填写正确的验证码");
            return false;
        }
        return true;
    }

    @Override
    public void onWithdrawResult(EncashmentData encashmentData) {
        Intent intent = new Intent(MPApplication.getContext(), EncashmentResultActivity.class);
        // Passed as a Parcelable, which is how EncashmentResultActivity reads it back. Finishing
        // removes this step from the back stack.
        intent.putExtra("cash_encashment_result", encashmentData);
        openActivity(intent);
        finish();
    }
}
