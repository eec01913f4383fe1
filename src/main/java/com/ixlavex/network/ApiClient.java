package com.ixlavex.network;

import com.ixlavex.bean.AboutUs;
import com.ixlavex.bean.AppVersion;
import com.ixlavex.bean.Banners;
import com.ixlavex.bean.DeviceBean2;
import com.ixlavex.bean.DeviceOwner;
import com.ixlavex.bean.FeedBackBean;
import com.ixlavex.bean.MainOrderBean;
import com.ixlavex.bean.MenuIcon;
import com.ixlavex.bean.OrderUnpaidBean;
import com.ixlavex.bean.SplashBean;
import com.ixlavex.bean.StringBean;
import com.ixlavex.bean.UnpaidDialogTime;
import com.ixlavex.bean.UserInfoFerry;
import com.ixlavex.bean.VipCard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's server calls. Each method sends one request tagged with its endpoint name; the reply
 * is posted on the default EventBus (see ApiCallManager.post).
 */
public class ApiClient extends ApiCallManager {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void requestAboutUs() {
        post("aboutOur", null, AboutUs.class, "aboutOur");
    }

    public void submitFeedback(String content) {
        post("userFeedback", Collections.singletonMap("content", content), FeedBackBean.class, "userFeedback");
    }

    // start and home (issue 4)

    public void getAppVersion(int versionNumber, ApiCallback<AppVersion> callback) {
        request("getAppVersion", Collections.singletonMap("versionNumber", versionNumber), AppVersion.class, callback);
    }

    /** Banners of a site: 1 the home screen's top, 2 its popups, 3 the message page. */
    public void loadBanners(int site, String cityCode, ApiCallback<Banners> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("site", site);
        params.put("cityCode", cityCode);
        request("getAdvertisingList", params, Banners.class, callback);
    }

    public void getMenuIcon(ApiCallback<MenuIcon> callback) {
        request("getMenuIcon", null, MenuIcon.class, callback);
    }

    public void getVipCard(ApiCallback<VipCard> callback) {
        request("getVipCard", null, VipCard.class, callback);
    }

    public void getNotice(String cityCode, ApiCallback<StringBean> callback) {
        request("getNotice", Collections.singletonMap("cityCode", cityCode), StringBean.class, callback);
    }

    public void getUserInfo(ApiCallback<UserInfoFerry> callback) {
        request("getUserInfo", null, UserInfoFerry.class, callback);
    }

    public void getNearbyDevices(double lat, double lng, ApiCallback<DeviceBean2> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        request("getNearbyDevices", params, DeviceBean2.class, callback);
    }

    public void getWaitPayOrders(ApiCallback<MainOrderBean> callback) {
        request("getWaitPayOrders", null, MainOrderBean.class, callback);
    }

    public void getDeviceOwner(ApiCallback<DeviceOwner> callback) {
        request("getDeviceOwner", null, DeviceOwner.class, callback);
    }

    public void getUnpaidOrder(int orderId, ApiCallback<OrderUnpaidBean> callback) {
        request("getUnpaidOrder", Collections.singletonMap("orderId", orderId), OrderUnpaidBean.class, callback);
    }

    /** How often, in ms, a user with an unpaid order is reminded of it. */
    public void getUnpaidDialogTime(ApiCallback<UnpaidDialogTime> callback) {
        request("getUnpaidDialogTime", null, UnpaidDialogTime.class, callback);
    }

    public void getMessageCount(ApiCallback<StringBean> callback) {
        request("getMessageCount", null, StringBean.class, callback);
    }

    /** The lines the start screen greets the user with: a title, then the user's exercise. */
    public void getQuote(ApiCallback<SplashBean> callback) {
        request("getQuote", null, SplashBean.class, callback);
    }

    // open a cabin, exercise, sport records (issues 8, 9)

    // login, account, settings, messages, web, repair (issues 5, 6, 7)

    // wallet, deposit, cash (issues 10, 11, 12)

    // orders, appointments, coupons, rankings, bounty (issues 13, 14, 15, 16)

}
