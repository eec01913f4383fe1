/*
 * Shows one feedback record that arrives as a serialized DataBean under the intent extra
 * "extra_my_feedback_data". initView binds every view, and initData fills them, so initData must
 * run after initView. A status of 0 shows a pending badge and hides the staff-reply panel. Any
 * other status shows a handled badge plus the staff name, reply time and reply text. Tapping the
 * toolbar navigation closes the screen.
 */
package com.ixlavex.moudles.repair.myfeedback;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.MyFeedBackListBean;
import com.ixlavex.views.customviews.TextViewTypeFace;

public class MyFeedBackDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextViewTypeFace tvHandleState, tvDeviceNumber, tvSubmitTime, tvProblemDes,
            tvHandleTitle, tvHandleTime, tvHandleDes;
    private RelativeLayout rlHandleMsg;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_feedback_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextViewTypeFace title = findViewById(R.id.title);
        title.setText(R.string.my_feedback_title);
        tvHandleState = findViewById(R.id.tv_handle_state);
        tvDeviceNumber = findViewById(R.id.tv_device_number);
        tvSubmitTime = findViewById(R.id.tv_submit_time);
        tvProblemDes = findViewById(R.id.tv_problem_des);
        rlHandleMsg = findViewById(R.id.rl_handle_msg);
        tvHandleTitle = findViewById(R.id.tv_handle_title);
        tvHandleTime = findViewById(R.id.tv_handle_time);
        tvHandleDes = findViewById(R.id.tv_handle_des);
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    protected void initData() {
        // The caller must put a DataBean under this exact key, as MyFeedbackActivity does when a
        // row is tapped. Every field below is read with no null check.
        MyFeedBackListBean.DataBean dataBean = (MyFeedBackListBean.DataBean) getIntent().getSerializableExtra("extra_my_feedback_data");
        // Only status 0 counts as unhandled. Any other value, for example 1 or 2, takes the
        // handled branch and fills the reply panel.
        if (dataBean.status == 0) {//未处理
            tvHandleState.setText("处理中");
            tvHandleState.setBackgroundResource(R.drawable.shape_e5_without_border_4dp);
            rlHandleMsg.setVisibility(View.GONE);
        } else {//已处理
            tvHandleState.setText("已处理");
            tvHandleState.setBackgroundResource(R.drawable.shape_fd0_normal_4dp);
            rlHandleMsg.setVisibility(View.VISIBLE);
            tvHandleTitle.setText(dataBean.customerServiceName);
            tvHandleTime.setText(dataBean.customerServiceStaffFeedbackTime);
            tvHandleDes.setText(dataBean.customerServiceStaffFeedback);
        }
        // The device code is placed after a fixed prefix, so a code "A12" is shown as "设备编号: A12".
        tvDeviceNumber.setText(String.format("设备编号: %s", dataBean.mipaoCode));
        tvSubmitTime.setText(dataBean.submitTime);
        tvProblemDes.setText(dataBean.description);
    }

    @Override
    public void onClick(View view) {
        // The toolbar navigation is the only view that uses this listener, so any click here
        // closes the screen.
        finish();
    }
}
