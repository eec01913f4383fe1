/*
 * Pairs the home screen with its presenter. Presenter calls start loads from the server, the
 * location service or the Bluetooth state. The presenter answers only through View methods, and it
 * uses showLoading, hideLoading and openActivity to show progress and move to other screens.
 */
package com.ixlavex.moudles.main;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.AppVersion;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.DeviceInfo2;
import com.ixlavex.bean.DeviceOwner;
import com.ixlavex.bean.MenuIcon;
import com.ixlavex.bean.OrderUnpaidBean;
import com.ixlavex.bean.VipCard;
import com.ixlavex.bean.WaitPayOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: what its presenter loads and how the screen shows it.
 */
public interface MainContract {

    /**
     * The callbacks the presenter answers through, plus the loading and navigation the presenter
     * drives.
     */
    interface View extends LoadingView {
        void showBannerPopup(BannerData bannerData, boolean autoOpen);

        void showTopBanners(List<BannerData> bannerData);

        void openBannerPage(ArrayList<BannerData> bannerDatas);

        void showFirstPage();

        void onVersionChecked(boolean needUpdate, AppVersion.DataBean data, boolean forceUpdate);

        void onDownloadFailed(String errorMessage, boolean forceUpdate);

        void onDownloadProgress(int bytesRead, int contentLength, int permil);

        void refreshPopups();

        void showRegisterSuccess(int value);

        void openUseHelp();

        void onLoggedOut();

        void showTip(String message);

        void showNotice(String msg);

        void showMenuIcon(MenuIcon.DataBean menuIcon);

        void setDrawerOpen(boolean drawerOpen);

        void showDevices(List<DeviceInfo2> deviceInfos);

        void onDeviceChecked(boolean checked);

        void onDeviceFound(int position);

        void refreshDevices();

        void showDeviceOwner(DeviceOwner owner);

        void showWaitPayOrders(List<WaitPayOrder> orders);

        void onRefreshRequired();

        /**
         * MainPresenter passes its loadUnpaidOrder flag through unchanged.
         */
        void showUnpaidOrder(OrderUnpaidBean.DataBean data, boolean forceUpdate);

        void onScanStateChanged(boolean scanning);

        void showVipCard(VipCard.VipData vipData);

        void checkUnpaidOrder(int orderId);

        void openActivity(Class<?> cls);
    }

    /**
     * Loads run asynchronously, and cancel and detachView end them when the screen goes away.
     */
    interface Presenter {
        void loadAppVersion();

        void loadTopBanners();

        void loadPopupBanner();

        void loadMenuIcon();

        void loadVipCard();

        void loadNotice();

        void loadServicePhone();

        void refreshUserState();

        void loadDevices();

        void loadWaitPayOrders();

        void loadDeviceOwner();

        void checkRegisterBonus();

        /**
         * showLoading also decides whether a failure is shown as a tip. forceUpdate is handed on
         * to View.showUnpaidOrder.
         */
        void loadUnpaidOrder(int orderId, boolean showLoading, boolean forceUpdate);

        void refresh();

        void requestQuote(boolean showLoading);

        void loadMessageCount();

        /**
         * Answered from the user's saved state without a request.
         */
        boolean hasUnfinishedOrder();

        void handleMessage(String message);

        void requestLoginHint();

        void requestNoticeHint();

        void requestDeviceLoading(int orderId);

        void reloadOrders();

        void startScan();

        void updateDeviceStatus(int deviceStatus);

        void cancel();

        /**
         * Call after cancel. It also releases the location client.
         */
        void detachView();
    }
}
