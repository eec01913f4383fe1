/*
 * Handles SMS code entry for three page types read from the page_type extra: 2001 for login (the
 * default), 2002 for binding after a third-party login, and 2003 for changing the phone number.
 * Types 2001 and 2002 request a code as soon as the screen opens. A 4-character code enables the
 * submit button, and submitCode routes it to the SmsCodePresenter login, bind or updatePhone call.
 * The presenter answers through onLoginSuccess, which sets result 9, onChangePhone, which opens
 * UpdatePhoneActivity, and the countdown callbacks that restyle the resend text. Result 8 from
 * UpdatePhoneActivity is passed back to the caller.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.contracts.SmsCountdown;
import com.ixlavex.helpers.KeyBoardController;
import com.ixlavex.presenters.SmsCodePresenter;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.KeyBoardNumberView;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.TimeText;

import java.util.Properties;

/**
 * 功能：输入验证码
 */
public class LoginStepTwoActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        SmsCountdown.SmsCountdownListener, KeyBoardController.KeyBoardCallback {
    private TextViewTypeFace titleText;
    private TextViewTypeFace typeDesText;
    private TextViewTypeFace phoneText;
    private PinEntryEditText codeEntry;
    private TimeText resendText;
    private TextViewTypeFace submitButton;
    private FrameLayout loadingLayout;

    private SmsCodePresenter smsPresenter;
    private KeyBoardController keyBoardController;

    //当前页面的类型：登录、绑定或更换手机号
    private int pageType;

    //第三方类型
    private int thirdPartyType;

    /**
     * Displayed as received, then stripped of spaces in initData before any request. "138 0000
     * 0000" is shown, and "13800000000" is sent.
     */
    private String phoneNumber;

