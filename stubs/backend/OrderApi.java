// Part of the backend stand-in (see BackendServer): endpoints for order payment, appointments, coupons, rankings, bounty.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

class OrderApi {

    /** Device categories: the all-round cabin, and the prepayment devices, where a single session is bought before opening. */
    static final String BIG_CABIN = "2";
    static final String PREPAYMENT = "3";
    /** Minutes a single session on a prepayment device covers. */
    static final int ONCE_MINUTES = 30;
    /** One all-round cabin session; holders of the annual card pay half. */
    static final int BIG_CABIN_SESSION = 1800;
    static final Store.CardType CARD = Store.cardType(Store.ANNUAL_CARD_ID);
    static final long DAY = 24 * 3600 * 1000L;
    /** Appointment slots: 30 minutes each from 06:00; the slots before 10:00 cost 20% less. */
    static final int SLOT_MINUTES = 30;
    static final int EARLY_SLOTS = 8;
    static final int PAGE_SIZE = 10;
    /** Cities the rankings know; a device is in the city its address starts with. */
    static final String[][] CITIES = {{"110100", "北京市"}, {"310100", "上海市"}, {"440100", "广州市"}, {"440300", "深圳市"}};
    /** The code of the whole country: its rankings count every city. */
    static final String NATIONWIDE = "100000";

