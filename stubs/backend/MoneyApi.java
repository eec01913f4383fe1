// Part of the backend stand-in (see BackendServer): endpoints for wallet, deposit, cash (issues 10, 11, 12).
// Amounts are in fen. A third-party payment (Alipay, WeChat) stays unpaid until the payment
// service's notification arrives (Payment.notifyPaid); those services are stand-ins that never pay,
// so only tests send it.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class MoneyApi {

    /** The deposit a user pays now, and its price before the current offer. */
    static final int DEPOSIT_AMOUNT = 9900;
    static final int DEPOSIT_PREVIOUS_AMOUNT = 19900;
    /** Minutes a third-party payment stays open. */
    static final int PAYMENT_MINUTES = 15;
    static final int GOLD_PAGE_SIZE = 10;
    /** What a payment pays for (its chargeType). */
    static final int RECHARGE = 1, DEPOSIT = 2, CARD = 3, DEPOSIT_FREE = 4;
    /** The payment channels, numbered as the app numbers them. */
    static final int ALIPAY = 1, WECHAT = 2;
    /** Recharge tiers: id, amount charged, bonus given on top. */
    static final int[][] RECHARGE_RULES = {{1, 5000, 0}, {2, 10000, 1000}, {3, 20000, 3000}, {4, 50000, 10000}};
    /** Reasons for a deposit refund; the last one must be written out. */
    static final String[] REFUND_REASONS = {"不常使用", "附近没有健身舱", "体验不好", "其他原因"};
    /** The card a paid deposit converts into. */
    static final int DEPOSIT_CARD_ID = 4;

    static final CardType[] CARD_TYPES = {
            new CardType(1, 1, 3900, 30, "VIP月卡", "新月卡优惠", "30天内每次运动立减2元", "运动立减", "每次运动立减2元", "免押金", "持卡期间无需押金"),
            new CardType(2, 2, 990, 30, "排行榜特权卡", "排行榜特权", "30天内参加城市排行榜", "排行榜", "参加城市运动排行榜", "专属标识", "榜单显示特权标识"),
            new CardType(3, 3, 1990, 30, "悬赏卡", "悬赏奖励", "30天内运动可得奖励金", "奖励金", "每次运动获得奖励金"),
            new CardType(DEPOSIT_CARD_ID, 1, DEPOSIT_AMOUNT, 90, "VIP季卡", "新月卡优惠", "90天内每次运动立减2元", "运动立减", "每次运动立减2元", "免押金", "持卡期间无需押金")};

    /** A card on sale; privileges are title and description pairs. */
    public static class CardType {
        public final int id, cardType, price, days;
        public final String title, cardName, description;
        final String[] privileges;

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

    /** A card the user holds. */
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

    /** The money state of one user beside the balances, deposit and gold kept in Store.User. */
    public static class Wallet {
        /** Bounty (reward money) the user may spend on recharges. */
        public int bounty;
        public final List<Card> cards = new ArrayList<>();
        /** Gold and recharge records, newest first. */
        public final List<Map<String, Object>> goldRecords = new ArrayList<>();
        public final List<Map<String, Object>> recharges = new ArrayList<>();
        /** Nicknames of the accounts withdrawals go to; null while unbound. */
        public String wechatPayee;
        public String alipayPayee;
        /** True once a credit authorisation replaces the deposit. */
        public boolean depositFree;
        /** The SMS code the last withdrawal request sent. */
        public String cashSmsCode;
    }

    /** A third-party payment order, open until paid or PAYMENT_MINUTES have passed. */
    public static class Payment {
        public final int id;
        public final String orderNumber;
        public final int userId;
        public final int chargeType;
        public final int channel;
        public final int amount;
        public final String title;
        public final long createTime;
        public boolean paid;
        private final Object lock;
        private final Runnable onPaid;

        Payment(Store store, int id, Store.User user, int chargeType, int channel, int amount, String title,
                Runnable onPaid) {
            this.id = id;
            this.orderNumber = "P" + System.currentTimeMillis() + id;
            this.userId = user.id;
            this.chargeType = chargeType;
            this.channel = channel;
            this.amount = amount;
            this.title = title;
            this.createTime = System.currentTimeMillis();
            this.lock = store;
            this.onPaid = onPaid;
        }

        /** The payment service's notification that this order was paid: delivers what it pays for, once. */
        public void notifyPaid() {
            synchronized (lock) {
                if (paid) return;
                paid = true;
                onPaid.run();
            }
        }

        boolean open() {
            return !paid && System.currentTimeMillis() < createTime + PAYMENT_MINUTES * 60000L;
        }
    }

    public static Wallet wallet(Store store, Store.User user) {
        return store.wallets.computeIfAbsent(user.id, id -> new Wallet());
    }

    public static void addGold(Store store, Store.User user, int credits, String desc) {
        user.credits += credits;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("credits", (credits > 0 ? "+" : "") + credits);
        record.put("desc", desc);
        record.put("timeStr", time(System.currentTimeMillis()));
        wallet(store, user).goldRecords.add(0, record);
    }

    /** Opens a third-party payment; onPaid runs when the payment service reports it paid. */
    public static Payment createPayment(Store store, Store.User user, int chargeType, String channel, int amount,
                                        String title, Runnable onPaid) {
        int id = store.payments.size() + 1;
        Payment payment = new Payment(store, id, user, chargeType,
                "wechat".equals(channel) ? WECHAT : ALIPAY, amount, title, onPaid);
        store.payments.put(payment.orderNumber, payment);
        return payment;
    }

    /** The payment parameters the app hands to Alipay (sign) or WeChat (paymentSign). */
    static Map<String, Object> paymentParams(Payment payment) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("orderNumber", payment.orderNumber);
        params.put("cardOrderId", payment.id);
        if (payment.channel == ALIPAY) {
            params.put("sign", "out_trade_no=" + payment.orderNumber + "&total_amount=" + yuan(payment.amount)
                    + "&subject=" + payment.title + "&sign=" + Integer.toHexString(payment.orderNumber.hashCode()));
        } else {
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("appid", "wx_app");
            sign.put("partnerid", "wx_partner");
            sign.put("prepayid", payment.orderNumber);
            sign.put("noncestr", Long.toHexString(new Random().nextLong()));
            sign.put("packageValue", "Sign=WXPay");
            sign.put("timestamp", payment.createTime / 1000);
            sign.put("sign", Integer.toHexString((payment.orderNumber + payment.amount).hashCode()));
            params.put("paymentSign", sign);
        }
        return params;
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // wallet (issue 10)

        server.on("getWalletInfo", call -> {
            Store.User user = call.user();
            Wallet wallet = wallet(store, user);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("cashBalance", user.cashBalance);
            result.put("cashbackBalance", user.rechargeBalance);
            result.put("totalBalance", user.totalBalance());
            result.put("couponTotal", 0);
            result.put("cardTotal", liveCards(wallet).size());
            result.put("depositStatus", user.depositStatus == 1 || wallet.depositFree ? 1 : 0);
            Map<String, Object> bounty = new LinkedHashMap<>();
            bounty.put("contractCardUrl", store.settings.get("webUrl") + "h5/bounty.html");
            bounty.put("incentivePayment", wallet.bounty);
            result.put("incentivePayment", bounty);
            Map<String, Object> goTo = new LinkedHashMap<>();
            if (wallet.depositFree) {
                goTo.put("whichDepositToGoTo", 0);
                goTo.put("depositDesc", "已授权免押金");
            } else if (user.depositStatus == 1) {
                goTo.put("whichDepositToGoTo", 2);
                goTo.put("depositDesc", "已缴纳" + yuan(user.depositAmount) + "元");
            } else {
                goTo.put("whichDepositToGoTo", -1);
                goTo.put("depositDesc", "未缴纳");
            }
            // 0: the deposit may still be converted into a card.
            goTo.put("turn", hasCard(wallet, DEPOSIT_CARD_ID) ? 1 : 0);
            goTo.put("pageUrl", store.settings.get("webUrl") + "h5/deposit.html");
            result.put("goToDTO", goTo);
            return result;
        });

        server.on("getWalletBanner", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String[][] banners = {{"充值送好礼", "recharge"}, {"邀请好友得奖励金", "invite"}};
            for (int i = 0; i < banners.length; i++) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("id", i + 1);
                banner.put("name", banners[i][0]);
                banner.put("pictureUrl", store.settings.get("webUrl") + "img/wallet_" + banners[i][1] + ".png");
                banner.put("advertisingUrl", store.settings.get("webUrl") + "h5/" + banners[i][1] + ".html");
                banner.put("skip", true);
                list.add(banner);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("site", 2);
            result.put("list", list);
            return result;
        });

        server.on("getUserCards", call -> {
            Store.User user = call.user();
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Card card : liveCards(wallet(store, user))) {
                Map<String, Object> item = cardInfo(store, card.type);
                item.put("deductionAmount", card.deductionAmount);
                item.put("incentivePayment", card.incentivePayment);
                item.put("surplusDays", (int) Math.ceil((card.endTime - System.currentTimeMillis()) / 86400000.0));
                item.put("renewStatus", 0);
                item.put("haveCardFontColor", "#FFFFFF");
                item.put("haveCardButtonBackGroundColor", "#FFDD00");
                item.put("haveCardAmountColor", "#FFEA2C");
                item.put("haveCardButtonFontColor", "#333333");
                cards.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("headImg", user.avatarUrl);
            result.put("nickName", user.nickname);
            result.put("cardInfoList", cards);
            return result;
        });

        // Cards on sale that the user does not hold.
        server.on("getCardBanner", call -> {
            Wallet wallet = wallet(store, call.user());
            List<Map<String, Object>> banners = new ArrayList<>();
            for (CardType type : CARD_TYPES) {
                if (hasCard(wallet, type.id)) continue;
                Map<String, Object> banner = cardInfo(store, type);
                banner.put("notHaveCardFontColor", "#333333");
                banner.put("notHaveCardButtonBackGroundColor", "#333333");
                banner.put("notHaveCardButtonFontColor", "#FFDD00");
                banners.add(banner);
            }
            return banners;
        });

        server.on("getRechargeRecord", call -> wallet(store, call.user()).recharges);

        server.on("getUserBounty", call -> {
            int bounty = wallet(store, call.user()).bounty;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("isShowAwardPayment", bounty > 0 ? 1 : 0);
            result.put("userAwardAmount", bounty);
            return result;
        });

        server.on("getRechargeRule", call -> {
            List<Map<String, Object>> rules = new ArrayList<>();
            for (int[] rule : RECHARGE_RULES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", rule[0]);
                item.put("chargeAmount", rule[1]);
                item.put("chargeBackAmount", rule[2]);
                rules.add(item);
            }
            return rules;
        });

        // A recharge order still open blocks a new one.
        server.on("checkWaitOrder", call -> {
            Store.User user = call.user();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("isHaveUnPaidOrder", 0);
            for (Payment payment : store.payments.values()) {
                if (payment.userId == user.id && payment.chargeType == RECHARGE && payment.open()) {
                    result.put("isHaveUnPaidOrder", 1);
                    result.put("cashId", payment.id);
                    result.put("title", "您有未支付的充值订单");
                    result.put("description", "充值订单(" + yuan(payment.amount) + "元)尚未支付，请先完成支付");
                    result.put("btnName", "去支付");
                }
            }
            return result;
        });

        server.on("rechargeByBounty", call -> {
            Store.User user = call.user();
            int[] rule = rechargeRule(call.integer("ruleId"));
            Wallet wallet = wallet(store, user);
            if (wallet.bounty < rule[1]) throw new BackendServer.ApiError(1, "奖励金不足");
            wallet.bounty -= rule[1];
            credit(store, user, rule, "奖励金");
            return null;
        });

        server.on("rechargePay", call -> {
            Store.User user = call.user();
            int[] rule = rechargeRule(call.integer("ruleId"));
            if (call.integer("amount") != rule[1] + rule[2]) throw new BackendServer.ApiError(1, "充值档位已变更，请重新选择");
            // The bounty pays first, the rest goes to the payment service.
            int bountyPart = "true".equals(call.string("useBounty")) ? Math.min(wallet(store, user).bounty, rule[1]) : 0;
            if (bountyPart == rule[1]) throw new BackendServer.ApiError(1, "奖励金已足够支付，请直接使用奖励金充值");
            String channel = call.string("channel");
            Payment payment = createPayment(store, user, RECHARGE, channel, rule[1] - bountyPart, "余额充值", () -> {
                Wallet wallet = wallet(store, user);
                wallet.bounty -= Math.min(wallet.bounty, bountyPart);
                credit(store, user, rule, "wechat".equals(channel) ? "微信" : "支付宝");
            });
            return paymentParams(payment);
        });

        // What the payment service reported for one of the user's orders: status 0 paid, 1 not paid.
        server.on("getPayResult", call -> {
            Payment payment = store.payments.get(call.string("orderNumber"));
            if (payment == null || payment.userId != call.user().id) throw new BackendServer.ApiError(1, "订单不存在");
            String channel = payment.channel == WECHAT ? "微信" : "支付宝";
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("status", payment.paid ? 0 : 1);
            result.put("amountNum", "合计" + channel + "实际支付￥" + yuan(payment.amount) + "元");
            result.put("chargeType", String.valueOf(payment.chargeType));
            result.put("paymentChannel", channel);
            result.put("title", payment.title);
            return result;
        });

        server.on("getGoldRecord", call -> {
            Store.User user = call.user();
            List<Map<String, Object>> records = wallet(store, user).goldRecords;
            int page = Math.max(1, call.integer("pageIndex"));
            int from = Math.min(records.size(), (page - 1) * GOLD_PAGE_SIZE);
            int to = Math.min(records.size(), from + GOLD_PAGE_SIZE);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", new ArrayList<>(records.subList(from, to)));
            result.put("pageIndex", page);
            result.put("hasNext", to < records.size());
            result.put("userCredits", user.credits);
            return result;
        });

        // The gold mall, signed in as the user with the gold the user has.
        server.on("openShop", call -> {
            Store.User user = call.user();
            return store.settings.get("webUrl") + "h5/mall.html?uid=" + user.id + "&credits=" + user.credits;
        });

        // deposit, privilege cards (issue 11)

        server.on("getDepositAmount", call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("bgImg", store.settings.get("webUrl") + "img/deposit_bg.png");
            result.put("refundDesc", "押金可随时申请退还，1-3个工作日原路退回");
            result.put("previousAmount", DEPOSIT_PREVIOUS_AMOUNT);
            result.put("currentAmount", DEPOSIT_AMOUNT);
            return result;
        });

        // The credit authorisation is offered to users who have neither a deposit nor the authorisation.
        server.on("getDepositFreeInfo", call -> {
            Store.User user = call.user();
            boolean offered = user.depositStatus == 0 && !wallet(store, user).depositFree;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("btnText", "650分以上");
            result.put("display", offered ? 1 : 0);
            result.put("settingId", offered ? 1 : 0);
            return result;
        });

        server.on("payDeposit", call -> {
            Store.User user = call.user();
            if (user.depositStatus == 1 || wallet(store, user).depositFree) {
                throw new BackendServer.ApiError(1, "您已缴纳押金");
            }
            return paymentParams(createPayment(store, user, DEPOSIT, call.string("channel"), DEPOSIT_AMOUNT, "押金", () -> {
                user.depositStatus = 1;
                user.depositAmount = DEPOSIT_AMOUNT;
            }));
        });

        // A fund freeze of the deposit's amount, which Alipay holds instead of a paid deposit.
        server.on("getDepositFreeSign", call -> {
            Store.User user = call.user();
            if (user.authStatus != 1) throw new BackendServer.ApiError(1, "请先完成实名认证");
            Payment payment = createPayment(store, user, DEPOSIT_FREE, "alipay", DEPOSIT_AMOUNT, "押金预授权",
                    () -> wallet(store, user).depositFree = true);
            return Collections.singletonMap("body", "method=alipay.fund.auth.order.app.freeze&out_order_no="
                    + payment.orderNumber + "&amount=" + yuan(payment.amount) + "&order_title=" + payment.title);
        });

        server.on("confirmDepositFree", call -> {
            Store.User user = call.user();
            if (!wallet(store, user).depositFree) throw new BackendServer.ApiError(1, "免押金授权未完成");
            return "您已通过信用授权免押金，可直接使用健身舱";
        });

        server.on("getDepositTranCard", call -> {
            Store.User user = call.user();
            if (user.depositStatus != 1) throw new BackendServer.ApiError(1, "您尚未缴纳押金");
            CardType card = cardType(DEPOSIT_CARD_ID);
            Map<String, Object> desc = new LinkedHashMap<>();
            desc.put("title", "押金转换" + card.title);
            desc.put("description", "押金" + yuan(user.depositAmount) + "元将转换为" + card.days + "天" + card.title
                    + "，转换后押金不再退还");
            desc.put("agreementName", "押金转换协议");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", card.id);
            info.put("transFormDepositToCardSpareAmount", user.depositAmount);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("desc", desc);
            result.put("transDepositCardInfo", Collections.singletonList(info));
            return result;
        });

        server.on("convertDepositToCard", call -> {
            Store.User user = call.user();
            if (user.depositStatus != 1) throw new BackendServer.ApiError(1, "您尚未缴纳押金");
            if (call.integer("id") != DEPOSIT_CARD_ID) throw new BackendServer.ApiError(1, "该卡不能用押金转换");
            user.depositStatus = 0;
            user.depositAmount = 0;
            addCard(wallet(store, user), cardType(DEPOSIT_CARD_ID));
            return null;
        });

        // 0: an exercise order.
        server.on("queryOrderType", call -> {
            Store.Order order = store.orders.get(call.integer("orderId"));
            if (order == null || order.userId != call.user().id) throw new BackendServer.ApiError(1, "订单不存在");
            return "0";
        });

        server.on("getRefundReasons", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < REFUND_REASONS.length; i++) {
                Map<String, Object> reason = new LinkedHashMap<>();
                reason.put("id", i + 1);
                reason.put("number", i + 1);
                reason.put("desc", REFUND_REASONS[i]);
                // A reason with a description asks the user to write it out.
                reason.put("description", i == REFUND_REASONS.length - 1 ? "请填写具体原因" : "");
                list.add(reason);
            }
            return list;
        });

        server.on("getRefundHint", call -> {
            Store.User user = call.user();
            return "退还押金" + yuan(user.depositAmount) + "元后，需重新缴纳押金才能使用健身舱，确定要退吗？";
        });

        server.on("refundDeposit", call -> {
            Store.User user = call.user();
            if (user.depositStatus != 1) throw new BackendServer.ApiError(1, "您尚未缴纳押金");
            if (call.string("reason").isEmpty()) throw new BackendServer.ApiError(1, "请选择退押金理由");
            if (REFUND_REASONS[REFUND_REASONS.length - 1].equals(call.string("reason"))
                    && call.string("text").trim().isEmpty()) {
                throw new BackendServer.ApiError(1, "请输入退押金理由");
            }
            for (Store.Order order : store.orders.values()) {
                if (order.userId == user.id && order.status != 2) throw new BackendServer.ApiError(1, "您有未完成的订单");
            }
            int amount = user.depositAmount;
            user.depositStatus = 0;
            user.depositAmount = 0;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("stateCode", 1);
            result.put("stateMsg", "押金" + yuan(amount) + "元将在1-3个工作日内原路退回");
            return result;
        });

        server.on("getPrivilegeAndDeposit", call -> {
            List<Map<String, Object>> items = new ArrayList<>();
            Map<String, Object> deposit = new LinkedHashMap<>();
            deposit.put("type", 0);
            deposit.put("durationCardId", 0);
            deposit.put("name", "押金");
            deposit.put("description", "可随时退还");
            deposit.put("originalAmount", DEPOSIT_PREVIOUS_AMOUNT);
            deposit.put("purchaseAmount", DEPOSIT_AMOUNT);
            deposit.put("durationCardPrivilegeEntityList", new ArrayList<>());
            items.add(deposit);
            for (CardType type : CARD_TYPES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", type.cardType);
                item.put("durationCardId", type.id);
                item.put("name", type.title);
                item.put("description", type.description);
                item.put("originalAmount", type.price);
                item.put("purchaseAmount", type.price);
                List<Map<String, Object>> privileges = new ArrayList<>();
                for (int i = 0; i + 1 < type.privileges.length; i += 2) {
                    Map<String, Object> privilege = new LinkedHashMap<>();
                    privilege.put("id", i / 2 + 1);
                    privilege.put("durationcardId", type.id);
                    privilege.put("title", type.privileges[i]);
                    privilege.put("description", type.privileges[i + 1]);
                    privileges.add(privilege);
                }
                item.put("durationCardPrivilegeEntityList", privileges);
                items.add(item);
            }
            return items;
        });

        server.on("buyCardPay", call -> {
            Store.User user = call.user();
            CardType type = cardType(call.integer("cardId"));
            return paymentParams(createPayment(store, user, CARD, call.string("channel"), type.price, type.title,
                    () -> addCard(wallet(store, user), type)));
        });

        // Paid from the recharged cash; the bonus part of the balance does not buy cards.
        server.on("buyCardByBalance", call -> {
            Store.User user = call.user();
            CardType type = cardType(call.integer("cardId"));
            if (user.cashBalance < type.price) throw new BackendServer.ApiError(1, "余额不足");
            user.cashBalance -= type.price;
            addCard(wallet(store, user), type);
            return null;
        });

        // Whether the user holds the ranking privilege card: userStatus 0 not, 1 yes.
        server.on("getCardState", call -> {
            Card held = null;
            for (Card card : liveCards(wallet(store, call.user()))) {
                if (card.type.cardType == 2) held = card;
            }
            CardType type = held != null ? held.type : CARD_TYPES[1];
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("id", type.id);
            result.put("amount", type.price);
            result.put("cardName", type.cardName);
            result.put("description", type.description);
            result.put("userStatus", held != null ? 1 : 0);
            result.put("startDate", held != null ? time(held.endTime - type.days * 86400000L) : "");
            result.put("endDate", held != null ? time(held.endTime) : "");
            return result;
        });

        // cash (issue 12): the recharged cash may be withdrawn, to a bound WeChat or Alipay account.

        server.on("getCashData", call -> {
            Store.User user = call.user();
            Wallet wallet = wallet(store, user);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("drawMoneyAmount", yuan(user.cashBalance));
            result.put("titlePrompt", "可提现金额(元)");
            result.put("wechatPrompt", Arrays.asList("提现金额将全部转入您绑定的微信账号", "预计1-3个工作日到账"));
            result.put("alipayPrompt", Arrays.asList("提现金额将全部转入您绑定的支付宝账号", "预计1-3个工作日到账"));
            result.put("bindWechat", wallet.wechatPayee != null);
            result.put("bindAlipay", wallet.alipayPayee != null);
            result.put("wechatNickName", wallet.wechatPayee);
            result.put("alipayNickName", wallet.alipayPayee);
            return result;
        });

        server.on("checkCash", call -> {
            boolean can = call.user().cashBalance > 0;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("canTransfer", can);
            result.put("msg", can ? "" : "暂无可提现金额");
            return result;
        });

        server.on("getAliAuthSign", call -> {
            Store.User user = call.user();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("targetId", "T" + user.id + System.currentTimeMillis());
            result.put("infoStr", "apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&target_id="
                    + result.get("targetId") + "&scope=kuaijie");
            return result;
        });

        // The code comes from the WeChat or Alipay sign-in; those services name the account.
        server.on("bindCashPayee", call -> {
            Store.User user = call.user();
            if (call.string("code").isEmpty()) throw new BackendServer.ApiError(1, "授权失败");
            Wallet wallet = wallet(store, user);
            String tail = user.phone.substring(Math.max(0, user.phone.length() - 4));
            String nickName;
            if ("wechat".equals(call.string("channel"))) {
                nickName = wallet.wechatPayee = "微信用户" + tail;
            } else {
                nickName = wallet.alipayPayee = "支付宝用户" + tail;
            }
            return Collections.singletonMap("nickName", nickName);
        });

        // The SMS stand-in: the code is printed on the console.
        server.on("getCashSmsCode", call -> {
            Store.User user = call.user();
            if (!user.phone.equals(call.string("phone"))) throw new BackendServer.ApiError(1, "手机号与账号不符");
            String code = String.format(Locale.ROOT, "%04d", new Random().nextInt(10000));
            wallet(store, user).cashSmsCode = code;
            System.out.println("[sms] " + user.phone + " 提现验证码 " + code);
            return "验证码已发送";
        });

        server.on("withdrawCash", call -> {
            Store.User user = call.user();
            Wallet wallet = wallet(store, user);
            if (wallet.cashSmsCode == null || !wallet.cashSmsCode.equals(call.string("code"))) {
                throw new BackendServer.ApiError(1, "验证码错误");
            }
            boolean wechat = call.integer("type") == WECHAT;
            String payee = wechat ? wallet.wechatPayee : wallet.alipayPayee;
            if (payee == null) throw new BackendServer.ApiError(1, wechat ? "请先绑定微信再提现" : "请先绑定支付宝再提现");
            int amount = user.cashBalance;
            if (amount <= 0) throw new BackendServer.ApiError(1, "暂无可提现金额");
            user.cashBalance = 0;
            wallet.cashSmsCode = null;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("title", "提现申请已提交");
            result.put("label", "预计1-3个工作日到账");
            result.put("drawMoneyAmount", yuan(amount) + "元");
            result.put("drawMoneyType", (wechat ? "微信 " : "支付宝 ") + payee);
            result.put("balanceAmount", yuan(user.totalBalance()) + "元");
            return result;
        });
    }

    static String yuan(int fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
    }

    static int[] rechargeRule(int id) {
        for (int[] rule : RECHARGE_RULES) {
            if (rule[0] == id) return rule;
        }
        throw new BackendServer.ApiError(1, "充值档位不存在");
    }

    /** Credits a recharge tier: the amount to the cash balance, the bonus to the bonus balance. */
    static void credit(Store store, Store.User user, int[] rule, String channel) {
        user.cashBalance += rule[1];
        user.rechargeBalance += rule[2];
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("amount", rule[1] + rule[2]);
        record.put("cashOrderId", wallet(store, user).recharges.size() + 1);
        record.put("channel", channel);
        record.put("createTime", System.currentTimeMillis());
        wallet(store, user).recharges.add(0, record);
    }

    public static CardType cardType(int id) {
        for (CardType type : CARD_TYPES) {
            if (type.id == id) return type;
        }
        throw new BackendServer.ApiError(1, "卡不存在");
    }

    static Map<String, Object> cardInfo(Store store, CardType type) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cardId", type.id);
        info.put("cardType", type.cardType);
        info.put("title", type.title);
        info.put("cardName", type.cardName);
        info.put("description", type.description);
        info.put("cardBackground", store.settings.get("webUrl") + "img/card_" + type.id + ".png");
        return info;
    }

    static List<Card> liveCards(Wallet wallet) {
        List<Card> live = new ArrayList<>();
        for (Card card : wallet.cards) {
            if (card.endTime > System.currentTimeMillis()) live.add(card);
        }
        return live;
    }

    static boolean hasCard(Wallet wallet, int cardId) {
        for (Card card : liveCards(wallet)) {
            if (card.type.id == cardId) return true;
        }
        return false;
    }

    /** A card bought again runs on from the end of the one held. */
    public static void addCard(Wallet wallet, CardType type) {
        for (Card card : liveCards(wallet)) {
            if (card.type == type) {
                card.endTime += type.days * 86400000L;
                return;
            }
        }
        Card card = new Card(type);
        card.endTime = System.currentTimeMillis() + type.days * 86400000L;
        wallet.cards.add(card);
    }
}
