/*
 * Old home screen that implements a wide view contract, most of whose callbacks have empty bodies
 * here. What it does do: inflate its layout, show a registration-success dialog, open the login
 * page, and, as a dialog button listener, either open payment for the user's unclosed order or
 * only record the dismissal. onActivityResult routes two request codes. Permission results are
 * forwarded to EasyPermissions, which reports back through onPermissionsGranted and
 * onPermissionsDenied.
 */
package com.ixlavex.moudles.main.old;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AppVersion;
import com.ixlavex.bean.DeviceInfo;
import com.ixlavex.bean.DynamicLinkSpec;
import com.ixlavex.bean.MenuIcon;
import com.ixlavex.bean.UserAppointmentOrder;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.customviews.dialog.MessageDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements DialogInterface.OnClickListener,
    OldMainContract.OldMainView, ConfirmDialog.ConfirmDialogListener, PropertyChangeListener
    , EasyPermissions.PermissionCallbacks {


    @Override
    protected void initData() {
    }

    /**
     * super is not called and setIntent is not used, so getIntent() keeps returning the intent
     * that first started this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the layout is set. No views are looked up or wired here.
        setContentView(R.layout.copy_app_bar_main);
    }


    @Override
    protected boolean enableDefaultSetup() {
        return false;
    }


   @Override
   protected void onPause() {
      super.onPause();
   }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onPageReset() {

    }


    @Override
    public void showMenuIcon(MenuIcon.DataBean icon){

    }

    @Override
    public void showNotice(String notice){

    }

    @Override
    public void showMessage(String message){

    }
    @Override
    public void showScene(int sceneId){

    }


    @Override
    public void showRegisterSuccessDialog(int balance) {
        // The message is built from a format resource filled with the balance after MoneyFormatter
        // has formatted it.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(getString(R.string.register_success));
        String msg = String.format(getString(R.string.register_success_des), MoneyFormatter.format(balance));
        // The highlight is given offset 9 and msg.length() - 9. For a 20-character message the
        // second value is 11, and a message shorter than 9 characters would make it negative.
        dialog.setHighlightMessage(msg, 9, msg.length() - 9);
        dialog.setConfirmText("立即去运动");
        dialog.show();
    }


    @Override
    public void onRetry() {
    }

    @Override
    public void openWebPage(String url, boolean showShareBtn) {

    }

    @Override
    public void openLoginPage() {
        // The intent is built from the application context, but startActivity is called on this
        // activity, so no new-task flag is needed.
        Intent intent = new Intent(getApplicationContext(),
            LoginInputPhoneActivity.class);
        startActivity(intent);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
    }

    @Override
    public void onPageRefresh() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

    /**
     * The body is empty and super is not called, so the back key does not close this activity.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button records its event and opens the payment page for the user's unclosed
        // order. Any other button only records the other event.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            EventTracker.track(R.string.click_zhifudingdantanchuang_lijizhifu);
            //立即支付
            Intent intent = new Intent(MPApplication.getContext(), OrderPayActivity.class);
            // The order id is read from the cached user info and passed under the key
            // no_pay_order.
            intent.putExtra("no_pay_order", UserInfo.getInstance().getUserInfoData().realmGet$notClosedOrderId());
            openActivity(intent);
        } else {
            EventTracker.track(R.string.click_zhifudingdantanchuang_shaohouzhifu);
        }
        // The dialog is dismissed for every button, after the payment page has been requested on
        // the positive one.
        dialog.dismiss();
    }

    private static long lastBackPressTime = 0;

    @Override
    public void showAppointmentOrders(List<UserAppointmentOrder.DataBean> orders) {

    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent, and only the second needs result data. A null data is
        // accepted for 16061 but skips the 22 branch.
        if (requestCode == 16061) {
            isNewUserGuideNeeded();
        }
        if (data !=null && requestCode == 22) {
            // The settings-exit callback runs only when the returned intent carries
            // setting_exit_success set to true. A missing extra counts as false.
            if (data.getBooleanExtra("setting_exit_success",false)) {
                onSettingsExit();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions matches the result to the request and calls onPermissionsGranted or
        // onPermissionsDenied on this activity. Both bodies are empty here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
            this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void showDeviceInfo(DeviceInfo deviceInfo) {

    }


    private boolean settingsExitPending = false;

    private boolean loginRequested = false;

    @Override
    public void showBalanceInfo(int promotionExpiredTime, int promotionBalanceAmount, int totalBalance) {

    }


    @Override
    public void updateState(boolean flag) {

    }


    @Override public void onDynamicLinkReceived(DynamicLinkSpec spec, boolean forceUpdate) {

    }

    @Override public void onDynamicLinkUpdated(DynamicLinkSpec spec, boolean forceUpdate) {

    }

    @Override public void onDynamicLinkLoaded(DynamicLinkSpec spec, boolean forceUpdate) {

    }

    @Override public void showNewVersion(boolean isRandomOwner, AppVersion.DataBean newVersion,
                            boolean forceUpdate) {

    }

    @Override public void showDevices(List<DeviceInfo> devices) {

    }

    private boolean firstResume = true;
    private boolean autoShowGuide = true;


   @Override
   public void onSettingsExit() {

   }

    /**
     * Always returns true.
     */
    public  boolean isNewUserGuideNeeded() {

        return true;
    }


}
