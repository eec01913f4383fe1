/*
 * Shows the web page behind the splash advertisement. initView inflates the layout and wires the
 * toolbar. initData then reads the target URL from the intent, has the base class build the web
 * view around the progress bar and title, attaches it to the root layout and loads the URL.
 * Whichever way this screen closes, its destruction opens the main screen.
 */
package com.ixlavex.moudles.openadvertising;

import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.web.BaseWebActivity;

/**
 * 开屏广告web页
 */

public class AdvertisingWebActivity extends BaseWebActivity implements View.OnClickListener {

    private LinearLayout rootLayout;
    private TextView titleView;
    private ContentLoadingProgressBar progressBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        rootLayout = (LinearLayout) findViewById(R.id.root_ll);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("open_advertising_web_url");
        super.initWebView(progressBar, titleView);
        // The web view exists only after initWebView, so it can be attached only after that call.
        rootLayout.addView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onLoadEmpty() {

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's own history; the screen closes only when the
        // base class reports nothing was handled.
        if (super.handleWebBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        openActivity(MainActivity.class);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
