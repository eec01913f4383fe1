/*
 * Serves as the login entry: a phone number form plus WeChat, Weibo and Alipay buttons. The phone
 * path opens LoginStepTwoActivity with request code 9. WeChat and Alipay go through
 * LoginPresenterImpl, while Weibo goes through ShareHelper, whose SsoHandler must receive
 * onActivityResult. Each third-party result callback opens LoginBindingPhoneActivity with type
 * 1001, 1002 or 1003, and any child returning result code 9 ends this screen with
 * login_success_str true. The presenter is created in initView and detached in onDestroy.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BaseTitleActivity;
import com.ixlavex.bean.WXLoginResultBean;
import com.ixlavex.bean.WeiboLoginResultBean;
import com.ixlavex.contracts.LoginContract;
import com.ixlavex.helper.ShareHelper;
import com.ixlavex.presenters.LoginPresenterImpl;
import com.ixlavex.utils.EventTracker;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 功能：登录输入手机号
 */
public class LoginInputPhoneActivity extends BaseTitleActivity implements LoginContract.LoginView {

    private ShareHelper shareHelper;
    private LoginContract.LoginPresenter presenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findViewById(R.id.login_wx).setOnClickListener(this);
        findViewById(R.id.login_wb).setOnClickListener(this);
        findViewById(R.id.login_ali).setOnClickListener(this);

        titleText.setText(R.string.login_one_title_login);
        agreementView.setVisibility(View.VISIBLE);

        shareHelper = new ShareHelper();

        // The presenter reports back through the LoginView callbacks below.
        presenter = new LoginPresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_wx:
                loginWithWechat();
                break;

            case R.id.login_wb:
                loginWithWeibo();
                break;

            case R.id.login_ali:
                loginWithAlipay();
                break;

            default:
                // Taps on views other than the three third-party buttons fall through to
                // BaseTitleActivity.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onPhoneNext() {
        isLoading = true;
        Intent intent = new Intent(getApplicationContext(), LoginStepTwoActivity.class);
        // LoginStepTwoActivity reads "page_type", so its login mode here comes from that extra's
        // default value of 2001.
        intent.putExtra("phone_type", 2001);
        intent.putExtra("phone_number", phoneInput.getText().toString());
        openActivityForResult(intent, 9);
    }

    /**
     * 微信登录
     */
    public void loginWithWechat() {
        presenter.wechatLogin();
    }

    /**
     * 微博登录
     */
    public void loginWithWeibo() {
        // Starts Weibo authorization. It completes only because onActivityResult forwards results
        // to the SsoHandler.
        shareHelper.authorize(this);
    }

    /**
     * 支付宝登录
     */
    public void loginWithAlipay() {
        presenter.alipayLogin();
    }

    @Override
    public void onLoginSucceeded() {
        finishWithSuccess();
    }

    @Override
    public void onWxLoginResult(WXLoginResultBean loginResultBean) {
        // The result bean is not read; only the third-party type 1001 is passed on to the binding
        // screen.
        Intent intent = new Intent(this, LoginBindingPhoneActivity.class);
        intent.putExtra("extra_name_third_party_type", 1001);
        startActivityForResult(intent, 9);
    }

    @Override
    public void onWeiboLoginResult(WeiboLoginResultBean loginResultBean) {
        Intent intent = new Intent(this, LoginBindingPhoneActivity.class);
        intent.putExtra("extra_name_third_party_type", 1002);
        startActivityForResult(intent, 9);
    }

    /**
     * Uses type 1003, which LoginStepTwoActivity binds through bindOther.
     */
    @Override
    public void onOtherLoginResult(WeiboLoginResultBean data) {
        Intent intent = new Intent(this, LoginBindingPhoneActivity.class);
        intent.putExtra("extra_name_third_party_type", 1003);
        startActivityForResult(intent, 9);
    }

    @Override
    protected void onAgreementClicked() {
        super.onAgreementClicked();

        EventTracker.track(R.string.click_login_yonghufuwuxieyi);
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // Beyond the base cancellation, the presenter's state is also synced.
        presenter.syncState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SsoHandler ssoHandler = shareHelper.getSsoHandler();
        // Every result is forwarded to the Weibo handler when ShareHelper has one, whatever the
        // request code.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Result 9 arrives from LoginStepTwoActivity on the phone path or from
        // LoginBindingPhoneActivity on the third-party path.
        if (resultCode == 9) {
            loginSucceeded = true;
            finishWithSuccess();
        }
    }

    private void finishWithSuccess() {
        Intent data = new Intent();
        data.putExtra("login_success_str", true);
        // The result code is RESULT_CANCELED, so callers must check login_success_str in the data.
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached before its state is synced.
        presenter.detach();
        presenter.syncState();
    }
}
