// Part of the backend stand-in (see BackendServer): its in-memory state. The models every area
// shares (users with their wallets, devices, exercise orders) live here; each area's own state
// lives in its API class.
package backend;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.LongSupplier;

public class Store {

    /** The server's own settings, shown by the app's about page. */
    public final Map<String, String> settings = new HashMap<>();

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    private int nextUserId = 1;
    private int nextOrderId = 1;
    /** The SMS stand-in's outbox (account area): the last text sent to each phone. */
    public final Map<String, String> smsOutbox = new HashMap<>();
    private int nextTransactionId = 1;
    /** What the start and home screens show (HomeApi). */
    public final HomeApi.Content home = new HomeApi.Content();
    /** The server's clock (account area: SMS codes expire by it); tests may move it on. */
    public LongSupplier clock = System::currentTimeMillis;
    /** The deposit's price before the current offer; DEPOSIT_AMOUNT when there is no offer. */
    public int depositPreviousAmount = 19900;

    public static class User {
        public final int id;
        public String phone;
        public String token;
        public String nickname;
        public String avatarUrl = "";
        public int gender;
        /** 1 when the identity is verified. */
        public int authStatus;
        public String idName = "";
        public String idNumber = "";
        /** Gold coins. */
        public int credits;
        /** Balances in fen: money recharged, and the cashback that recharges and activities give. */
        public int cashBalance;
        public int rechargeBalance;
        /** Deposit: 0 none, 1 paid; amount in fen. */
        public int depositStatus;
        public int depositAmount;
        /** The words given with the last deposit refund. */
        public String refundText;
        public boolean autoPay;
        /** The feedback texts the user sent, oldest first. */
        public final List<String> feedback = new ArrayList<>();
        /** The user's money movements, oldest first (see Transaction). */
        public final List<Transaction> transactions = new ArrayList<>();
        // Orders, coupons, bounty: the coupons held, the bounty (award) changes, oldest first,
        // and the sessions paid in advance (all-round cabin or prepayment device) that no opening
        // has used yet.
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Award> awards = new ArrayList<>();
        public final Queue<OrderApi.Purchase> prepaidSessions = new ArrayDeque<>();
        // Money: the cards held (see CARD_TYPES), the gold records (newest first), the
        // accounts withdrawals go to (null while unbound), the deposit-free authorisation, and the
        // SMS code the last withdrawal request sent.
        public final List<Card> cards = new ArrayList<>();
        public final List<Map<String, Object>> goldRecords = new ArrayList<>();
        public String wechatPayee;
        public String alipayPayee;
        public boolean depositFree;
        public String cashSmsCode;

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
            this.nickname = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        }

        public int totalBalance() {
            return cashBalance + rechargeBalance;
        }

        /** The bounty: what the award changes add up to. */
        public int bounty() {
            return awards.stream().mapToInt(a -> a.amount).sum();
        }

        /** The cards not yet expired. */
        public List<Card> liveCards() {
            List<Card> live = new ArrayList<>();
            for (Card card : cards) {
                if (card.endTime > System.currentTimeMillis()) live.add(card);
            }
            return live;
        }

        /** The live card of that kind, else null. */
        public Card card(int cardId) {
            for (Card card : liveCards()) {
                if (card.type.id == cardId) return card;
            }
            return null;
        }

