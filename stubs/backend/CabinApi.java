// Part of the backend stand-in (see BackendServer): endpoints for opening a cabin, exercising, sport records.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class CabinApi {

    /** How long a cabin's lock takes to open after the command, in ms. */
    static final long OPEN_MILLIS = 1000;
    /** Walking speed for the distances shown, in metres per minute. */
    static final int WALK_METRES_PER_MINUTE = 80;
    /** Devices farther than this from the user are left off the map, in metres. */
    static final int MAP_RADIUS = 20000;
    static final int PAGE_SIZE = 20;
    /** Codes of an open request's reply, as the app's open progress screen reads them. */
    static final int OPENING = 200, BUSY = 201, REOPENING = 202, PREPAYMENT = 203, BUY_TICKET = 204,
            PAY_BIG_CABIN = 205, BOOKED = 206;
    /** States of the lock while it opens. */
    static final int LOCK_OPENING = 0, LOCK_OPEN = 1, LOCK_FAILED = 2;
    /** Device categories: a cabin charged by time, a big cabin paid in advance, a cabin opened with a once-ticket. */
    static final String[] CATEGORY_NAMES = {"健身舱", "全能舱", "单次舱"};
    static final String[] ICON_COLORS = {"#2E7D32", "#1565C0", "#EF6C00"};
    static final String ICON_ZIP = "device_icon_v1.zip";

    /** A red packet the user shares after an exercise; slaveId is its id. */
    static class Share {
        int orderId;
        String title;
        String desc;
        String url;
        String image = "";
        int slaveId;
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // When each device's lock was told to open and for which order; the sessions paid in advance
        // that opened orders (their coupon ids); the red packets by slave id.
        Map<String, Long> openCommands = new HashMap<>();
        Map<String, Integer> openOrders = new HashMap<>();
        Map<Integer, Integer> tickets = new HashMap<>();
        Map<Integer, Share> shares = new LinkedHashMap<>();
        byte[] iconZip = iconZip();

        server.on("openDevice", call -> {
            Store.User user = call.user();
            Store.Device device = device(store, call.string("deviceNo"));
            int openType = call.integer("openType");
            Store.Order current = currentOrder(store, user);
            Map<String, Object> result = new HashMap<>();
            if (call.flag("twoOpen")) {
                if (current == null || current.id != call.integer("orderId") || !current.deviceNumber.equals(device.number)) {
                    throw new BackendServer.ApiError(1, "请扫描您正在使用的设备");
                }
                openCommands.put(device.number, System.currentTimeMillis());
                openOrders.put(device.number, current.id);
                return openReply(result, REOPENING, "正在为您再次开门", current.id);
            }
            if (current != null) throw new BackendServer.ApiError(1, "您有正在进行的运动，请先结束运动");
            for (Store.Order order : store.orders.values()) {
                if (order.userId == user.id && order.status == 1) {
                    throw new BackendServer.ApiError(2, "您有未支付的订单，请先完成支付");
                }
            }
            OrderApi.Purchase session = OrderApi.prepaidSession(user, device, call.integer("couponId"));
            // A session already paid (from the balance or by a third party) opens the cabin at any opening.
            if (OrderApi.BIG_CABIN.equals(device.category) && session == null) {
                return openReply(result, PAY_BIG_CABIN, "请先支付全能舱费用", 0);
            }
            if (OrderApi.PREPAYMENT.equals(device.category) && openType != 1) {
                return openReply(result, PREPAYMENT, "该设备需先购买单次券", 0);
            }
            if (OrderApi.PREPAYMENT.equals(device.category) && session == null) {
                return openReply(result, BUY_TICKET, "请先购买单次券", 0);
            }
            if (device.status == 1) return openReply(result, BUSY, "设备正在使用中，请稍后重试", 0);
            if (device.status == 2) return openReply(result, BOOKED, "设备已被预约", 0);
            if (device.status == 3) throw new BackendServer.ApiError(3, "设备维修中，请使用其他设备");
            Store.Order order = store.openOrder(user, device, System.currentTimeMillis());
            if (session != null) tickets.put(order.id, session.open(order));
            openCommands.put(device.number, order.startTime);
            openOrders.put(device.number, order.id);
            return openReply(result, OPENING, "正在开门", order.id);
        });

        server.on("getOpenStatus", call -> {
            Store.User user = call.user();
            String number = call.string("deviceNo");
            Long commandTime = openCommands.get(number);
            Store.Order order = store.orders.get(openOrders.get(number));
            Map<String, Object> result = new HashMap<>();
            if (commandTime == null || order == null || order.userId != user.id) {
                return openReply(result, LOCK_FAILED, "开门失败，请重新扫码", 0);
            }
            if (order.endTime != 0) {
                // The session ended before the door opened: the lock is not opened any more.
                openCommands.remove(number);
                openOrders.remove(number);
                return openReply(result, LOCK_FAILED, "订单已结束，未开门", order.id);
            }
            if (System.currentTimeMillis() - commandTime < OPEN_MILLIS) {
                return openReply(result, LOCK_OPENING, "正在开门", order.id);
            }
            openCommands.remove(number);
            openOrders.remove(number);
            return openReply(result, LOCK_OPEN, "开门成功", order.id);
        });

        server.on("getExerciseStatus", call -> {
            Store.Order order = currentOrder(store, call.user());
            Map<String, Object> result = new HashMap<>();
            if (order == null) {
                result.put("stateCode", 0);
                result.put("stateMsg", "没有进行中的运动");
                return result;
            }
            Store.Device device = store.devices.get(order.deviceNumber);
            long now = System.currentTimeMillis();
            result.put("stateCode", 1);
            result.put("stateMsg", "运动中");
            result.put("orderId", order.id);
            result.put("startTime", order.startTime);
            result.put("currentTime", now);
            result.put("mipaoCode", device.number);
            result.put("deviceName", device.name);
            result.put("deviceDesc", device.address);
            result.put("deviceType", Integer.parseInt(device.category));
            result.put("latitude", device.latitude);
            result.put("longitude", device.longitude);
            result.put("currentPrice", device.pricePerMinute);
            result.put("duration", minutes(now - order.startTime));
            result.put("needPayAmount", minutes(now - order.startTime) * device.pricePerMinute);
            return result;
        });

        server.on("endExercise", call -> {
            Store.User user = call.user();
            Store.Order order = currentOrder(store, user);
            if (order == null || order.id != call.integer("orderId")) {
                throw new BackendServer.ApiError(1, "订单不存在或已结束");
            }
            Store.Device device = store.devices.get(order.deviceNumber);
            order.endTime = System.currentTimeMillis();
            device.status = 0;
            int minutes = OrderApi.minutes(order);
            // A session paid in advance is paid, but for the time beyond it on a prepayment device;
            // otherwise the time is charged at the device's price.
            if (!tickets.containsKey(order.id)) order.amount = minutes * device.pricePerMinute;
            boolean overTime = OrderApi.PREPAYMENT.equals(device.category) && minutes > OrderApi.ONCE_MINUTES;
            order.status = tickets.containsKey(order.id) && !overTime ? 2 : 1;
            if (order.status == 2) OrderApi.paid(user, order);
            Map<String, Object> result = new HashMap<>();
            result.put("orderId", order.id);
            result.put("stateCode", order.status);
            result.put("duration", minutes);
            result.put("needPayAmount", order.status == 1 ? order.amount : 0);
            return result;
        });

        server.on("getDeviceIconZip", call -> {
            Map<String, Object> result = new HashMap<>();
            result.put("zipName", ICON_ZIP);
            result.put("md5Name", md5(iconZip));
            result.put("downLoadZipUrl", server.apiUrl() + "deviceIconZipFile");
            return result;
        });

        server.on("deviceIconZipFile", call -> iconZip);

        server.on("getMapDevices", call -> {
            double lat = call.number("lat"), lng = call.number("lng");
            List<Store.Device> near = new ArrayList<>();
            for (Store.Device device : store.devices.values()) {
                if (distance(lat, lng, device) <= MAP_RADIUS) near.add(device);
            }
            near.sort(Comparator.comparingDouble(device -> distance(lat, lng, device)));
            List<Map<String, Object>> result = new ArrayList<>();
            for (Store.Device device : near) result.add(deviceInfo(store, device, lat, lng));
            call.extra("categoryFlag", near.isEmpty() ? 0 : 1);
            return result;
        });

        server.on("getDeviceDetail", call -> {
            Store.Device device = device(store, call.string("deviceNo"));
            Map<String, Object> info = deviceInfo(store, device, call.number("lat"), call.number("lng"));
            call.extra("categoryFlag", info.get("categoryFlag"));
            return info;
        });

        server.on("getDeviceSimpleInfo", call -> {
            Store.Device device = device(store, call.string("deviceNo"));
            int metres = (int) Math.round(distance(call.number("lat"), call.number("lng"), device));
            Map<String, Object> result = new HashMap<>();
            result.put("deviceName", device.name);
            result.put("distance", metres);
            result.put("minutes", walkMinutes(metres));
            return result;
        });

        server.on("getDeviceTypes", call -> {
            List<Map<String, Object>> result = new ArrayList<>();
            for (int i = 0; i < CATEGORY_NAMES.length; i++) {
                Map<String, Object> type = new HashMap<>();
                type.put("id", i + 1);
                type.put("name", CATEGORY_NAMES[i]);
                result.add(type);
            }
            return result;
        });

        server.on("getSportRecords", call -> {
            List<Store.Order> orders = endedOrders(store, call.user(), call.string("deviceType"));
            SimpleDateFormat group = new SimpleDateFormat("yyyy年MM月");
            SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm");
            List<Map<String, Object>> list = new ArrayList<>();
            int page = Math.max(1, call.integer("page"));
            String lastGroup = "";
            for (int i = 0; i < orders.size() && i < page * PAGE_SIZE; i++) {
                Store.Order order = orders.get(i);
                String groupCode = group.format(new Date(order.startTime));
                if (i >= (page - 1) * PAGE_SIZE) {
                    Map<String, Object> record = new HashMap<>();
                    record.put("sportOrderId", String.valueOf(order.id));
                    record.put("sportTotalTime", OrderApi.minutes(order) + "分钟");
                    record.put("sportStartTime", time.format(new Date(order.startTime)));
                    record.put("needPayAmountPoint", order.amount);
                    record.put("dateGroupLong", monthStart(order.startTime));
                    record.put("orderType", store.devices.get(order.deviceNumber).category);
                    record.put("isShowY", !lastGroup.startsWith(groupCode.substring(0, 5)));
                    record.put("isShowM", !lastGroup.equals(groupCode));
                    record.put("groupCode", groupCode);
                    list.add(record);
                }
                lastGroup = groupCode;
            }
            Map<String, Object> result = new HashMap<>();
            result.put("isNext", orders.size() > page * PAGE_SIZE);
            result.put("list", list);
            return result;
        });

        server.on("getSportRecordTotal", call -> {
            int minutes = 0;
            List<Store.Order> orders = endedOrders(store, call.user(), call.string("deviceType"));
            for (Store.Order order : orders) minutes += OrderApi.minutes(order);
            Map<String, Object> result = new HashMap<>();
            result.put("sportTotal", String.valueOf(orders.size()));
            result.put("sporTotalTime", minutes + "分钟");
            return result;
        });

        server.on("getSportOrderDetail", call -> {
            Store.User user = call.user();
            Store.Order order = store.userOrder(user, call.integer("orderId"));
            if (order.status == 0) throw new BackendServer.ApiError(1, "运动尚未结束");
            return orderDetail(store, user, order, shares);
        });

        server.on("getUnlockState", call -> {
            // The cabin's door is unlocked for the user to leave once the order is paid.
            Store.Order order = store.userOrder(call.user(), call.integer("orderId"));
            return order.status == 2 ? "1" : "0";
        });

        server.on("getShareCoupon", call -> {
            Store.User user = call.user();
            Store.Order order = store.userOrder(user, call.integer("orderId"));
            if (order.status != 2) throw new BackendServer.ApiError(1, "订单支付后才能发红包");
            for (Share share : shares.values()) {
                if (share.orderId == order.id) return share;
            }
            Share share = shareOf(store, order);
            share.slaveId = shares.size() + 1;
            while (shares.containsKey(share.slaveId)) share.slaveId++;
            share.title = "我送你一个运动红包，一起来运动吧";
            share.url = store.settings.get("webUrl") + "h5/redPacket.html?slaveId=" + share.slaveId;
            shares.put(share.slaveId, share);
            return share;
        });

        server.on("cancelShareCoupon", call -> {
            Share share = shares.get(call.integer("slaveId"));
            if (share == null || store.userOrder(call.user(), share.orderId) == null) {
                throw new BackendServer.ApiError(1, "红包不存在");
            }
            shares.remove(share.slaveId);
            return null;
        });

        server.on("getConsumeRecords", call -> {
            List<Map<String, Object>> result = new ArrayList<>();
            int page = Math.max(1, call.integer("page"));
            for (Store.Transaction t : page(call.user(), page, Store.BALANCE, Store.DEPOSIT)) {
                Map<String, Object> row = new HashMap<>();
                row.put("name", t.title);
                row.put("status", state(t));
                row.put("amount", signedAmount(t));
                row.put("consumeType", t.kind == Store.DEPOSIT ? 1 : 0);
                row.put("type", t.refund ? 0 : 1);
                row.put("orderId", t.id);
                row.put("payChannel", t.channel);
                row.put("payTime", dateTime(t.time));
                row.put("timestamp", t.time);
                row.put("click", true);
                row.put("pageIndex", page);
                result.add(row);
            }
            return result;
        });

        server.on("getRechargeRecords", call -> {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Store.Transaction t : page(call.user(), Math.max(1, call.integer("page")), Store.RECHARGE)) {
                Map<String, Object> row = new HashMap<>();
                row.put("amount", t.refund ? -t.amount : t.amount);
                row.put("cashOrderId", t.id);
                row.put("channel", t.channel);
                row.put("createTime", t.time);
                result.add(row);
            }
            return result;
        });

        // balanceConsumeType 1 asks for a recharge, 0 for an order paid from or refunded to the wallet.
        server.on("getBalanceDetail", call -> transactionDetail(store, call.user(), call.integer("orderId"),
                call.integer("balanceConsumeType") == 1 ? Store.RECHARGE : Store.BALANCE));

        server.on("getDepositDetail", call -> transactionDetail(store, call.user(), call.integer("orderId"), Store.DEPOSIT));
    }

    private static Map<String, Object> openReply(Map<String, Object> result, int code, String message, int orderId) {
        result.put("statusCode", code);
        result.put("statusMsg", message);
        result.put("orderId", orderId);
        result.put("url", "");
        return result;
    }

    private static Store.Device device(Store store, String number) {
        Store.Device device = store.devices.get(number);
        if (device == null) throw new BackendServer.ApiError(1, "设备不存在，请核对设备编号");
        return device;
    }

    /** The order the user is exercising in, if any. */
    private static Store.Order currentOrder(Store store, Store.User user) {
        for (Store.Order order : store.orders.values()) {
            if (order.userId == user.id && order.status == 0) return order;
        }
        return null;
    }

    /** The user's ended orders on devices of the category, newest first. */
    private static List<Store.Order> endedOrders(Store store, Store.User user, String category) {
        List<Store.Order> result = new ArrayList<>();
        for (Store.Order order : store.orders.values()) {
            if (order.userId == user.id && order.endTime != 0
                    && store.devices.get(order.deviceNumber).category.equals(category)) {
                result.add(order);
            }
        }
        result.sort(Comparator.comparingLong((Store.Order order) -> order.startTime).reversed());
        return result;
    }

    private static Map<String, Object> orderDetail(Store store, Store.User user, Store.Order order, Map<Integer, Share> shares) {
        Store.Device device = store.devices.get(order.deviceNumber);
        int minutes = OrderApi.minutes(order);
        int cash = 0, cashBack = 0, alipay = 0, wechat = 0;
        long payTime = 0;
        StringBuilder channels = new StringBuilder();
        for (Store.Transaction t : user.transactions) {
            if (t.kind != Store.BALANCE || t.orderId != order.id || t.refund) continue;
            if ("现金回馈".equals(t.channel)) cashBack += t.amount;
            else if ("余额".equals(t.channel)) cash += t.amount;
            else if ("支付宝".equals(t.channel)) alipay += t.amount;
            else if ("微信".equals(t.channel)) wechat += t.amount;
            channels.append(channels.length() == 0 ? "" : "+").append(t.channel);
            payTime = t.time;
        }
        boolean shared = false;
        for (Share share : shares.values()) shared |= share.orderId == order.id;
        Map<String, Object> payChannel = new HashMap<>();
        // What was paid once the card, the coupon and the bounty (the Order's fields) took their parts.
        payChannel.put("totalPayAmount", order.amount - order.deductionAmount - order.couponAmount - order.awardAmount);
        payChannel.put("couponAmount", order.couponAmount);
        payChannel.put("bonus", order.awardAmount);
        payChannel.put("aliPayAmount", alipay);
        payChannel.put("wechatPayAmount", wechat);
        payChannel.put("cashBalance", cash);
        payChannel.put("cashBackBalance", cashBack);
        Map<String, Object> result = new HashMap<>();
        result.put("stateCode", order.status);
        result.put("stateMsg", order.status == 2 ? "已付款" : "待付款");
        result.put("orderId", order.id);
        result.put("deviceId", store.deviceId(device));
        result.put("deviceType", Integer.parseInt(device.category));
        result.put("orderType", Integer.parseInt(device.category));
        result.put("deviceName", device.name);
        result.put("deviceDesc", CATEGORY_NAMES[Integer.parseInt(device.category) - 1]);
        result.put("mipaoCode", device.number);
        result.put("deviceDetailAddress", device.address);
        result.put("pricingWay", 1);
        result.put("pricingText", device.pricing());
        result.put("paymentWay", channels.toString());
        result.put("startTime", order.startTime);
        result.put("endTime", order.endTime);
        result.put("payTime", payTime);
        result.put("currentTime", System.currentTimeMillis());
        result.put("duration", minutes);
        result.put("timeString", minutes + "分钟");
        result.put("bigCabinSportTime", minutes + "分钟");
        result.put("currentPrice", order.amount);
        result.put("needPayAmount", order.amount);
        Map<String, Object> charge = new HashMap<>();
        charge.put("orderId", order.id);
        charge.put("label", minutes + "分钟 × " + device.pricing());
        charge.put("amount", order.amount);
        charge.put("amountLabel", String.format("%.2f元", order.amount / 100.0));
        result.put("paymentList", Collections.singletonList(charge));
        result.put("deductionAmount", order.deductionAmount);
        result.put("useDurationCard", order.deductionAmount > 0 ? 1 : 0);
        result.put("cashBalance", cash);
        result.put("cashBackBalance", cashBack);
        result.put("payChannel", payChannel);
        // One gold coin and 8 kcal for each minute of exercise.
        result.put("credits", String.valueOf(minutes));
        result.put("biscuits", minutes * 8);
        result.put("surpassRatio", surpassRatio(store, order) + "%");
        result.put("latitude", device.latitude);
        result.put("longitude", device.longitude);
        result.put("background", "");
        result.put("couponShow", order.status == 2 && !shared ? 1 : 0);
        result.put("shareSpec", shareOf(store, order));
        OrderApi.addBreakdown(order, device, result);
        return result;
    }

    /** The exercise's own share: what the detail screen shares without a red packet. */
    private static Share shareOf(Store store, Store.Order order) {
        Share share = new Share();
        share.orderId = order.id;
        share.title = "我在" + store.devices.get(order.deviceNumber).name + "运动了"
                + OrderApi.minutes(order) + "分钟";
        share.desc = "每天进步一点点~";
        share.url = store.settings.get("webUrl") + "h5/sportShare.html?orderId=" + order.id;
        return share;
    }

    /** The share of all ended sessions that were shorter than this one, in percent. */
    private static int surpassRatio(Store store, Store.Order order) {
        int ended = 0, shorter = 0;
        long length = order.endTime - order.startTime;
        for (Store.Order other : store.orders.values()) {
            if (other.endTime == 0) continue;
            ended++;
            if (other.endTime - other.startTime < length) shorter++;
        }
        return ended == 0 ? 0 : shorter * 100 / ended;
    }

    private static Map<String, Object> deviceInfo(Store store, Store.Device device, double lat, double lng) {
        int metres = (int) Math.round(distance(lat, lng, device));
        int category = Integer.parseInt(device.category);
        Map<String, Object> info = new HashMap<>();
        info.put("id", store.deviceId(device));
        info.put("mipaoCode", device.number);
        info.put("name", device.name);
        info.put("status", device.status);
        info.put("districtAddress", device.address);
        info.put("latitude", device.latitude);
        info.put("longitude", device.longitude);
        info.put("deviceCategory", device.category);
        info.put("categoryName", CATEGORY_NAMES[category - 1]);
        info.put("icon", "device_icon/" + device.category + ".png");
        info.put("pricing", device.pricing());
        // 1 can be opened, 2 booked, 0 can't be opened now.
        info.put("categoryFlag", device.status == 0 ? 1 : device.status == 2 ? 2 : 0);
        info.put("statusSpan", device.statusName());
        info.put("leftSpan", new String[]{device.address});
        info.put("rightSpan", new String[]{"距离" + metres + "米"});
        return info;
    }

    /** The user's transactions of the kinds, newest first, one page. */
    private static List<Store.Transaction> page(Store.User user, int page, int... kinds) {
        List<Store.Transaction> all = new ArrayList<>();
        for (Store.Transaction t : user.transactions) {
            for (int kind : kinds) {
                if (t.kind == kind) all.add(t);
            }
        }
        Collections.reverse(all);
        return OrderApi.page(all, page, PAGE_SIZE);
    }

    private static Map<String, Object> transactionDetail(Store store, Store.User user, int id, int kind) {
        for (Store.Transaction t : user.transactions) {
            if (t.id != id || t.kind != kind) continue;
            boolean thirdParty = "微信".equals(t.channel) || "支付宝".equals(t.channel);
            Store.Order order = store.orders.get(t.orderId);
            Map<String, Object> result = new HashMap<>();
            result.put("type", kind == Store.RECHARGE ? "余额充值" : kind == Store.DEPOSIT ? "押金" : "运动消费");
            result.put("amount", signedAmount(t));
            result.put("channel", t.channel);
            result.put("title", state(t));
            result.put("exchangeHour", dateTime(t.time));
            result.put("startTime", dateTime(order != null ? order.startTime : t.time));
            result.put("transactionNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t.time)) + t.id);
            result.put("thirdNumber", thirdParty ? (t.channel.equals("微信") ? "WX" : "ALI") + t.id : "");
            // A refund to WeChat or Alipay arrives within 3 days; to the wallet at once.
            result.put("refundType", t.refund && thirdParty ? 1 : 0);
            result.put("accountingTime", dateTime(t.refund && thirdParty ? t.time + 3 * 24 * 3600 * 1000L : t.time));
            return result;
        }
        throw new BackendServer.ApiError(1, "记录不存在");
    }

    private static String state(Store.Transaction t) {
        return t.refund ? "退款成功" : t.kind == Store.RECHARGE ? "充值成功" : "支付成功";
    }

    /** Money into the wallet or the user's pocket is +, money paid is -. */
    private static String signedAmount(Store.Transaction t) {
        boolean in = t.refund != (t.kind == Store.RECHARGE);
        return (in ? "+" : "-") + String.format("%.2f", t.amount / 100.0);
    }

    private static String dateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static long monthStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Whole minutes charged: every minute begun counts, at least one. */
    static int minutes(long millis) {
        return (int) Math.max(1, (millis + 59999) / 60000);
    }

    private static int walkMinutes(int metres) {
        return Math.max(1, (metres + WALK_METRES_PER_MINUTE - 1) / WALK_METRES_PER_MINUTE);
    }

    /** Great-circle distance from the point to the device, in metres. */
    static double distance(double lat, double lng, Store.Device device) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(device.latitude);
        double dp = p2 - p1, dl = Math.toRadians(device.longitude - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The markers' icons, one coloured circle a device category, as device_icon/<category>.png in a zip. */
    private static byte[] iconZip() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (int i = 0; i < ICON_COLORS.length; i++) {
                    BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D graphics = image.createGraphics();
                    graphics.setColor(Color.decode(ICON_COLORS[i]));
                    graphics.fillOval(0, 0, 48, 48);
                    graphics.dispose();
                    zip.putNextEntry(new ZipEntry("device_icon/" + (i + 1) + ".png"));
                    ImageIO.write(image, "png", zip);
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