    //登录是否成功
    private boolean loginSucceeded = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_step_two);

        Intent intent = getIntent();
        // A launch without page_type runs in login mode (2001).
        pageType = intent.getIntExtra("page_type", 2001);
        phoneNumber = intent.getStringExtra("phone_number");
        thirdPartyType = intent.getIntExtra("extra_name_third_party_type", 1001);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextViewTypeFace) findViewById(R.id.title);
        typeDesText = (TextViewTypeFace) findViewById(R.id.type_des);
        phoneText = (TextViewTypeFace) findViewById(R.id.tv_phoneNumber);
        codeEntry = (PinEntryEditText) findViewById(R.id.sms_code);
        resendText = (TimeText) findViewById(R.id.sms_tv);
        submitButton = (TextViewTypeFace) findViewById(R.id.login_btn);
        KeyBoardNumberView keyBoardNumberView = (KeyBoardNumberView) findViewById(R.id.key_board);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);

        submitButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(this);
        keyBoardController = new KeyBoardController(keyBoardNumberView, this, codeEntry);

        if (codeEntry != null) {
            codeEntry.addTextChangedListener(this);
        }
    }

    @Override
    protected void initData() {
        setupKeyBoard();

        smsPresenter = new SmsCodePresenter(this);
        // The resend TimeText reports its time changes to the presenter.
        resendText.setTimeChangeListener(smsPresenter);

        // Only 2003 gets a title and "next" wording; 2001 and 2002 show an empty title and the
        // login/register label.
        titleText.setText(pageType == 2003 ? "更换手机号" : "");
        typeDesText.setText(pageType == 2003 ? "验证当前手机号"
                : "验证码已发送至");
        submitButton.setText(pageType == 2003 ? "下一步" : "登录/注册");
        phoneText.setText(phoneNumber);
        phoneNumber = phoneNumber.replace(" ", "");

        // Page type 2003 requests no code on open; a code is sent only after the resend text is
        // tapped.
        if (pageType == 2002) {
            EventTracker.track(R.string.click_bangdingshoujihao_getcode);
            smsPresenter.requestSmsCode(phoneNumber);
        } else if (pageType == 2001) {
            EventTracker.track(R.string.click_login_getcode);
            smsPresenter.requestSmsCode(phoneNumber);
        }
    }

    private void setupKeyBoard() {
        keyBoardController.bindInput(codeEntry);
        keyBoardController.reset();
        keyBoardController.setCallback(this);
    }

    @Override
    public void cancelRequest() {
        smsPresenter.cancelRequest();
    }

    @Override
    public void showLoading() {
        // The inherited loading state is kept, and this override only adds the overlay.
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
        codeEntry.removeTextChangedListener(this);
        // Cancels the pending requests before releasing the presenter.
        smsPresenter.cancelRequest();
        smsPresenter.release();
        // Only login mode reports the return event, with isLogin as the text "true" or "false"
        // from loginSucceeded.
        if (pageType == 2001) {
            Properties properties = new Properties();
            properties.put("isLogin", String.valueOf(loginSucceeded));
            EventTracker.track(R.string.click_login_verificationcode_return, properties);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // While isLoading is true, taps on the submit button are ignored.
                if (!isLoading) {
                    submitCode();
                }
                break;

            case R.id.sms_tv:
                if (pageType == 2002) {
                    EventTracker.track(R.string.click_bangdingshoujihao_resend);
                } else if (pageType == 2001) {
                    EventTracker.track(R.string.click_login_resend);
                }
                // The resend request is sent again for every tap that reaches this listener.
                smsPresenter.requestSmsCode(phoneNumber);
                break;

            default:
                // The remaining view here is the toolbar navigation icon.
                finish();
                break;
        }
    }

    private void submitCode() {
        // The code is sent exactly as typed, without trimming. Any page type other than the three
        // known ones does nothing.
        if (pageType == 2003) {
            smsPresenter.updatePhone(phoneNumber, codeEntry.getText().toString());
        } else if (pageType == 2001) {
            EventTracker.track(R.string.click_login_loginregister);
            smsPresenter.loginWithCode(phoneNumber, codeEntry.getText().toString());
        } else if (pageType == 2002) {
            submitByThirdParty();
        }
    }

    private void submitByThirdParty() {
        // An unknown third-party type sends nothing.
        switch (thirdPartyType) {
            case 1001:
                smsPresenter.bindWechat(phoneNumber, codeEntry.getText().toString());
                break;

            case 1002:
                smsPresenter.bindWeibo(phoneNumber, codeEntry.getText().toString());
                break;

            case 1003:
                smsPresenter.bindOther(phoneNumber, codeEntry.getText().toString());
                break;

            default:
                break;
        }
    }

    @Override
    public void onAutoSubmit() {
        // Runs the same routing as the button, but without the isLoading check.
        submitCode();
    }

    @Override
    public void onLoginSuccess() {
        loginSucceeded = true;
        ToastUtils.show(R.string.login_success_hint);
        // Result 9 is what both LoginInputPhoneActivity and LoginBindingPhoneActivity treat as a
        // successful login.
        setResult(9);
        finish();
    }

    @Override
    public void onChangePhone() {
        // Request code 1; onActivityResult reacts only to the result code.
        openActivityForResult(UpdatePhoneActivity.class, 1);
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        // While counting, the text is grey and the underline flag is cleared. onCountdownFinished
        // restores the underline and the darker colour.
        resendText.startTimer(millisUntilFinished, true);
        resendText.getPaint().setFlags(0);
        resendText.getPaint().setAntiAlias(true);
        resendText.setTextColor(Color.parseColor("#888888"));
    }

    @Override
    public void onCountdownText(String text) {
        resendText.setText(text);
    }

    @Override
    public void onCountdownFinished() {
        resendText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        resendText.getPaint().setAntiAlias(true);
        resendText.setTextColor(Color.parseColor("#333333"));
        resendText.setText(getString(R.string.readylogin_reget_sms_code));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly 4 characters enable the button and the keyboard. Any other length, including 5
        // from a paste, disables both.
        if (s.toString().length() == 4) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.sel_btn_login);
            keyBoardController.setKeyboardEnabled(true);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.sel_btn_login_unclick);
            keyBoardController.setKeyboardEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 8 from UpdatePhoneActivity is passed straight up, and this screen closes.
        if (resultCode == 8) {
            setResult(8);
            finish();
        }
    }

}
