/*
 * Settings menu. Its rows open sub-screens or web pages and record tracking events. The auto-pay
 * switch starts from the user's stored flag. Each toggle sends "1" or "0" through ApiClient with
 * the flag "set_auto_pay_setting". The reply comes back on EventBus as a DataStringBean, and this
 * activity registers for it in initData and unregisters in onDestroy. The reply handler updates
 * UserInfo and shows a hint. Logout clears the user, opens the login screen and finishes with a
 * result extra.
 */
package com.ixlavex.moudles.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.activities.AboutUsActivity;
import com.ixlavex.views.activities.LoginInputPhoneActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchButton autoPaySwitch;
    /**
     * Holds the value sent most recently. The reply handler reads the server's value instead.
     */
    private String autoPayValue;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);


        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView title = findViewById(R.id.title);
        title.setText("设置");
        autoPaySwitch = findViewById(R.id.autopay);
        findViewById(R.id.account_item).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.user_protocol).setOnClickListener(this);
        findViewById(R.id.deposit_explain).setOnClickListener(this);
        findViewById(R.id.recharge_explain).setOnClickListener(this);
        findViewById(R.id.privacy_item).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        // The starting state is set before the listener is attached, so it sends no request.
        autoPaySwitch.setChecked(UserInfo.getInstance().getUserInfoData().realmGet$isAutoPaid());
        autoPaySwitch.setOnCheckedChangeListener(this);
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Registers this activity so setAutoPayStateBack receives DataStringBean events. It must
        // pair with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged "userSetting", then unregisters, so that no more events reach
        // the finished activity.
        ApiClient.getInstance().cancelRequest("userSetting");
        EventBus.getDefault().unregister(this);
        // This event is recorded on every destroy, whether the screen closed through back, the
        // toolbar or logout.
        EventTracker.track(R.string.click_setup_return);
    }

    @Override
    public void cancelRequest() {
        ApiClient.getInstance().cancelRequest("userSetting");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_item:
                openActivity(AccountSetting.class);
                break;
            case R.id.about_us:
                //关于咱们
                EventTracker.track(R.string.click_setup_guanyuwomen);
                openActivity(AboutUsActivity.class);
                break;
            case R.id.user_protocol:
                //用户协议
                EventTracker.track(R.string.click_setup_yonghuxieyi);
                openWebPage(ApiUrls.USER_AGREEMENT_URL);
                break;
            case R.id.deposit_explain:
                //押金说明
                EventTracker.track(R.string.click_setup_yajinshuoming);
                openWebPage(ApiUrls.DEPOSIT_EXPLAIN_URL);
                break;
            case R.id.recharge_explain:
                EventTracker.track(R.string.click_setup_chongzhishuoming);
                //充值说明
                openWebPage(ApiUrls.RECHARGE_EXPLAIN_URL);
                break;
            case R.id.privacy_item:
                openWebPage("https://app.backend.example/privacyPolicy.html");
                break;
            case R.id.logout:
                //退出登录
                EventTracker.track(R.string.click_setup_tuichudenglu);
                logoutAndRedirect();
                break;

            default:
                // Only the toolbar navigation reaches this branch.
                finish();
        }

    }


    private void logoutAndRedirect() {
        // The stored user is cleared before the login screen opens, so that screen starts with no
        // session.
        UserInfo.getInstance().cleanUserInfoAndLogOut();
        openActivity(LoginInputPhoneActivity.class);
        Intent intent = new Intent();
        intent.putExtra("setting_exit_success", true);
        // The result is RESULT_CANCELED with "setting_exit_success" set to true. A plain close
        // sets no result, so it returns no such extra.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EventTracker.track(R.string.click_setup_zidongzhifu);
        // Checked sends "1" and unchecked sends "0", as the reply reads them.
        autoPayValue = isChecked ? "1" : "0";
        // The request goes out at once with the flag "set_auto_pay_setting". The switch keeps its
        // new position whatever the reply says.
        ApiClient.getInstance().setAutoPaySetting(autoPayValue, "set_auto_pay_setting");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAutoPayStateBack(DataStringBean dataStringBean) {
        // Only events flagged "set_auto_pay_setting" are handled. Any other DataStringBean is
        // ignored.
        if (TextUtils.equals("set_auto_pay_setting", dataStringBean.methodFlag)) {
            // The server's "0" means off, and any other value means on. A reply of "1" shows the
            // enabled hint and stores true. The switch itself is not moved.
            showHint(TextUtils.equals("0", dataStringBean.data) ? "已关闭自动支付" : "已打开自动支付");
            UserInfo.getInstance().setAutoPayState(TextUtils.equals("0", dataStringBean.data) ? false : true);
        }
    }

}