    static void register(BackendServer server) {
        Store store = server.store;
        store.settings.put("thirdPaySwitch", "1");
        store.couponCodes.put("FITNEW2024", 500);
        Set<String> usedCodes = new HashSet<>();
        Map<String, Integer> bookedSlots = new HashMap<>();
        Map<String, Set<Integer>> likes = new HashMap<>();
        // The all-round cabin each user last asked the session's order for: the session bought is for it.
        Map<Integer, String> bigCabins = new HashMap<>();

        // Paying an ended exercise order.
        server.on("switchThirdPaymentSportOrder", call -> m("switch", thirdPay(store) ? 1 : 0));
        server.on("getOrderPayInfo", call -> new Bill(store, call, call.string("couponId"), now()).info());
        server.on("payOrderByBalance", call -> {
            Bill bill = new Bill(store, call, call.string("couponId"), now());
            if (bill.order.status != 1) throw new ApiError(2, "订单已支付");
            int[] paid = store.pay(call.user(), bill.need, bill.device.name, bill.order.id);
            if (bill.award > 0) call.user().awards.add(new Store.Award("支付运动订单", -bill.award, now()));
            bill.settle();
            return m("stateCode", 1, "stateMsg", "支付成功", "createOrderDate", bill.order.startTime,
                    "payTime", bill.order.payTime, "orderId", bill.order.id, "duration", bill.minutes,
                    "currentPrice", bill.price, "countAmount", bill.need, "currentDiscount", bill.deduction,
                    "couponAmount", bill.order.couponAmount, "cashBalance", paid[0], "cashBackBalance", paid[1]);
        });
        server.on("payOrderByThird", call -> {
            Bill bill = new Bill(store, call, call.string("couponId"), now());
            if (bill.order.status != 1) throw new ApiError(2, "订单已支付");
            Store.CashOrder cash = openCash(store, call.user(), "运动订单支付", bill.need, bill.award, call.integer("channel"), Store.CashOrder.ORDER);
            cash.cardType = 4;
            cash.cardId = String.valueOf(bill.order.id);
            cash.onPaid = bill::settle;
            return sign(store, cash);
        });

        // Unfinished third-party payments: the result, the order with its countdown, paying, cancelling.
        server.on("getPayResult", call -> {
            Store.CashOrder cash = cash(store, call.user(), call.string("orderNumber"));
            String channel = channelName(cash.channel);
            return m("amountNum", "合计" + channel + "实际支付￥" + yuan(cash.amount) + "元", "status", cash.status == 1 ? 0 : 1,
                    "chargeType", Store.CashOrder.CHARGE_TYPES[cash.chargeType], "paymentChannel", channel, "title", cash.title);
        });
        server.on("getWaitPayOrderDetail", call -> {
            Store.User user = call.user();
            Store.CashOrder cash = null;
            for (Store.CashOrder c : store.cashOrders.values()) {
                if (c.id == call.integer("cashId") && c.userId == user.id) cash = c;
            }
            if (cash == null) throw new ApiError(1, "订单不存在");
            long now = now();
            if (cash.remainingSeconds(now) == 0) close(user, cash, now);
            String channel = channelName(cash.channel);
            return m("title", cash.title, "amount", "￥" + yuan(cash.amount + cash.award), "amountReceivable", yuan(cash.amount),
                    "cardType", cash.cardType, "channel", cash.channel, "chargeType", cash.chargeType,
                    "orderStatus", cash.status == 0 ? 0 : 1, "remainingPaymentTime", cash.remainingSeconds(now),
                    "unPaidChannel", channel + "待支付", "unPaidStr", "(" + channel + ")" + yuan(cash.amount) + "元",
                    "unPaidAwardStr", cash.award > 0 ? "(奖励金)" + yuan(cash.award) + "元" : "", "unPaidOrderNo", cash.orderNo);
        });
        server.on("payWaitPayOrder", call -> {
            Store.CashOrder cash = cash(store, call.user(), call.string("unPaidOrderNo"));
            if (cash.remainingSeconds(now()) == 0) throw new ApiError(3, "订单已关闭");
            return sign(store, cash);
        });
        server.on("cancelWaitPayOrder", call -> {
            Store.CashOrder cash = cash(store, call.user(), call.string("unPaidOrderNo"));
            if (cash.status != 0) return "订单已关闭";
            close(call.user(), cash, now());
            return "订单已取消";
        });

        // Buying a card or a session by the chosen way; the bounty it may use (also the recharge's).
        server.on("getUserBounty", call -> m("isShowAwardPayment", call.user().bounty() > 0 ? 1 : 0,
                "userAwardAmount", call.user().bounty()));
        server.on("getCardBuyWay", call -> thirdPay(store) ? Arrays.asList(1, 2, 3) : Arrays.asList(3));
        // An unfinished third-party payment for the card asked for, or for a recharge (no card),
        // comes before a new one.
        server.on("checkWaitOrder", call -> {
            long now = now();
            String cardId = call.string("cardId");
            for (Store.CashOrder c : store.cashOrders.values()) {
                if (c.userId == call.user().id && c.remainingSeconds(now) > 0 && (cardId.isEmpty()
                        ? c.chargeType == Store.CashOrder.RECHARGE : c.chargeType == Store.CashOrder.CARD && c.cardId.equals(cardId))) {
                    return m("isHaveUnPaidOrder", 1, "cashId", c.id, "title", "您有一笔未完成的订单",
                            "description", c.title + "(" + yuan(c.amount) + "元)尚未支付，请先支付或取消该订单", "btnName", "去查看");
                }
            }
            return m("isHaveUnPaidOrder", 0);
        });
        server.on("buyCard", call -> {
            Purchase purchase = new Purchase(store, call, bigCabins, now());
            if (call.integer("payWay") == 4 && purchase.need > 0) throw new ApiError(2, "奖励金不足");
            int[] paid = store.pay(call.user(), purchase.need, purchase.title, 0);
            if (purchase.award > 0) call.user().awards.add(new Store.Award(purchase.title, -purchase.award, now()));
            purchase.settle((paid[0] > 0 ? 1 : 0) + (paid[1] > 0 ? 1 : 0));
            return "购买成功";
        });
        server.on("buyCardSign", call -> {
            Purchase purchase = new Purchase(store, call, bigCabins, now());
            Store.CashOrder cash = openCash(store, call.user(), purchase.title, purchase.need, purchase.award, call.integer("channel"), Store.CashOrder.CARD);
            cash.cardType = call.integer("cardType");
            cash.cardId = call.string("cardId");
            cash.onPaid = () -> purchase.settle(1);
            return sign(store, cash);
        });

        // The all-round cabin session, and single sessions on prepayment devices.
        server.on("getBigCabinOrder", call -> {
            Store.User user = call.user();
            if (!BIG_CABIN.equals(device(store, call.string("deviceNo")).category)) throw new ApiError(1, "该设备不是全能舱");
            bigCabins.put(user.id, call.string("deviceNo"));
            boolean hasCard = user.card(CARD.id) != null;
            return m("userStatus", hasCard ? 1 : 0, "cardId", CARD.id, "cardName", CARD.title, "cardAmount", CARD.price,
                    "preferentialPrice", BIG_CABIN_SESSION / 2, "sportAmount", BIG_CABIN_SESSION,
                    "cardBackgroundUrl", store.settings.get("webUrl") + "img/card_" + CARD.id + ".png",
                    "desc", CARD.description, "amountStr", "￥" + yuan(CARD.price),
                    "userCouponListSpec", couponSpec(coupon(user, "", now())));
        });
        server.on("getOnceTicket", call -> {
            Store.Device device = device(store, call.string("deviceNo"));
            if (!PREPAYMENT.equals(device.category)) throw new ApiError(1, "该设备无需预付");
            Store.Coupon coupon = coupon(call.user(), "", now());
            return m("stateCode", 1, "stateMsg", "", "cardType", 3, "devicePriceRuleId", Integer.parseInt(device.number),
                    "needPay", device.pricePerMinute * ONCE_MINUTES, "userBalance", call.user().totalBalance(),
                    "imagePath", store.settings.get("webUrl") + "img/once_" + device.number + ".png",
                    "desc", "单次运动" + ONCE_MINUTES + "分钟", "mipaoCode", device.number, "deviceName", device.name,
                    "sportTime", ONCE_MINUTES + "分钟",
                    "couponInfo", coupon == null ? null : m("couponId", coupon.id, "amount", coupon.amount),
                    "rule", Arrays.asList("购买后" + ONCE_MINUTES + "分钟内有效，开门后开始计时",
                            "超出" + ONCE_MINUTES + "分钟按每分钟" + yuan(device.pricePerMinute) + "元计费，运动结束后从余额支付",
                            "一次购买仅限本设备使用"));
        });
        server.on("getOnceOrder", call -> {
            Bill bill = new Bill(store, call, "0", now());
            Store.Device device = bill.device;
            return m("stateCode", bill.order.status, "stateMsg", bill.order.status == 1 ? "待付款" : "已付款",
                    "mipaoCode", device.number, "deviceName", device.name, "deviceDetailAddress", device.address,
                    "deviceDistrictAddress", city(device)[1],
                    "startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(bill.order.startTime),
                    "sportTime", bill.minutes + "分钟", "sportTimeAmount", yuan(bill.minutes * device.pricePerMinute) + "元",
                    "userBalance", call.user().totalBalance(), "paymentWay", "余额支付", "orderStatus", bill.order.status,
                    "needPay", bill.order.status == 1 ? bill.need : 0, "sportTimeDetailList", onceDetails(bill.order, device));
        });
        server.on("payOnceOrder", call -> {
            Bill bill = new Bill(store, call, "0", now());
            if (bill.order.status != 1) throw new ApiError(2, "订单已支付");
            store.pay(call.user(), bill.need, bill.device.name, bill.order.id);
            bill.settle();
            return String.valueOf(bill.order.id);
        });

        // Appointments.
        server.on("getAppointmentOrderInfo", call -> new Booking(store, call, bookedSlots).info());
        server.on("payAppointmentOrder", call -> {
            Booking booking = new Booking(store, call, bookedSlots);
            Map<String, Object> result = m("mipaoCode", booking.device.number, "deviceName", booking.device.name,
                    "deviceDetailAddress", booking.device.address, "deviceDistrictAddress", city(booking.device)[1],
                    "chooseTimeList", booking.valid, "sportTimeList", booking.sportTimes());
            if (booking.valid.size() < booking.chosen.size()) {
                result.put("statusCode", 201);
                result.put("statusMsg", "部分时段已被预约或已过期，请重新选择");
                return result;
            }
            int[] paid = store.pay(call.user(), booking.need, booking.device.name + "预约", 0);
            if (booking.coupon != null) booking.coupon.useTime = now();
            for (JsonElement slot : booking.valid) bookedSlots.put(booking.key(slot.getAsJsonObject()), call.user().id);
            result.put("statusCode", 10);
            result.put("statusMsg", "预约成功，已支付" + yuan(paid[0] + paid[1]) + "元");
            return result;
        });

        // Coupons.
        server.on("getCouponList", call -> tickets(call, c -> true));
        server.on("getUselessCouponList", call -> tickets(call, c -> c.status(now()) != 0));
        server.on("getUsableCouponList", call -> tickets(call, c -> c.status(now()) == 0));
        server.on("getActivityCouponByWord", call -> {
            String code = call.string("word").trim().toUpperCase(Locale.ROOT);
            if (usedCodes.contains(code)) throw new ApiError(2, "该兑换码已被使用");
            Integer amount = store.couponCodes.remove(code);
            if (amount == null) throw new ApiError(1, "兑换码无效，请检查后重新输入");
            usedCodes.add(code);
            long now = now();
            store.addCoupon(call.user(), "3", amount, now, now + 30 * DAY, "兑换码" + code + "兑换");
            return "兑换成功，获得" + yuan(amount) + "元优惠券";
        });

        // Rankings.
        server.on("getHotCity", call -> {
            List<Map<String, Object>> regions = new ArrayList<>();
            for (String[] city : CITIES) {
                if (store.devices.values().stream().anyMatch(d -> city[0].equals(city(d)[0]))) regions.add(m("cityCode", city[0], "name", city[1]));
            }
            String code = call.string("cityCode");
            String[] current = Arrays.stream(CITIES).filter(c -> c[0].equals(code)).findFirst().orElse(null);
            String request = regions.stream().map(r -> (String) r.get("cityCode")).filter(c -> c.equals(code))
                    .findFirst().orElse(regions.isEmpty() ? "" : (String) regions.get(0).get("cityCode"));
            return m("currCityCode", code, "currCity", current == null ? "" : current[1], "requestCode", request, "region", regions);
        });
        server.on("getRankingList", call -> {
            int type = call.integer("type");
            List<Object[]> ranking = ranking(store, type, call.string("cityCode"), 0);
            int page = Math.max(1, call.integer("pageNum"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ranking.size(), page * PAGE_SIZE); i++) {
                Store.User user = (Store.User) ranking.get(i)[0];
                rows.add(m("sequence", i + 1, "userId", user.id, "nickName", user.nickname, "avatarUrl", avatar(user),
                        "usedTime", duration((Long) ranking.get(i)[1]), "likenum", likeCount(likes, type, call.string("cityCode"), user.id)));
            }
            return m("hasNextPage", ranking.size() > page * PAGE_SIZE, "rankList", rows);
        });
        server.on("getSelfRank", call -> {
            Store.User user = call.user();
            int type = call.integer("type");
            String cityCode = call.string("cityCode");
            List<Object[]> ranking = ranking(store, type, cityCode, 0);
            int rank = rank(ranking, user);
            int last = rank(ranking(store, type, cityCode, 1), user);
            long seconds = rank == 0 ? 0 : (Long) ranking.get(rank - 1)[1];
            return m("sequence", rank == 0 ? "未上榜" : rank > 99 ? "99+" : String.valueOf(rank),
                    "lastRank", last == 0 ? "未上榜" : String.valueOf(last), "usedTime", duration(seconds),
                    "likenum", likeCount(likes, type, cityCode, user.id), "nickName", user.nickname, "userId", user.id,
                    "avatarUrl", avatar(user), "share", rank > 0, "shareDataDate", periodText(type));
        });
        server.on("rankingLike", call -> {
            Store.User user = call.user();
            int liked = call.integer("likeUserId");
            if (liked == user.id) throw new ApiError(1, "不能给自己点赞");
            if (!likes.computeIfAbsent(likeKey(call.integer("type"), call.string("cityCode"), liked), k -> new HashSet<>()).add(user.id)) {
                throw new ApiError(2, "已经点过赞了");
            }
            return "点赞成功";
        });
        server.on("getRankingsBanner", call -> Arrays.asList(m("id", 1, "title", "排行榜规则",
                "picUrl", store.settings.get("webUrl") + "img/ranking_banner.png", "advertisingType", 4,
                "targetNew", store.settings.get("webUrl") + "h5/rankingRule.html", "isShow", 0)));

        // Bounty.
        server.on("getAwardType", call -> Arrays.asList(m("awardType", 0, "awardTypeName", "全部"),
                m("awardType", 1, "awardTypeName", "收入"), m("awardType", 2, "awardTypeName", "支出")));
        server.on("getAwardList", call -> {
            int type = call.integer("awardType");
            List<Store.Award> awards = new ArrayList<>(call.user().awards);
            awards.removeIf(a -> type == 1 && a.amount < 0 || type == 2 && a.amount >= 0);
            awards.sort(Comparator.comparingLong((Store.Award a) -> a.time).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Award a : page(awards, call.integer("pageNum"), PAGE_SIZE)) {
                rows.add(m("id", awards.indexOf(a) + 1, "type", a.amount < 0 ? 2 : 1, "title", a.title,
                        "dateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(a.time),
                        "statusStr", a.amount < 0 ? "已使用" : "已到账", "colorStr", a.amount < 0 ? "#333333" : "#FF5555",
                        "amountStr", (a.amount < 0 ? "-" : "+") + yuan(Math.abs(a.amount)), "islink", 0, "linkUrl", ""));
            }
            return m("count", awards.size(), "list", rows);
        });
    }

