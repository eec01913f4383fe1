/*
 * Shows a web page in a WebView and lets the page open native screens, dialogs and calls. initData
 * reads the URL and flags from the launching Intent, and loadPage attaches the WebView with two
 * channels back into the app. UrlInterceptClient treats js: scheme links as commands, and JsBridge
 * (exposed as MPAndroid) takes calls by method name. Commands that need a signed-in user start the
 * login screen with a request code, and onActivityResult uses that code after a successful login
 * to decide where to go next. Back presses try page history first, then, for appointment pages,
 * ask the page how many time slots are chosen before finishing. One lazily created ShareDialog
 * serves both image long-press shares and page-requested link shares, and it is released in
 * onDestroy.
 */
package com.ixlavex.moudles.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.WebShare;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.appointment.AppointmentOrderPayActivity;
import com.ixlavex.moudles.bounty.detail.BountyActivity;
import com.ixlavex.moudles.cash.EncashmentActivity;
import com.ixlavex.moudles.deposit.DepositActivity;
import com.ixlavex.moudles.deposit.pay.PayDepositActivity;
import com.ixlavex.moudles.deposit.privilege.PrivilegeGetActivity;
import com.ixlavex.moudles.deposit.privilege.PrivilegeGetNewActivity;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.once.ExerciseOnceTicketActivity;
import com.ixlavex.moudles.order.card.BuyCardPayActivity;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.moudles.order.unpaid.UnpaidActivity;
import com.ixlavex.moudles.setting.logoff.LogoffReasonActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.Logger;
import com.ixlavex.utils.NickValidator;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.ixlavex.views.activities.RechargeActivity;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.customviews.dialog.ShareDialog;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for long clicks (image sharing), for clicks on the toolbar navigation and the right
 * icon, and for the result of the leave-appointment confirm dialog.
 */
