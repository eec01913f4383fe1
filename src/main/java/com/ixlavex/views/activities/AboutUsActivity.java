package com.ixlavex.views.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AboutUs;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.DateUtils;
import com.ixlavex.views.customviews.TextViewTypeFace;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextViewTypeFace appNameText,versionText,wxText,phoneText,emailText,webText,
            copyrightText;

    private FrameLayout loadingView;

    /**
     * Serves both as the request key passed to cancelRequest and as the value written to
     * MPApplication.methodFlag.
     */
    private String aboutFlag = "aboutOur";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        copyrightText = (TextViewTypeFace) findViewById(R.id.copyright_text);
        webText = (TextViewTypeFace) findViewById(R.id.web_text);
        emailText = (TextViewTypeFace) findViewById(R.id.email_text);
        phoneText = (TextViewTypeFace) findViewById(R.id.phone_text);
        wxText = (TextViewTypeFace) findViewById(R.id.wx_text);
        versionText = (TextViewTypeFace) findViewById(R.id.version_text);
        appNameText = (TextViewTypeFace) findViewById(R.id.app_name_text);
        loadingView = (FrameLayout) findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);

        title.setText(getString(R.string.about_title));
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        ApiClient.getInstance().requestAboutUs();
        MPApplication.methodFlag = aboutFlag;
        loadingView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAboutUs(AboutUs aboutUs){
        // methodFlag is static and shared across the app. If another screen has changed it since
        // initData, this event is ignored and the loading view stays visible.
        if (aboutFlag.equals(MPApplication.methodFlag)){
            loadingView.setVisibility(View.GONE);
            AboutUs.DataBean dataBean = aboutUs.data;
            appNameText.setText(getString(R.string.app_name));
            versionText.setText("2.4.23");
            wxText.setText(dataBean.publicCode);
            phoneText.setText(dataBean.linkPhone);
            emailText.setText(dataBean.linkEmail);
            webText.setText(dataBean.webUrl);
            copyrightText.setText(getString(R.string.app_copyright,
                    DateUtils.formatYear(System.currentTimeMillis())));
        }
    }

    @Override
    public void cancelRequest() {
        ApiClient.getInstance().cancelRequest(aboutFlag);
    }

    @Override
    protected void onDestroy() {
        ApiClient.getInstance().cancelRequest(aboutFlag);
        // Pairs with the register call in initData; without it, the finished activity would stay
        // subscribed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The toolbar navigation is the only view using this listener, so any click closes the
        // screen.
        finish();
    }
}
