/*
 * Screen for issue feedback on a device whose number comes fixed from the launching intent: it
 * shows one tag group, a photo count out of 3 and a description, and submits them through a
 * RepairPresenter. The presenter calls back into the RepairView methods here for tags, photos,
 * alerts, loading state and the result. Repair type 13 first asks the presenter for a repair
 * alert. The agree callback then submits only while agreed is true; other types submit directly.
 * The presenter is created in initData, so submission, photo removal and onDestroy depend on it
 * having run.
 */
package com.ixlavex.moudles.repair;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.RepairAlert;
import com.ixlavex.bean.RepairTypeBean;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Properties;

public class FeedbackIssueActivity extends BaseRepairActivity implements TextWatcher,
        RepairContract.RepairView, TagFlowLayout.OnTagClickListener {

    /**
     * Read once from the intent and sent unchanged on submit; this screen has no edit field or
     * scan for it.
     */
    private String deviceNumber;
    /**
     * issueOrderId defaults to 0 and repairType to -1 when the intent lacks them.
     */
    private int issueOrderId,repairType;
    private TextViewTypeFace deviceNumberText, issueTypeText;
    private LinearLayout photoLayout;
    private FrameLayout photoFrame;
    private TextViewTypeFace photoCountText;
    private EditText issueDescEt;
    private TextViewTypeFace descLengthText;
    private InterceptEventFrameLayout loadingView;
    private RepairPresenter presenter;
    private TagFlowLayout tagLayout;
    /**
     * Attached-photo count behind the "n/3" label; the add frame hides at 3.
     */
    private int photoCount = 0;
    /**
     * Agreement state from onCheckedChanged, starting true.
     */
    private boolean agreed = true;
    /**
     * Last submission outcome, passed on when the result dialog closes.
     */
    private boolean isSuccess;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed_back_issue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextViewTypeFace title = findViewById(R.id.title);
        title.setText(R.string.issue_feed_title);

        deviceNumberText = findViewById(R.id.device_number);
        tagLayout = findViewById(R.id.id_flowlayout);
        photoLayout = findViewById(R.id.photo_ll);
        photoFrame = findViewById(R.id.photo_fl);
        issueTypeText = findViewById(R.id.issue_type);
        photoCountText = findViewById(R.id.photo_count);
        issueDescEt = findViewById(R.id.issue_desc);
        descLengthText = findViewById(R.id.desc_length);
        TextViewTypeFace uploadButton = findViewById(R.id.issue_upload);
        loadingView = findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);
        photoFrame.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        issueDescEt.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        deviceNumber = intent.getStringExtra("issue_device_number");
        issueOrderId = intent.getIntExtra("issue_order_id", 0);
        repairType = intent.getIntExtra("repair_type", -1);

        // With no number in the intent the text keeps its layout content and colour; a given
        // number is shown greyed.
        if (!TextUtils.isEmpty(deviceNumber)) {
            deviceNumberText.setText(deviceNumber);
            deviceNumberText.setTextColor(Color.parseColor("#a7a7a7"));
        }

        // Must exist before loadRepairTypes; its result arrives in addRepairType.
        presenter = new RepairPresenter(this);
        presenter.loadRepairTypes(18);
    }

    @Override
    public void cancelRequest() {
        presenter.cancel();
    }

    @Override
    public void showLoading() {
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (null != tipDialog) {
            tipDialog.dismiss();
        }
        presenter.cancel();
        presenter.detach();
        // Tracked each time the activity is destroyed.
        EventTracker.track(R.string.click_wentifankui_return);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // cancel, dialog_camera and dialog_album belong to the photo dialog and dismiss it; any
        // unmatched id, such as toolbar navigation, finishes.
        switch (v.getId()) {
            case R.id.cancel:
                photoDialog.dismiss();
                break;
            case R.id.dialog_camera:
                pickPhoto(true);
                photoDialog.dismiss();
                break;
            case R.id.dialog_album:
                pickPhoto(false);
                photoDialog.dismiss();
                break;
            case R.id.photo_fl:
                EventTracker.track(R.string.click_wentifankui_zhaopian);
                showPhotoDialog();
                break;
            case R.id.photo_delete_img:
                removePhoto(v.getTag());
                break;

            case R.id.issue_upload:
                submitFeedback();
                break;

            default:
                finish();
                break;
        }
    }

    private void submitFeedback() {
        // Only type 13 checks for an alert first; this screen has no prepayment exception.
        if (13 == repairType) {
            presenter.checkRepairAlert(deviceNumber);
        } else {
            doSubmit();
        }

        // Tracked on every tap, whether or not the submission goes ahead.
        Properties properties = new Properties();
        properties.put("hasPhoto", String.valueOf(presenter.hasPhoto()));
        EventTracker.track(R.string.click_wentifankui_tijiao, properties);
    }

    private void doSubmit() {
        // The loading guard drops taps while a request is in progress.
        if (!isLoading) {
            presenter.submit(deviceNumber,
                    issueOrderId, issueDescEt.getText().toString().trim());
        }
    }

    private void removePhoto(Object tag) {
        String fileName = (String) tag;
        // Example: going from 3 to 2 photos shows "2/3" and makes the add frame visible again.
        photoCount--;
        photoCountText.setText(String.valueOf(photoCount + "/3"));
        photoFrame.setVisibility(photoCount >= 3 ? View.GONE : View.VISIBLE);

        removePhotoView(photoLayout, fileName);
        presenter.removePhoto(fileName);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed length, so surrounding spaces are not counted; 140 is only displayed.
        int textLength = s.toString().trim().length();
        descLengthText.setText(String.valueOf(textLength + "/140"));
    }

    @Override
    public void onTagSelected(String tagId, int position) {
        presenter.selectTag(tagId);
    }

    @Override
    public void addRepairType(RepairTypeBean.DataBean repairTypeBean) {
        // Every call rebinds the single tag layout and title, so with several types only the last
        // one received stays visible.
        tagLayout.setOnTagClickListener(this);
        issueTypeText.setText(repairTypeBean.name);

        RepairTagAdapter adapter = new RepairTagAdapter(repairTypeBean.obj, tagLayout);
        tagLayout.setAdapter(adapter);
        tagLayout.setOnTagClickListener(this);
    }

    @Override
    public void addPhoto(String picPath, String smallPicPath) {
        photoCount++;
        photoFrame.setVisibility(photoCount >= 3 ? View.GONE : View.VISIBLE);

        View photo = createPhotoView(picPath, smallPicPath);
        int childCount = photoLayout.getChildCount();
        photoCountText.setText(String.valueOf(photoCount + "/3"));
        // Inserted at index 0; once photoLayout holds 5 children the view is not added, though the
        // count still rises.
        if (childCount < 5) {
            photoLayout.addView(photo, 0);
        }
    }

    @Override
    public void onFeedbackResult(String message, boolean isSuccess) {
        this.isSuccess = isSuccess;
        // The server message is shown as-is.
        showResultDialog(message);
    }

    @Override
    public void onRepairAlert(RepairAlert.DataBean dataBean) {
        // Only isshow == 1 shows the alert; other values submit directly.
        boolean isAlert = 1 == dataBean.isshow;
        if (isAlert) {
            initAlertDialog();
            alertDialog.setContentText(dataBean.description);
            setAlertLink(dataBean.showstr, dataBean.linkurl);
            alertDialog.show();
        } else {
            doSubmit();
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        onTagChecked(view, presenter);
        return false;
    }

    @Override
    public void onDialogResult(CustomDialog customDialog) {
        // Always defers to onFeedbackFinished with the repair type and stored outcome.
        onFeedbackFinished(repairType, isSuccess);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.agreed = isChecked;
    }

    @Override
    public void onAgreeClick() {
        submitIfAgreed();
    }

    private void submitIfAgreed(){
        // Submits only while agreed is true, otherwise shows a hint about the repair agreement.
        if (agreed){
            doSubmit();
        }else {
            showHint("您未同意《报修协议》");
        }
    }
}
