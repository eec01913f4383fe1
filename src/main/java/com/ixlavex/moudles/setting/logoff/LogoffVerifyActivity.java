/*
 * Second step of account logoff: shows the user's phone number, requests an SMS code on demand
 * behind a 60-second countdown, and submits the code with the reason id and text passed by
 * LogoffReasonActivity. A tap on the send view calls startCountdown, which locks the view and
 * starts TimeText. onTick2 rewrites the label on each tick, and onTimeUp unlocks it. The presenter
 * answers a successful verify with onLogoffSuccess. Once the success dialog is dismissed, the
 * stored user is cleared and MainActivity opens with a go-to-login action.
 */
package com.ixlavex.moudles.setting.logoff;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.TimeText;
import com.ixlavex.views.customviews.dialog.MessageDialog;

public class LogoffVerifyActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        View.OnClickListener, LogoffVerifyContract.LogoffVerifyView, TimeText.TimeListener {
    //倒计时60s
    private final long timeoutMillis = 1000 * 60;

    private TextViewTypeFace phoneText;
    private PinEntryEditText codeInput;
    private TimeText sendCodeView;

    private FrameLayout loadingView;
    private LogoffVerifyContract.LogoffVerifyPresenter presenter;
    private MessageDialog messageDialog;

    private int reasonId;
    private String reasonDesc;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logoff_verify);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("账号注销");
        toolbar.setNavigationOnClickListener(this);

        phoneText = (TextViewTypeFace) findViewById(R.id.verify_phone);
        codeInput = (PinEntryEditText) findViewById(R.id.verify_number);
        sendCodeView = (TimeText) findViewById(R.id.verify_send_msg);
        loadingView = (FrameLayout) findViewById(R.id.loading);
        findViewById(R.id.verify_root).setOnClickListener(this);
        codeInput.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.verify_btn).setOnClickListener(this);
        sendCodeView.setTimeChangeListener(this);
    }

    @Override
    protected void initData() {
        // Falls back to -1 when the extra is missing, and reasonDesc is then null.
        reasonId = getIntent().getIntExtra("logoff_reason_id", -1);
        reasonDesc = getIntent().getStringExtra("logoff_reason_desc");
        String phoneNum = UserInfo.getInstance().getPhoneNum();
        String phone =  phoneNum;
        // Only an 11-digit number is grouped 3-4-4; for example, 13812345678 becomes "138 1234
        // 5678". A number of any other length is shown unchanged.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            phone = String.format("%s %s %s", phoneNum.substring(0, 3), phoneNum.substring(3, 7), phoneNum.substring(7));
        }

        phoneText.setText(String.format("验证码已发送到您的手机\n+%s", phone));

        presenter = new LogoffVerifyPresenterImpl(this);

        // The underline set here is removed by startCountdown while the timer runs, and onTimeUp
        // puts it back.
        sendCodeView.setText("发送验证码");
        sendCodeView.setDrawLine(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request and resets the presenter state. Stopping the timer keeps
        // onTick2 from touching the view after it is released.
        presenter.cancel();
        presenter.resetState();
        sendCodeView.stopTimer();
        sendCodeView = null;
    }

    @Override
    public void cancelRequest() {
        // Unlike onDestroy, this only resets the presenter state and does not call cancel.
        presenter.resetState();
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
        switch (v.getId()) {
            case R.id.verify_btn:
                // isLoading comes from BaseActivity. While it is set, further taps do not send
                // another verify.
                if (!isLoading) {
                    presenter.verify(codeInput.getText().toString().trim(), reasonId, reasonDesc);
                }
                break;
            case R.id.verify_number:
                // Below Lollipop the pin field is focused and the keyboard is shown by hand; on
                // later versions this tap does nothing here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    showKeyboard(v);
                }
                break;
            case R.id.verify_root:
                // A tap on the root background hides the soft keyboard.
                hideKeyboard(v);
                break;
            case R.id.verify_send_msg:
                // Unfocusable while the countdown runs: no second code is asked for.
                if (sendCodeView.isFocusable()) startCountdown();
                break;
            default:
                finish();
                break;
        }
    }

    private void startCountdown() {
        // The view stays unfocusable and without its underline until onTimeUp restores both.
        // The countdown starts before sendCode, so the 60 s wait begins on the tap whatever the
        // request returns.
        sendCodeView.setFocusable(false);
        sendCodeView.resumeTimer(timeoutMillis, true);
        sendCodeView.setDrawLineNoInvalidate(false);
        presenter.sendCode();
    }

    @Override
    public void onTick2(long millisUntilFinished) {
        // Integer division truncates, so 59,999 ms left is shown as 59.
        int time = (int) (millisUntilFinished / 1000);
        sendCodeView.setText(buildCountdownText(time));
    }

    private SpannableString buildCountdownText(int time) {
        String text = String.format("%s秒 后重新发送", time);
        SpannableString spannableString = new SpannableString(text);
        // The span starts at the 后 character and runs to the end, so the seconds part before it
        // keeps the view's own colour while the rest takes the fixed colour.
        int endIndex = text.indexOf("后");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#434137")), endIndex, text.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public void onTimeUp() {
        // Restores the underline and focusability that startCountdown removed, so the next tap can
        // send again.
        sendCodeView.setDrawLineNoInvalidate(true);
        sendCodeView.setText("重新发送验证码");
        sendCodeView.setFocusable(true);
    }

    @Override
    public void onLogoffSuccess() {
        showLogoutDialog();
    }

    private void showLogoutDialog() {
        // Built once and reused; the dismiss listener is attached only when the dialog is created.
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this);
            messageDialog.setContentText("注销成功，您将退出登录!");
            messageDialog.setOnDismissListener(this);
        }
        messageDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on any dismissal of the success dialog, so the user is logged out and sent to
        // MainActivity in every case. finish removes this screen from the back stack.
        UserInfo.getInstance().cleanUserInfoAndLogOut();
        Intent intent = new Intent(MPApplication.getContext(), MainActivity.class);
        intent.setAction("main_action_go_login");
        openActivity(intent);
        finish();
    }

    /**
     * TimeListener callback; this screen has nothing to undo on cancel.
     */
    @Override
    public void onCancel() {
    }

    private void showKeyboard(View view) {
        // The view must hold focus before showSoftInput can target it.
        view.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
