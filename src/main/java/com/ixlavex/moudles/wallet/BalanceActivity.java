/*
 * Shows the user's total balance and two part balances, read from locally stored user data each
 * time the screen resumes, and links to the top-up and spending-detail screens. initView makes the
 * window draw its own status bar background on Lollipop and later, inflates the layout and wires
 * the clicks. onResume then fills in the amounts, so returning from a top-up shows whatever the
 * local data holds at that moment. Button clicks and the screen's destruction are reported through
 * EventTracker.
 */
package com.ixlavex.moudles.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.UserBalanceSpec;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.AllDetailActivity;
import com.ixlavex.views.activities.RechargeActivity;
import com.ixlavex.views.customviews.TextViewTypeFace;

/**
 * 我的余额
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener {

    private TextViewTypeFace totalMoneyText;
    private TextViewTypeFace rechargeMoneyText;
    private TextViewTypeFace giveMoneyText;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The window flag and status bar colour calls used here exist only from Lollipop on, so
        // older devices keep their default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#00000000"));
        }

        setContentView(R.layout.activity_balance);
        bindViews();
    }

    /**
     * The title and right-hand text views are used only locally; the three amount views are kept
     * in fields so refreshBalance can fill them.
     */
    private void bindViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.back);
        TextViewTypeFace titleText = (TextViewTypeFace) findViewById(R.id.title);
        TextViewTypeFace rightText = (TextViewTypeFace) findViewById(R.id.title_right);
        totalMoneyText = (TextViewTypeFace) findViewById(R.id.total_money);
        rechargeMoneyText = (TextViewTypeFace) findViewById(R.id.recharge_money);
        giveMoneyText = (TextViewTypeFace) findViewById(R.id.give_money);
        TextViewTypeFace recharge = (TextViewTypeFace) findViewById(R.id.recharge_btn);

        titleText.setText(R.string.wallet_balance);

        recharge.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBalance();
    }

    private void refreshBalance() {
        // 从realm拿数据，不走网络请求
        UserBalanceSpec spec = UserInfo.getInstance().getUserInfoData()
                .realmGet$userWalletSpec().realmGet$userBalanceSpec();
        // Each amount is an int taken from the stored spec and formatted by MoneyFormatter for its
        // own text view.
        int totalMoney = spec.realmGet$totalBalance();
        int rechargeMoney = spec.realmGet$cashBalance();
        int giveMoney = spec.realmGet$rechargeBalance();

        totalMoneyText.setText(MoneyFormatter.format(totalMoney));
        rechargeMoneyText.setText(MoneyFormatter.format(rechargeMoney));
        giveMoneyText.setText(MoneyFormatter.format(giveMoney));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The return event is tracked on every destroy, whichever way the screen was left.
        EventTracker.track(R.string.click_balance_return);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // 充值按钮
            case R.id.recharge_btn:
                EventTracker.track(R.string.click_balance_chongzhi);
                intent = new Intent(MPApplication.getContext(), RechargeActivity.class);
                // This extra tells RechargeActivity that the user came from the wallet page.
                intent.putExtra("extra_go_recharge_from_page", "钱包");
                openActivity(intent);
                break;
            // 消费明细按钮
            case R.id.title_right:
                EventTracker.track(R.string.click_balance_mingxi);
                intent = new Intent(MPApplication.getContext(), AllDetailActivity.class);
                intent.putExtra("all_detail_title", getString(R.string.all_detail_consume_title));
                // These are the same title and false exercise flag that MyWalletActivity sends for
                // its own detail button.
                intent.putExtra("all_detail_exercise_flag", false);
                openActivity(intent);
                break;
            // 返回按钮
            default:
                // Any other clicked view falls through to here; of the registered listeners, only
                // the back image can reach this branch.
                finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh() {

    }
}
