/*
 * Shows an exercise session in progress: a fixed, non-interactive map with station markers, the
 * device number, a running timer, and buttons for help, a second scan, feedback and ending the
 * session. ExercisePresenter2 drives the screen through the ExerciseView callbacks and also
 * listens to the timer. The isExercising flag, decided once in initData, chooses how the timer is
 * stopped on pause and restarted on resume. orderId and deviceNumber stay at their defaults until
 * setDeviceInfo runs, and the help popup, scan, feedback and web-page intents all read them.
 * MapView lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.ixlavex.moudles.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.contract.exercise.ExerciseView;
import com.ixlavex.moudles.repair.FeedbackIssueActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.presenter.ExercisePresenter2;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.views.customviews.HelpPopup;
import com.ixlavex.views.customviews.RatioAndRadiusImageView;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.TimeText;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.scan.CaptureActivity;

public class EsercisingActivity extends BaseActivity implements View.OnClickListener, ExerciseView {
    private HelpPopup helpPopup;
    private ExercisePresenter2 presenter;
    private TimeText timeCount;
    private RatioAndRadiusImageView usePromptImage;

    /**
     * Lets restoreTimer skip the onResume that follows creation.
     */
    private boolean firstResume = true;
    /**
     * Set only in initData from the presenter and never changed afterwards.
     */
    private boolean isExercising;
    /**
     * Remains 0 until setDeviceInfo supplies it, so anything that reads it earlier gets 0.
     */
    private int orderId;
    private String deviceNumber;
    /**
     * Cached from setHelpEnabled and applied to the popup each time help is opened.
     */
    private boolean helpEnabled;

    private FrameLayout loadingLayout;
    private TextViewTypeFace deviceNumberText;
    private TextViewTypeFace timeDescText;
    private TextViewTypeFace helpCloseText;
    private TextViewTypeFace appointmentHintText;
    private MapView mapView;
    private AMap aMap;
    /**
     * Built lazily on the first end request and reused after that.
     */
    private CustomDialog endDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_esercising);

        mapView = (MapView) findViewById(R.id.fg_map);
        deviceNumberText = (TextViewTypeFace) findViewById(R.id.device_number);
        timeCount = (TimeText) findViewById(R.id.time_count);
        usePromptImage = (RatioAndRadiusImageView) findViewById(R.id.use_prompt);
        ImageView locImg = (ImageView) findViewById(R.id.loc_img);
        ImageView helpImg = (ImageView) findViewById(R.id.help_img);
        appointmentHintText = (TextViewTypeFace) findViewById(R.id.exercise_appointment_hint);
        helpCloseText = (TextViewTypeFace) findViewById(R.id.help_close);
        TextViewTypeFace twoOpenText = (TextViewTypeFace) findViewById(R.id.two_open);
        timeDescText = (TextViewTypeFace) findViewById(R.id.time_desc);
        TextViewTypeFace closeBtn = (TextViewTypeFace) findViewById(R.id.close_btn);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);

        // MapView needs the saved state here to restore itself, together with the later lifecycle
        // forwards.
        mapView.onCreate(savedInstanceState);
        locImg.setOnClickListener(this);
        helpCloseText.setOnClickListener(this);
        helpImg.setOnClickListener(this);
        twoOpenText.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initMap();
        presenter = new ExercisePresenter2(this);
        // The presenter listens to the timer's changes, so it must exist before the timer starts.
        timeCount.setTimeChangeListener(presenter);
        isExercising = presenter.checkExercising();
        // In exercising mode the screen shows the remaining-time caption and the appointment hint,
        // and it hides the help-close link.
        timeDescText.setText(isExercising ? R.string.exercise_remaining_time_desc : R.string.exercise_time_desc);
        helpCloseText.setVisibility(isExercising ? View.GONE : View.VISIBLE);
        appointmentHintText.setVisibility(isExercising ? View.VISIBLE : View.INVISIBLE);
        presenter.loadStatus();
    }

    private void initMap() {
        aMap = mapView.getMap();
        // A custom style file is read from the app file directory and then turned on.
        aMap.setCustomMapStylePath(ApiUrls.FILE_DIR + "amap_custom.data");
        aMap.setMapCustomEnable(true);
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setScaleControlsEnabled(false);
        // All gestures are off, so the map is display only and moves only through the moveCamera
        // calls in this class.
        settings.setScrollGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setZoomGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
        // Starts at zoom level 16; addStationMarker later recentres without changing the zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    @Override
    public boolean isBackBlocked() {
        return false;
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onBackPressed() {
        // Returns without calling super, so the back key never closes this screen; it closes
        // through closePage, a finish branch or another activity.
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timeCount.stopTimer();
        presenter.stop();
        presenter.release();
        mapView.onDestroy();
        // The dialog is dismissed so its window does not outlive the activity.
        if (endDialog != null) {
            endDialog.dismiss();
            endDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // In exercising mode the timer is always hidden and stopped; otherwise it stops only when
        // a start time is stored.
        if (isExercising) {
            timeCount.setVisibility(View.INVISIBLE);
            timeCount.stopTimer();
        } else {
            pauseTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (isExercising) {
            // Exercising mode hands resumption to the presenter with the current orderId, which is
            // 0 if setDeviceInfo has not run yet.
            presenter.resumeExercise(orderId);
        } else {
            restoreTimer();
        }
    }

    // The first resume only clears the flag; later resumes restart the timer
    private void restoreTimer() {
        if (firstResume) {
            firstResume = false;
            return;
        }
        long lastSportTime = UserInfo.getInstance().getCreateSportTime();
        // A stored time of 0 or less means no session start is known, so the timer stays hidden.
        if (lastSportTime > 0) {
            timeCount.startTimer(lastSportTime, false);
            timeCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // These overrides do not call super, so they keep the inherited flag themselves; the
        // end-dialog confirm reads it.
        isLoading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
    }

    private void pauseTimer() {
        long time = UserInfo.getInstance().getCreateSportTime();
        if (time > 0) {
            timeCount.setVisibility(View.INVISIBLE);
            timeCount.stopTimer();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loc_img://定位刷新
                // Records a tracking event only; nothing else happens on this tap.
                EventTracker.track(R.string.app_shiyongzhong_dingweishuaxin);
                break;
            case R.id.help_img:
                // The popup is built or refreshed with the current device data before it is shown.
                showHelp();
                helpPopup.show();
                break;
            case R.id.two_open:
                openScan();
                break;
            case R.id.close_btn://关闭
                showEndDialog();
                break;
            case R.id.help_close:
                openFeedback();
                break;
            // The two dialog buttons reach this method because showEndDialog attaches this
            // activity as their listener.
            case R.id.end_dialog_left:
                endDialog.dismiss();
                break;
            case R.id.end_dialog_right:
                // The dialog closes even when loading blocks the end request that follows.
                endDialog.dismiss();
                if (isLoading) {
                    return;
                }
                presenter.endExercise();
                EventTracker.track(R.string.app_shiyongzhong_jieshuyundong);
                break;
        }
    }

    private void showEndDialog() {
        if (endDialog == null) {
            // The inflated view is built once with its button listeners, then wrapped by the
            // dialog builder.
            View view = View.inflate(MPApplication.getContext(), R.layout.dialog_end_sport_alert, null);
            view.findViewById(R.id.end_dialog_left).setOnClickListener(this);
            view.findViewById(R.id.end_dialog_right).setOnClickListener(this);
            endDialog = new CustomDialog.CustomDialogBuilder(this).setView(view).build();
        }
        endDialog.show();
    }

    private void openScan() {
        Intent scanIntent = new Intent(MPApplication.getContext(), CaptureActivity.class);
        scanIntent.putExtra("scan_two_open_flag", true);
        scanIntent.putExtra("scan_two_open_order_id", orderId);
        openActivity(scanIntent);
        EventTracker.track(R.string.app_shiyongzhong_saoyisao);
    }

    private void showHelp() {
        if (helpPopup == null) {
            helpPopup = new HelpPopup(this);
        }
        // Re-initialised on every open so the popup uses the latest device number and order id.
        helpPopup.init(deviceNumber, orderId, 13, 13);
        helpPopup.setHelpEnabled(helpEnabled);
    }

    private void openFeedback() {
        Intent intent = new Intent(MPApplication.getContext(), FeedbackIssueActivity.class);
        intent.putExtra("issue_device_number", deviceNumber);
        intent.putExtra("issue_order_id", orderId);
        intent.putExtra("repair_type", 13);
        // Request code 13 is shared with openWebPage, so onActivityResult handles both returns the
        // same way.
        openActivityForResult(intent, 13);
        EventTracker.track(R.string.app_shiyongzhong_likaiweijiefei);
    }

    @Override
    public void setDeviceInfo(String deviceNum, int orderId) {
        this.orderId = orderId;
        deviceNumber=deviceNum;
        // For example, a device number "A1" is shown as "NO.A1".
        deviceNumberText.setText(String.format("NO.%s", deviceNum));
    }

    @Override
    public void startTimer(long time, boolean isReal) {
        timeCount.setVisibility(View.VISIBLE);
        // Shows the timer and hands it the time from the presenter together with the isReal flag.
        timeCount.resumeTimer(time, isReal);
    }

    @Override
    public void setTimeText(String time) {
        timeCount.setText(time);
    }

    @Override
    public void openUseRule(String param) {
        String url = DensityUtils.formatOrDefault(param, "-1");
        // Opens the rule page with an empty title, using the address returned by
        // DensityUtils.formatOrDefault.
        openWebPage("", url);
    }

    @Override
    public void setHelpEnabled(boolean enabled) {
        helpEnabled = enabled;
    }

    @Override
    public void showUsePrompt(String url) {
        // A null or empty url hides the prompt image instead of loading it.
        if (TextUtils.isEmpty(url)) {
            usePromptImage.setVisibility(View.GONE);
        } else {
            usePromptImage.setVisibility(View.VISIBLE);
            ImageLoader2.load(url, usePromptImage);
        }
    }

    @Override
    public void addStationMarker(String title, double lat, double lng) {
        View view = View.inflate(MPApplication.getContext(), R.layout.part_map_icon_selected, null);
        ImageView iconImage = (ImageView) view.findViewById(R.id.icon_img);
        TextViewTypeFace iconText = (TextViewTypeFace) view.findViewById(R.id.icon_tv);
        iconImage.setImageResource(R.drawable.home_bnt_noxiaopbj_normal);
        iconText.setText(title);

        LatLng latLng = new LatLng(lat, lng);
        // Three markers are placed at the same point: a view-based icon with the title, the
        // user-location icon and the hint icon. None can be dragged. Each call adds three more,
        // and nothing here removes earlier markers.
        MarkerOptions userOptions = new MarkerOptions().position(latLng).draggable(false)
                .icon(BitmapDescriptorFactory.fromView(view));
        MarkerOptions userLocOptions = new MarkerOptions().position(latLng).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_icon_wdwz_normal));
        MarkerOptions locOptions = new MarkerOptions().position(latLng).draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.sport_hint_icon));
        aMap.addMarker(userLocOptions);
        aMap.addMarker(userOptions);
        aMap.addMarker(locOptions);
        // Recentres on the point and keeps the current zoom.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    public void closePage() {
        finish();
    }

    private void openWebPage(String title, String url) {
        Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        intent.putExtra("web_param_device_no", deviceNumber);
        // Waits for a result under the same request code as the feedback screen.
        openActivityForResult(intent, 13);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; only request 13 with returned data whose repair_result is
        // true refreshes the status.
        if (13 == requestCode) {
            if (data != null) {
                boolean result = data.getBooleanExtra("repair_result", false);
                if (result) {
                    presenter.refreshStatus();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its own state into the same bundle so onCreate can restore it.
        mapView.onSaveInstanceState(outState);
    }
}