    /** What an ended exercise order costs: its time at the device's price, less the card, a coupon and the bounty. */
    static class Bill {
        final Store store;
        final Store.User user;
        final Store.Order order;
        final Store.Device device;
        final Store.Coupon coupon;
        final int minutes;
        final int price;
        final int deduction;
        final int award;
        final int need;
        final long now;

        Bill(Store store, Call call, String couponId, long now) {
            this.store = store;
            this.now = now;
            user = call.user();
            order = store.userOrder(user, call.integer("orderId"));
            if (order.status == 0) throw new ApiError(1, "运动尚未结束");
            device = store.devices.get(order.deviceNumber);
            minutes = minutes(order);
            // A session on a prepayment device was paid in advance: only the time beyond it costs.
            int charged = PREPAYMENT.equals(device.category) ? Math.max(0, minutes - ONCE_MINUTES) : minutes;
            price = order.status == 2 ? order.amount : charged * device.pricePerMinute;
            deduction = order.status == 2 ? order.deductionAmount
                    : BIG_CABIN.equals(device.category) && user.card(CARD.id) != null ? price / 2 : 0;
            coupon = order.status == 2 ? null : coupon(user, couponId, now);
            int rest = Math.max(0, price - deduction - (coupon == null ? 0 : coupon.amount));
            award = call.integer("useAward") == 1 && order.status == 1 ? Math.min(rest, user.bounty()) : 0;
            need = rest - award;
        }

