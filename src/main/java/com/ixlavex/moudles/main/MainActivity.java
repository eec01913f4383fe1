/*
 * Serves as the home screen: a MainContract presenter loads versions, banners, devices and orders,
 * and calls back into this view, which hands each result to MainContentView, PopupHelper or
 * UpdateManager. initData registers this activity with the UserInfo singleton and StatusManager,
 * and onDestroy removes or releases both, so those two methods must stay paired. One-time loads
 * start in initData. Per-visit loads run in each onResume, while StatusManager runs only between
 * onResume and onPause. Permission results flow through EasyPermissions, and a denied request code
 * is kept so that it can be replayed after the user returns from the settings screen.
 */
package com.ixlavex.moudles.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AppVersion;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.DeviceInfo2;
import com.ixlavex.bean.DeviceOwner;
import com.ixlavex.bean.MenuIcon;
import com.ixlavex.bean.OrderUnpaidBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.VipCard;
import com.ixlavex.bean.WaitPayOrder;
import com.ixlavex.core.QuoteManager;
import com.ixlavex.manager.PermissionPresenter;
import com.ixlavex.manager.StatusManager;
import com.ixlavex.moudles.main.banner.MainBannerActivity;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.ixlavex.views.activities.UseHelpActivity;
import com.ixlavex.views.customviews.dialog.ConfirmDialog.ConfirmDialogListener;
import com.ixlavex.views.customviews.dialog.MessageDialog;
import com.ixlavex.views.fragments.DialogTextProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends MainBaseActivity implements DialogInterface.OnClickListener,
        StatusManager.StatusListener, MainContract.View, ConfirmDialogListener, PropertyChangeListener
        , EasyPermissions.PermissionCallbacks {
    private Fragment currentFragment;

    /**
     * Static, so the time survives activity recreation within the process. With a first press at
     * 10000 ms, a press at 11500 ms exits because the gap is 1500, while a press at 12500 ms
     * stores the new time and shows the hint again.
     */
    private static long lastBackPressTime = 0;

    private MainContract.Presenter presenter;
    private StatusManager statusManager;
    private UpdateManager updateManager;
    /**
     * The first resume follows initData, which has already issued its loads, so only later resumes
     * call refreshData, checkPendingPayOrder and requestQuote. The first resume alone refreshes
     * the popups.
     */
    private boolean firstResume = true;
    /**
     * Set only in onVersionChecked when no update is needed. It is read in onActivityResult after
     * the help screen returns.
     */
    private boolean hasPendingOrder;
    /**
     * Cleared after the first checkPendingPayOrder call whether or not an order was loaded, so the
     * unpaid-order check happens at most once per activity instance.
     */
    private boolean firstPayCheck = true;
    private MainContentView mainContentView;
    private PopupHelper popupHelper;
    /**
     * Written in onPermissionsDenied and replayed by onPermissionGrantedRetry after the settings
     * screen returns.
     */
    private int pendingRequestCode;
    private PermissionPresenter permissionPresenter;
    /**
     * Set together with pendingBannerUrl by onNewIntent and consumed, then reset, by
     * refreshPopups.
     */
    private boolean pendingBannerOpen = false;
    private String pendingBannerUrl = "";
    /**
     * Makes onScanStart request the quote with a loading indicator only on its first call.
     */
    private boolean quoteRequested = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        initMainContentView();
        initPopupHelper();
        initUpdateManager();
    }

    private void initPopupHelper() {
        popupHelper = new PopupHelper(this);
    }

    private void initUpdateManager() {
        updateManager = new UpdateManager(this);
    }

    private void initMainContentView() {
        mainContentView = new MainContentView(this);
    }

    @Override
    protected void initData() {
        // Registering as an order-state listener routes UserInfo changes to propertyChange.
        // onDestroy removes this listener, so a destroyed instance no longer receives them.
        UserInfo.getInstance().setMainActivity(this);
        UserInfo.getInstance().addUserOrderStateListener(this);
        this.presenter = new MainPresenter(this);
        this.permissionPresenter = new PermissionPresenter(this);
        this.statusManager = StatusManager.getInstance(this);
        // StatusManager callbacks such as onScanStart and onDeviceStatusChanged arrive on this
        // activity.
        this.statusManager.setListener(this);
        this.loadPresenterData();
    }

    /**
     * These loads run once per activity instance, while user state, devices, waiting orders and
     * the owner are reloaded in every onResume.
     */
    private void loadPresenterData() {
        this.presenter.loadAppVersion();
        this.presenter.loadTopBanners();
        this.presenter.loadPopupBanner();
        this.presenter.loadMenuIcon();
        this.presenter.loadVipCard();
        this.presenter.loadNotice();
        this.presenter.loadServicePhone();
    }

    @Override
    protected void onDestroy() {
        // Clears the dialog texts, marks banner info and the web URL for refresh, and cancels
        // quote work both in UserInfo and QuoteManager before releasing the status manager and
        // detaching the presenter.
        super.onDestroy();
        DialogTextProvider.clearAll();
        UserInfo.getInstance().setRefreshBannerInfo(true);
        UserInfo.getInstance().setRefreshWebUrl(true);
        UserInfo.getInstance().removeUserOrderStateListener(this);
        UserInfo.getInstance().cancelMainQuote();
        QuoteManager.getInstance().cancel();
        statusManager.release();
        presenter.cancel();
        presenter.detachView();
        mainContentView.destroy();

    }

    @Override
    public void onBackPressed() {
        // drawerOpen is inherited state kept by setDrawerOpen. While it is true, back only cancels
        // presenter work and never exits or shows the hint.
        if (drawerOpen) {
            presenter.cancel();
        } else if (mainContentView.handleBack()) {
            return;
        } else {
            long backPressTime = System.currentTimeMillis();
            // 两次按下back键间隔不超过2秒时退出应用；否则提示再按一次退出应用
            if (backPressTime - lastBackPressTime <= 2000) {
                super.onBackPressed();
            } else {
                lastBackPressTime = backPressTime;
                ToastUtils.show(getString(R.string.app_exit_hint));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusManager.stop();
        mainContentView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and stopped in onPause, so status callbacks arrive only while the activity
        // is in the foreground.
        statusManager.start();
        presenter.refreshUserState();
        presenter.loadDevices();
        presenter.loadWaitPayOrders();
        presenter.loadDeviceOwner();
        presenter.checkRegisterBonus();
        mainContentView.resume();
        refreshContent(true);
        // Example: on the second resume, the data refresh, the one-time unpaid-order check and a
        // quote request without loading all run.
        if (!firstResume) {
            this.refreshData();
            checkPendingPayOrder();
            requestQuote(false);
        }

        if (firstResume) {
            popupHelper.refresh();
            firstResume = false;
        }
    }

    private void checkPendingPayOrder() {
        // Called only from the second resume onward. Example: if no unpaid order exists at that
        // resume, firstPayCheck is still cleared, and later resumes never check again.
        if (firstPayCheck && UserInfo.getInstance().hasNoPay()) {
            int orderId = UserInfo.getInstance().getUserInfoData().realmGet$notClosedOrderId();
            // This uses a different flag pair from checkUnpaidOrder, which passes true and false.
            presenter.loadUnpaidOrder(orderId, false, true);
        }
        firstPayCheck = false;
    }

    public void refreshData() {
        presenter.refresh();
    }

    public void refreshContent(boolean isRefresh) {
        mainContentView.refresh(isRefresh);
    }

    public void requestQuote(boolean showLoading) {
        presenter.requestQuote(showLoading);
    }

    public void refreshMessageCount() {
        this.presenter.loadMessageCount();
    }

    @Override
    public void showBannerPopup(BannerData bannerData, boolean autoOpen) {
        popupHelper.showBanner(autoOpen, bannerData);
    }

    @Override
    public void showTopBanners(List<BannerData> bannerData) {
        mainContentView.setTopBanners(bannerData);
    }

    @Override
    public void openBannerPage(ArrayList<BannerData> bannerDatas) {
        // MainBannerActivity reads this list back with getParcelableArrayListExtra under the same
        // "banner_main" key. Request code 0 has no branch in onActivityResult.
        Intent intent = new Intent(MPApplication.getContext(), MainBannerActivity.class);
        intent.putExtra("banner_main", bannerDatas);
        openActivityForResult(intent, 0);
    }

    @Override
    public void showFirstPage() {
        mainContentView.showPage(0);
    }

    @Override
    public void onVersionChecked(boolean needUpdate, AppVersion.DataBean data, boolean forceUpdate) {
        // Without an update, the guide appears only when the presenter reports no unfinished
        // order. With an update, the dialog goes to updateManager and the guide is skipped.
        if (!needUpdate) {
            hasPendingOrder = presenter.hasUnfinishedOrder();
            if (!hasPendingOrder) {
                mainContentView.showGuide();
            }
            return;
        }
        updateManager.showUpdate(data, forceUpdate);
    }

    @Override
    public void onDownloadFailed(String errorMessage, boolean forceUpdate) {
        updateManager.onDownloadFailed(errorMessage, forceUpdate);
    }

    @Override
    public void onDownloadProgress(int bytesRead, int contentLength, int permil) {
        updateManager.onDownloadProgress(bytesRead, contentLength, permil);
    }

    @Override
    public void refreshPopups() {
        popupHelper.refresh();
        // The flag is cleared even when the stored URL is empty, so an empty URL opens nothing and
        // is not retried.
        if (pendingBannerOpen) {
            if (!TextUtils.isEmpty(pendingBannerUrl)) {
                this.openWebPage(pendingBannerUrl, "", false, "0");
            }
            pendingBannerUrl = "";
            pendingBannerOpen = false;
        }
    }

    @Override
    public void showRegisterSuccess(int value) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(getString(R.string.register_success));
        String message = String.format(getString(R.string.register_success_des),
                MoneyFormatter.format(value));
        // The highlight bounds are derived from the formatted text: for a 20-character message,
        // this passes 7 and 11.
        dialog.setHighlightMessage(message, 7, message.length() - 9);
        dialog.setConfirmText("立即去运动");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void openUseHelp() {
        // Request code 28 matches the check in onActivityResult, which also requires result code
        // 28.
        openActivityForResult(UseHelpActivity.class, 28);
    }

    @Override
    public void onLoggedOut() {
        mainContentView.reset();
    }

    @Override
    public void showTip(String message) {
        popupHelper.showMessage(message, "", true);
    }

    @Override
    public void showNotice(String msg) {
        mainContentView.setNotice(msg);
    }

    @Override
    public void showMenuIcon(MenuIcon.DataBean menuIcon) {
        popupHelper.showMenuIcon(menuIcon);
    }

    @Override
    public void setDrawerOpen(boolean drawerOpen) {
        // The stored flag changes how onBackPressed and showMessage behave.
        this.drawerOpen = drawerOpen;
        mainContentView.setDrawerOpen(drawerOpen);
    }

    @Override
    public void showDevices(List<DeviceInfo2> deviceInfos) {
        mainContentView.setDevices(deviceInfos);
    }

    @Override
    public void onDeviceChecked(boolean checked) {
        mainContentView.setChecked(checked);
    }

    @Override
    public void onDeviceFound(int position) {
        this.mainContentView.setFoundDevice(position);
    }

    @Override
    public void refreshDevices() {
        mainContentView.refreshDevices();
    }

    @Override
    public void showDeviceOwner(DeviceOwner owner) {
        popupHelper.showDeviceOwner(owner);
    }

    @Override
    public void showWaitPayOrders(List<WaitPayOrder> orders) {
        mainContentView.setWaitPayOrders(orders);
    }


    @Override
    public void onRefreshRequired() {
        refreshData();
    }

    @Override
    public void showUnpaidOrder(OrderUnpaidBean.DataBean data, boolean forceUpdate) {
        mainContentView.showUnpaidOrder(data, forceUpdate);
    }

    @Override
    public void onScanStateChanged(boolean scanning) {
        mainContentView.setScanState(scanning);
    }

    @Override
    public void showVipCard(VipCard.VipData vipData) {
        popupHelper.showVipCard(vipData);
    }

    public void showMessage(String message) {
        // Messages are dropped, not queued, while the drawer is open.
        if (!drawerOpen) {
            presenter.handleMessage(message);
        }
    }

    public void showLoginHint() {
        this.presenter.requestLoginHint();
    }

    public void showNoticeHint() {
        this.presenter.requestNoticeHint();
    }

    public void showDeviceLoading(int orderId) {
        presenter.requestDeviceLoading(orderId);
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Expects the new value to be an Integer. State 0 redisplays currentFragment and refreshes
        // the user state, states 5 and 6 show the fragments at DialogTextProvider indexes 9 and
        // 10, and any other value is ignored.
        int orderState = (int) evt.getNewValue();
        if (orderState == 0) {
            // currentFragment was already added, so this takes the show branch and the tag is
            // unused. If nothing has been added yet, currentFragment is null and switchFragment
            // returns.
            switchFragment(currentFragment, "tag");
            this.presenter.refreshUserState();
        }
        if (orderState == 5) {
            this.switchFragment(DialogTextProvider.getFragment(9),
                    DialogTextProvider.getTag(9)
            );
        }
        if (orderState == 6) {
            this.switchFragment(DialogTextProvider.getFragment(10),
                    DialogTextProvider.getTag(10)
            );
        }
    }

    public void switchFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction
                = getSupportFragmentManager().beginTransaction();
        // For a null fragment, the transaction that has just begun is returned from without a
        // commit.
        if (fragment == null) {
            return;
        }
        // Only the add branch updates currentFragment. The show branch reveals an already added
        // fragment without changing it.
        if (!(fragment.isAdded())) { // 先判断是否被add过
            fragmentTransaction.add(R.id.content,
                    fragment, tag).commit();
            currentFragment = fragment;
        } else {
            fragmentTransaction.show(fragment).commit();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button opens payment for the user's not-closed order id. Every other button
        // is only tracked, and the dialog is dismissed in both cases.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            EventTracker.track(R.string.click_zhifudingdantanchuang_lijizhifu);
            Intent intent = new Intent(MPApplication.getContext(), OrderPayActivity.class);
            intent.putExtra("no_pay_order",
                    UserInfo.getInstance().getUserInfoData().realmGet$notClosedOrderId());
            openActivity(intent);
        } else {
            EventTracker.track(R.string.click_zhifudingdantanchuang_shaohouzhifu);
        }
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the permission settings screen: retry with the code saved in
        // onPermissionsDenied.
        if (requestCode == 16061) {
            onPermissionGrantedRetry();
        }
        // Request code 22 resets the content only when the returned intent reports a successful
        // exit from settings.
        if (data != null && 22 == requestCode) {
            if (data.getBooleanExtra("setting_exit_success", false)) {
                onLoggedOut();
            }
        }
        // The guide is shown after the help screen only when both codes are 28 and
        // onVersionChecked found an unfinished order.
        if (requestCode == 28 && resultCode == 28
                && hasPendingOrder) {
            mainContentView.showGuide();
        }
    }

    private void onPermissionGrantedRetry() {
        handlePermissionResult(pendingRequestCode);
    }

    /**
     * Shared by onPermissionsGranted and the settings retry. Code 2 opens the scanner only once
     * the scan permission is granted.
     */
    private void handlePermissionResult(int requestCode) {
        // Each code is acted on only when its permission is now held, so a replay after the
        // settings screen does nothing if the user still refused.
        if (requestCode == 2 && permissionPresenter.isScanGranted()) {
            openScanQr();
        }
        if (requestCode == 0 &&
                permissionPresenter.isBluetoothGranted()) {
            statusManager.stop();
        }
    }


    public void openScanQr() {
        // The scan state in UserInfo and the slide transition are applied only when
        // requestScanPermissions returns true.
        if (permissionPresenter.requestScanPermissions()) {
            UserInfo.getInstance().scanQrPressed();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both the drawer_close extra and the go-login action close the drawer. The go-login
        // action then opens phone login.
        if (intent.getBooleanExtra("drawer_close", false)) {
            popupHelper.closeDrawer();
        }
        String action = intent.getAction();
        if ("main_action_go_login".equals(action)) {
            popupHelper.closeDrawer();
            openActivity(LoginInputPhoneActivity.class);
        }
        if ("main_banner_open_again".equals(action)) {
            // The URL is read from the same preferences key that MainBannerActivity writes on a
            // banner click. It is opened later, by refreshPopups, not here.
            pendingBannerUrl = preferences.getString("main_action_banner_open_again_url", "");
            pendingBannerOpen = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        handlePermissionResult(requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Saving the code lets onActivityResult with 16061 replay it through
        // handlePermissionResult.
        pendingRequestCode = requestCode;
        permissionPresenter.showSettingsDialog(perms);
    }

    public void reloadOrders() {
        presenter.reloadOrders();
    }

    @Override
    public void onScanStart() {
        // Request the quote once, on the first call
        if (!quoteRequested) {
            // The first scan asks for a quote with loading shown. Later quotes come from onResume
            // without loading.
            this.requestQuote(true);
            quoteRequested = true;
        }
        presenter.startScan();
    }

    @Override
    public void onDeviceStatusChanged(int deviceStatus) {
        presenter.updateDeviceStatus(deviceStatus);
    }

    @Override
    protected List<DeviceInfo2> getDevices() {
        // Exposes the content view's device list to the base class.
        return mainContentView.getDevices();
    }

    @Override
    public void checkUnpaidOrder(int orderId) {
        presenter.loadUnpaidOrder(orderId, true, false);
    }

    public void refreshPermissions() {
        permissionPresenter.requestPermissions();
    }

    @Override
    public void initListeners() {}

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
