/*
 * Account settings screen with one action. The log-off row opens a web page and passes the current
 * user's phone number in the "telphone" query parameter. The toolbar navigation closes the screen.
 */
package com.ixlavex.moudles.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.config.ApiUrls;

public class AccountSetting extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title);
        title.setText("账号设置");

        toolbar.setNavigationOnClickListener(this);

        findViewById(R.id.account_logoff).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_logoff:
                // The phone number is added to the log-off URL as a query string, giving
                // "<ACCOUNT_LOGOFF_URL>?telphone=<phone>".
                openWebPage(String.format("%s?telphone=%s", ApiUrls.ACCOUNT_LOGOFF_URL, UserInfo.getInstance().getPhoneNum()));
                break;
            default:
                // Only the toolbar navigation reaches this branch.
                finish();
        }
    }
}
