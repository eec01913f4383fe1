/*
 * Handles manual unlocking: the user types an 8-character device number on a custom keyboard, and
 * an 8-character input enables both the open button and keyboard auto-submit. Submitting starts
 * OpenProgressActivity for result, passing on the scan-two-open flag and order id from the
 * launching intent. A flashlight toggle uses FlashlightController on Android M and above, and uses
 * the CameraManager singleton with a SurfaceView preview below M. A LightSensor, registered in
 * onResume and dropped in onPause, can switch the light on by itself until the user switches it
 * off by hand. A successful OpenProgressActivity result makes this screen return hand_open_result
 * and finish.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.helpers.KeyBoardController;
import com.ixlavex.helper.LightSensor;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.customviews.KeyBoardNumberView;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.scan.camera.CameraManager;
import com.ixlavex.views.scan.camera.FlashlightController;

/**
 * 功能：手动开锁
 */
public class HandOpenLockActivity extends BaseActivity implements SensorEventListener, TextWatcher,
        SurfaceHolder.Callback, View.OnClickListener, KeyBoardController.KeyBoardCallback, LightSensor.LightListener {

    private PinEntryEditText pinEntry;
    private KeyBoardController keyBoardController;
    private ImageView lightImage;
    private TextViewTypeFace openButton;
    private FrameLayout loadingLayout;

    private LightSensor sensorController;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reads it to decide between
     * starting the preview at once and waiting for the surface callback.
     */
    private boolean surfaceReady;
    /**
     * Fixed once in initView. Every camera and light branch below switches on it, so the
     * M-and-above path never touches CameraManager and the older path never touches
     * flashlightController.
     */
    private boolean isMarshmallow;
    private FlashlightController flashlightController;

    /**
     * Mirrors the icon state. It starts true, so the first toggle switches the light on.
     */
    private boolean isLightOff = true;
    /**
     * Becomes true once the user switches the light off by hand. After that, onLightChanged never
     * switches it on again for this activity instance.
     */
    private boolean isManualLight = false;
    /**
     * Both values come from the launching intent and are only forwarded to OpenProgressActivity;
     * orderId is -1 when the extra is absent.
     */
    private boolean isScanTwoOpen;
    private int orderId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hand_open_lock);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        TextViewTypeFace titleText = (TextViewTypeFace) findViewById(R.id.title);
        lightImage = (ImageView) findViewById(R.id.open_light);
        pinEntry = (PinEntryEditText) findViewById(R.id.pin_number);
        openButton = (TextViewTypeFace) findViewById(R.id.open_btn);
        KeyBoardNumberView keyBoardView = (KeyBoardNumberView) findViewById(R.id.key_board);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);

        titleText.setText(R.string.hand_open_title);
        keyBoardController = new KeyBoardController(keyBoardView, this, pinEntry);
        lightImage.setOnClickListener(this);
        openButton.setOnClickListener(this);

        isMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        isScanTwoOpen = intent.getBooleanExtra("scan_two_open_flag", false);
        orderId = intent.getIntExtra("scan_two_open_order_id", -1);

        // The keyboard is bound and reset before the text watcher is added, so the reset does not
        // reach afterTextChanged through this listener.
        setupKeyBoard();
        pinEntry.addTextChangedListener(this);

        initScanner();
    }

    /**
     * Below M the CameraManager singleton must be initialised here, because onResume and onPause
     * call get().
     */
    private void initScanner() {
        if (isMarshmallow) {
            flashlightController = new FlashlightController();
        } else {
            CameraManager.init(getApplication());
        }
    }

    private void setupKeyBoard() {
        keyBoardController.bindInput(pinEntry);
        keyBoardController.reset();
        keyBoardController.setCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isMarshmallow) {
            SurfaceView view = (SurfaceView) findViewById(R.id.surface_view);
            SurfaceHolder surfaceHolder = view.getHolder();
            // On a resume where the surface outlived the pause, the preview restarts at once.
            // Otherwise surfaceCreated starts it once the holder is ready.
            if (surfaceReady) {
                startPreview(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                // The push-buffers type is the setting older Android versions need for a camera
                // preview surface.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
        startSensor();
    }

    private void startSensor() {
        // The null check prevents a second registration. onPause clears the field, so each resume
        // registers a new LightSensor.
        if (sensorController == null) {
            sensorController = new LightSensor();
            sensorController.register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isMarshmallow) {
            CameraManager.get().stopPreview();
        }
        // Pausing switches the light off, so the flash is not left on while the screen is hidden.
        if (!isLightOff) {
            turnOffLight();
        }
        if (sensorController != null) {
            sensorController.unregister();
            // Clearing the field allows onResume to register again. It also tells the delayed
            // runnable in onLightChanged that a pause happened.
            sensorController = null;
        }
    }

    @Override
    public void showLoading() {
        // isLoading is the inherited flag; this override only adds the full-screen overlay.
        isLoading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        pinEntry.removeTextChangedListener(this);
        EventTracker.track(R.string.click_shurukaimen_return);

        // After a normal pause the field is already null, so this unregisters only when the
        // activity is destroyed without passing onPause.
        if (sensorController != null) {
            sensorController.unregister();
        }
        super.onDestroy();
    }

    private void turnOffLight() {
        // The flag and icon change before the hardware call, so the UI state stays off even if the
        // call fails.
        isLightOff = true;
        lightImage.setImageResource(R.drawable.shurubianma_bnt_kaishoudian_n);
        if (isMarshmallow) {
            flashlightController.setFlashOn(false);
        } else {
            CameraManager.get().offLight();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // Any exception is printed and swallowed, leaving the screen running without a preview.
        try {
            CameraManager.get().setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_btn:
                submitDeviceNo();
                break;

            case R.id.open_light:
                toggleLight();
                break;

            // Any other view here is the toolbar navigation icon, which closes the screen.
            default:
                finish();
                break;
        }
    }

    protected void toggleLight() {
        EventTracker.track(R.string.click_shurukaimen_kaishoudiant);
        // Switching off by hand sets isManualLight, which stops automatic switch-on; switching on
        // by hand does not clear it.
        if (isLightOff) {
            turnOnLight();
        } else {
            isManualLight = true;
            turnOffLight();
        }
    }

    private void turnOnLight() {
        isLightOff = false;
        lightImage.setImageResource(R.drawable.shurubianma_bnt_kaishoudian_s);
        if (isMarshmallow) {
            flashlightController.setFlashOn(true);
        } else {
            CameraManager.get().openLight();
        }
    }

    private void submitDeviceNo() {
        // Both the open button and keyboard auto-submit end here. After trimming, exactly 8
        // characters are required: "1234567" shows the hint, while "12345678" opens
        // OpenProgressActivity with request code 10 and is_scan false.
        String deviceNo = pinEntry.getText().toString().trim();
        if (TextUtils.isEmpty(deviceNo) || 8 != deviceNo.length()) {
            showHint("请输入正确的设备号");
        } else {
            Intent intent = new Intent(getApplicationContext(), OpenProgressActivity.class);
            intent.putExtra("open_progress_device_no", deviceNo);
            intent.putExtra("open_progress_is_scan", false);
            intent.putExtra("scan_two_open_flag", isScanTwoOpen);
            intent.putExtra("scan_two_open_order_id", orderId);
            openActivityForResult(intent, 10);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Light readings arriving here are only printed; light switching is driven by
        // onLightChanged.
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            float[] values = event.values;
            for (float value : values) {
                System.out.print("=====" + value);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onLightChanged(boolean isTooClose, float value) {
        // Auto switch-on happens only when three things hold: the user has not switched off by
        // hand, the sensor reports too close, and the light is currently off. For example, with
        // isManualLight false, isTooClose true and isLightOff true, the light goes on.
        if (isManualLight || !isTooClose || !isLightOff) {
            return;
        }
        if (isMarshmallow) {
            turnOnLight();
        } else {
            // Below M the switch-on waits 500 ms. The runnable skips it if onPause has cleared
            // sensorController in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A pause meanwhile unregistered the sensor and switched the light off.
                    if (sensorController != null) turnOnLight();
                }
            }, 500);
        }
    }

    @Override
    public void onAutoSubmit() {
        // Called by KeyBoardController and runs the same 8-character check as the open button.
        submitDeviceNo();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = s.toString().trim();
        // The trimmed length decides three things together. At 7 characters the keyboard gets
        // false, the button turns grey and is not clickable; at 8 all three flip.
        keyBoardController.setKeyboardEnabled(8 == code.length());

        openButton.setBackgroundResource(8 == code.length() ?
                R.drawable.sel_btn_login : R.drawable.sel_btn_login_unclick);
        openButton.setClickable(8 == code.length());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard starts the preview once per surface lifetime even if the callback repeats.
        if (!surfaceReady) {
            surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; only a returned intent whose open_progress_result is
        // true counts.
        if (data == null || !data.getBooleanExtra("open_progress_result", false)) {
            return;
        }
        returnResult();
    }

    private void returnResult() {

        System.out.println("-----------------------------");

        Intent data = new Intent();
        data.putExtra("hand_open_result", true);
        // The result code is RESULT_CANCELED, so callers must read hand_open_result from the data
        // rather than the code.
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
