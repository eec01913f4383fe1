/*
 * Sends SMS codes through SmsCodeSender and then uses the code in one of three ways. It can log
 * in, bind the phone to a WeChat, Weibo or Alipay account that a third-party sign-in left in
 * MPApplication, or check the current phone before a change. Login and binding share
 * loginCallback, which saves the returned profile as the logged-in user and tells the listener.
 * Every failure, including a failed send, goes to onRequestFailed, which hides loading and shows a
 * toast. Callbacks reach the listener only until release clears it.
 */
package com.ixlavex.presenters;

import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.StringBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoFerry;
import com.ixlavex.contracts.SmsCountdown;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.ToastUtils;

/**
 * The SMS code step: sends the code, then logs in with it, binds the third-party account signed
 * in before, or proves the current phone before it is changed.
 */
public class SmsCodePresenter extends SmsCodeSender {
    private SmsCountdown.SmsCountdownListener listener;

    public SmsCodePresenter(SmsCountdown.SmsCountdownListener listener) {
        this.listener = listener;
    }

    public void requestSmsCode(String phone) {
        sendCode(phone);
    }

    public void loginWithCode(String phone, String code) {
        listener.showLoading();
        ApiClient.getInstance().loginByCode(phone, code, loginCallback());
    }

    public void bindWechat(String phone, String code) {
        listener.showLoading();
        // Reads the openid from MPApplication.wxLoginBean, so a WeChat sign-in must have stored
        // its result there first.
        ApiClient.getInstance().bindPhone(phone, code, "wechat", MPApplication.wxLoginBean.data.openid, loginCallback());
    }

    public void bindWeibo(String phone, String code) {
        listener.showLoading();
        ApiClient.getInstance().bindPhone(phone, code, "weibo", MPApplication.weiboLoginBean.data.wbUserId, loginCallback());
    }

    /** Binds the Alipay account. */
    public void bindOther(String phone, String code) {
        listener.showLoading();
        // Reads the account from MPApplication.aliLoginBean, so an Alipay sign-in must have stored
        // it first.
        ApiClient.getInstance().bindPhone(phone, code, "alipay", MPApplication.aliLoginBean.data.alipayOpenId, loginCallback());
    }

    /** Proves the current phone with its code. */
    public void updatePhone(String phone, String code) {
        listener.showLoading();
        ApiClient.getInstance().checkOldPhone(phone, code, new ApiCallback<StringBean>() {
            @Override
            public void onSuccess(StringBean response) {
                if (listener == null) return;
                listener.hideLoading();
                listener.onChangePhone();
            }

            @Override
            public void onFailure(String message) {
                onRequestFailed(message);
            }
        });
    }

    private ApiCallback<UserInfoFerry> loginCallback() {
        return new ApiCallback<UserInfoFerry>() {
            @Override
            public void onSuccess(UserInfoFerry response) {
                // Saved before the listener check, so the login stands even after release.
                UserInfo.getInstance().saveUserInfoAndLogin(response.data);
                if (listener == null) return;
                listener.hideLoading();
                listener.onLoginSuccess();
            }

            @Override
            public void onFailure(String message) {
                onRequestFailed(message);
            }
        };
    }

    /** Cancels the requests still pending. */
    public void cancelRequest() {
        ApiClient.getInstance().cancelRequest("sendSmsCode", "loginByCode", "bindPhone", "checkOldPhone");
    }

    public void release() {
        listener = null;
    }

    @Override
    protected void onCodeSent() {
        // RESEND_MILLIS, 60 000 ms, is the length the countdown starts from.
        if (listener != null) listener.onCountdownTick(RESEND_MILLIS);
    }

    @Override
    protected void onRequestFailed(String message) {
        if (listener == null) return;
        listener.hideLoading();
        ToastUtils.show(message);
    }

    @Override
    protected void showCountdown(long seconds) {
        // Ticks arrive through SmsCodeSender.onTick2 as whole seconds, so 59 500 ms shows
        // "59秒后重新获取".
        if (listener != null) listener.onCountdownText(seconds + "秒后重新获取");
    }

    @Override
    protected void onCountdownOver() {
        if (listener != null) listener.onCountdownFinished();
    }
}
