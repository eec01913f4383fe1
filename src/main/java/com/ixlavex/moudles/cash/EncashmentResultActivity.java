/*
 * Shows the outcome of a withdrawal from the EncashmentData extra and offers a back button that
 * counts down and closes the screen on its own. initData fills in the result views and registers
 * this activity as the TimeText listener. onResume starts the countdown once, onTick2 updates the
 * label each tick, and onTimeUp or a tap on the button finishes the activity. onDestroy releases
 * the timer.
 */
package com.ixlavex.moudles.cash;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.EncashmentData;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.TimeText;

public class EncashmentResultActivity extends BaseActivity implements View.OnClickListener, TimeText.TimeListener {

    private ImageView resultImg;
    private TextViewTypeFace resultText;
    private TextViewTypeFace resultHint;
    private TextViewTypeFace resultMoney;
    private TextViewTypeFace resultType;
    private TextViewTypeFace balanceText;
    private TimeText backText;
    private boolean needCountdown = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_enchashment_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        title.setText("提现");

        toolbar.setNavigationOnClickListener(v -> finish());
        resultImg = (ImageView) findViewById(R.id.result_img);
        resultText = (TextViewTypeFace) findViewById(R.id.result_tv);
        resultHint = (TextViewTypeFace) findViewById(R.id.result_hint);
        resultMoney = (TextViewTypeFace) findViewById(R.id.result_money);
        resultType = (TextViewTypeFace) findViewById(R.id.result_type);
        balanceText = (TextViewTypeFace) findViewById(R.id.result_yue);
        backText = (TimeText) findViewById(R.id.result_back);
        backText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        EncashmentData encashmentData = (EncashmentData) getIntent().getParcelableExtra("cash_encashment_result");
        // When the extra is missing, the result views keep whatever the layout defines. Only the
        // countdown is wired up.
        if (encashmentData != null){
            //提现成功
            resultImg.setImageResource(R.drawable.tixianjieguo_chenggong);
            resultText.setText(encashmentData.title);
            resultHint.setText(encashmentData.label);
            resultMoney.setText(String.format("提现金额:       %s", encashmentData.drawMoneyAmount));
            resultType.setText(String.format("提现方式:       %s", encashmentData.drawMoneyType));
            balanceText.setText(String.format("当前余额:       %s", encashmentData.balanceAmount));
        }
        backText.setTimeChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the timer held by the TimeText when the activity is destroyed.
        backText.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after every return to the foreground. The flag starts the 10 * 1000 =
        // 10000 ms countdown only on the first resume, so coming back later does not restart it.
        if (needCountdown) {
            backText.resumeTimer(10 * 1000L, true);
            needCountdown = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.result_back == v.getId()){
            finish();
        }
    }

    @Override
    public void onTick2(long millisUntilFinished) {
        // Integer division drops the fraction. For example, 9500 ms remaining shows as 9.
        backText.setText(String.format("返回(%s)", millisUntilFinished / 1000));
    }

    @Override
    public void onTimeUp() {
        backText.setText("返回");
        // The label is reset and then the screen closes when the countdown ends, the same as
        // tapping the button.
        finish();
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void onCancel() {

    }
}
