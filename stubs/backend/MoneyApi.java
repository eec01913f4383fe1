// Part of the backend stand-in (see BackendServer): endpoints for wallet, deposit, cash.
// Amounts are in fen. Third-party payments (Alipay, WeChat) are Store.CashOrders, paid once the
// payment service's notification arrives (Store.notifyPaid); those services are stand-ins that
// never pay, so only tests send it.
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

import static backend.Store.DEPOSIT_AMOUNT;
import static backend.Store.DEPOSIT_CARD_ID;
import static backend.OrderApi.yuan;

public class MoneyApi {

    static final int GOLD_PAGE_SIZE = 10;
    /** The payment channels, numbered as the app numbers them. */
    static final int ALIPAY = 1, WECHAT = 2;
    /** Recharge tiers: id, amount charged, bonus given on top. */
    static final int[][] RECHARGE_RULES = {{1, 5000, 0}, {2, 10000, 1000}, {3, 20000, 3000}, {4, 50000, 10000}};
    /** Reasons for a deposit refund; the last one must be written out. */
    static final String[] REFUND_REASONS = {"不常使用", "附近没有健身舱", "体验不好", "其他原因"};

    public static void addGold(Store.User user, int credits, String desc) {
        user.credits += credits;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("credits", (credits > 0 ? "+" : "") + credits);
        record.put("desc", desc);
        record.put("timeStr", time(System.currentTimeMillis()));
        user.goldRecords.add(0, record);
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // wallet

        server.on("getWalletInfo", call -> {
            Store.User user = call.user();
            long now = System.currentTimeMillis();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("cashBalance", user.cashBalance);
            result.put("cashbackBalance", user.rechargeBalance);
            result.put("totalBalance", user.totalBalance());
            result.put("couponTotal", user.coupons.stream().filter(c -> c.status(now) == 0).count());
            result.put("cardTotal", user.liveCards().size());
            result.put("depositStatus", user.depositStatus == 1 || user.depositFree ? 1 : 0);
            Map<String, Object> bounty = new LinkedHashMap<>();
            bounty.put("contractCardUrl", store.settings.get("webUrl") + "h5/bounty.html");
            bounty.put("incentivePayment", user.bounty());
            result.put("incentivePayment", bounty);
            Map<String, Object> goTo = new LinkedHashMap<>();
            if (user.depositFree) {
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
            goTo.put("turn", user.card(DEPOSIT_CARD_ID) != null ? 1 : 0);
            goTo.put("pageUrl", store.settings.get("webUrl") + "h5/deposit.html");
            result.put("goToDTO", goTo);
            return result;
        });

        server.on("getUserCards", call -> {
            Store.User user = call.user();
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Store.Card card : user.liveCards()) {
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
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Store.CardType type : Store.CARD_TYPES) {
                if (call.user().card(type.id) != null) continue;
                Map<String, Object> banner = cardInfo(store, type);
                banner.put("notHaveCardFontColor", "#333333");
                banner.put("notHaveCardButtonBackGroundColor", "#333333");
                banner.put("notHaveCardButtonFontColor", "#FFDD00");
                banners.add(banner);
            }
            return banners;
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

        server.on("rechargeByBounty", call -> {
            Store.User user = call.user();
            int[] rule = rechargeRule(call.integer("ruleId"));
            if (user.bounty() < rule[1]) throw new BackendServer.ApiError(1, "奖励金不足");
            user.awards.add(new Store.Award("余额充值", -rule[1], System.currentTimeMillis()));
            credit(user, rule);
            store.addTransaction(user, Store.RECHARGE, false, rule[1], "奖励金", "余额充值", 0);
            return null;
        });

        server.on("rechargePay", call -> {
            Store.User user = call.user();
            int[] rule = rechargeRule(call.integer("ruleId"));
            if (call.integer("amount") != rule[1] + rule[2]) throw new BackendServer.ApiError(1, "充值档位已变更，请重新选择");
            // The bounty pays first (taken now, given back if the payment is cancelled), the rest goes to
            // the payment service.
            int bountyPart = call.flag("useBounty") ? Math.min(user.bounty(), rule[1]) : 0;
            if (bountyPart == rule[1]) throw new BackendServer.ApiError(1, "奖励金已足够支付，请直接使用奖励金充值");
            Store.CashOrder cash = OrderApi.openCash(store, user, "余额充值", rule[1] - bountyPart, bountyPart,
                    call.integer("channel"), Store.CashOrder.RECHARGE);
            cash.onPaid = () -> credit(user, rule);
            return OrderApi.sign(store, cash);
        });

        server.on("getGoldRecord", call -> {
            Store.User user = call.user();
            List<Map<String, Object>> records = user.goldRecords;
            int page = Math.max(1, call.integer("pageIndex"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", new ArrayList<>(OrderApi.page(records, page, GOLD_PAGE_SIZE)));
            result.put("pageIndex", page);
            result.put("hasNext", page * GOLD_PAGE_SIZE < records.size());
            result.put("userCredits", user.credits);
            return result;
        });

        // The gold mall, signed in as the user with the gold the user has.
        server.on("openShop", call -> {
            Store.User user = call.user();
            return store.settings.get("webUrl") + "h5/mall.html?uid=" + user.id + "&credits=" + user.credits;
        });

        // deposit, privilege cards

        server.on("getDepositAmount", call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("bgImg", store.settings.get("webUrl") + "img/deposit_bg.png");
            result.put("refundDesc", "押金可随时申请退还，1-3个工作日原路退回");
            result.put("previousAmount", store.depositPreviousAmount);
            result.put("currentAmount", DEPOSIT_AMOUNT);
            return result;
        });

        // The credit authorisation is offered to users who have neither a deposit nor the authorisation.
        server.on("getDepositFreeInfo", call -> {
            Store.User user = call.user();
            boolean offered = user.depositStatus == 0 && !user.depositFree;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("btnText", "650分以上");
            result.put("display", offered ? 1 : 0);
            result.put("settingId", offered ? 1 : 0);
            return result;
        });

        server.on("payDeposit", call -> {
            Store.User user = call.user();
            if (user.depositStatus == 1 || user.depositFree) {
                throw new BackendServer.ApiError(1, "您已缴纳押金");
            }
            Store.CashOrder cash = OrderApi.openCash(store, user, "押金", DEPOSIT_AMOUNT, 0, call.integer("channel"), Store.CashOrder.DEPOSIT);
            cash.onPaid = () -> {
                user.depositStatus = 1;
                user.depositAmount = DEPOSIT_AMOUNT;
            };
            return OrderApi.sign(store, cash);
        });

        // A fund freeze of the deposit's amount, which Alipay holds instead of a paid deposit.
        server.on("getDepositFreeSign", call -> {
            Store.User user = call.user();
            if (user.authStatus != 1) throw new BackendServer.ApiError(1, "请先完成实名认证");
            Store.CashOrder cash = OrderApi.openCash(store, user, "押金预授权", DEPOSIT_AMOUNT, 0, ALIPAY, Store.CashOrder.DEPOSIT_FREE);
            cash.onPaid = () -> user.depositFree = true;
            // The body is a plain, unsigned parameter string. Alipay's app SDK expects an order
            // string that carries the merchant's app id and a signature made with the merchant's
            // key, and Alipay checks that signature, so this body only serves a client that does
            // not pass it on to Alipay.
            return Collections.singletonMap("body", "method=alipay.fund.auth.order.app.freeze&out_order_no="
                    + cash.orderNo + "&amount=" + yuan(cash.amount) + "&order_title=" + cash.title);
        });

        server.on("confirmDepositFree", call -> {
            Store.User user = call.user();
            if (!user.depositFree) throw new BackendServer.ApiError(1, "免押金授权未完成");
            return "您已通过信用授权免押金，可直接使用健身舱";
        });

        server.on("getDepositTranCard", call -> {
            Store.User user = call.user();
            if (user.depositStatus != 1) throw new BackendServer.ApiError(1, "您尚未缴纳押金");
            Store.CardType card = Store.cardType(DEPOSIT_CARD_ID);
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
            user.addCard(Store.cardType(DEPOSIT_CARD_ID));
            return null;
        });

        // 0: an exercise order.
        server.on("queryOrderType", call -> {
            Store.Order order = store.userOrder(call.user(), call.integer("orderId"));
            // 1: a single session on a prepayment device, 0: an ordinary exercise order.
            return OrderApi.PREPAYMENT.equals(store.devices.get(order.deviceNumber).category) ? "1" : "0";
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
            user.refundText = call.string("text");
            user.depositStatus = 0;
            user.depositAmount = 0;
            // Back the way it was paid.
            String channel = "支付宝";
            for (Store.Transaction t : user.transactions) {
                if (t.kind == Store.DEPOSIT && !t.refund) channel = t.channel;
            }
            store.addTransaction(user, Store.DEPOSIT, true, amount, channel, "押金退还", 0);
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
            deposit.put("originalAmount", store.depositPreviousAmount);
            deposit.put("purchaseAmount", DEPOSIT_AMOUNT);
            deposit.put("durationCardPrivilegeEntityList", new ArrayList<>());
            items.add(deposit);
            for (Store.CardType type : Store.CARD_TYPES) {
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
            Store.CardType type = Store.cardType(call.integer("cardId"));
            Store.CashOrder cash = OrderApi.openCash(store, user, type.title, type.price, 0, call.integer("channel"), Store.CashOrder.CARD);
            cash.cardId = String.valueOf(type.id);
            cash.onPaid = () -> user.addCard(type);
            return OrderApi.sign(store, cash);
        });

        // Paid from the recharged cash; the bonus part of the balance does not buy cards.
        server.on("buyCardByBalance", call -> {
            Store.User user = call.user();
            Store.CardType type = Store.cardType(call.integer("cardId"));
            if (user.cashBalance < type.price) throw new BackendServer.ApiError(1, "余额不足");
            store.pay(user, type.price, type.title, 0);
            user.addCard(type);
            return null;
        });

        // Whether the user holds the ranking privilege card: userStatus 0 not, 1 yes.
        server.on("getCardState", call -> {
            Store.Card held = null;
            for (Store.Card card : call.user().liveCards()) {
                if (card.type.cardType == 2) held = card;
            }
            Store.CardType type = held != null ? held.type : Store.CARD_TYPES[1];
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

        // cash: the recharged cash may be withdrawn, to a bound WeChat or Alipay account.

        server.on("getCashData", call -> {
            Store.User user = call.user();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("drawMoneyAmount", yuan(user.cashBalance));
            result.put("titlePrompt", "可提现金额(元)");
            result.put("wechatPrompt", Arrays.asList("提现金额将全部转入您绑定的微信账号", "预计1-3个工作日到账"));
            result.put("alipayPrompt", Arrays.asList("提现金额将全部转入您绑定的支付宝账号", "预计1-3个工作日到账"));
            result.put("bindWechat", user.wechatPayee != null);
            result.put("bindAlipay", user.alipayPayee != null);
            result.put("wechatNickName", user.wechatPayee);
            result.put("alipayNickName", user.alipayPayee);
            return result;
        });

        server.on("checkCash", call -> {
            boolean can = call.user().cashBalance > 0;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("canTransfer", can);
            result.put("msg", can ? "" : "暂无可提现金额");
            return result;
        });

        // The code comes from the WeChat or Alipay sign-in; those services name the account.
        server.on("bindCashPayee", call -> {
            Store.User user = call.user();
            // Apart from this check that the code is not empty, the code is ignored, and the
            // account name is made up from the last four digits of the user's phone. With WeChat
            // or Alipay sign-in, the code is exchanged with that service for the account's
            // details, including its name.
            if (call.string("code").isEmpty()) throw new BackendServer.ApiError(1, "授权失败");
            String tail = user.phone.substring(Math.max(0, user.phone.length() - 4));
            String nickName;
            if ("wechat".equals(call.string("channel"))) {
                nickName = user.wechatPayee = "微信用户" + tail;
            } else {
                nickName = user.alipayPayee = "支付宝用户" + tail;
            }
            return Collections.singletonMap("nickName", nickName);
        });

        // The SMS stand-in: the code is printed on the console.
        server.on("getCashSmsCode", call -> {
            Store.User user = call.user();
            if (!user.phone.equals(call.string("phone"))) throw new BackendServer.ApiError(1, "手机号与账号不符");
            String code = String.format(Locale.ROOT, "%04d", new Random().nextInt(10000));
            user.cashSmsCode = code;
            System.out.println("[sms] " + user.phone + " 提现验证码 " + code);
            return "验证码已发送";
        });

        server.on("withdrawCash", call -> {
            Store.User user = call.user();
            if (user.cashSmsCode == null || !user.cashSmsCode.equals(call.string("code"))) {
                throw new BackendServer.ApiError(1, "验证码错误");
            }
            boolean wechat = call.integer("type") == WECHAT;
            String payee = wechat ? user.wechatPayee : user.alipayPayee;
            if (payee == null) throw new BackendServer.ApiError(1, wechat ? "请先绑定微信再提现" : "请先绑定支付宝再提现");
            int amount = user.cashBalance;
            if (amount <= 0) throw new BackendServer.ApiError(1, "暂无可提现金额");
            user.cashBalance = 0;
            user.cashSmsCode = null;
            store.addTransaction(user, Store.RECHARGE, true, amount, wechat ? "微信" : "支付宝", "提现", 0);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("title", "提现申请已提交");
            result.put("label", "预计1-3个工作日到账");
            result.put("drawMoneyAmount", yuan(amount) + "元");
            result.put("drawMoneyType", (wechat ? "微信 " : "支付宝 ") + payee);
            result.put("balanceAmount", yuan(user.totalBalance()) + "元");
            return result;
        });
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
    static void credit(Store.User user, int[] rule) {
        user.cashBalance += rule[1];
        user.rechargeBalance += rule[2];
    }

    static Map<String, Object> cardInfo(Store store, Store.CardType type) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cardId", type.id);
        info.put("cardType", type.cardType);
        info.put("title", type.title);
        info.put("cardName", type.cardName);
        info.put("description", type.description);
        info.put("cardBackground", store.settings.get("webUrl") + "img/card_" + type.id + ".png");
        return info;
    }
}
