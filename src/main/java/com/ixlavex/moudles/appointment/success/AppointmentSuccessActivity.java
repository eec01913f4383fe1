/*
 * Shows the confirmation screen after an appointment is booked, built from an
 * AppointmentPayResultData passed in the launching intent under "order_info". initViews finds the
 * fixed views, and initData then fills them in and adds one text row per booked time slot. A tap
 * on the customer-service text dials a service phone number, and any other handled click (the
 * toolbar navigation) closes the screen.
 */
package com.ixlavex.moudles.appointment.success;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AppointmentPayResultData;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.customviews.TextViewTypeFace;

public class AppointmentSuccessActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAppointmentLayout;
    private TextViewTypeFace mDeviceCodeText;
    private TextViewTypeFace mDeviceNameText;
    private TextViewTypeFace mDeviceAdressText;
    private TextViewTypeFace mServiceText;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_appointment_success);
        initViews();
    }

    /**
     * Finds the views that initData writes to, so it has to run before initData. This activity is
     * the click listener for both the toolbar navigation and the service text, and onClick tells
     * them apart by view id.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace titleView = (TextViewTypeFace) findViewById(R.id.title);
        titleView.setText(R.string.appointment_success_title);

        mAppointmentLayout = (LinearLayout) findViewById(R.id.ll_appointment_time);
        mDeviceCodeText = (TextViewTypeFace) findViewById(R.id.tv_device_number);
        mDeviceNameText = (TextViewTypeFace) findViewById(R.id.tv_device_name);
        mDeviceAdressText = (TextViewTypeFace) findViewById(R.id.tv_device_address);
        mServiceText = (TextViewTypeFace) findViewById(R.id.tv_custom_service);

        toolbar.setNavigationOnClickListener(this);
        mServiceText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The service phone shown here is read from preferences, while onClick dials the one read
        // from AppConfig. The fallback string is used when the key is absent.
        String phone = preferences.getString("service_phone", "000-00000000");
        mServiceText.setText(String.format(getString(R.string.PHONE_NUMBER_CUSTOM_SERVICE), phone));

        // Expects the intent to carry a serializable AppointmentPayResultData under "order_info".
        // Its fields are read below with no null check.
        AppointmentPayResultData orderData = (AppointmentPayResultData) getIntent().getSerializableExtra("order_info");
        // Appends one styled row per sportTimeList entry after any existing children of
        // mAppointmentLayout, in list order. An empty list adds no rows.
        for (int i = 0; i < orderData.sportTimeList.size(); i ++){
            TextViewTypeFace textView = new TextViewTypeFace(MPApplication.getContext());
            textView.setTextColor(getResources().getColor(R.color.text_33));
            textView.setTextSize(16.0F);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.circle_yellow_ffd900_7), null, null, null);
            textView.setCompoundDrawablePadding(DensityUtils.dp2px(8));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 10dp top margin applies to every row, including the first, which spaces each row
            // from the view above it.
            params.setMargins(0, DensityUtils.dp2px(10), 0, 0);
            textView.setLayoutParams(params);

            textView.setText(orderData.sportTimeList.get(i).timeQuantumLabel);
            mAppointmentLayout.addView(textView);
        }
        mDeviceCodeText.setText(String.format("运动舱编号：NO.%s", orderData.mipaoCode));
        mDeviceNameText.setText(String.format("运动舱信息：%s", orderData.deviceName));
        mDeviceAdressText.setText(orderData.deviceDetailAddress);
    }

    @Override
    public void onClick(View v) {
        // Only the service text is matched by id. Every other click, in practice the toolbar
        // navigation, falls to default and finishes the activity.
        switch (v.getId()){

            case R.id.tv_custom_service:
                EventTracker.track(R.string.click_yuyuechenggong_lianxikefu);
                String phone = AppConfig.getInstance().getString("service_phone", "000-00000000");
                DensityUtils.callPhone(phone);
                break;

            default:
                finish();
        }
    }

    @Override
    public void cancelRequest() {

    }
}