public class WebActivity extends BaseWebActivity implements View.OnClickListener, View.OnLongClickListener,
        ConfirmDialog.ConfirmDialogListener {
    private LinearLayout rootLayout;
    private TextView titleView;
    private ImageView rightImage;
    /**
     * Launch extra checked after a login with request code 23 or 24: the values "0" and "5" give
     * the reopened MainActivity the banner re-open action.
     */
    private String bannerFrom;
    //从哪个页面进入的 事件key
    private String eventKeyFromPage = "";
    /**
     * Created on first need and reused for image and link shares; it is cleared in onDestroy,
     * after which onNewIntent ignores share results.
     */
    private ShareDialog shareDialog;
    private ContentLoadingProgressBar progressBar;
    /**
     * True for appointment pages. It turns off web-history back in isWebBackEnabled and sends back
     * presses through handleAppointmentBack.
     */
    private boolean isAppointment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the surrounding views are looked up here; loadPage later adds the WebView itself to
        // root_ll.
        setContentView(R.layout.activity_web);
        rootLayout = (LinearLayout) findViewById(R.id.root_ll);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Navigation clicks reach the default branch of onClick, so the toolbar arrow follows the
        // same back rules as the hardware back key.
        toolbar.setNavigationOnClickListener(this);
        titleView = findViewById(R.id.title);
        rightImage = findViewById(R.id.right_img);
        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra("web_url");
        //是否显示右上角图标
        boolean isShopFlag = intent.getBooleanExtra("web_shop_flag", false);
        bannerFrom = intent.getStringExtra("web_from_banner");
        //从哪个页面进入的 事件key
        eventKeyFromPage = intent.getStringExtra("event_key_from_page");

        isAppointment = intent.getBooleanExtra("web_url_is_appointment", false);

        // The right icon gets a listener only when it is shown, so the right_img branch in onClick
        // only fires on shop pages.
        if (isShopFlag) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setOnClickListener(this);
        }

        // 眯跑商城地址,追加设备号
        if (ApiUrls.MALL_URL.equals(loadUrl)) {
            // Only an exact match with the mall URL gets the device number, and it is joined with
            // '?', so the constant itself must carry no query.
            loadUrl += "?deviceno=" + getIntent().getStringExtra("web_param_device_no");
        }
        Logger.debug("WebActivity", "WebActivity==========" + loadUrl);

        // This runs after initView because loadPage adds the WebView to rootLayout.
        loadPage(loadUrl);

    }


    @Override
    public void onBackPressed() {
        // Order matters. handleWebBack from the base class gets the first chance, then the
        // appointment check, and only then the default back behaviour.
        if (handleWebBack()){
            return;
        }

        if (handleAppointmentBack()) {
            return;
        }

        super.onBackPressed();
    }


    /**
     * Returns true as soon as the script is queued, so the caller stops; the real decision arrives
     * later in the callback. A result of "3" passes isNumber and is greater than 0, so the confirm
     * dialog opens. A result of "0" finishes, and anything isNumber rejects finishes at once.
     */
    private boolean handleAppointmentBack() {
        //没有时段或时段数不大于0时直接finish,否则弹窗确认
        if (isAppointment) {
            webView.evaluateJavascript("javascript:getTimeNum()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    try {
                        if (!NickValidator.isNumber(value)) {
                            finish();
                            return;
                        }
                        // If a value passes isNumber but does not fit an int, parseInt throws; the
                        // catch only prints it and the activity stays open.
                        if (Integer.parseInt(value) > 0) {
                            showConfirmDialog("确定不要刚才选择的时段了吗？", "取消", "确定", WebActivity.this);
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }
        return false;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url) {

        // initWebView receives the progress bar and title view; webView is attached, given its
        // client and bridge, and loaded only after it.
        initWebView(progressBar, titleView);
        rootLayout.addView(webView);
        webView.setWebViewClient(new UrlInterceptClient());
        // Pages reach handleCall through window.MPAndroid.callAndroid; the js: link route in
        // UrlInterceptClient is a separate channel.
        webView.addJavascriptInterface(new JsBridge(), "MPAndroid");
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        // Releasing and clearing the dialog makes any later onNewIntent return early. The mall
        // back event is tracked on every destroy, whichever page was shown.
        super.onDestroy();
        if (shareDialog != null) {
            shareDialog.release();
        }
        shareDialog = null;
        EventTracker.track(R.string.click_mipaoshangcheng_fanhui);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the page's resume() function on each return to the foreground, including the first
        // onResume after creation.
        webView.loadUrl("JavaScript:resume()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && data.getBooleanExtra("login_success_str", false)) {
            if (requestCode == 21) {
                Intent intent = new Intent(MPApplication.getContext(), RechargeActivity.class);
                intent.putExtra("extra_go_recharge_from_page", "充值活动");
                openActivity(intent);
                finish();
            }

            if (requestCode == 23 || requestCode == 24) {
                Intent intent = new Intent(MPApplication.getContext(), MainActivity.class);
                if ("0".equals(bannerFrom) || "5".equals(bannerFrom)) {
                    intent.setAction("main_banner_open_again");
                }
                openActivity(intent);
            }
        }
        if (9 == resultCode || 2002 == resultCode) {//返回值为9或2002时,回传2002并关闭
            setResult(2002);
            finish();
        }

        // Each result-code check is a separate if, so it runs in addition to the login handling
        // above.
        if (10 == resultCode) {//重新加载页面
            webView.reload();
        }

        if (2004 == resultCode) {//跳转首页
            Intent intent = new Intent(MPApplication.getContext(), MainActivity.class);
            intent.setAction("main_action_appointment_success");
            startActivity(intent);
        }
        if (2003 == resultCode) {//修改时段成功之后,把修改后的时段数据回传给h5
            String appointmentSelectTimeChange = data.getStringExtra("appointment_select_time_change");
            sendAppJson(appointmentSelectTimeChange);
        }
    }

    /**
     * 回调给h5的appJson数据
     */
    public void sendAppJson(String json) {
        Logger.debug("回传h5json====", json);
        webView.evaluateJavascript("javascript:getAPPJson(" + json + ")", null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent here is treated as a Weibo share result; without a dialog there is nothing
        // to deliver it to.
        if (shareDialog == null) {
            return;
        }
        WbShareHandler shareHandler = shareDialog.getShareHandler();
        if (shareHandler != null) {
            // The dialog itself is passed as the callback that receives the share outcome.
            shareHandler.doResultIntent(intent, shareDialog);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_img://右上角,商城金币规则
                EventTracker.track(R.string.click_mipaoshangcheng_jinbiguize);
                // Opens a second WebActivity for the rules page without the shop flag, so that
                // page shows no right icon.
                Intent caseIntent = new Intent(MPApplication.getContext(), WebActivity.class);
                caseIntent.putExtra("web_url", ApiUrls.MALL_COIN_RULES_URL);
                openActivity(caseIntent);
                break;
            // Other clicks, in practice the toolbar navigation, follow the same steps as
            // onBackPressed, but end with finish instead of super.onBackPressed.
            default:
                if (handleWebBack()) {
                    return;
                }

                if (handleAppointmentBack()) {
                    return;
                }

                finish();
                break;

        }

    }


    private void requestLogin(int requestCode) {
        // The request code comes back in onActivityResult, which decides what to open after a
        // successful login.
        openActivityForResult(LoginInputPhoneActivity.class, requestCode);

    }

    @Override
    protected boolean isWebBackEnabled() {
        // Read by the base class; it is false exactly when the page was opened as an appointment
        // page.
        return !isAppointment;
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean isConfirm) {
        if (isConfirm) {
            finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only plain images and linked images start a share, with getExtra giving the image URL.
        // Returning false leaves the WebView's own long-press handling in place.
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // 获取图片的路径
            String picString = hitTestResult.getExtra();
            initShareDialog();
            shareDialog.setImageShare(true);
            shareDialog.setImageUrl(picString);
            shareDialog.show();
        }
        return false;
    }

    /**
     * One dialog serves both uses, so each caller sets setImageShare before show, because the
     * previous use may have left the other mode on.
     */
    private void initShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
    }


    /**
     * Every call goes into handleCall: method picks the action and json carries its arguments.
     */
    private class JsBridge {
        @JavascriptInterface
        public void callAndroid(final String isNeedLogin, final String method, final String json) {
            // The page calls on a thread of its own; the calls open screens and dialogs.
            runOnUiThread(() -> handleCall(isNeedLogin, method, json));
        }

        private void handleCall(String isNeedLogin, String method, String json) {
            Logger.debug("webActivity========", "isNeedLogin===" + isNeedLogin + ",method====" + method + ",json===" + json);
            // Only the exact text "true" requires login. The call is then dropped and login starts
            // with code 24; after success, onActivityResult opens MainActivity instead of
            // repeating the call.
            if ("true".equals(isNeedLogin) && !UserInfo.getInstance().isLogin()) {
                requestLogin(24);
                return;
            }

            // The method checks are separate ifs, but the names differ, so at most one matches;
            // some branches return from handleCall early.
            if ("share".equals(method)) {
                // Gson gives null for a null or empty json, which is why webShare is checked.
                WebShare webShare = new Gson().fromJson(json, WebShare.class);
                if (webShare == null) {
                    return;
                }
                initShareDialog();
                shareDialog.setImageShare(false);
                shareDialog.setWebShare(webShare);
                shareDialog.show();

            }

            if ("appointmentSelectTime".equals(method)) {
                Intent intent = new Intent(MPApplication.getContext(), AppointmentOrderPayActivity.class);
                intent.putExtra("appointment_select_time", json);
                // The pay screen's result codes (2002, 2003, 2004 and others) are handled in
                // onActivityResult; 2003 sends the changed slots back to the page.
                openActivityForResult(intent, 1002);
            }

            /**
             * 预付费设备
             */
            if ("prepaymentDevice".equals(method)) {
                // Only the text from the first '?' onward is parsed. For
                // "x?mipCode=A1&isScan=true" the device is A1 and isScan is true; a missing isScan
                // becomes false through Boolean.parseBoolean(null).
                Uri uri = Uri.parse(json.substring(json.indexOf("?")));
                String deviceId = uri.getQueryParameter("mipCode");
                String isScan = uri.getQueryParameter("isScan");
                Intent intent = new Intent(MPApplication.getContext(), ExerciseOnceTicketActivity.class);
                intent.putExtra("open_progress_device_no", deviceId);
                intent.putExtra("open_progress_is_scan", Boolean.parseBoolean(isScan));
                openActivity(intent);
                // This page closes after handing off, so back from the ticket screen does not
                // return here.
                finish();
            }

            // 提现
            if ("getCabinCash".equals(method)) {
                openActivity(EncashmentActivity.class);
            }

            if ("bountyDetail".equals(method)) {
                openActivity(BountyActivity.class);
            }

            if ("goUnpaidDetail".equals(method)) {
                try {
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(json);
                    // getInt throws JSONException when a key is missing or not numeric; the catch
                    // absorbs it and nothing opens.
                    int cardType = jsonObject.getInt("cardTypeInfo");
                    int orderId = jsonObject.getInt("orderId");

                    // cardType 6 goes to MainActivity, 4 to OrderPayActivity and any other value
                    // to UnpaidActivity, which gets orderId as no_pay_order.
                    if (6 == cardType) {
                        openActivity(MainActivity.class);
                        return;
                    }

                    Intent intent = new Intent(MPApplication.getContext(),
                            4 == cardType ? OrderPayActivity.class : UnpaidActivity.class);
                    intent.putExtra("no_pay_order", orderId);
                    openActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            if ("callServerPhone".equals(method)) {
                // The number comes from the stored service_phone preference; nothing happens when
                // none is stored.
                String phone = preferences.getString("service_phone", "");
                if (!TextUtils.isEmpty(phone)) {
                    DensityUtils.callPhone(phone);
                }


            }

            if ("goRefundDeposit".equals(method)) {
                openActivity(DepositActivity.class);
            }

            if ("goMain".equals(method)) {
                openActivity(MainActivity.class);

            }
            if ("goLogoffReason".equals(method)) {
                openActivity(LogoffReasonActivity.class);
            }


        }
    }

    private boolean openExternalUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                ToastUtils.show("未安装相关APP!");
                e.printStackTrace();

                return true;

            }
        }
        return false;
    }

    @Override
    public void initListener() {
        webView.setOnLongClickListener(this);
    }

    /**
     * Routes page navigations: js: links run native commands, other schemes open outside the app,
     * and http(s) links load in place.
     */
    class UrlInterceptClient extends BaseWebActivity.BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            //js以scheme的格式实现js调用android
            if (handleJsScheme(uri)) {
                return true;
            }

            // Only this string overload uses openExternalUrl; the request-based overload below
            // handles js: links and leaves everything else to the base client.
            if (openExternalUrl(url)) {
                return true;
            }
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Any exception from reading the request is caught, so the request falls through to
            // the base client.
            try {
                Uri uri = request.getUrl();
                //js以scheme的格式实现js调用android
                if (handleJsScheme(uri)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.shouldOverrideUrlLoading(view, request);

        }


        private boolean handleJsScheme(Uri uri) {
            if (uri == null || !"js".equals(uri.getScheme())) {
                return false;
            }

            //充值
            if ("recharge".equals(uri.getAuthority())) {
                if (UserInfo.getInstance().isLogin()) {
                    Intent rechargeIntent = new Intent(MPApplication.getContext(), RechargeActivity.class);
                    rechargeIntent.putExtra("extra_go_recharge_from_page", "充值活动");
                    openActivity(rechargeIntent);
                    // With finish=1 this page also closes after opening recharge.
                    if ("1".equals(uri.getQueryParameter("finish"))) {
                        finish();
                    }
                } else {
                    // Code 21 makes onActivityResult open recharge after login and then finish
                    // this page, whatever the finish parameter said.
                    requestLogin(21);
                }
                return true;
            }

            //关闭页面,带回维修结果
            if ("finish".equals(uri.getAuthority())) {
                // A result is set only when isend is present: "1" gives repair_result true and any
                // other value false. It is sent with RESULT_CANCELED, so the caller must read the
                // extra.
                String isEnd = uri.getQueryParameter("isend");
                if (isEnd != null) {
                    Intent data = new Intent();
                    data.putExtra("repair_result", "1".equals(isEnd));
                    setResult(Activity.RESULT_CANCELED, data);
                }
                finish();
                return true;
            }

            //拨打电话
            if ("webview".equals(uri.getAuthority())) {
                String servicePhone = uri.getQueryParameter("phone");
                if (servicePhone == null) {
                    return true;
                }
                // Dashes are removed before dialling, so "1-23-45" dials "12345"; a missing phone
                // is consumed silently.
                servicePhone = servicePhone.replace("-", "");
                DensityUtils.callPhone(servicePhone);
                EventTracker.track(R.string.click_changjianwenti_lianxikefu);
                return true;
            }


            //权益领取
            if ("privilege".equals(uri.getAuthority())) {
                if (UserInfo.getInstance().isLogin()) {
                    String cardId = uri.getQueryParameter("cid");
                    String cardMoney = uri.getQueryParameter("cardMoney");
                    String cardName = uri.getQueryParameter("cName");
                    String cardType = uri.getQueryParameter("cardType");

                    // cardType "2" opens the newer screen, which also takes a title and
                    // description; any other or missing type opens PrivilegeGetActivity.
                    if ("2".equals(cardType)) {
                        String title = uri.getQueryParameter("cardTitle");
                        String desc = uri.getQueryParameter("cardDesc");
                        openPrivilegeGetNew(cardId, cardMoney, cardName, cardType, title, desc);
                    } else {
                        openPrivilegeGet(cardId, cardMoney, cardName, cardType);
                    }
                } else {
                    // After this login, onActivityResult reopens MainActivity rather than retrying
                    // the claim.
                    requestLogin(23);
                }
                return true;
            }


            //购卡
            if ("cardPayment".equals(uri.getAuthority())) {
                if (UserInfo.getInstance().isLogin()) {
                    String cardId = uri.getQueryParameter("cardId");
                    String amount = uri.getQueryParameter("count");
                    String cardDesc = uri.getQueryParameter("desc");
                    String isUseSignInAmount = uri.getQueryParameter("isUseSignInAmount");
                    String extraJson = uri.getQueryParameter("extra");
                    String type = uri.getQueryParameter("paymentType");

                    //cardId为0时去交押金
                    if ("0".equals(cardId)) {
                        // The deposit screen replaces the purchase, and the other parameters are
                        // ignored.
                        openActivityForResult(PayDepositActivity.class, 0);
                        return true;
                    }


                    openBuyCard(cardId, amount, cardDesc, isUseSignInAmount, extraJson, type);
                } else {
                    requestLogin(23);
                }
                return true;
            }


            //js端调用toast
            if ("toast".equals(uri.getAuthority())) {
                String msg = uri.getQueryParameter("toastMsg");
                if (msg != null) {
                    ToastUtils.show(msg);
                }
                return true;
            }

            return false;


        }

        /**
         * Both privilege helpers pass eventKeyFromPage along so the next screen knows which page
         * opened this one; they use request code 0, as the card purchase does.
         */
        private void openPrivilegeGetNew(String cardId, String cardMoney, String cardName, String cardType, String cardTitle, String cardDesc) {
            Intent intent = new Intent(MPApplication.getContext(), PrivilegeGetNewActivity.class);
            intent.putExtra("privilege_card_id", cardId);
            intent.putExtra("privilege_card_amount", cardMoney);
            intent.putExtra("privilege_card_name", cardName);
            intent.putExtra("privilege_card_title", cardTitle);
            intent.putExtra("privilege_card_desc", cardDesc);
            intent.putExtra("event_key_from_page", eventKeyFromPage);
            intent.putExtra("event_key_card_type", cardType);
            openActivityForResult(intent, 0);
        }

        private void openPrivilegeGet(String cardId, String cardMoney, String cardName, String cardType) {
            Intent intent = new Intent(MPApplication.getContext(), PrivilegeGetActivity.class);
            intent.putExtra("privilege_card_id", cardId);
            intent.putExtra("privilege_card_amount", cardMoney);
            intent.putExtra("privilege_card_name", cardName);
            intent.putExtra("event_key_from_page", eventKeyFromPage);
            intent.putExtra("event_key_card_type", cardType);
            openActivityForResult(intent, 0);
        }

        private void openBuyCard(String cardId, String amount, String cardDesc, String isUseSignInAmount, String extra, String paymentType) {
            try {
                Logger.debug("WebActivity", "cardId====" + cardId + ",amount=====" + amount + ",cardDesc====" + cardDesc + ",isUseSignInAmount=======" + isUseSignInAmount + ",extraJson======" + extra + ",paymentType========" + paymentType);
                Intent intent = new Intent(MPApplication.getContext(), BuyCardPayActivity.class);
                intent.putExtra("card_id", cardId);
                intent.putExtra("order_desc", cardDesc);
                // The count must be a whole number. A missing or non-numeric value such as "9.9"
                // throws NumberFormatException, and the catch leaves the purchase screen unopened
                // with no message to the user.
                intent.putExtra("order_price", Integer.parseInt(amount));
                intent.putExtra("is_use_sign_in_amount", isUseSignInAmount);
                intent.putExtra("buy_card_extra_json", extra);
                intent.putExtra("buy_card_order_type", paymentType);
                openActivityForResult(intent, 0);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

    }

}
