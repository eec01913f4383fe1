/*
 * Screen for reporting a faulty device: it takes the device number from the launching intent or
 * from a scan, shows repair-type tag groups, collects photos and a description, and submits them
 * through a RepairPresenter. The presenter answers through the RepairView callbacks here
 * (addRepairType, addPhoto, onRepairAlert, onFeedbackResult, showLoading, hideLoading). For repair
 * type 13 without prepayment, submitting first asks the presenter for a repair alert. Submission
 * then waits for the agree callback if the alert is shown, and runs at once if not. initData
 * creates the presenter that submission, photo removal and onDestroy use, so it must run first.
 */
package com.ixlavex.moudles.repair;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.RepairAlert;
import com.ixlavex.bean.RepairTypeBean;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.scan.CaptureActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Properties;

public class FeedbackDeviceErrorActivity extends BaseRepairActivity implements TextWatcher,
        RepairContract.RepairView, TagFlowLayout.OnTagClickListener {

    private EditText deviceNumberEt;
    private ImageView scanButton;
    private LinearLayout repairTypeLayout, photoLayout;
    private FrameLayout photoFrame;
    private TextViewTypeFace photoCountText;
    private EditText errorDescEt;
    private TextViewTypeFace descLengthText;
    private FrameLayout loadingView;
    private RepairPresenter presenter;
    /**
     * issueOrderId defaults to 0 and repairType to -1 when the intent lacks them; -1 means no
     * repair type was given.
     */
    private int issueOrderId, repairType;
    /**
     * Count of attached photos; it drives the "n/3" label and hides the add-photo frame once it
     * reaches 3.
     */
    private int photoCount = 0;
    /**
     * Outcome of the last submission, kept so the result dialog's callback can pass it to
     * onFeedbackFinished.
     */
    private boolean isSuccess;
    /**
     * Read from the intent; when true the alert check is skipped, a fixed message replaces the
     * server message, and closing the result dialog just finishes.
     */
    private boolean isPrepayment;
    /**
     * Agreement state from onCheckedChanged; it starts true, so the agree callback submits unless
     * a false state has been reported.
     */
    private boolean  agreed = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_device_error);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextViewTypeFace title = findViewById(R.id.title);
        title.setText(R.string.dialog_help_right_top_text);
        deviceNumberEt = findViewById(R.id.device_on_et);
        scanButton = findViewById(R.id.scan_img);
        repairTypeLayout = findViewById(R.id.repair_type_ll);
        photoLayout = findViewById(R.id.photo_ll);
        photoFrame = findViewById(R.id.photo_fl);
        photoCountText = findViewById(R.id.photo_count);
        errorDescEt = findViewById(R.id.error_desc);
        descLengthText = findViewById(R.id.desc_length);
        TextViewTypeFace submitBtn = findViewById(R.id.error_upload);
        loadingView = findViewById(R.id.loading);

        // The toolbar's navigation click reaches onClick's default branch, which finishes the
        // activity.
        toolbar.setNavigationOnClickListener(this);
        scanButton.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        photoFrame.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        issueOrderId = intent.getIntExtra("issue_order_id", 0);
        repairType = intent.getIntExtra("repair_type", -1);
        isPrepayment = intent.getBooleanExtra("repair_is_prepayment_equipment", false);
        String deviceNumber = intent.getStringExtra("issue_device_number");

        deviceNumberEt.setText(deviceNumber);
        // a known repair type means the device number is fixed
        if (-1 != repairType) {
            deviceNumberEt.setEnabled(false);
            deviceNumberEt.setFocusable(false);
            deviceNumberEt.setTextColor(Color.parseColor("#a7a7a7"));
            scanButton.setVisibility(View.GONE);
        }

        // Created after the extras are read and before loadRepairTypes, which needs it; results
        // come back through the RepairView callbacks below.
        presenter = new RepairPresenter(this);
        errorDescEt.addTextChangedListener(this);

        // Requests the repair-type groups; results arrive through addRepairType.
        presenter.loadRepairTypes(17);
    }

    @Override
    public void cancelRequest() {
        presenter.cancel();
    }

    @Override
    public void showLoading() {
        // isLoading doubles as the guard in doSubmit, so submit taps are ignored while loading is
        // shown.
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
        // Any open tip dialog is dismissed and the presenter is cancelled and detached before
        // super.onDestroy, so a showing dialog does not outlive its window.
        if (null != tipDialog) {
            tipDialog.dismiss();
        }
        presenter.cancel();
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // cancel, dialog_camera and dialog_album belong to the photo dialog, so each dismisses it;
        // pickPhoto gets true from the camera button and false from the album button.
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
                showPhotoDialog();
                EventTracker.track(R.string.click_shebeiguzhang_shangchuanzhaopian);
                break;
            case R.id.photo_delete_img:
                // The delete button's tag holds the photo's file name, which identifies both the
                // view and the presenter's entry.
                removePhoto(v.getTag());
                break;
            case R.id.scan_img:
                startScan();
                EventTracker.track(R.string.click_shebeiguzhang_saoma);
                break;
            case R.id.error_upload:
                submitFeedback();
                break;

            // Any other id, including the toolbar navigation, closes the screen.
            default:
                finish();
                break;
        }
    }

    private void submitFeedback() {
        // Only repair type 13 without prepayment goes through the alert check; onRepairAlert then
        // either shows the alert or calls doSubmit.
        if (13 == repairType && !isPrepayment) {
            presenter.checkRepairAlert(deviceNumberEt.getText().toString().trim());
        } else {
            doSubmit();
        }

        // The tracking event is sent on every tap, even when the alert check delays the submission
        // or the loading guard skips it.
        Properties properties = new Properties();
        properties.put("hasPhoto", String.valueOf(presenter.hasPhoto()));
        EventTracker.track(R.string.click_shebeiguzhang_tijiao, properties);
    }

    private void doSubmit() {
        // Skipped while a request is loading, so repeated taps do not send duplicate submissions.
        if (!isLoading) {
            presenter.submit(deviceNumberEt.getText().toString().trim(),
                    issueOrderId, errorDescEt.getText().toString().trim());
        }
    }

    private void removePhoto(Object tag) {
        String fileName = (String) tag;
        // Example: with 3 photos the frame was hidden; removing one gives 2, shows "2/3" and makes
        // the frame visible again.
        photoCount--;
        photoCountText.setText(String.valueOf(photoCount + "/3"));
        photoFrame.setVisibility(photoCount >= 3 ? View.GONE : View.VISIBLE);

        removePhotoView(photoLayout, fileName);
        presenter.removePhoto(fileName);
    }

    private void startScan() {
        Intent intent = new Intent(MPApplication.getContext(), CaptureActivity.class);
        intent.putExtra("scan_get_result_and_close", true);
        openActivityForResult(intent, 7);
    }

    @Override
    public void addRepairType(RepairTypeBean.DataBean dataBean) {
        // Each repair type gets its own inflated block of title plus tag flow appended to
        // repairTypeLayout, so several types stack in the order received.
        View child = LayoutInflater.from(MPApplication.getContext()).inflate(R.layout.item_flow_device_error, null);
        TextViewTypeFace title = child.findViewById(R.id.repair_title);
        TagFlowLayout flowLayout = child.findViewById(R.id.repair_error);

        title.setText(dataBean.name);

        flowLayout.setOnTagClickListener(this);

        flowLayout.setAdapter(new RepairTagAdapter(dataBean.obj, flowLayout));

        repairTypeLayout.addView(child);
    }

    @Override
    public void addPhoto(String picPath, String smallPicPath) {
        // The count and frame visibility change before the view is added, even when the layout is
        // already full.
        photoCount++;
        photoFrame.setVisibility(photoCount >= 3 ? View.GONE : View.VISIBLE);
        View photo = createPhotoView(picPath, smallPicPath);
        int childCount = photoLayout.getChildCount();
        photoCountText.setText(String.valueOf(photoCount + "/3"));

        // The new photo is inserted at index 0, ahead of existing children; once photoLayout holds
        // 5 children no view is added, though the count still rises.
        if (childCount < 5) {
            photoLayout.addView(photo, 0);
        }
    }

    @Override
    public void onFeedbackResult(String message, boolean isSuccess) {
        this.isSuccess = isSuccess;
        // With prepayment the server message is replaced by a fixed one.
        showResultDialog(isPrepayment ? "感谢反馈,我们会尽快处理" : message);
    }

    @Override
    public void onRepairAlert(RepairAlert.DataBean dataBean) {
        // Only isshow == 1 shows the alert; any other value submits straight away.
        boolean isAlert = 1 == dataBean.isshow;
        if (isAlert) {
            initAlertDialog();
            alertDialog.setContentText(dataBean.description);
            // The alert's link text and URL come from the server data.
            setAlertLink(dataBean.showstr, dataBean.linkurl);
            alertDialog.show();
        } else {
            doSubmit();
        }
    }

    @Override
    public void onTagSelected(String tagId, int position) {
        presenter.selectTag(tagId);
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Tag selection handling is delegated to the base class's onTagChecked with this
        // presenter.
        onTagChecked(view, presenter);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data, as from a cancelled scan, leaves the field unchanged.
        if (null != data) {
            switch (requestCode) {
                case 7:
                    // the device number is the part after '='
                    String result = data.getStringExtra("scan_result");
                    // Without '=' indexOf gives -1, so the whole result is used; for "a?no=123"
                    // the field gets "123".
                    String number = result.substring(result.indexOf("=") + 1, result.length());
                    deviceNumberEt.setText(number);
                    break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count is taken after trimming, so "  ab " shows "2/140"; the limit is only displayed
        // here.
        int textLength = s.toString().trim().length();
        descLengthText.setText(String.valueOf(textLength + "/140"));
    }

    @Override
    public void onDialogResult(CustomDialog customDialog) {
        // Prepayment reports just close; otherwise onFeedbackFinished decides using the repair
        // type and the stored outcome.
        if (isPrepayment) {
            finish();
        } else {
            onFeedbackFinished(repairType, isSuccess);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
    }

    @Override
    public void onAgreeClick() {
        submitIfAgreed();
    }

    private void submitIfAgreed(){
        if (agreed){
            doSubmit();
        }else {
            showHint("您未同意《报修协议》");
        }
    }
}
