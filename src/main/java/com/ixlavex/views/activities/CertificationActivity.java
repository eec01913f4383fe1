/*
 * Collects a real name and an ID number and passes them to CertificationPresenter, which reports
 * back through the CertificationContract view methods. Both values are trimmed and stored in
 * fields at submit time. onSuccess then derives the birthday and gender from the same ID number
 * that was sent, saves them with the name in UserInfo, and closes the screen. The loading state
 * toggles an overlay.
 */
package com.ixlavex.views.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;

import com.ixlavex.R;
import com.ixlavex.contract.CertificationContract;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.presenter.CertificationPresenter;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.customviews.ClearEditText;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;

public class CertificationActivity extends BaseActivity implements View.OnClickListener,
        CertificationContract.CertificationView {

    private ClearEditText trueNameEdit, idNumEdit;

    private InterceptEventFrameLayout loadingLayout;

    /**
     * Captured at submit time. onSuccess reads these fields rather than the edit fields, which may
     * have changed since.
     */
    private String trueName;

    private String idNum;

    private CertificationPresenter presenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_certification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        trueNameEdit = (ClearEditText) findViewById(R.id.true_name);
        idNumEdit = (ClearEditText) findViewById(R.id.id_num);
        TextViewTypeFace notMainLandBtn = (TextViewTypeFace) findViewById(R.id.not_mainland);
        Button certificationBtn = (Button) findViewById(R.id.btn_certification);
        loadingLayout = (InterceptEventFrameLayout) findViewById(R.id.loading);

        setHintText(trueNameEdit, getString(R.string.name_hint));
        setHintText(idNumEdit, getString(R.string.id_hint));

        toolbar.setNavigationOnClickListener(this);
        notMainLandBtn.setOnClickListener(this);
        certificationBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new CertificationPresenter(this);
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequest();
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_certification:
                // The tap is blocked while loading; otherwise the tracking event fires on every
                // accepted tap, whatever the presenter does next.
                if (!isLoading) {
                    EventTracker.track(R.string.click_auth_confirm);
                    idNum = idNumEdit.getText().toString().trim();
                    trueName = trueNameEdit.getText().toString().trim();
                    presenter.submit(trueName, idNum);
                }
                break;
            case R.id.not_mainland:
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess() {
        // Both values are derived from idNum as it was captured in onClick.
        String birth = DensityUtils.getBirthday(idNum);
        int gender = DensityUtils.getGender(idNum);
        UserInfo.getInstance().setIdCardStateAndInfo(trueName, gender, birth);
        finish();
    }

    /**
     * EditText hint 使用 16dp 字号
     */
    public void setHintText(ClearEditText editText, String hint) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and its request cancelled so that it stops calling back into
        // this destroyed activity.
        presenter.detachView();
        presenter.cancelRequest();
        // Tracked on every destroy, whether the user backs out or onSuccess finishes the screen.
        EventTracker.track(R.string.click_auth_return);
    }
}
