/*
 * Shows the user's current phone number in spaced groups and, on confirm, opens
 * LoginStepTwoActivity with page type 2003 and that number to continue changing it. The screen
 * finishes itself when that step returns result code 8.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.views.customviews.TextViewTypeFace;

/**
 * 换绑手机号界面
 */

public class PhoneChangeActivity extends BaseActivity implements View.OnClickListener {
    private TextViewTypeFace titleText;
    private TextViewTypeFace phoneText;
    /**
     * Holds the spaced phone number built in initData and passed on in onClick.
     */
    private StringBuilder builder;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_change);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextViewTypeFace) findViewById(R.id.title);
        phoneText = (TextViewTypeFace) findViewById(R.id.phoneNumber);
        findViewById(R.id.change_confirm).setOnClickListener(this);
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleText.setText(getString(R.string.change_phone_title));
        // For "13812345678", inserting at 3 gives "138 12345678" and then at 8 gives "138 1234
        // 5678". The number must be non-null and have at least 7 characters, or the constructor or
        // the second insert throws.
        builder = new StringBuilder(UserInfo.getInstance().getUserInfoData().realmGet$phonenum());
        builder.insert(3, " ");
        builder.insert(8, " ");
        phoneText.setText(builder.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_confirm:
                Intent intent = new Intent(getApplicationContext(), LoginStepTwoActivity.class);
                intent.putExtra("page_type", 2003);
                // The number is passed with its inserted spaces.
                intent.putExtra("phone_number", builder.toString());
                openActivityForResult(intent, 8);
                break;
            default:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 8 closes this screen; other results, including a plain back press,
        // leave it open.
        if (resultCode == 8) finish();
    }

    /**
     * This screen starts no requests of its own, so there is nothing to cancel.
     */
    @Override
    public void cancelRequest() {

    }
}