        Map<String, Object> info() {
            int usable = Math.min(Math.max(0, price - deduction - (coupon == null ? 0 : coupon.amount)), user.bounty());
            return m("stateCode", order.status, "stateMsg", order.status == 1 ? "待付款" : "已付款", "status", order.status,
                    "orderId", order.id, "deviceType", Integer.parseInt(device.category), "deviceName", device.name,
                    "mipaoCode", device.number, "deviceDesc", device.address, "currentPrice", price, "duration", minutes,
                    "startTime", order.startTime, "endTime", order.endTime, "payTime", order.payTime,
                    "pricingText", "每分钟" + yuan(device.pricePerMinute) + "元",
                    "deductionText", deductionText(deduction), "deductionAmount", deduction,
                    "useDurationCard", deduction > 0 ? 1 : 0, "userCouponSpec", couponSpec(coupon),
                    "userBonusInfo", m("show", usable > 0, "bonus", usable), "needPayAmount", need);
        }

        void settle() {
            order.status = 2;
            // On a prepayment device the time beyond the session adds to what the session, paid in advance, cost.
            order.amount = PREPAYMENT.equals(device.category) ? order.amount + price : price;
            order.deductionAmount += deduction;
            order.couponAmount += coupon == null ? 0 : Math.min(coupon.amount, price - deduction);
            order.awardAmount += award;
            order.payTime = now;
            if (coupon != null) coupon.useTime = now;
            if (deduction > 0) user.card(CARD.id).deductionAmount += deduction;
            paid(user, order);
        }
    }