        /** A card bought again runs on from the end of the one held. */
        public void addCard(CardType type) {
            Card card = card(type.id);
            if (card == null) {
                card = new Card(type);
                card.endTime = System.currentTimeMillis();
                cards.add(card);
            }
            card.endTime += type.days * 86400000L;
        }
    }

    /** A cabin or machine that can be opened. */
    public static class Device {
        public final String number;
        public final String name;
        /** Device category code, e.g. "1" running cabin, "2" big cabin. */
        public final String category;
        public final double latitude;
        public final double longitude;
        public final String address;
        /** Price in fen per minute. */
        public final int pricePerMinute;
        /** 0 free, 1 in use, 2 booked, 3 out of order. */
        public int status;
        private static final String[] STATUS_NAMES = {"空闲", "使用中", "已预约", "维修中"};

        public Device(String number, String name, String category, double latitude, double longitude,
                      String address, int pricePerMinute) {
            this.number = number;
            this.name = name;
            this.category = category;
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
            this.pricePerMinute = pricePerMinute;
        }

        public String pricing() {
            return String.format("%.2f元/分钟", pricePerMinute / 100.0);
        }

        public String statusName() {
            return STATUS_NAMES[status];
        }
    }

    /** One exercise session on a device, from opening to payment. */
    public static class Order {
        public final int id;
        public final int userId;
        public final String deviceNumber;
        public final long startTime;
        public long endTime;
        /** 0 exercising, 1 ended and unpaid, 2 paid. */
        public int status;
        /** What the session costs, in fen, once ended. */
        public int amount;
        // How the order was paid, in fen: what the coupon, the card and the bounty took off
        // (the balances' parts are its transactions); the time of the payment.
        public int couponAmount;
        public int deductionAmount;
        public int awardAmount;
        public long payTime;

        Order(int id, int userId, String deviceNumber, long startTime) {
            this.id = id;
            this.userId = userId;
            this.deviceNumber = deviceNumber;
            this.startTime = startTime;
        }
    }

    /** Kinds of Transaction. */
    public static final int RECHARGE = 0, BALANCE = 1, DEPOSIT = 2;

    /**
     * One money movement of a user, listed by the wallet's detail tabs. The areas that move
     * money add them with addTransaction: recharges, payments and deposits, and their refunds (a
     * withdrawal refunds recharged money).
     */
    public static class Transaction {
        public final int id;
        /** RECHARGE, BALANCE (an order or a card paid or refunded) or DEPOSIT. */
        public final int kind;
        public final boolean refund;
        /** In fen. */
        public final int amount;
        /** How the money moved: 余额, 现金回馈, 奖励金, 微信, 支付宝. */
        public final String channel;
        /** What it was for, e.g. the device's name. */
        public final String title;
        public final long time;
        /** The exercise order paid or refunded, else 0. */
        public final int orderId;

        Transaction(int id, int kind, boolean refund, int amount, String channel, String title, long time, int orderId) {
            this.id = id;
            this.kind = kind;
            this.refund = refund;
            this.amount = amount;
            this.channel = channel;
            this.title = title;
            this.time = time;
            this.orderId = orderId;
        }
    }

    /** A coupon: type "1" one hour, "2" half an hour, "3" price cut; amount in fen. */
    public static class Coupon {
        public final int id;
        public final String type;
        public final int amount;
        public final long startDate;
        public final long endDate;
        public final String description;
        /** When it was used; 0 while unused. */
        public long useTime;

        public Coupon(int id, String type, int amount, long startDate, long endDate, String description) {
            this.id = id;
            this.type = type;
            this.amount = amount;
            this.startDate = startDate;
            this.endDate = endDate;
            this.description = description;
        }

        /** 0 usable, 1 used, 2 expired or not yet valid. */
        public int status(long now) {
            return useTime > 0 ? 1 : now > endDate || now < startDate ? 2 : 0;
        }
    }

    /** One change of a user's bounty: what for, the amount in fen (negative when spent), when. */
    public static class Award {
        public final String title;
        public final int amount;
        public final long time;

        public Award(String title, int amount, long time) {
            this.title = title;
            this.amount = amount;
            this.time = time;
        }
    }

    /**
     * A payment through WeChat (channel 2) or Alipay (1): what it pays for (chargeType) is
     * delivered by onPaid once the payment service reports it paid (notifyPaid). Open for PAY_MINUTES.
     */
    public static class CashOrder {
        public static final int PAY_MINUTES = 15;
        public static final int RECHARGE = 1, CARD = 2, ORDER = 3, DEPOSIT = 4, DEPOSIT_FREE = 5;
        public static final String[] CHARGE_TYPES = {"", "充值", "购卡", "运动订单", "押金", "免押金授权"};
        public final int id;
        public final String orderNo;
        public final int userId;
        public final String title;
        /** What the third party is to pay, in fen, and the bounty already taken off. */
        public final int amount;
        public final int award;
        public final int channel;
        public final int chargeType;
        public final long createTime;
        public int cardType;
        public String cardId = "";
        /** 0 waiting, 1 paid, 2 cancelled or timed out. */
        public int status;
        public Runnable onPaid = () -> { };

        CashOrder(int id, int userId, String title, int amount, int award, int channel, int chargeType, long now) {
            this.id = id;
            this.orderNo = "C" + now + id;
            this.userId = userId;
            this.title = title;
            this.amount = amount;
            this.award = award;
            this.channel = channel;
            this.chargeType = chargeType;
            this.createTime = now;
        }

        /** Seconds left to pay, 0 once over. */
        public int remainingSeconds(long now) {
            return status != 0 ? 0 : (int) Math.max(0, (createTime + PAY_MINUTES * 60000L - now) / 1000);
        }
    }

    /** A kind of card on sale; privileges are title and description pairs. */
    public static class CardType {
        public final int id, cardType, price, days;
        public final String title, cardName, description;
        public final String[] privileges;

        CardType(int id, int cardType, int price, int days, String title, String cardName, String description,
                 String... privileges) {
            this.id = id;
            this.cardType = cardType;
            this.price = price;
            this.days = days;
            this.title = title;
            this.cardName = cardName;
            this.description = description;
            this.privileges = privileges;
        }
    }

    /** A card a user holds. */
    public static class Card {
        public final CardType type;
        public long endTime;
        /** What the card saved (type 1) or earned (type 3) so far. */
        public int deductionAmount;
        public int incentivePayment;

        Card(CardType type) {
            this.type = type;
        }
    }

    /** The deposit a user pays now; the card it converts into; the all-round cabin's annual card. */
    public static final int DEPOSIT_AMOUNT = 9900;
    public static final int DEPOSIT_CARD_ID = 4, ANNUAL_CARD_ID = 5;
    public static final CardType[] CARD_TYPES = {
            new CardType(1, 1, 3900, 30, "VIP月卡", "新月卡优惠", "30天内每次运动立减2元", "运动立减", "每次运动立减2元", "免押金", "持卡期间无需押金"),
            new CardType(2, 2, 990, 30, "排行榜特权卡", "排行榜特权", "30天内参加城市排行榜", "排行榜", "参加城市运动排行榜", "专属标识", "榜单显示特权标识"),
            new CardType(3, 3, 1990, 30, "悬赏卡", "悬赏奖励", "30天内运动可得奖励金", "奖励金", "每次运动获得奖励金"),
            new CardType(DEPOSIT_CARD_ID, 1, DEPOSIT_AMOUNT, 90, "VIP季卡", "新月卡优惠", "90天内每次运动立减2元", "运动立减", "每次运动立减2元", "免押金", "持卡期间无需押金"),
            new CardType(ANNUAL_CARD_ID, 1, 19900, 365, "全能舱年卡", "全能舱年卡", "一年内全能舱运动每次5折", "全能舱5折", "一年内全能舱运动每次5折")};

    public static CardType cardType(int id) {
        for (CardType type : CARD_TYPES) {
            if (type.id == id) return type;
        }
        throw new BackendServer.ApiError(1, "卡不存在");
    }

    // Orders, coupons: third-party payments by order number, and the redeem codes
    // the server accepts (code -> coupon amount in fen); a code is removed once redeemed.
    public final Map<String, CashOrder> cashOrders = new LinkedHashMap<>();
    public final Map<String, Integer> couponCodes = new HashMap<>();
    private int nextCouponId = 1;
    private int nextCashOrderId = 1;

    public Coupon addCoupon(User user, String type, int amount, long start, long end, String description) {
        Coupon coupon = new Coupon(nextCouponId++, type, amount, start, end, description);
        user.coupons.add(coupon);
        return coupon;
    }

    public CashOrder openCashOrder(User user, String title, int amount, int award, int channel, int chargeType, long now) {
        CashOrder order = new CashOrder(nextCashOrderId++, user.id, title, amount, award, channel, chargeType, now);
        cashOrders.put(order.orderNo, order);
        return order;
    }

    /**
     * The payment service's notification that the order was paid (only tests send it: the
     * services are stand-ins that never pay): the payment is recorded and delivered, once.
     */
    public synchronized void notifyPaid(CashOrder cash) {
        if (cash.status != 0) return;
        cash.status = 1;
        int kind = cash.chargeType == CashOrder.RECHARGE ? RECHARGE : cash.chargeType == CashOrder.DEPOSIT ? DEPOSIT : BALANCE;
        if (cash.chargeType != CashOrder.DEPOSIT_FREE) {
            addTransaction(users.get(cash.userId), kind, false, cash.amount, OrderApi.channelName(cash.channel), cash.title,
                    cash.chargeType == CashOrder.ORDER ? Integer.parseInt(cash.cardId) : 0);
        }
        cash.onPaid.run();
    }

    Store() {
        settings.put("versionCode", "2.4.23");
        settings.put("publicCode", "fitcabin");
        settings.put("linkPhone", "400-000-0000");
        settings.put("linkEmail", "service@backend.example");
        settings.put("webUrl", "https://app.backend.example/");
        addDevice(new Device("10000001", "望京SOHO健身舱", "1", 39.996, 116.481, "北京市朝阳区望京街10号", 20));
        addDevice(new Device("10000002", "国贸健身舱", "1", 39.909, 116.459, "北京市朝阳区建国门外大街1号", 20));
        addDevice(new Device("20000001", "三里屯全能舱", "2", 39.933, 116.455, "北京市朝阳区三里屯路19号", 30));
        addDevice(new Device("10000003", "陆家嘴健身舱", "1", 31.239, 121.499, "上海市浦东新区陆家嘴环路1000号", 20));
        addDevice(new Device("30000001", "中关村单次舱", "3", 39.983, 116.316, "北京市海淀区中关村大街27号", 20));
    }

    /** A device's id: its place among the devices, from 1. */
    public int deviceId(Device device) {
        return new ArrayList<>(devices.keySet()).indexOf(device.number) + 1;
    }

    public void addDevice(Device device) {
        devices.put(device.number, device);
    }

    /** The user with this phone number, created on first use, with a fresh token. */
    public User login(String phone) {
        User user = userByPhone(phone);
        if (user == null) {
            user = new User(nextUserId++, phone);
            users.put(user.id, user);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user;
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) return user;
        }
        return null;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    /** Records a money movement of the user, dated now. */
    public Transaction addTransaction(User user, int kind, boolean refund, int amount, String channel,
                                      String title, int orderId) {
        Transaction transaction = new Transaction(nextTransactionId++, kind, refund, amount, channel, title,
                System.currentTimeMillis(), orderId);
        user.transactions.add(transaction);
        return transaction;
    }

    /**
     * Pays from the balances, the recharged one (cashBalance) first, and records each part; returns the
     * parts paid from the recharged and the cashback balance.
     */
    public int[] pay(User user, int amount, String title, int orderId) {
        if (user.totalBalance() < amount) throw new BackendServer.ApiError(3, "余额不足，请先充值");
        int recharged = Math.min(amount, user.cashBalance);
        user.cashBalance -= recharged;
        user.rechargeBalance -= amount - recharged;
        if (recharged > 0) addTransaction(user, BALANCE, false, recharged, "余额", title, orderId);
        if (amount > recharged) addTransaction(user, BALANCE, false, amount - recharged, "现金回馈", title, orderId);
        return new int[]{recharged, amount - recharged};
    }

    /** The description of the coupon a new user gets on the first login. */
    public static final String REGISTER_COUPON = "新人注册券";

    /** The user's unused register coupon, if any. */
    public Coupon registerCoupon(User user) {
        for (Coupon coupon : user.coupons) {
            if (REGISTER_COUPON.equals(coupon.description) && coupon.useTime == 0) return coupon;
        }
        return null;
    }

    /**
     * The user's profile as the app keeps it (UserInfoData): wallet, and the order not yet closed
     * (orderStatus 1 exercising, 2 waiting for payment).
     */
    public Map<String, Object> profile(User user) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", user.id);
        data.put("token", user.token);
        data.put("phonenum", user.phone);
        data.put("nickname", user.nickname);
        data.put("gender", user.gender);
        data.put("authenticationStatus", user.authStatus);
        data.put("idName", user.idName);
        data.put("birthday", user.idNumber.length() == 18 ? user.idNumber.substring(6, 10) + "-"
                + user.idNumber.substring(10, 12) + "-" + user.idNumber.substring(12, 14) : "");
        data.put("credits", user.credits);
        data.put("depositStatus", user.depositStatus);
        data.put("isAutoPaid", user.autoPay);
        data.put("autoPaid", user.autoPay);
        String base = user.avatarUrl.isEmpty() ? "" : user.avatarUrl.substring(0, user.avatarUrl.length() - 4);
        Map<String, Object> header = new HashMap<>();
        header.put("url", user.avatarUrl);
        header.put("sUrl", base.isEmpty() ? "" : base + "_s.jpg");
        header.put("mUrl", base.isEmpty() ? "" : base + "_m.jpg");
        header.put("lUrl", base.isEmpty() ? "" : base + "_l.jpg");
        data.put("header", header);
        Map<String, Object> balance = new HashMap<>();
        balance.put("cashBalance", user.cashBalance);
        balance.put("rechargeBalance", user.rechargeBalance);
        balance.put("totalBalance", user.totalBalance());
        Map<String, Object> wallet = new HashMap<>();
        wallet.put("depositStatus", user.depositStatus);
        wallet.put("depositAmount", user.depositAmount);
        wallet.put("userBalanceSpec", balance);
        data.put("userWalletSpec", wallet);
        int orderStatus = 0;
        long minutes = 0;
        for (Order order : orders.values()) {
            if (order.userId != user.id) continue;
            if (order.status > 0) minutes += (order.endTime - order.startTime) / 60000;
            if (order.status < 2 && orderStatus == 0) {
                orderStatus = order.status + 1;
                data.put("notClosedOrderId", order.id);
            }
        }
        data.put("orderStatus", orderStatus);
        data.put("userOrderStat", Collections.singletonMap("totalDuration", String.valueOf(minutes)));
        return data;
    }

    /** Starts an exercise order on a free device. */
    public Order openOrder(User user, Device device, long now) {
        Order order = new Order(nextOrderId++, user.id, device.number, now);
        orders.put(order.id, order);
        device.status = 1;
        return order;
    }

    /** One of the user's orders; another user's order is as unknown as a missing one. */
    public Order userOrder(User user, int orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.userId != user.id) throw new BackendServer.ApiError(1, "订单不存在");
        return order;
    }
}
