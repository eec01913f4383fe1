package com.ixlavex.moudles.web;

import android.annotation.SuppressLint;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavex.base.BaseActivity;

/**
 * A screen around a WebView: initWebView creates it with JavaScript on, its loading progress in
 * the progress bar and the page's title in the title view; the screen adds it to its layout.
 */
public abstract class BaseWebActivity extends BaseActivity {
    protected WebView webView;
    /** True while the screen's own loading overlay shows. */
    protected boolean loading;

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(final ContentLoadingProgressBar progressBar, final TextView titleView) {
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress < 100) {
                    progressBar.show();
                } else {
                    progressBar.hide();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        initListener();
    }

    /** Sets the web view's listeners, once it exists. */
    public void initListener() {
    }

    /** False keeps back and the toolbar from walking the web history. */
    protected boolean isWebBackEnabled() {
        return true;
    }

    /** Goes back in the web history; false when there is nowhere to go back to. */
    protected boolean handleWebBack() {
        if (isWebBackEnabled() && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    /** Reports a main page that failed to load to onLoadEmpty. */
    public class BaseWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) onLoadEmpty();
        }
    }
}
