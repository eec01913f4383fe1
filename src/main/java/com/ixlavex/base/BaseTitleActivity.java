package com.ixlavex.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.config.ApiUrls;

/**
 * The phone number step of logging in and of binding a phone: a title, the phone field, the next
 * button and the agreement block (agreement link and third-party sign-in). Next refuses a number
 * that is not a mainland mobile number; otherwise the subclass goes on in onPhoneNext.
 */
public abstract class BaseTitleActivity extends BaseActivity implements View.OnClickListener {
    protected TextView titleText;
    protected View agreementView;
    protected EditText phoneInput;
    /** Set by the subclasses once the user is logged in. */
    protected boolean loginSucceeded;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_one);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        phoneInput = (EditText) findViewById(R.id.phone_input);
        agreementView = findViewById(R.id.agreement_ll);
        findViewById(R.id.phone_next).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_next:
                if (isLoading) break;
                if (isPhoneNumber(phoneInput.getText().toString().replace(" ", ""))) {
                    onPhoneNext();
                } else {
                    showHint(getString(R.string.login_phone_error));
                }
                break;
            case R.id.agreement:
                onAgreementClicked();
                break;
            default:
                finish();
                break;
        }
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isPhoneNumber(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** The number is valid: go on to its SMS code. */
    protected abstract void onPhoneNext();

    protected void onAgreementClicked() {
        openWebPage(ApiUrls.USER_AGREEMENT_URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the code step: next may be pressed again.
        isLoading = false;
    }
}