    /**
     * A card or a session bought by the chosen way: what it is, its price, the coupon and the bounty
     * taken off. A session waits among the user's prepaid sessions until its device opens.
     */
    static class Purchase {
        final Store.User user;
        final long now;
        final String title;
        /** The card bought, if any. */
        final Store.CardType type;
        /** The device of the session bought, if any; the session's own price and the card's part of it. */
        final Store.Device device;
        int sessionPrice;
        int deduction;
        final Store.Coupon coupon;
        final int award;
        final int need;
        /** How the session was paid (the balance's parts or the third-party payment). */
        final List<Store.Transaction> payments = new ArrayList<>();

        Purchase(Store store, Call call, Map<Integer, String> bigCabins, long now) {
            this.now = now;
            user = call.user();
            String ruleId = call.string("orderRuleId");
            boolean buyCard = call.integer("isBuyCard") == 1;
            int price;
            if (!ruleId.isEmpty()) {
                // A single session on a prepayment device; the rule id is the device number.
                device = device(store, ruleId);
                price = sessionPrice = session(user, device, false)[0];
                title = device.name + "单次运动";
                type = null;
            } else if (call.integer("isExercise") == 1) {
                device = device(store, bigCabins.getOrDefault(user.id, ""));
                int[] session = session(user, device, buyCard);
                sessionPrice = session[0];
                deduction = session[1];
                price = (buyCard ? CARD.price : 0) + sessionPrice - deduction;
                title = buyCard ? CARD.title + "+全能舱1次运动" : "全能舱1次运动";
                type = buyCard ? CARD : null;
            } else {
                type = Store.cardType(call.integer("cardId"));
                price = type.price;
                title = type.title;
                device = null;
            }
            // Coupons are for sessions alone, not with a card.
            coupon = type != null ? null : coupon(user, call.string("couponId"), now);
            int rest = Math.max(0, price - (coupon == null ? 0 : coupon.amount));
            award = call.integer("useAward") == 1 ? Math.min(rest, user.bounty()) : 0;
            need = rest - award;
        }

        /** A session that a coupon covering its whole price pays: the order screens send no payment then. */
        Purchase(Store.User user, Store.Device device, Store.Coupon coupon, long now) {
            this.user = user;
            this.now = now;
            this.device = device;
            this.coupon = coupon;
            int[] session = session(user, device, false);
            sessionPrice = session[0];
            deduction = session[1];
            title = device.name;
            type = null;
            award = 0;
            need = 0;
        }

        /** Delivers what was bought; the last paidBy money movements of the user paid for it. */
        void settle(int paidBy) {
            if (type != null) user.addCard(type);
            if (coupon != null) coupon.useTime = now;
            if (device == null) return;
            payments.addAll(user.transactions.subList(user.transactions.size() - paidBy, user.transactions.size()));
            user.prepaidSessions.add(this);
        }

