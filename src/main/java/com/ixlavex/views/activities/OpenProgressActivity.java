/*
 * Opens a device through OpenProgressPresenter and shows the progress, the lock hint and the
 * follow-up navigation. initData reads the intent extras and picks one open path: big cabin,
 * prepayment or normal. The presenter then calls back into the view methods to update progress and
 * text, toggle the lock hint, show dialogs, or move to big-cabin payment, an exercise ticket or an
 * appointment web page. onOpenCode chains the next step: 200 or 202 queries device status and 203
 * retries as prepayment. finishWithResult returns result code 3000 with "open_progress_result",
 * except for big cabin.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlavex.R;
import com.ixlavex.a.OpenProgressContract;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.DeviceSimpleInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.f.OpenProgressPresenter;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.once.ExerciseOnceTicketActivity;
import com.ixlavex.moudles.order.bigCabin.BigCabinOrderPayActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.DialogHelper;
import com.ixlavex.views.customviews.CircleProgress;
import com.ixlavex.views.customviews.TextViewTypeFace;

public class OpenProgressActivity extends BaseActivity implements View.OnClickListener, OpenProgressContract.OpenProgressView {
    private OpenProgressPresenter presenter;
    private FrameLayout openProgressLayout;
    private CircleProgress progressView;
    private TextViewTypeFace progressText;
    private FrameLayout lockHintLayout;
    /**
     * Device number from the intent. It is reused by status queries, retries and every screen
     * launched from here.
     */
    private String deviceNo;
    private boolean isBigCabin;
    private boolean isScan;
    private DialogHelper dialogHelper;
    /**
     * Both ids default to -1 when the extra is absent and are passed unchanged to the open and
     * retry calls.
     */
    private int orderId;
    private boolean scanTwoOpen;
    private int couponId;
    private FrameLayout loadingLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_progress);

        openProgressLayout = (FrameLayout) findViewById(R.id.open_progress_fl);
        progressView = (CircleProgress) findViewById(R.id.progress);
        progressText = (TextViewTypeFace) findViewById(R.id.progress_text);
        lockHintLayout = (FrameLayout) findViewById(R.id.open_lock_hint_fl);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);
        TextViewTypeFace iKnowText = (TextViewTypeFace) findViewById(R.id.open_i_know);
        iKnowText.setOnClickListener(this);
        dialogHelper = new DialogHelper();
    }

    @Override
    protected void initData() {
        presenter = new OpenProgressPresenter(this);

        Intent intent = getIntent();
        deviceNo = intent.getStringExtra("open_progress_device_no");
        isScan = intent.getBooleanExtra("open_progress_is_scan", false);
        isBigCabin = intent.getBooleanExtra("open_progress_is_big_cabin", false);
        boolean isPrepayment = intent.getBooleanExtra("open_progress_is_prepayment_equipment", false);
        scanTwoOpen = intent.getBooleanExtra("scan_two_open_flag", false);
        orderId = intent.getIntExtra("scan_two_open_order_id", -1);
        couponId = intent.getIntExtra("open_progress_normal_couponId", -1);

        if (isBigCabin) {
            // This local couponId hides the field. The big-cabin path reads its own extra, which
            // defaults to 0 instead of -1.
            int couponId = intent.getIntExtra("open_progress_big_cabin_coupon_id", 0);
            presenter.openBigCabin(deviceNo, isScan, couponId);
        } else if (isPrepayment) {
            // The initial prepayment open always passes false for the scan-two-open flag. The 203
            // retry in onOpenCode passes the scanTwoOpen value read here.
            presenter.openPrepayment(deviceNo, isScan, false, orderId, couponId);
        } else {
            presenter.openNormal(deviceNo, isScan, scanTwoOpen, orderId, couponId);
        }
    }

    @Override
    public void onNoData() {
        // With no data the presenter is reset.
        presenter.reset();
    }

    @Override
    public void showLoading() {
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
        // The presenter is reset and released after super.onDestroy and then set to null.
        // Callbacks that use it must not arrive after this.
        presenter.reset();
        presenter.release();
        presenter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_i_know:
                lockHintLayout.setVisibility(View.GONE);
                // The success tip is requested after finishWithResult(true), which for
                // non-big-cabin opens has already called finish.
                finishWithResult(true);
                dialogHelper.showTip("开门成功", "", R.drawable.tankuang_icon_yes);
                break;

            default:
                break;
        }
    }

    @Override
    public void setLockHintVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        applyLockHintVisibility(visibility);
    }

    private void applyLockHintVisibility(int visibility) {
        // Every lock-hint change hides the progress content first, even when the hint is being
        // hidden, so toggling off leaves both layouts gone.
        setContentVisible(false);
        lockHintLayout.setVisibility(visibility);
    }

    @Override
    public void onLockHintStatus(boolean status) {
        // A false status ends the screen with a failure result instead of showing the hint.
        if (status) {
            applyLockHintVisibility(View.VISIBLE);
        } else {
            finishWithResult(false);
        }
    }

    @Override
    public void updateProgress(int progress) {
        progressView.setSurfaceProgress(progress);
    }

    @Override
    public void setProgressText(String text) {
        progressText.setText(text);
    }

    @Override
    public void toggleLockHint(boolean toggle) {
        applyLockHintVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finishWithResult(boolean result) {
        // For big cabin, MainActivity is opened and the method returns without setting a result or
        // calling finish here.
        if (isBigCabin) {
            openActivity(MainActivity.class);
            return;
        }

        Intent data = new Intent();
        data.putExtra("open_progress_result", result);
        // Result code 3000 carries the boolean outcome for the activity that started this screen.
        setResult(3000, data);
        finish();
    }

    @Override
    public void openBigCabinPay() {
        Intent intent = new Intent(MPApplication.getContext(), BigCabinOrderPayActivity.class);
        intent.putExtra("open_progress_device_no", deviceNo);
        intent.putExtra("open_progress_is_scan", isScan);
        openActivity(intent);
    }

    @Override
    public void showDialog(String closeText, String text, String btnText) {
        // The order changes here: text comes before closeText in showConfirmDialog. The presenter
        // is passed along as the fourth argument.
        showConfirmDialog(text, closeText, btnText, presenter);
    }

    @Override
    public void onOpenCode(int success) {
        // The two checks are independent. Codes other than 200, 202 and 203 do nothing here.
        if (200 == success || 202 == success) {
            presenter.queryStatus(deviceNo);
        }
        if (203 == success) {
            presenter.openPrepayment(deviceNo, isScan, scanTwoOpen, orderId, couponId);
        }
    }

    @Override
    public void openAppointmentWeb(DeviceSimpleInfo.DataBean data) {
        Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
        // The appointment URL is filled from the device name, this device number, the distance and
        // the minutes, in that order.
        intent.putExtra("web_url", DensityUtils.formatUrl(ApiUrls.appointmentUrl,
                data.deviceName, deviceNo, String.valueOf(data.distance), String.valueOf(data.minutes)));
        intent.putExtra("web_url_is_appointment", true);
        openActivity(intent);

        // After the appointment page is launched, this screen ends with a false result.
        finishWithResult(false);
    }

    @Override
    public void setContentVisible(boolean isVisible) {
        openProgressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openExerciseTicket() {
        Intent intent = new Intent(MPApplication.getContext(), ExerciseOnceTicketActivity.class);
        intent.putExtra("open_progress_device_no", deviceNo);
        intent.putExtra("open_progress_is_scan", isScan);
        openActivity(intent);
    }
}
