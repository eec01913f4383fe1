/*
 * Shows the splash advertisement and decides when to leave it for the main screen. initData takes
 * the ad data from the intent, loads its picture and starts the countdown for displayTime seconds.
 * onTick2 rewrites the seconds left. onTimeUp, the skip button and onDestroy all go through
 * jumpToMain, so the main screen opens once. Tapping the picture hands off to
 * AdvertisingWebActivity instead, which opens the main screen when it closes.
 */
package com.ixlavex.moudles.openadvertising;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.OpenAdvertisingData;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.utils.DateUtils;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.Logger;
import com.ixlavex.views.customviews.RatioImageView;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.TimeText;

/**
 * 开屏广告
 */

public class OpenAdvertisingActivity extends BaseActivity implements View.OnClickListener, TimeText.TimeListener {

    private RatioImageView advertisingImage;
    private TextViewTypeFace copyrightView;
    private TimeText skipTimeView;

    /**
     * Copied from the ad data's skip flag. Tapping the picture opens the ad web page only when
     * this is true; otherwise the tap does nothing.
     */
    private boolean skipEnabled;
    private String advertisingUrl;
    /**
     * True until the main screen has been opened, so that onDestroy opens it if nothing else did.
     * openAdvertisingWeb clears it, because AdvertisingWebActivity opens main itself.
     */
    private boolean shouldJumpToMain = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_advertising);
        advertisingImage = (RatioImageView) findViewById(R.id.advertising_img);
        copyrightView = (TextViewTypeFace) findViewById(R.id.copyright_tv);
        advertisingImage.setOnClickListener(this);
        findViewById(R.id.skip_advertising).setOnClickListener(this);
        skipTimeView = (TimeText) findViewById(R.id.skip_time);
        skipTimeView.setTimeChangeListener(this);
    }

    @Override
    protected void initData() {
        OpenAdvertisingData openAdvertisingData = getIntent().getParcelableExtra("open_advertising_data");
        if (openAdvertisingData != null) {
            ImageLoader2.load(openAdvertisingData.pictureUrl, advertisingImage);
            skipEnabled = openAdvertisingData.skip;
            //延迟跳转时间
            int displayTime = openAdvertisingData.displayTime;
            advertisingUrl = openAdvertisingData.advertisingUrl;
            skipTimeView.setText(String.format("%ss", displayTime));
            // The timer runs in milliseconds: a displayTime of 3 gives 3000 ms, and the label
            // reads "3s" before the first tick.
            skipTimeView.resumeTimer(displayTime * 1000L, true);
            if (advertisingUrl != null) Logger.log("OpenAdvertisingActivity=====",advertisingUrl);
        }
        showCopyright();
    }

    @Override
    public void onLoadEmpty() {

    }

    private void showCopyright() {
        copyrightView.setText(getString(R.string.app_copyright, DateUtils.formatYear(System.currentTimeMillis())));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Opening main here covers leaving by back or a system close. jumpToMain's flag stops a
        // second launch when the timer or skip already opened it.
        jumpToMain();
        if (skipTimeView != null) {
            skipTimeView.release();
            skipTimeView = null;
        }
    }

    /**
     * Opens the main screen once; later calls do nothing.
     */
    private void jumpToMain() {
        if (shouldJumpToMain) {
            openActivity(MainActivity.class);
        }
        shouldJumpToMain = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.advertising_img:
                openAdvertisingWeb();
                break;
            case R.id.skip_advertising:
                jumpToMain();
                finish();
                break;
        }
    }

    private void openAdvertisingWeb() {
        if (skipEnabled) {
            Intent intent = new Intent(MPApplication.getContext(), AdvertisingWebActivity.class);
            intent.putExtra("open_advertising_web_url", advertisingUrl);
            openActivity(intent);
            // Cleared before finish so the coming onDestroy does not open main on top of the web
            // page.
            shouldJumpToMain = false;
            finish();
        }
    }

    @Override
    public void onTick2(long millisUntilFinished) {
        // Integer division rounds down, so 2999 ms left shows as "2s".
        int second = (int) (millisUntilFinished / 1000);
        skipTimeView.setText(String.format("%ss", second));
    }

    @Override
    public void onTimeUp() {
        jumpToMain();
        finish();
    }

    @Override
    public void onCancel() {
        super.onStop();
    }


}