        /**
         * The order that the session opened is paid by this purchase: its price, what the card and
         * the coupon took off, and the payments (those of a session bought alone, without a card).
         * Returns the coupon's id, 0 for none.
         */
        int open(Store.Order order) {
            user.prepaidSessions.remove(this);
            if (coupon != null) coupon.useTime = now;
            order.amount = sessionPrice;
            order.deductionAmount = deduction;
            order.couponAmount = coupon == null ? 0 : Math.min(coupon.amount, sessionPrice - deduction);
            order.awardAmount = award;
            order.payTime = now;
            if (type == null) {
                for (Store.Transaction t : payments) {
                    user.transactions.set(user.transactions.indexOf(t), new Store.Transaction(t.id, t.kind, t.refund,
                            t.amount, t.channel, t.title, t.time, order.id));
                }
            }
            return coupon == null ? 0 : coupon.id;
        }
    }

    /** Appointment slots chosen on a device: which are still free, their prices, the coupon. */
    static class Booking {
        final Store.Device device;
        final List<JsonElement> chosen = new ArrayList<>();
        final List<JsonElement> valid = new ArrayList<>();
        final Store.Coupon coupon;
        final Store.User user;
        final long day;
        int original;
        int timeDiscount;
        final int need;

        Booking(Store store, Call call, Map<String, Integer> booked) {
            user = call.user();
            device = device(store, call.string("mipaoCode"));
            long now = now();
            day = startOfDay(now, 0);
            if (call.body.has("chooseTimeList")) call.body.getAsJsonArray("chooseTimeList").forEach(chosen::add);
            if (chosen.isEmpty()) throw new ApiError(1, "请选择预约时段");
            for (JsonElement e : chosen) {
                JsonObject slot = e.getAsJsonObject();
                if (booked.containsKey(key(slot)) || start(slot) <= now) continue;
                valid.add(slot);
                original += slotPrice();
                if (slot.get("timeQuantumIndex").getAsInt() < EARLY_SLOTS) timeDiscount += slotPrice() / 5;
            }
            coupon = coupon(user, call.string("couponId"), now);
            need = Math.max(0, original - timeDiscount - (coupon == null ? 0 : coupon.amount));
        }

        int slotPrice() {
            return device.pricePerMinute * SLOT_MINUTES;
        }

        long start(JsonObject slot) {
            return day + slot.get("dateIndex").getAsInt() * DAY + (6 * 60 + slot.get("timeQuantumIndex").getAsInt() * SLOT_MINUTES) * 60000L;
        }

        String key(JsonObject slot) {
            return device.number + "|" + start(slot);
        }

        List<Map<String, Object>> sportTimes() {
            List<Map<String, Object>> times = new ArrayList<>();
            for (JsonElement e : valid) {
                JsonObject slot = e.getAsJsonObject();
                boolean early = slot.get("timeQuantumIndex").getAsInt() < EARLY_SLOTS;
                times.add(m("timeQuantumLabel", label(slot, "dateLabel") + " " + label(slot, "timeQuantumLabel"),
                        "pricing", "￥" + yuan(early ? slotPrice() - slotPrice() / 5 : slotPrice()) + (early ? "（早间8折）" : "")));
            }
            return times;
        }

        Map<String, Object> info() {
            return m("deviceName", device.name, "mipaoCode", device.number, "deviceDetailAddress", device.address,
                    "deviceDistrictAddress", city(device)[1], "sportTimes", sportTimes(), "originalAmount", original,
                    "timeQuantumSubtractAmount", timeDiscount, "cardSubtractAmount", 0, "deductionCardText", "",
                    "useDurationCard", 0, "couponId", coupon == null ? 0 : coupon.id,
                    "couponSubtractAmount", coupon == null ? 0 : coupon.amount, "needPayAmount", need,
                    "userBalance", user.totalBalance(), "paymentWay", "余额支付");
        }

        static String label(JsonObject slot, String name) {
            return slot.has(name) && !slot.get(name).isJsonNull() ? slot.get(name).getAsString() : "";
        }
    }

    /**
     * The ended order is paid (by the balance or a payment service, or in advance by its session):
     * one gold coin for each minute of exercise, as the exercise detail shows.
     */
    static void paid(Store.User user, Store.Order order) {
        MoneyApi.addGold(user, minutes(order), "运动奖励");
    }

    /** The minutes an ended order lasted, each begun minute counted. */
    static int minutes(Store.Order order) {
        return CabinApi.minutes(order.endTime - order.startTime);
    }

    static String deductionText(int deduction) {
        return deduction > 0 ? CARD.title + "5折" : "";
    }

    /**
     * What the breakdown pages read from an ended order's detail besides the time and the payments:
     * the card's and the coupon's parts, and the rows of a single session.
     */
    static void addBreakdown(Store.Order order, Store.Device device, Map<String, Object> detail) {
        detail.put("deductionText", deductionText(order.deductionAmount));
        detail.put("couponAmount", order.couponAmount);
        if (PREPAYMENT.equals(device.category)) detail.put("sportTimeDetailList", onceDetails(order, device));
    }

