/*
 * Each load sends one request through ApiClient, wraps its answer in quietly, and hands the result
 * to the view. The device list is the exception: loadDevices first starts a location fix, and
 * onLocated stores the position and city in UserInfo before asking for nearby devices. Banners and
 * the notice read the city code from UserInfo, so they follow the last fix. State shared across
 * calls is the notice text, the register-bonus flag and the lazily made location client.
 * checkRegisterBonus must come before refreshUserState for the bonus to show.
 */
package com.ixlavex.moudles.main;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.ixlavex.R;
import com.ixlavex.base.BasePresenter;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AboutUs;
import com.ixlavex.bean.AppVersion;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.Banners;
import com.ixlavex.bean.DeviceBean2;
import com.ixlavex.bean.DeviceOwner;
import com.ixlavex.bean.MainOrderBean;
import com.ixlavex.bean.MenuIcon;
import com.ixlavex.bean.OrderUnpaidBean;
import com.ixlavex.bean.StringBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.bean.UserInfoFerry;
import com.ixlavex.bean.VipCard;
import com.ixlavex.core.QuoteManager;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.AppConfig;

import java.util.ArrayList;

/**
 * Loads what the home screen shows. The devices are those near where the phone is, so each load
 * locates the phone first; what needs a user is loaded only when someone is logged in.
 */
