/*
 * Checks the new phone number and sends it an SMS code, then asks the server to change the
 * account's phone with that code and saves the returned profile as the logged-in user. Numbers
 * lose the spaces the input field groups them with before they are checked or sent. The resend
 * countdown comes from SmsCodeSender, and its callbacks reach the view only while one is attached.
 * release drops the view, so later replies are ignored.
 */
package com.ixlavex.presenter;

import com.ixlavex.base.BaseTitleActivity;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoFerry;
import com.ixlavex.contract.PhoneContract;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.presenters.SmsCodeSender;

/**
 * Changes the phone to a new number proven by its SMS code; the numbers come grouped with spaces
 * from the field. The profile saved afterwards carries the new number.
 */
public class PhonePresenter extends SmsCodeSender {
    private PhoneContract.PhoneView view;

    public PhonePresenter(PhoneContract.PhoneView view) {
        this.view = view;
    }

    public void sendSmsCode(String phone) {
        // For example, "131 2345 6789" becomes "13123456789" before validation.
        String number = phone.replace(" ", "");
        if (!BaseTitleActivity.isPhoneNumber(number)) {
            view.showHint("请输入正确的手机号");
            return;
        }
        sendCode(number);
    }

    public void updatePhone(String phone, String code) {
        view.showLoading();
        ApiClient.getInstance().changePhone(phone.replace(" ", ""), code, new ApiCallback<UserInfoFerry>() {
            @Override
            public void onSuccess(UserInfoFerry response) {
                // The profile is saved before the view check, so the change takes effect even if
                // the screen is gone.
                UserInfo.getInstance().saveUserInfoAndLogin(response.data);
                if (view == null) return;
                view.hideLoading();
                view.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                onRequestFailed(message);
            }
        });
    }

    public void cancelRequest() {
        ApiClient.getInstance().cancelRequest("sendSmsCode", "changePhone");
    }

    public void release() {
        view = null;
    }

    @Override
    protected void onCodeSent() {
        if (view != null) view.updateCountdown(RESEND_MILLIS);
    }

    @Override
    protected void onRequestFailed(String message) {
        if (view == null) return;
        view.hideLoading();
        view.showHint(message);
    }

    @Override
    protected void showCountdown(long seconds) {
        if (view != null) view.showSmsButtonText(seconds + "秒后重新获取");
    }

    @Override
    protected void onCountdownOver() {
        if (view != null) view.resetSmsButton();
    }
}