    /** The rows of a single-session order's breakdown: the session paid in advance, then the time beyond it. */
    static List<Map<String, Object>> onceDetails(Store.Order order, Store.Device device) {
        int minutes = minutes(order);
        int over = Math.max(0, minutes - ONCE_MINUTES);
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(m("title", "单次运动" + ONCE_MINUTES + "分钟", "titleAmount", yuan(device.pricePerMinute * ONCE_MINUTES) + "元",
                "paymentStatus", 1, "subtitle", "", "subtitleAmount", ""));
        if (over > 0) {
            rows.add(m("title", "超时" + over + "分钟", "titleAmount", yuan(over * device.pricePerMinute) + "元",
                    "paymentStatus", order.status == 2 ? 1 : 0, "subtitle", "每分钟" + yuan(device.pricePerMinute) + "元",
                    "subtitleAmount", ""));
        }
        return rows;
    }

    /**
     * The user's session paid in advance for the device, if any; on a device paid before opening,
     * the coupon (by id) pays the session when it covers the whole price.
     */
    static Purchase prepaidSession(Store.User user, Store.Device device, int couponId) {
        for (Purchase session : user.prepaidSessions) {
            if (session.device == device) return session;
        }
        if (!BIG_CABIN.equals(device.category) && !PREPAYMENT.equals(device.category)) return null;
        int[] session = session(user, device, false);
        for (Store.Coupon coupon : user.coupons) {
            if (coupon.id == couponId && coupon.status(now()) == 0 && coupon.amount >= session[0] - session[1]) {
                return new Purchase(user, device, coupon, now());
            }
        }
        return null;
    }

    /** What a session on the device costs the user and what the annual card (held or bought with it) takes off. */
    static int[] session(Store.User user, Store.Device device, boolean buyCard) {
        if (PREPAYMENT.equals(device.category)) return new int[]{device.pricePerMinute * ONCE_MINUTES, 0};
        return new int[]{BIG_CABIN_SESSION, buyCard || user.card(CARD.id) != null ? BIG_CABIN_SESSION / 2 : 0};
    }

    /** The coupon for a payment: "" or "-1" the best usable one, "0" none, else the one with that id, which must be usable. */
    static Store.Coupon coupon(Store.User user, String id, long now) {
        if ("0".equals(id)) return null;
        Store.Coupon best = null;
        for (Store.Coupon c : user.coupons) {
            if (c.status(now) != 0) continue;
            if (String.valueOf(c.id).equals(id)) return c;
            if (best == null || c.amount > best.amount) best = c;
        }
        if (!id.isEmpty() && !"-1".equals(id)) throw new ApiError(4, "优惠券不可用");
        return best;
    }

    static Map<String, Object> couponSpec(Store.Coupon c) {
        return c == null ? null : m("couponId", c.id, "typeId", c.type, "amout", c.amount, "startDate", c.startDate,
                "endDate", c.endDate, "status", 0, "userTime", c.useTime);
    }

