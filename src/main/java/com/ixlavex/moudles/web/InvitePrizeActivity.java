package com.ixlavex.moudles.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.InviteShareData;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.network.ApiClient;
import com.ixlavex.helper.ShareHelper;
import com.ixlavex.utils.ToastUtils;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitePrizeActivity extends BaseWebActivity implements View.OnClickListener, WbShareCallback {
    private LinearLayout rootLayout;
    private TextView titleView;
    private ContentLoadingProgressBar progressBar;
    private FrameLayout loadingLayout;
    private BottomSheetDialog shareDialog;
    private ShareHelper shareManager;
    // 1 = 微信好友, 2 = 朋友圈, 3 = 微博
    private int shareType = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        rootLayout = findViewById(R.id.root_ll);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progressbar);
        loadingLayout = findViewById(R.id.loading);

        // Without this registration, neither showHint nor shareInfo receives events. It is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        shareManager = new ShareHelper();
        // shareManager is created here, before the page loads, so it exists by the time any
        // shareInfo event can arrive.
        loadWebUrl(UserInfo.getInstance().getInviteShareUrl());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebUrl(String url) {
        initWebView(progressBar, titleView);
        // This client is what turns invite links into the share sheet. The webView is added to the
        // layout only after initWebView has set it up.
        webView.setWebViewClient(new InviteWebViewClient());
        rootLayout.addView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving for a share app pauses the activity, and pausing clears the overlay, since
        // shareInfo never hides it.
        hideLoading();
    }

    @Override
    public void onBackPressed() {
        // While the overlay is shown, back only hides it. Otherwise back steps through web history
        // first, and closes the activity only when handleWebBack does not consume it.
        if (loading) {
            cancelRequest();
        } else {
            if (handleWebBack()) return;
            super.onBackPressed();
        }
    }

    @Override
    public void cancelRequest() {
        //隐藏加载框
        hideLoading();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHint(String msg) {
        // Any String posted on EventBus hides the overlay on the main thread. The message itself
        // is not shown.
        hideLoading();
    }

    @Override
    public void showLoading() {
        loading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading = false;
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareManager = null;
        EventBus.getDefault().unregister(this);
    }

    class InviteWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (uri != null && "js".equals(uri.getScheme())) {
                if ("invite".equals(uri.getAuthority())) {
                    showShareDialog();
                    return true;
                } else return false;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same js handling as the string overload. Any exception while reading the request
            // falls through to the default behaviour.
            try {
                Uri uri = request.getUrl();
                if (uri != null && "js".equals(uri.getScheme())) {
                    if ("invite".equals(uri.getAuthority())) {
                        showShareDialog();
                        return true;
                    } else return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load.
            handler.cancel();
        }
    }


    private void showShareDialog() {
        // The dialog and its listeners are built on first use and reused after that.
        if (null == shareDialog) {
            shareDialog = new BottomSheetDialog(this);
            View view = View.inflate(MPApplication.getContext(), R.layout.dialog_share, null);
            view.findViewById(R.id.share_wechat).setOnClickListener(this);
            view.findViewById(R.id.share_friend_circle).setOnClickListener(this);
            view.findViewById(R.id.share_weibo).setOnClickListener(this);
            view.findViewById(R.id.close).setOnClickListener(this);
            shareDialog.setContentView(view);
        }
        shareDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                //分享给朋友
                shareTo(1);
                break;

            case R.id.share_friend_circle:
                //分享到朋友圈
                shareTo(1);
                shareType = 2;
                break;

            case R.id.share_weibo:
                //分享到微博
                shareTo(3);
                break;

            case R.id.close:
                shareDialog.dismiss();
                break;

            default:
                // The toolbar navigation lands here. It steps back in web history, or finishes if
                // there is nothing to go back to.
                if (handleWebBack()) return;
                finish();
        }
    }

    private void shareTo(int type) {
        // Stored because the share content arrives later as a separate event, and shareInfo needs
        // to know the target.
        shareType = type;
        shareDialog.dismiss();
        showLoading();
        // A Weibo share is reported as "2", and both WeChat choices as "1".
        ApiClient.getInstance().reportShare(3 == type ? "2" : "1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareInfo(InviteShareData shareData) {
        // A shareType of 3 sends text to Weibo. Types 1 and 2 send a web link to WeChat.
        if (shareType == 3) {
            shareText(shareData.data);
        } else {
            shareWebLink(shareData.data);
        }
    }

    private void shareText(InviteShareData.DataBean data) {
        // The title, description and URL are joined with no separators.
        shareManager.shareToWeibo(this, data.title + data.desc + data.url);
    }

    public void shareWebLink(InviteShareData.DataBean data) {
        // The last argument is true for friends (shareType 1) and false for moments (shareType 2).
        shareManager.shareToWechat(data.url, data.title, data.desc, data.image, shareType == 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // shareManager is null after onDestroy. Otherwise a Weibo share result arriving as a new
        // intent is passed to this activity's callbacks.
        if (shareManager != null) {
            WbShareHandler wbShareHandler = shareManager.getWbShareHandler();
            if (wbShareHandler != null) wbShareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.show(R.string.thirty_part_share_success);
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.show(R.string.thirty_part_share_cancel);
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show(R.string.thirty_part_share_fail);
    }
}
