package com.ixlavex.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.SlideCloseLayout;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;

/**
 * Base of every screen. onCreate runs the content hook initView and then the data hook initData;
 * onDestroy runs cancelRequest so no request outlives its screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True between showLoading and hideLoading; screens use it to refuse a second request.
     */
    protected boolean isLoading;

    /**
     * The app's one preference store, the same one AppConfig.getInstance() gives.
     */
    protected AppConfig preferences = AppConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView(savedInstanceState);
        initListeners();
        if (isFullScreen() && isTitleBarEnabled()) {
            // Keeps the title bar below the translucent status bar.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
        if (enableDefaultSetup()) {
            new SlideCloseLayout(this).attachToActivity(this);
        }
        initData();
    }

    /**
     * Sets the content view and finds the views.
     */
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * Sets the listeners of the views initView found.
     */
    public void initListeners() {
    }

    /**
     * Reads the intent and starts the screen's requests.
     */
    protected void initData() {
    }

    /**
     * Called when a load brought no data.
     */
    public void onLoadEmpty() {
    }

    /**
     * Cancels the screen's pending requests.
     */
    public void cancelRequest() {
    }

    /**
     * The screen's content was refreshed: screens hide their loading overlay here.
     */
    public void onRefresh() {
    }

    /**
     * Requests the screen's data again after a failure.
     */
    public void retry() {
    }

    /**
     * Called when the screen's request has ended, whatever its result.
     */
    public void onRequestFinished() {
    }

    /**
     * False keeps the screen from being closed by a swipe from the left edge.
     */
    protected boolean enableDefaultSetup() {
        return true;
    }

    /**
     * False lets the content, for screens without a title bar, run under the status bar.
     */
    protected boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * True draws the window under a translucent status bar.
     */
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * True swallows the back key.
     */
    public boolean isBackBlocked() {
        return false;
    }

    /**
     * Whether the screen is meant for a logged-in user only.
     */
    protected boolean needsLogin() {
        return false;
    }

    /**
     * The screen's request found nothing to show.
     */
    public void onNoData() {
    }

    public void showLoading() {
        isLoading = true;
    }

    public void hideLoading() {
        isLoading = false;
    }

    public void showHint(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Asks the user to confirm; a null leftText shows the right button only.
     */
    public ConfirmDialog showConfirmDialog(String message, String leftText, String rightText,
                                           ConfirmDialog.ConfirmDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentText(message);
        dialog.setCancelText(leftText);
        dialog.setConfirmText(rightText);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the url in the app's web page screen.
     */
    public void openWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_url", url);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (isBackBlocked()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        cancelRequest();
        super.onDestroy();
    }
}
