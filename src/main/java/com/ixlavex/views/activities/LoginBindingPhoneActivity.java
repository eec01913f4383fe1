/*
 * Binds a phone number after a third-party login. It reuses the BaseTitleActivity phone form with
 * the agreement view hidden, and forwards the number to LoginStepTwoActivity as page_type 2002
 * together with the third-party type. When that screen reports result 9, this one marks the login
 * as succeeded and passes result 9 back to its own caller.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.base.BaseTitleActivity;
import com.ixlavex.utils.EventTracker;

/**
 * 功能：三方登录过后绑定手机号
 */
public class LoginBindingPhoneActivity extends BaseTitleActivity {

    //第三方类型
    private int thirdPartyType;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        titleText.setText(R.string.login_one_title_binding);
        agreementView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        // Defaults to 1001 when the extra is missing; LoginStepTwoActivity binds type 1001 through
        // bindWechat.
        thirdPartyType = intent.getIntExtra("extra_name_third_party_type", 1001);
    }

    @Override
    protected void onAgreementClicked() {
        super.onAgreementClicked();

        EventTracker.track(R.string.click_bangdingshoujihao_yonghufuwuxieyi);
    }

    @Override
    protected void onPhoneNext() {
        // isLoading is raised before the next screen opens and is not cleared here.
        isLoading = true;
        Intent intent = new Intent(getApplicationContext(), LoginStepTwoActivity.class);
        intent.putExtra("page_type", 2002);
        intent.putExtra("phone_number", phoneInput.getText().toString());
        intent.putExtra("extra_name_third_party_type", thirdPartyType);
        openActivityForResult(intent, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 9 from LoginStepTwoActivity means logged in, which ends this screen with result 9.
        if (resultCode == 9) {
            loginSucceeded = true;
            setResult(9);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The return event is tracked on every destroy, whether or not binding succeeded.
        EventTracker.track(R.string.click_bangdingshoujihao_return);
    }
}
