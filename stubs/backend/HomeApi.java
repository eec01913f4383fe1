// Part of the backend stand-in (see BackendServer): endpoints for the start and home screens: the
// opening ad, banners, notices, the menu entry, the VIP card, app releases, the devices near the
// user, the user's profile, orders waiting for payment and the start screen's greeting.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeApi {

    /** Devices farther than this from the user are not listed. */
    static final double NEARBY_KM = 10;
    /** Walking speed used for the walking time shown beside a device. */
    static final double WALK_METERS_PER_MINUTE = 80;
    /** An ended order must be paid within this time. */
    static final long PAY_LIMIT_MS = 48 * 3600 * 1000L;

    /** The opening ad (field names as the app's OpenAdvertisingData). */
    public static class Advertising {
        public int id;
        public String name;
        public String pictureUrl;
        public String advertisingUrl;
        /** Seconds the ad shows; how many starts show it (-1 every start). */
        public int displayTime;
        public int displayNumber;
        /** "android", "ios" or "all". */
        public String clientType;
        /** Whether a tap on the ad opens advertisingUrl. */
        public boolean skip;

        public Advertising(int id, String name, int displayTime, int displayNumber, String clientType, boolean skip) {
            this.id = id;
            this.name = name;
            this.pictureUrl = IMAGES + "ad" + id + ".png";
            this.advertisingUrl = H5 + "ad" + id + ".html";
            this.displayTime = displayTime;
            this.displayNumber = displayNumber;
            this.clientType = clientType;
            this.skip = skip;
        }
    }

    /** A banner (field names as the app's BannerData); site and city are the server's own. */
    public static class Banner {
        public int id;
        public int advertisingPoolId;
        public String name;
        public String pictureUrl;
        public String advertisingUrl;
        public String startTime = "";
        public boolean skip;
        /** 1 the home screen's top, 2 its popups, 3 the message page, 4 the wallet; "" any city. */
        transient int site;
        transient String cityCode;
        /** When it went up. */
        transient long start;

        public Banner(int id, int site, String cityCode, String name, boolean skip, long start) {
            this.id = id;
            this.start = start;
            this.startTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(start));
            this.advertisingPoolId = site;
            this.site = site;
            this.cityCode = cityCode;
            this.name = name;
            this.pictureUrl = IMAGES + "banner" + id + ".png";
            this.advertisingUrl = skip ? H5 + "activity" + id + ".html" : "";
            this.skip = skip;
        }
    }

    /** A release of the app (field names as the app's AppVersion.DataBean). */
    public static class Release {
        public int id;
        public String versioncode;
        public int versionnumber;
        public String description;
        public String filePath;
        public boolean isforced;

        public Release(int versionnumber, String versioncode, String description, boolean isforced) {
            this.id = versionnumber;
            this.versionnumber = versionnumber;
            this.versioncode = versioncode;
            this.description = description;
            this.filePath = "https://app.backend.example/download/app-" + versioncode + ".apk";
            this.isforced = isforced;
        }
    }

    /** What the home screen shows, per server. */
    public static class Content {
        public final List<Advertising> ads = new ArrayList<>();
        public final List<Banner> banners = new ArrayList<>();
        /** Notices as {cityCode ("" any city), text}, oldest first. */
        public final List<String[]> notices = new ArrayList<>();
        public final List<Release> releases = new ArrayList<>();
        /** Phone numbers of the users who look after devices. */
        public final Set<String> devicesOwners = new HashSet<>();
        /** How often a user with an unpaid order is reminded of it. */
        public long unpaidPromptMs = 5 * 60 * 1000L;
        final Set<Integer> welcomed = new HashSet<>();
        /** User id -> when the user last looked at the message page's activities. */
        final Map<Integer, Long> messagesRead = new HashMap<>();

        Content() {
            ads.add(new Advertising(1, "新春健身季", 3, 3, "all", true));
            long now = System.currentTimeMillis();
            banners.add(new Banner(1, 1, "", "新用户首单立减", true, now - 7 * 86400000L));
            banners.add(new Banner(2, 1, "", "健身舱使用指南", false, now - 7 * 86400000L));
            banners.add(new Banner(3, 2, "", "充值送运动金", true, now - 7 * 86400000L));
            banners.add(new Banner(4, 2, "", "邀请好友一起练", true, now - 7 * 86400000L));
            banners.add(new Banner(5, 3, "", "新用户注册送5元", true, now - 2 * 86400000L));
            banners.add(new Banner(6, 3, "", "周末健身打卡赢金币", true, now - 86400000L));
            banners.add(new Banner(7, 3, "", "健身舱全新升级", false, now - 3600000L));
            banners.add(new Banner(8, 4, "", "充值送好礼", true, now - 7 * 86400000L));
            notices.add(new String[]{"", "健身舱每日6:00-24:00开放，运动后请及时结束订单"});
            releases.add(new Release(20423, "2.4.23", "修复已知问题", false));
        }
    }

    private static final String H5 = "https://app.backend.example/h5/";
    private static final String IMAGES = "https://app.backend.example/images/";

    static void register(BackendServer server) {
        Store store = server.store;
        Content home = store.home;

        server.on("openingAdvertising", call -> {
            for (Advertising ad : home.ads) {
                if (ad.clientType.equals("all") || ad.clientType.equals(call.string("clientType"))) return ad;
            }
            return null;
        });

        server.on("getAdvertisingList", call -> {
            int site = call.integer("site");
            List<Banner> list = new ArrayList<>();
            for (Banner banner : home.banners) {
                if (banner.site == site && inCity(banner.cityCode, call.string("cityCode"))) list.add(banner);
            }
            if (site == 3 && call.user != null) home.messagesRead.put(call.user.id, System.currentTimeMillis());
            Map<String, Object> data = new HashMap<>();
            data.put("site", site);
            data.put("list", list);
            return data;
        });

        server.on("getNotice", call -> {
            for (int i = home.notices.size() - 1; i >= 0; i--) {
                if (inCity(home.notices.get(i)[0], call.string("cityCode"))) return home.notices.get(i)[1];
            }
            return "";
        });

        server.on("getMenuIcon", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("menuName", "积分商城");
            data.put("menuIcon", IMAGES + "mall.png");
            data.put("showStatus", true);
            return data;
        });

        // Newer than the app's version: the newest release, forced when any release since is.
        server.on("getAppVersion", call -> {
            int current = call.integer("versionNumber");
            Release newest = null;
            boolean forced = false;
            for (Release release : home.releases) {
                if (release.versionnumber <= current) continue;
                forced |= release.isforced;
                if (newest == null || release.versionnumber > newest.versionnumber) newest = release;
            }
            if (newest == null) return null;
            Release reply = new Release(newest.versionnumber, newest.versioncode, newest.description, forced);
            reply.filePath = newest.filePath;
            return reply;
        });

        server.on("getNearbyDevices", call -> nearbyDevices(store, call));

        server.on("getVipCard", call -> {
            boolean vip = call.user().depositStatus == 1;
            Map<String, Object> data = new HashMap<>();
            data.put("cardName", vip ? "VIP会员" : "普通会员");
            data.put("headShield", vip ? "1" : "0");
            data.put("labelTxt", vip ? "已享免押金运动" : "开通VIP，免押金运动");
            data.put("btnTxt", vip ? "查看权益" : "立即开通");
            data.put("btnUrl", H5 + "vip.html");
            data.put("bgFontColor", "#8B5A00");
            data.put("btnFontColor", "#333333");
            return data;
        });

        server.on("getDeviceOwner", call -> {
            Store.User user = call.user();
            Map<String, Object> data = new HashMap<>();
            data.put("owner", home.devicesOwners.contains(user.phone));
            data.put("url", H5 + "deviceOwner.html?userId=" + user.id);
            return data;
        });

        // The profile; the first one after a new user's login announces the register coupon.
        server.on("getUserInfo", call -> {
            Store.User user = call.user();
            Map<String, Object> data = store.profile(user);
            Store.Coupon coupon = store.registerCoupon(user);
            boolean announce = coupon != null && home.welcomed.add(user.id);
            data.put("isNewUser", announce);
            data.put("haveNewUserCoupon", announce);
            if (announce) {
                Map<String, Object> info = new HashMap<>();
                info.put("couponType", coupon.type);
                info.put("amout", coupon.amount);
                info.put("startDate", coupon.startDate);
                info.put("endDate", coupon.endDate);
                info.put("userId", user.id);
                data.put("couponForNewUserSpec", info);
            }
            return data;
        });

        server.on("getWaitPayOrders", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Store.Order order : store.orders.values()) {
                if (order.userId != call.user().id || order.status != 1) continue;
                Map<String, Object> item = new HashMap<>();
                item.put("id", order.id);
                item.put("type", 0);
                item.put("title", store.devices.get(order.deviceNumber).name);
                item.put("remainingPaymentTime", Math.max(0, (order.endTime + PAY_LIMIT_MS - now) / 1000));
                item.put("timeLimit", PAY_LIMIT_MS / 86400000 + "天");
                item.put("orderNo", String.format("%08d", order.id));
                item.put("createTime", order.startTime);
                list.add(item);
            }
            return list;
        });

        server.on("getUnpaidOrder", call -> {
            Store.Order order = store.orders.get(call.integer("orderId"));
            Map<String, Object> data = new HashMap<>();
            if (order == null || order.userId != call.user().id || order.status == 0) {
                data.put("stateCode", 0);
                data.put("stateMsg", "订单不存在");
                return data;
            }
            Store.Device device = store.devices.get(order.deviceNumber);
            data.put("stateCode", order.status);
            data.put("stateMsg", order.status == 1 ? "待付款" : "已付款");
            data.put("status", order.status);
            data.put("orderId", order.id);
            data.put("deviceName", device.name);
            data.put("mipaoCode", device.number);
            data.put("startTime", order.startTime);
            data.put("endTime", order.endTime);
            data.put("duration", (int) ((order.endTime - order.startTime) / 60000));
            data.put("currentPrice", device.pricePerMinute);
            data.put("pricingText", device.pricing());
            data.put("needPayAmount", order.amount);
            return data;
        });

        server.on("getUnpaidDialogTime", call -> home.unpaidPromptMs);

        // The message page's activities the user has not seen yet.
        server.on("getMessageCount", call -> {
            long read = home.messagesRead.getOrDefault(call.user().id, 0L);
            int count = 0;
            for (Banner banner : home.banners) {
                if (banner.site == 3 && banner.start > read) count++;
            }
            return String.valueOf(count);
        });

        // The start screen's greeting: nothing before a first finished exercise.
        server.on("getQuote", call -> {
            Store.User user = call.user();
            int count = 0;
            long minutes = 0;
            Store.Order last = null;
            for (Store.Order order : store.orders.values()) {
                if (order.userId != user.id || order.status == 0) continue;
                count++;
                minutes += (order.endTime - order.startTime) / 60000;
                last = order;
            }
            List<Map<String, String>> lines = new ArrayList<>();
            if (last == null) return lines;
            for (String text : Arrays.asList("Hi，" + user.nickname, "已运动" + count + "次，累计" + minutes + "分钟",
                    "上次在" + store.devices.get(last.deviceNumber).name)) {
                lines.add(Collections.singletonMap("textStr", text));
            }
            return lines;
        });
    }

    private static boolean inCity(String cityCode, String userCity) {
        return cityCode.isEmpty() || cityCode.equals(userCity);
    }

    /** The devices within NEARBY_KM of the position sent, nearest first, with their states. */
    private static List<Map<String, Object>> nearbyDevices(Store store, BackendServer.Call call) {
        double lat, lng;
        try {
            lat = Double.parseDouble(call.string("lat"));
            lng = Double.parseDouble(call.string("lng"));
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(1, "未获取到您的位置");
        }
        final Map<Store.Device, Double> distances = new LinkedHashMap<>();
        for (Store.Device device : store.devices.values()) {
            double km = distanceKm(lat, lng, device.latitude, device.longitude);
            if (km <= NEARBY_KM) distances.put(device, km);
        }
        List<Store.Device> near = new ArrayList<>(distances.keySet());
        near.sort(Comparator.comparing(distances::get));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Device device : near) {
            double km = distances.get(device);
            Map<String, Object> item = new HashMap<>();
            item.put("id", store.deviceId(device));
            item.put("index", list.size());
            item.put("name", device.name);
            item.put("mipaoCode", device.number);
            item.put("status", device.status);
            item.put("statusSpan", device.statusName());
            // 1 can be opened, 2 can be booked for after the user on it, 0 neither
            item.put("categoryFlag", device.status == 0 ? 1 : device.status == 1 ? 2 : 0);
            item.put("districtAddress", device.address);
            item.put("latitude", device.latitude);
            item.put("longitude", device.longitude);
            item.put("deviceCategory", device.category);
            item.put("categoryName", device.category.equals("2") ? "全能舱" : "健身舱");
            item.put("pricing", device.pricing());
            item.put("leftSpan", new String[]{"距您", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km)});
            item.put("rightSpan", new String[]{"步行约", Math.round(Math.ceil(km * 1000 / WALK_METERS_PER_MINUTE)) + "分钟"});
            for (Store.Order order : store.orders.values()) {
                if (order.deviceNumber.equals(device.number) && order.status == 0) item.put("startTime", order.startTime);
            }
            list.add(item);
        }
        call.extra("categoryFlag", list.isEmpty() ? 0 : list.get(0).get("categoryFlag"));
        return list;
    }

    /** Great-circle distance on a sphere of the earth's mean radius. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
