/*
 * Collects a free-text feedback message, submits it and reports the outcome. The upload button
 * trims and checks the input, shows the loading overlay and sets MPApplication.methodFlag before
 * calling ApiClient.submitFeedback. The reply arrives as an EventBus FeedBackBean event on the
 * main thread, and backResult handles it only while that shared flag still equals this screen's
 * flag. After a success, dismissing the dialog finishes the screen; a failure shows a toast.
 */
package com.ixlavex.views.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.FeedBackBean;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.customviews.dialog.MessageDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener,
        MessageDialog.ConfirmDialogListener {
    private EditText feedbackEdit;
    private TextViewTypeFace lengthText;
    private String feedbackContent;
    private FrameLayout loadingLayout;
    /**
     * Written into the shared MPApplication.methodFlag before each submit, matched in backResult,
     * and used to cancel only this screen's request.
     */
    private String feedbackFlag = "userFeedback";
    /**
     * Kept so that onDialogResult closes the screen only after a successful submit.
     */
    private boolean submitSuccess;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        title.setText(R.string.feedback_title);
        feedbackEdit = (EditText) findViewById(R.id.fb_desc);
        lengthText = (TextViewTypeFace) findViewById(R.id.fb_length);
        TextViewTypeFace uploadBtn = (TextViewTypeFace) findViewById(R.id.upload_btn);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);

        toolbar.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so events for backResult and showHint
        // arrive only between those two calls.
        EventBus.getDefault().register(this);
        feedbackEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_btn:
                // The isLoading check blocks a second submit while one is pending. checkInput also
                // stores the trimmed text that is sent.
                if (isLoading || !checkInput()) return;
                showLoading();
                // Set before the request, or backResult would ignore the reply.
                MPApplication.methodFlag = feedbackFlag;
                ApiClient.getInstance().submitFeedback(feedbackContent);
                break;
            default:
                finish();
                break;
        }
    }

    private boolean checkInput() {
        feedbackContent = feedbackEdit.getText().toString().trim();
        if (TextUtils.isEmpty(feedbackContent)) {
            showHint(getString(R.string.feedback_hint));
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backResult(FeedBackBean feedBackBean) {
        if (feedbackFlag.equals(MPApplication.methodFlag)) {
            hideLoading();
            FeedBackBean.DataBean data = feedBackBean.data;
            // A stateCode of 10 counts as success; any other value shows the server's stateMsg.
            if (10 == data.stateCode) {
                submitSuccess = true;
                showSuccessDialog("我们会尽快处理您的反馈");
            } else {
                submitSuccess = false;
                showHint(data.stateMsg);
            }
        }
    }

    private void showSuccessDialog(String msg) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleText("提交成功");
        messageDialog.setContentText(msg);
        messageDialog.setListener(this);
        messageDialog.show();
    }

    /**
     * Sets isLoading, which onClick checks before submitting, and shows the overlay.
     */
    @Override
    public void showLoading() {
        isLoading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Also an EventBus subscriber, so any String event posted while this screen is registered
     * hides the loading overlay and is shown as a toast.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHint(String msg) {
        hideLoading();
        ToastUtils.show(msg);
    }


    @Override
    public void cancelRequest() {
        ApiClient.getInstance().cancelRequest(feedbackFlag);
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        ApiClient.getInstance().cancelRequest(feedbackFlag);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Counts the trimmed text, so "  hi " shows "2/140".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.toString().trim().length();
        lengthText.setText(String.valueOf(length + "/140"));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The dialog is dismissed either way, but the screen finishes only after a successful submit.
     */
    @Override
    public void onDialogResult(CustomDialog dialog) {
        dialog.dismiss();
        if (submitSuccess) finish();
    }
}