    /** A page of the user's coupons passing the filter: usable first, then by the end of validity. */
    static Map<String, Object> tickets(Call call, java.util.function.Predicate<Store.Coupon> filter) {
        long now = now();
        List<Store.Coupon> coupons = call.user().coupons.stream().filter(filter)
                .sorted(Comparator.comparingInt((Store.Coupon c) -> c.status(now)).thenComparingLong(c -> c.endDate))
                .collect(Collectors.toList());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Coupon c : page(coupons, call.integer("pageNum"), PAGE_SIZE)) {
            rows.add(m("couponId", c.id, "typeId", c.type, "couponType", c.type, "amout", c.amount, "startDate", c.startDate,
                    "endDate", c.endDate, "status", c.status(now), "usingInterval", "全天可用",
                    "description", Arrays.asList(c.description, "每次运动限用一张"), "userTime", c.useTime));
        }
        return m("count", coupons.size(), "usableNumber", coupons.stream().filter(c -> c.status(now) == 0).count(), "pageData", rows);
    }

    /**
     * Users with exercise time on the city's devices (all of them for NATIONWIDE) in the period of
     * the ranking type (6 today, 7 this month, 8 all time; back = periods before), most time
     * first, then by user id: {user, seconds}.
     */
    static List<Object[]> ranking(Store store, int type, String cityCode, int back) {
        long now = now();
        long from = type == 8 ? 0 : type == 7 ? startOfMonth(now, back) : startOfDay(now, back);
        long to = type == 8 ? Long.MAX_VALUE : type == 7 ? startOfMonth(now, back - 1) : startOfDay(now, back - 1);
        Map<Store.User, Long> seconds = new LinkedHashMap<>();
        for (Store.Order o : store.orders.values()) {
            Store.Device d = store.devices.get(o.deviceNumber);
            boolean inCity = NATIONWIDE.equals(cityCode) || d != null && cityCode.equals(city(d)[0]);
            if (o.status == 0 || o.endTime < from || o.endTime >= to || !inCity) continue;
            seconds.merge(store.users.get(o.userId), (o.endTime - o.startTime) / 1000, Long::sum);
        }
        return seconds.entrySet().stream().map(e -> new Object[]{e.getKey(), e.getValue()})
                .sorted(Comparator.comparingLong((Object[] r) -> -(Long) r[1]).thenComparingInt(r -> ((Store.User) r[0]).id))
                .collect(Collectors.toList());
    }

    /** 1-based rank of the user, 0 when absent. */
    static int rank(List<Object[]> ranking, Store.User user) {
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i)[0] == user) return i + 1;
        }
        return 0;
    }

    static String likeKey(int type, String cityCode, int userId) {
        return type + "|" + (type == 8 ? "" : new SimpleDateFormat(type == 7 ? "yyyyMM" : "yyyyMMdd", Locale.CHINA).format(now()))
                + "|" + cityCode + "|" + userId;
    }

    static int likeCount(Map<String, Set<Integer>> likes, int type, String cityCode, int userId) {
        Set<Integer> likers = likes.get(likeKey(type, cityCode, userId));
        return likers == null ? 0 : likers.size();
    }

    static String periodText(int type) {
        return type == 8 ? "截至" + new SimpleDateFormat("MM月dd日", Locale.CHINA).format(now())
                : new SimpleDateFormat(type == 7 ? "yyyy年MM月" : "MM月dd日", Locale.CHINA).format(now());
    }

    static String duration(long seconds) {
        long minutes = seconds / 60;
        return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }

    static Map<String, Object> avatar(Store.User user) {
        return m("url", user.avatarUrl, "sUrl", user.avatarUrl, "mUrl", user.avatarUrl, "lUrl", user.avatarUrl);
    }

    static String[] city(Store.Device device) {
        for (String[] city : CITIES) {
            if (device.address.startsWith(city[1])) return city;
        }
        return new String[]{"", ""};
    }

    static long startOfDay(long now, int back) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    static long startOfMonth(long now, int back) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(now, 0));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -back);
        return c.getTimeInMillis();
    }

    static <T> List<T> page(List<T> list, int pageNum, int size) {
        int page = Math.max(1, pageNum);
        return list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
    }

    static boolean thirdPay(Store store) {
        return "1".equals(store.settings.get("thirdPaySwitch"));
    }

    static Store.Device device(Store store, String number) {
        Store.Device device = store.devices.get(number);
        if (device == null) throw new ApiError(1, "设备不存在");
        return device;
    }

    static Store.CashOrder cash(Store store, Store.User user, String orderNo) {
        Store.CashOrder cash = store.cashOrders.get(orderNo);
        if (cash == null || cash.userId != user.id) throw new ApiError(1, "订单不存在");
        return cash;
    }

    /** Starts a third-party payment; the bounty it uses is taken now and given back if it is cancelled. */
    static Store.CashOrder openCash(Store store, Store.User user, String title, int amount, int award, int channel, int chargeType) {
        if (channel != 1 && channel != 2) throw new ApiError(1, "请选择支付方式");
        if (amount <= 0) throw new ApiError(1, "无需支付");
        long now = now();
        if (award > 0) user.awards.add(new Store.Award(title, -award, now));
        return store.openCashOrder(user, title, amount, award, channel, chargeType, now);
    }

    static void close(Store.User user, Store.CashOrder cash, long now) {
        if (cash.status != 0) return;
        cash.status = 2;
        if (cash.award > 0) user.awards.add(new Store.Award("订单取消退回", cash.award, now));
    }

    /** What the app hands to Alipay or WeChat for the order, signed by the server. */
    static Map<String, Object> sign(Store store, Store.CashOrder cash) {
        String content = "out_trade_no=" + cash.orderNo + "&total_amount=" + yuan(cash.amount) + "&subject=" + cash.title;
        // The signature here is the hex of Java's String.hashCode over the payment fields plus the
        // publicCode setting, unlike Alipay, whose app payment strings carry an RSA signature, and
        // WeChat Pay, whose sign is an MD5 or HMAC-SHA256 digest made with the merchant's key.
        String sign = Integer.toHexString((content + store.settings.get("publicCode")).hashCode());
        return m("cardOrderId", cash.id, "orderNumber", cash.orderNo, "sign", content + "&sign=" + sign,
                "paymentSign", m("appid", "wx" + store.settings.get("publicCode"), "partnerid", store.settings.get("publicCode"),
                        "prepayid", "wx" + cash.orderNo, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                        "packageValue", "Sign=WXPay", "timestamp", now() / 1000, "sign", sign));
    }

    static String channelName(int channel) {
        return channel == 1 ? "支付宝" : "微信";
    }

    static String yuan(int fen) {
        return java.math.BigDecimal.valueOf(fen, 2).toPlainString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static Map<String, Object> m(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
