/*
 * Declares only the view side of a home screen: the callbacks that show menu icons, notices,
 * orders, devices, balances, dynamic links and a new app version, and that open web or login
 * pages.
 */
package com.ixlavex.moudles.main.old;

import com.ixlavex.bean.AppVersion;
import com.ixlavex.bean.DeviceInfo;
import com.ixlavex.bean.DynamicLinkSpec;
import com.ixlavex.bean.MenuIcon;
import com.ixlavex.bean.UserAppointmentOrder;

import java.util.List;

/**
 * What the home screen of the other version (old/MainActivity) shows.
 */
public interface OldMainContract {

    interface OldMainView {
        void onPageReset();

        void showMenuIcon(MenuIcon.DataBean icon);

        void showNotice(String notice);

        void showMessage(String message);

        void showScene(int sceneId);

        void showRegisterSuccessDialog(int balance);

        void onRetry();

        void openWebPage(String url, boolean showShareBtn);

        void openLoginPage();

        void onPageRefresh();

        void showLoading();

        void hideLoading();

        void showAppointmentOrders(List<UserAppointmentOrder.DataBean> orders);

        void showDeviceInfo(DeviceInfo deviceInfo);

        /**
         * Three ints passed as given: promotion expiry time, promotion balance and total balance.
         */
        void showBalanceInfo(int promotionExpiredTime, int promotionBalanceAmount, int totalBalance);

        void updateState(boolean flag);

        /**
         * The three dynamic link callbacks take the same arguments, a spec and a forceUpdate flag.
         */
        void onDynamicLinkReceived(DynamicLinkSpec spec, boolean forceUpdate);

        void onDynamicLinkUpdated(DynamicLinkSpec spec, boolean forceUpdate);

        void onDynamicLinkLoaded(DynamicLinkSpec spec, boolean forceUpdate);

        /**
         * isRandomOwner is passed beside the version and the force flag.
         */
        void showNewVersion(boolean isRandomOwner, AppVersion.DataBean newVersion, boolean forceUpdate);

        void showDevices(List<DeviceInfo> devices);

        void onSettingsExit();
    }
}
