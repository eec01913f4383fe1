/*
 * Screen for reporting that a lock will not open: it takes a device number, from the intent or a
 * scanned code, plus a description and submits them through a RepairPresenter built with false as
 * its second argument. It extends BaseActivity, not BaseRepairActivity, so there are no photos,
 * tags or repair alerts, and those RepairView callbacks stay empty. A service phone number from
 * AppConfig is rendered at the end of the explanatory text as an underlined, clickable span.
 * onFeedbackResult shows the same message dialog for every result, and onDialogResult closes the
 * screen.
 */
package com.ixlavex.moudles.repair;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.RepairAlert;
import com.ixlavex.bean.RepairTypeBean;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.customviews.dialog.MessageDialog;
import com.ixlavex.views.scan.CaptureActivity;

public class FeedbackUnableOpenLockActivity extends BaseActivity implements View.OnClickListener,
        RepairContract.RepairView, TextWatcher,MessageDialog.ConfirmDialogListener{

    private ImageView scanButton;
    private EditText deviceNumberEt,unableOpenDescEt;
    private TextViewTypeFace unableOpenDescText;
    private InterceptEventFrameLayout loadingView;
    private TextViewTypeFace unableOpenDescLength;
    private RepairPresenter presenter;
    /**
     * Created on the first result, reused afterwards and dismissed in onDestroy.
     */
    private MessageDialog dialog;

    /**
     * From the intent, default 0, sent with each submission.
     */
    private int issueOrderId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_unable_open_lock);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Navigation clicks fall to onClick's default branch and finish the activity.
        toolbar.setNavigationOnClickListener(this);
        TextViewTypeFace title = findViewById(R.id.title);
        title.setText(R.string.unable_open_title);
        deviceNumberEt = findViewById(R.id.device_on_et);
        scanButton = findViewById(R.id.scan_img);
        unableOpenDescText = findViewById(R.id.unable_open_desc);
        unableOpenDescEt = findViewById(R.id.issue_desc);
        unableOpenDescLength = findViewById(R.id.desc_length);
        TextViewTypeFace issueButton = findViewById(R.id.issue_btn);
        loadingView = findViewById(R.id.loading);

        scanButton.setOnClickListener(this);
        issueButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        issueOrderId = intent.getIntExtra("issue_order_id", 0);
        String deviceNumber = intent.getStringExtra("issue_device_number");
        // -1 when the intent carries no type; used only to decide whether the number stays
        // editable.
        int repairType = intent.getIntExtra("repair_type", -1);

        deviceNumberEt.setText(deviceNumber);
        // a known repair type means the device number is fixed
        if (-1 != repairType) {
            deviceNumberEt.setEnabled(false);
            deviceNumberEt.setFocusable(false);
            deviceNumberEt.setTextColor(Color.parseColor("#a7a7a7"));
            scanButton.setVisibility(View.GONE);
        }

        // Must exist before any submission or onDestroy.
        presenter = new RepairPresenter(this,false);
        unableOpenDescEt.addTextChangedListener(this);

        setupServicePhone();
    }

    // underlines the service phone at the end of the text and makes it callable
    private void setupServicePhone(){
        // The stored value is used when present; the literal applies only when AppConfig has no
        // service_phone entry.
        String servicePhone = AppConfig.getInstance().getString("service_phone","010-55550000");
        // The format string must put the phone number last, because the spans below are positioned
        // from the end of the string.
        String unableOpen = String.format(getString(R.string.unable_open_desc),servicePhone);

        SpannableString spannableString = new SpannableString(unableOpen);
        // Example: for a 30-char text and a 12-char phone both spans cover indices 18 to 30;
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end join the span.
        spannableString.setSpan(new UnderlineSpan(),unableOpen.length()-servicePhone.length(),unableOpen.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the number hands it to DensityUtils.callPhone.
                DensityUtils.callPhone(servicePhone);
            }
        };

        spannableString.setSpan(clickableSpan,unableOpen.length()-servicePhone.length(),unableOpen.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        unableOpenDescText.setText(spannableString);
        // LinkMovementMethod is what lets the TextView dispatch taps to the ClickableSpan.
        unableOpenDescText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.scan_img:
                startScan();
                EventTracker.track(R.string.click_cangmendabukai_saoma);
                break;

            case R.id.issue_btn:
                // Submits directly with no alert check or agreement; the isLoading guard drops
                // taps while a request is in progress.
                if (!isLoading){
                    presenter.submit(deviceNumberEt.getText().toString().trim(),
                            issueOrderId, unableOpenDescEt.getText().toString().trim());
                }
                break;

            default:
                finish();
                break;
        }
    }

    private void startScan() {
        Intent intent = new Intent(MPApplication.getContext(), CaptureActivity.class);
        // Request code 7 is matched in onActivityResult.
        intent.putExtra("scan_get_result_and_close", true);
        openActivityForResult(intent, 7);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed length, so "  ab " shows "2/140".
        int textLength = s.toString().trim().length();
        unableOpenDescLength.setText(String.valueOf(textLength + "/140"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data leaves the field unchanged.
        if (null != data) {
            switch (requestCode) {
                case 7:
                    // the device number is the part after '='
                    String result = data.getStringExtra("scan_result");
                    // Without '=' indexOf gives -1 and the whole result is used; "a?no=123" yields
                    // "123".
                    String number = result.substring(result.indexOf("=") + 1, result.length());
                    deviceNumberEt.setText(number);
                    break;
            }
        }
    }

    @Override
    public void showLoading() {
        // isLoading is the guard checked before submitting.
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void cancelRequest() {
        presenter.cancel();
    }

    /**
     * Left empty because this screen shows no tags, photos or alerts.
     */
    @Override
    public void addRepairType(RepairTypeBean.DataBean dataBean) {

    }

    @Override
    public void addPhoto(String picPath, String smallPicPath) {

    }

    @Override
    public void onRepairAlert(RepairAlert.DataBean dataBean) {

    }

    @Override
    protected void onDestroy() {
        if (null != dialog){
            dialog.dismiss();
        }
        // The dialog is dismissed first, then the presenter is cancelled and detached before
        // super.onDestroy.
        presenter.cancel();
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void onDialogResult(CustomDialog customDialog) {
        // Closes the screen.
        finish();
    }

    @Override
    public void onFeedbackResult(String message, boolean isSuccess) {
        // message and isSuccess are ignored; the same fixed title and content appear every time.
        if (null == dialog){
            dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.dialog_repair_title));
            dialog.setContentText(getString(R.string.dialog_unable_open_content));
            dialog.setListener(this);
        }

        dialog.show();
    }

}