public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    /**
     * The request names handed to cancel, so the calls they name are ended when the screen stops.
     */
    private static final String[] REQUESTS = {"getAppVersion", "getAdvertisingList", "getMenuIcon", "getVipCard",
            "getNotice", "getUserInfo", "getNearbyDevices", "getWaitPayOrders", "getDeviceOwner",
            "getUnpaidOrder", "getMessageCount"};

    /**
     * Made on the first loadDevices and reused afterwards. It is stopped after each fix and
     * destroyed in detachView.
     */
    private AMapLocationClient locationClient;
    /**
     * The last notice the server sent, kept as "" when there is none. requestNoticeHint shows it
     * only when it is not empty.
     */
    private String notice = "";
    /** Set by checkRegisterBonus: the next profile tells whether the register bonus is to be shown. */
    private boolean registerBonusWanted;

    public MainPresenter(MainContract.View view) {
        super(view);
    }

    @Override
    public void loadAppVersion() {
        final int versionNumber = versionNumber();
        ApiClient.getInstance().getAppVersion(versionNumber, quietly((AppVersion response) -> {
            // For example, with installed code 12 and server code 13, newer is true, and the
            // update is forced only if isforced is also set. A null data makes both false without
            // reading isforced.
            boolean newer = response.data != null && response.data.versionnumber > versionNumber;
            view.onVersionChecked(newer, response.data, newer && response.data.isforced);
        }));
    }

    @Override
    public void loadTopBanners() {
        ApiClient.getInstance().loadBanners(1, UserInfo.getInstance().getCityCode(),
                quietly((Banners response) -> view.showTopBanners(response.data.list)));
    }

    /**
     * Several popup banners open the banner page; a single one shows as a popup on the home screen.
     */
    @Override
    public void loadPopupBanner() {
        ApiClient.getInstance().loadBanners(2, UserInfo.getInstance().getCityCode(), quietly((Banners response) -> {
            ArrayList<BannerData> banners = response.data.list;
            if (banners == null || banners.isEmpty()) return;
            // With three popup banners the banner page opens and the first banner is kept as a
            // popup, without auto-open. With one banner it opens at once.
            if (banners.size() > 1) view.openBannerPage(banners);
            view.showBannerPopup(banners.get(0), banners.size() == 1);
        }));
    }

    @Override
    public void loadMenuIcon() {
        ApiClient.getInstance().getMenuIcon(quietly((MenuIcon response) -> view.showMenuIcon(response.data)));
    }

    @Override
    public void loadVipCard() {
        if (!UserInfo.getInstance().isLogin()) return;
        ApiClient.getInstance().getVipCard(quietly((VipCard response) -> view.showVipCard(response.data)));
    }

    @Override
    public void loadNotice() {
        ApiClient.getInstance().getNotice(UserInfo.getInstance().getCityCode(), quietly((StringBean response) -> {
            notice = response.data == null ? "" : response.data;
            view.showNotice(notice);
        }));
    }

    /** The server's service phone, read by the web pages, the appointment and the lock report. */
    @Override
    public void loadServicePhone() {
        ApiClient.getInstance().request("aboutOur", null, AboutUs.class, quietly((AboutUs response) ->
                AppConfig.getInstance().putString("service_phone", response.data.linkPhone)));
    }

    /**
     * Reloads the profile. A device the user has just opened takes them to the exercise screen
     * (see UserInfo.handleOrderState), listeners hear the new order state, and the popups follow
     * the user (a banner page left for a login opens again).
     */
    @Override
    public void refreshUserState() {
        if (!UserInfo.getInstance().isLogin()) return;
        ApiClient.getInstance().getUserInfo(quietly((UserInfoFerry response) -> {
            UserInfoData data = response.data;
            UserInfo userInfo = UserInfo.getInstance();
            userInfo.saveUserInfoAndLogin(data);
            userInfo.handleOrderState();
            userInfo.setUserOrderState(data.realmGet$orderStatus());
            // The bonus needs the flag, a new user and a coupon spec. The flag is cleared after
            // every profile, so one checkRegisterBonus shows it at most once.
            if (registerBonusWanted && data.realmGet$isNewUser() && data.realmGet$couponForNewUserSpec() != null) {
                view.showRegisterSuccess(data.realmGet$couponForNewUserSpec().realmGet$amout());
            }
            registerBonusWanted = false;
            view.refreshPopups();
        }));
    }

    @Override
    public void loadDevices() {
        // The listener is set only once, when the client is made, so repeated loads do not add
        // more listeners.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(MPApplication.getContext());
            locationClient.setLocationListener(this::onLocated);
        }
        locationClient.startLocation();
    }

    private void onLocated(AMapLocation location) {
        // Stopped on every fix, so each loadDevices leads to a single device request.
        locationClient.stopLocation();
        // A fix that arrives after detachView, or that reports any error code, is dropped. The
        // stored position and the device list then stay as they were.
        if (view == null || location.getErrorCode() != 0) return;
        UserInfo userInfo = UserInfo.getInstance();
        // These values feed getCityCode, which the banner and notice loads use.
        userInfo.setMyLat(location.getLatitude());
        userInfo.setMyLng(location.getLongitude());
        userInfo.setCityCode(location.getCityCode());
        userInfo.setCityName(location.getCity());
        ApiClient.getInstance().getNearbyDevices(location.getLatitude(), location.getLongitude(),
                quietly((DeviceBean2 response) -> view.showDevices(response.data)));
    }

    @Override
    public void loadWaitPayOrders() {
        if (!UserInfo.getInstance().isLogin()) return;
        ApiClient.getInstance().getWaitPayOrders(quietly((MainOrderBean response) -> view.showWaitPayOrders(response.data)));
    }

    @Override
    public void loadDeviceOwner() {
        if (!UserInfo.getInstance().isLogin()) return;
        ApiClient.getInstance().getDeviceOwner(quietly((DeviceOwner response) -> view.showDeviceOwner(response)));
    }

    @Override
    public void checkRegisterBonus() {
        registerBonusWanted = UserInfo.getInstance().isLogin();
    }

    @Override
    public void loadUnpaidOrder(int orderId, final boolean showLoading, final boolean forceUpdate) {
        // The loading state is shown and hidden only when asked for. Without it, a failure passes
        // silently.
        if (showLoading) view.showLoading();
        ApiClient.getInstance().getUnpaidOrder(orderId, quietly((OrderUnpaidBean response) -> {
            if (showLoading) view.hideLoading();
            view.showUnpaidOrder(response.data, forceUpdate);
        }, message -> {
            if (!showLoading) return;
            view.hideLoading();
            view.showTip(message);
        }));
    }

    /**
     * Reloads what the screen loaded when it opened; the banners only when UserInfo asks for them
     * (after a login or logout).
     */
    @Override
    public void refresh() {
        if (UserInfo.getInstance().isRefreshBannerInfo()) {
            // The flag is cleared before loading, so each request from UserInfo gives only one
            // banner reload.
            UserInfo.getInstance().setRefreshBannerInfo(false);
            loadTopBanners();
        }
        loadNotice();
        loadMenuIcon();
        loadVipCard();
    }

    @Override
    public void requestQuote(boolean showLoading) {
        if (!UserInfo.getInstance().isLogin()) return;
        if (showLoading) view.showLoading();
        QuoteManager.getInstance().request(() -> {
            // The view can be detached before the quote answers, so it is checked for null first.
            if (showLoading && view != null) view.hideLoading();
        });
    }

    /** Keeps the number of unread messages for the menu (see PopupHelper.refresh). */
    @Override
    public void loadMessageCount() {
        if (!UserInfo.getInstance().isLogin()) return;
        ApiClient.getInstance().getMessageCount(quietly((StringBean response) -> {
            // PopupHelper.refresh reads this stored count when refreshPopups runs.
            AppConfig.getInstance().putInt("message_count", Integer.parseInt(response.data));
            view.refreshPopups();
        }));
    }

    @Override
    public boolean hasUnfinishedOrder() {
        // Any user state other than normal counts as unfinished.
        return !UserInfo.getInstance().isNormal();
    }

    @Override
    public void handleMessage(String message) {
        view.showTip(message);
    }

    @Override
    public void requestLoginHint() {
        if (!UserInfo.getInstance().isLogin()) view.showTip(MPApplication.getContext().getString(R.string.main_login_hint));
    }

    @Override
    public void requestNoticeHint() {
        if (!TextUtils.isEmpty(notice)) view.showTip(notice);
    }

    /** The user's device has opened: the exercise screen takes over. */
    @Override
    public void requestDeviceLoading(int orderId) {
        view.openActivity(EsercisingActivity.class);
    }

    @Override
    public void reloadOrders() {
        loadWaitPayOrders();
    }

    @Override
    public void startScan() {
        view.onScanStateChanged(true);
    }

    @Override
    public void updateDeviceStatus(int deviceStatus) {
        // Only STATE_ON counts as scanning. Every other adapter state hides the scan state.
        view.onScanStateChanged(deviceStatus == BluetoothAdapter.STATE_ON);
    }

    @Override
    public void cancel() {
        cancel(REQUESTS);
        // Stopping here means no fix arrives while the screen is away.
        if (locationClient != null) locationClient.stopLocation();
    }

    @Override
    public void detachView() {
        super.detachView();
        // The view goes first, so a fix that is still on its way finds the view null in onLocated.
        if (locationClient != null) locationClient.onDestroy();
    }

    private static int versionNumber() {
        try {
            MPApplication context = MPApplication.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With 0, any version the server reports above 0 counts as newer.
            return 0;
        }
    }
}
