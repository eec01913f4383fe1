// Part of the backend stand-in (see BackendServer): endpoints for login, account, settings, messages, repair reports.
// SMS codes go out through the SMS stand-in: the text is printed on the console and kept in
// Store.smsOutbox.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountApi {

    /** How long an SMS code stays usable. */
    static final long CODE_LIFETIME_MILLIS = 5 * 60 * 1000;
    /** Cash a new user finds in the wallet, in fen. */
    static final int REGISTER_BONUS = 500;
    static final int NICKNAME_MAX_LENGTH = 16;
    static final int DESCRIPTION_MAX_LENGTH = 140;
    static final int MAX_PHOTOS = 3;
    static final int MAX_IMAGE_BYTES = 2 * 1024 * 1024;
    static final String IMAGE_HOST = "https://img.backend.example/";
    static final String H5 = "https://app.backend.example/h5/";
    /** Third-party services an account can sign in with, and their names. */
    static final Map<String, String> THIRD_PARTIES = new LinkedHashMap<>();

    static {
        THIRD_PARTIES.put("wechat", "微信");
        THIRD_PARTIES.put("weibo", "微博");
        THIRD_PARTIES.put("alipay", "支付宝");
    }

    /** This server's account state. */
    static class State {
        final Store store;
        final Random random = new Random();
        /** Phone -> the code last sent to it and when it expires. */
        final Map<String, String[]> codes = new HashMap<>();
        /** User id -> when the user proved the current phone, before changing it. */
        final Map<Integer, Long> phoneVerified = new HashMap<>();
        /** User id -> service -> the third-party account bound. */
        final Map<Integer, Map<String, String>> thirdAccounts = new HashMap<>();
        /** User id -> shares of the invitation, per channel ("1" WeChat, "2" Weibo). */
        final Map<Integer, Map<String, Integer>> shares = new HashMap<>();
        final List<Report> reports = new ArrayList<>();
        final List<String> logoffs = new ArrayList<>();

        State(Store store) {
            this.store = store;
        }
    }

    /** A repair report and the service desk's answer. */
    static class Report {
        int userId;
        String deviceNumber;
        String description;
        long submitTime;
        /** 0 waiting, 1 being handled, 2 solved. */
        int status;
        String reply;
        long replyTime;
    }

    static final String[][] LOGOFF_REASONS = {
            {"1", "不再使用健身舱"}, {"2", "附近没有健身舱"}, {"3", "价格太贵"}, {"4", "担心账号安全"}, {"5", "其他原因"}};
    /** Repair categories (17 device fault, 18 problem during exercise): type id, name, then tag id and name pairs. */
    static final Object[][] REPAIR_TYPES = {
            {17, 1, "跑步机", 11, "无法启动", 12, "速度异常", 13, "有异响"},
            {17, 2, "舱体", 21, "空调不制冷", 22, "灯光故障", 23, "屏幕无法使用"},
            {18, 3, "运动问题", 31, "运动时长不对", 32, "设备突然停止", 33, "计费有误"}};

    static void register(BackendServer server) {
        State state = new State(server.store);
        registerLogin(server, state);
        registerProfile(server, state);
        registerSettings(server, state);
        registerRepair(server, state);
    }

    private static void registerLogin(BackendServer server, State state) {
        Store store = state.store;

        server.on("sendSmsCode", call -> {
            String phone = phone(call.string("phone"));
            String code = String.format("%04d", state.random.nextInt(10000));
            state.codes.put(phone, new String[]{code, String.valueOf(state.store.clock.getAsLong() + CODE_LIFETIME_MILLIS)});
            String text = "【健身舱】您的验证码是" + code + "，5分钟内有效。";
            store.smsOutbox.put(phone, text);
            System.out.println("[SMS] " + phone + ": " + text);
            return null;
        });

        server.on("loginByCode", call -> {
            String phone = phone(call.string("phone"));
            checkCode(state, phone, call.string("code"));
            return state.store.profile(login(store, phone));
        });

        server.on("wxLogin", call -> {
            // In this stub the openid is read straight from the authorisation code, as its part
            // before the first '.', with no call to WeChat, and the access_token is a random UUID.
            // A real server exchanges the code with WeChat's OAuth service to get the openid and
            // token.
            String openid = thirdId(call.string("code"));
            Map<String, Object> data = thirdLogin(state, "wechat", openid);
            data.put("openid", openid);
            data.put("unionid", openid);
            data.put("access_token", UUID.randomUUID().toString());
            data.put("expires_in", 7200);
            data.put("scope", "snsapi_userinfo");
            return data;
        });

        server.on("weiboLogin", call -> {
            String uid = thirdId(call.string("wbUserId"));
            Map<String, Object> data = thirdLogin(state, "weibo", uid);
            data.put("wbUserId", uid);
            data.put("accessToken", call.string("accessToken"));
            return data;
        });

        server.on("getAliAuthInfo", call -> {
            String targetId = UUID.randomUUID().toString().replace("-", "");
            String info = "apiname=com.alipay.account.auth&app_id=2021000000000000&method=alipay.open.auth.sdk.code.get"
                    + "&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + targetId;
            Map<String, Object> data = new HashMap<>();
            // In this stub the sign is a hex SHA-1 of the info string, whereas Alipay checks an
            // RSA signature made with the app's private key.
            data.put("infoStr", info + "&sign=" + sha1(info));
            data.put("targetId", targetId);
            return data;
        });

        server.on("aliLogin", call -> {
            String alipayUserId = thirdId(call.string("authCode"));
            Map<String, Object> data = thirdLogin(state, "alipay", alipayUserId);
            data.put("alipayOpenId", alipayUserId);
            return data;
        });

        server.on("bindPhone", call -> {
            String phone = phone(call.string("phone"));
            String type = thirdType(call.string("thirdType"));
            String thirdId = call.string("thirdId");
            if (thirdId.isEmpty()) throw new BackendServer.ApiError(1, "授权已失效，请重新授权");
            if (owner(state, type, thirdId) != null) throw new BackendServer.ApiError(1, "该" + THIRD_PARTIES.get(type) + "账号已绑定其他手机号");
            Store.User existing = store.userByPhone(phone);
            if (existing != null && accounts(state, existing).containsKey(type)) {
                throw new BackendServer.ApiError(1, "该手机号已绑定其他" + THIRD_PARTIES.get(type) + "账号");
            }
            checkCode(state, phone, call.string("code"));
            Store.User user = login(store, phone);
            accounts(state, user).put(type, thirdId);
            return state.store.profile(user);
        });

        server.on("checkOldPhone", call -> {
            Store.User user = call.user();
            if (!user.phone.equals(call.string("phone"))) throw new BackendServer.ApiError(1, "手机号与当前账号不符");
            checkCode(state, user.phone, call.string("code"));
            state.phoneVerified.put(user.id, state.store.clock.getAsLong());
            return "验证成功";
        });

        server.on("changePhone", call -> {
            Store.User user = call.user();
            Long verified = state.phoneVerified.get(user.id);
            if (verified == null || state.store.clock.getAsLong() - verified > CODE_LIFETIME_MILLIS) {
                throw new BackendServer.ApiError(1, "请先验证当前手机号");
            }
            String phone = phone(call.string("phone"));
            if (phone.equals(user.phone)) throw new BackendServer.ApiError(1, "新手机号不能与当前手机号相同");
            if (store.userByPhone(phone) != null) throw new BackendServer.ApiError(1, "该手机号已注册");
            checkCode(state, phone, call.string("code"));
            user.phone = phone;
            state.phoneVerified.remove(user.id);
            return state.store.profile(user);
        });

    }

    private static void registerProfile(BackendServer server, State state) {
        Store store = state.store;

        server.on("updateNickName", call -> {
            Store.User user = call.user();
            String nickname = call.string("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > NICKNAME_MAX_LENGTH || !nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+")) {
                throw new BackendServer.ApiError(1, "昵称只能包含中文、字母、数字和下划线，最多" + NICKNAME_MAX_LENGTH + "个字");
            }
            user.nickname = nickname;
            return nickname;
        });

        server.on("certification", call -> {
            Store.User user = call.user();
            if (user.authStatus == 1) throw new BackendServer.ApiError(1, "您已完成实名认证");
            String name = call.string("name").trim();
            String idNumber = call.string("idNumber").trim().toUpperCase();
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) throw new BackendServer.ApiError(1, "请输入正确的姓名");
            if (!isIdNumber(idNumber)) throw new BackendServer.ApiError(1, "身份证号格式不正确");
            for (Store.User other : store.users.values()) {
                if (other != user && idNumber.equals(other.idNumber)) throw new BackendServer.ApiError(1, "该身份证号已被认证");
            }
            user.authStatus = 1;
            user.idName = name;
            user.idNumber = idNumber;
            user.gender = (idNumber.charAt(16) - '0') % 2;
            return "认证成功";
        });

        server.on("uploadHeadImg", call -> {
            Store.User user = call.user();
            byte[] image = image(call.string("image"));
            String name = IMAGE_HOST + "avatar/" + user.id + "_" + sha1(image).substring(0, 12);
            user.avatarUrl = name + ".jpg";
            return store.profile(user).get("header");
        });

        server.on("getThirdAuthState", call -> authStates(state, call.user()));

        server.on("bindThirdAccount", call -> {
            Store.User user = call.user();
            String type = thirdType(call.string("thirdType"));
            String thirdId = thirdId(call.string("code"));
            if (thirdId.isEmpty()) throw new BackendServer.ApiError(1, "授权已失效，请重新授权");
            Store.User owner = owner(state, type, thirdId);
            if (owner != null && owner != user) throw new BackendServer.ApiError(1, "该" + THIRD_PARTIES.get(type) + "账号已绑定其他用户");
            accounts(state, user).put(type, thirdId);
            return authStates(state, user);
        });

        server.on("unbindThirdAccount", call -> {
            Store.User user = call.user();
            String type = thirdType(call.string("thirdType"));
            if (accounts(state, user).remove(type) == null) throw new BackendServer.ApiError(1, "未绑定" + THIRD_PARTIES.get(type) + "账号");
            return authStates(state, user);
        });
    }

    private static void registerSettings(BackendServer server, State state) {
        Store store = state.store;

        // "1" turns automatic payment on and "0" off; the reply is "1" while it is on.
        server.on("userSetting", call -> {
            Store.User user = call.user();
            String value = call.string("autoPay");
            if (!value.equals("0") && !value.equals("1")) throw new BackendServer.ApiError(1, "参数错误");
            user.autoPay = value.equals("1");
            return user.autoPay ? "1" : "0";
        });

        server.on("getLogoffReasons", call -> {
            List<Map<String, Object>> reasons = new ArrayList<>();
            for (String[] reason : LOGOFF_REASONS) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", Integer.parseInt(reason[0]));
                item.put("description", reason[1]);
                item.put("otherReason", reason == LOGOFF_REASONS[LOGOFF_REASONS.length - 1]);
                reasons.add(item);
            }
            return reasons;
        });

        server.on("accountLogoff", call -> {
            Store.User user = call.user();
            int reasonId = call.integer("reasonId");
            if (reasonId < 1 || reasonId > LOGOFF_REASONS.length) throw new BackendServer.ApiError(1, "请选择注销原因");
            String desc = call.string("reasonDesc").trim();
            if (reasonId == LOGOFF_REASONS.length && desc.isEmpty()) throw new BackendServer.ApiError(1, "请输入其他原因");
            for (Store.Order order : store.orders.values()) {
                if (order.userId == user.id && order.status == 0) throw new BackendServer.ApiError(1, "您有进行中的订单，暂不能注销");
                if (order.userId == user.id && order.status == 1) throw new BackendServer.ApiError(1, "您有未支付的订单，请先完成支付");
            }
            if (user.depositStatus == 1) throw new BackendServer.ApiError(1, "请先退还押金后再注销");
            checkCode(state, user.phone, call.string("code"));
            store.users.remove(user.id);
            state.thirdAccounts.remove(user.id);
            state.logoffs.add(LOGOFF_REASONS[reasonId - 1][1] + (desc.isEmpty() ? "" : "：" + desc));
            return "注销成功";
        });

        server.on("getUseHelp", call -> {
            String[][] pages = {
                    {"扫码开舱", "打开App扫描舱门上的二维码，或输入设备编号开舱"},
                    {"开始运动", "舱门打开后进入健身舱，运动按分钟计费"},
                    {"结束支付", "运动结束后关好舱门，费用从余额或第三方支付扣除"}};
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < pages.length; i++) {
                Map<String, Object> page = new HashMap<>();
                page.put("title", pages[i][0]);
                page.put("description", pages[i][1]);
                page.put("picurl", IMAGE_HOST + "help/" + (i + 1) + ".png");
                list.add(page);
            }
            return list;
        });

        // What to share for an invitation, with the user's invite code; the shares are counted.
        server.on("reportInviteShare", call -> {
            Store.User user = call.user();
            String channel = call.string("shareType");
            if (!channel.equals("1") && !channel.equals("2")) throw new BackendServer.ApiError(1, "参数错误");
            state.shares.computeIfAbsent(user.id, id -> new HashMap<>()).merge(channel, 1, Integer::sum);
            String inviteCode = "IX" + Integer.toString(user.id + 100000, 36).toUpperCase();
            Map<String, Object> data = new HashMap<>();
            data.put("title", "邀请你一起来健身舱运动");
            data.put("desc", "注册即送" + REGISTER_BONUS / 100 + "元，邀请码" + inviteCode);
            data.put("url", H5 + "invite.html?inviteCode=" + inviteCode + "&channel=" + (channel.equals("1") ? "wechat" : "weibo"));
            data.put("image", IMAGE_HOST + "invite.png");
            return data;
        });
    }

    private static void registerRepair(BackendServer server, State state) {
        Store store = state.store;

        server.on("getRepairTypes", call -> {
            int category = call.integer("category");
            List<Map<String, Object>> types = new ArrayList<>();
            for (Object[] row : REPAIR_TYPES) {
                if ((int) row[0] != category) continue;
                List<Map<String, Object>> tags = new ArrayList<>();
                for (int i = 3; i < row.length; i += 2) {
                    tags.add(idName(row[i], row[i + 1]));
                }
                Map<String, Object> type = idName(row[1], row[2]);
                type.put("obj", tags);
                types.add(type);
            }
            if (types.isEmpty()) throw new BackendServer.ApiError(1, "参数错误");
            return types;
        });

        // A problem or fault report made while exercising on the device ends the exercise: the user is warned first.
        server.on("checkRepairAlert", call -> {
            Store.User user = call.user();
            Store.Device device = device(store, call.string("deviceNumber"));
            Map<String, Object> data = new HashMap<>();
            boolean exercising = exercise(store, user, device) != null;
            data.put("isshow", exercising ? 1 : 0);
            data.put("description", exercising ? "提交报修后，您在该设备上的本次运动将立即结束并免单。" : "");
            data.put("showstr", exercising ? "《报修协议》" : "");
            data.put("linkurl", exercising ? H5 + "repairAgreement.html" : "");
            return data;
        });

        server.on("submitRepair", call -> {
            Store.User user = call.user();
            Store.Device device = device(store, call.string("deviceNumber"));
            int category = call.integer("category");
            List<String> tagNames = new ArrayList<>();
            if (call.body.has("tagIds")) {
                call.body.getAsJsonArray("tagIds").forEach(id -> tagNames.add(tagName(category, id.getAsInt())));
            }
            if (category != 0 && tagNames.isEmpty()) throw new BackendServer.ApiError(1, "请选择问题类型");
            String description = call.string("description").trim();
            if (description.length() > DESCRIPTION_MAX_LENGTH) {
                throw new BackendServer.ApiError(1, "问题描述不能超过" + DESCRIPTION_MAX_LENGTH + "字");
            }
            int photos = call.body.has("photos") ? call.body.getAsJsonArray("photos").size() : 0;
            if (photos > MAX_PHOTOS) throw new BackendServer.ApiError(1, "最多上传" + MAX_PHOTOS + "张照片");
            if (photos > 0) call.body.getAsJsonArray("photos").forEach(photo -> image(photo.getAsString()));

            long now = state.store.clock.getAsLong();
            // The problem and fault reports end the exercise on the device, free; the lock report does not.
            Store.Order order = category == 0 ? null : exercise(store, user, device);
            if (order != null) {
                order.status = 2;
                order.endTime = now;
                order.amount = 0;
            }
            Report report = new Report();
            report.userId = user.id;
            report.deviceNumber = device.number;
            report.description = category == 0 ? "舱门打不开" : String.join("、", tagNames);
            if (!description.isEmpty()) report.description += "：" + description;
            report.submitTime = now;
            // A fault or a locker that won't open takes the device out of service for repair, which
            // answers the report; other problems wait for the service desk.
            if (category != 18 || order != null) {
                device.status = 3;
                report.status = 1;
                report.reply = "设备" + device.number + "已停用，维修人员会尽快检修"
                        + (order != null ? "，您的本次运动已结束并免单" : "") + "。感谢您的反馈！";
                report.replyTime = now;
            }
            state.reports.add(report);
            Map<String, Object> data = new HashMap<>();
            data.put("isend", order != null ? 1 : 0);
            data.put("state", 1);
            data.put("orderId", order != null ? order.id : call.integer("orderId"));
            data.put("message", order != null ? "报修成功，本次运动已结束并免单" : "感谢反馈，我们会尽快处理");
            return data;
        });

        server.on("getMyFeedbackList", call -> {
            Store.User user = call.user();
            int size = call.integer("pageSize") > 0 ? call.integer("pageSize") : 10;
            List<Report> mine = new ArrayList<>();
            for (Report report : state.reports) {
                if (report.userId == user.id) mine.add(0, report);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Report report : OrderApi.page(mine, call.integer("page"), size)) {
                Map<String, Object> item = new HashMap<>();
                item.put("description", report.description);
                item.put("mipaoCode", report.deviceNumber);
                item.put("submitTime", MoneyApi.time(report.submitTime));
                item.put("status", report.status);
                item.put("customerServiceName", report.reply == null ? null : "客服小舱");
                item.put("customerServiceStaffFeedback", report.reply);
                item.put("customerServiceStaffFeedbackTime", report.reply == null ? null : MoneyApi.time(report.replyTime));
                list.add(item);
            }
            return list;
        });
    }

    private static Map<String, Object> authStates(State state, Store.User user) {
        Map<String, String> accounts = accounts(state, user);
        Map<String, Object> data = new HashMap<>();
        String[][] fields = {{"wechat", "weChat"}, {"weibo", "weiBo"}, {"alipay", "ali"}};
        for (String[] field : fields) {
            String id = accounts.get(field[0]);
            data.put(field[1] + "AuthState", id == null ? 0 : 1);
            data.put(field[1] + "AuthName", id == null ? "" : THIRD_PARTIES.get(field[0]) + "用户" + id.substring(Math.max(0, id.length() - 4)));
        }
        return data;
    }

    private static Map<String, String> accounts(State state, Store.User user) {
        return state.thirdAccounts.computeIfAbsent(user.id, id -> new HashMap<>());
    }

    private static Store.User owner(State state, String type, String thirdId) {
        for (Map.Entry<Integer, Map<String, String>> entry : state.thirdAccounts.entrySet()) {
            if (thirdId.equals(entry.getValue().get(type))) return state.store.users.get(entry.getKey());
        }
        return null;
    }

    /**
     * Logs in the user bound to the third-party account: the reply's userId and token, 0 and ""
     * while the account has no phone.
     */
    private static Map<String, Object> thirdLogin(State state, String type, String thirdId) {
        if (thirdId.isEmpty()) throw new BackendServer.ApiError(1, "授权失败，请重试");
        Store.User owner = owner(state, type, thirdId);
        Store.User user = owner == null ? null : state.store.login(owner.phone);
        Map<String, Object> data = new HashMap<>();
        data.put("userId", user == null ? 0 : user.id);
        data.put("token", user == null ? "" : user.token);
        return data;
    }

    /** The third-party account an authorisation code names: its part before the first '.'. */
    private static String thirdId(String code) {
        int dot = code.indexOf('.');
        return dot < 0 ? code : code.substring(0, dot);
    }

    private static String thirdType(String type) {
        if (!THIRD_PARTIES.containsKey(type)) throw new BackendServer.ApiError(1, "不支持的账号类型");
        return type;
    }

    /** Logs the phone in, creating its user with the register bonus on first use. */
    private static Store.User login(Store store, String phone) {
        boolean isNew = store.userByPhone(phone) == null;
        Store.User user = store.login(phone);
        if (isNew) {
            long now = store.clock.getAsLong();
            store.addCoupon(user, "3", REGISTER_BONUS, now, now + 30L * 24 * 3600 * 1000, Store.REGISTER_COUPON);
        }
        return user;
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new BackendServer.ApiError(1, "请输入正确的手机号");
        return phone;
    }

    /** Takes the code sent to the phone: right, unused and not expired. */
    private static void checkCode(State state, String phone, String code) {
        String[] sent = state.codes.get(phone);
        if (sent == null || !sent[0].equals(code)) throw new BackendServer.ApiError(1, "验证码错误");
        state.codes.remove(phone);
        if (state.store.clock.getAsLong() > Long.parseLong(sent[1])) throw new BackendServer.ApiError(1, "验证码已过期，请重新获取");
    }

    /** An 18-digit mainland ID number: a real birth date and the right check character. */
    static boolean isIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            if (format.parse(id.substring(6, 14)).after(new Date())) return false;
        } catch (java.text.ParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static byte[] image(String base64) {
        byte[] image;
        try {
            image = Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new BackendServer.ApiError(1, "图片格式不正确");
        }
        if (image.length == 0) throw new BackendServer.ApiError(1, "图片格式不正确");
        if (image.length > MAX_IMAGE_BYTES) throw new BackendServer.ApiError(1, "图片不能超过2M");
        return image;
    }

    private static Store.Device device(Store store, String number) {
        Store.Device device = store.devices.get(number);
        if (device == null) throw new BackendServer.ApiError(1, "设备编号不存在");
        return device;
    }

    /** The user's exercise going on on the device, if any. */
    private static Store.Order exercise(Store store, Store.User user, Store.Device device) {
        for (Store.Order order : store.orders.values()) {
            if (order.userId == user.id && order.status == 0 && order.deviceNumber.equals(device.number)) return order;
        }
        return null;
    }

    private static String tagName(int category, int tagId) {
        for (Object[] row : REPAIR_TYPES) {
            for (int i = 3; (int) row[0] == category && i < row.length; i += 2) {
                if ((int) row[i] == tagId) return (String) row[i + 1];
            }
        }
        throw new BackendServer.ApiError(1, "请选择问题类型");
    }

    private static Map<String, Object> idName(Object id, Object name) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", id);
        item.put("name", name);
        return item;
    }

    private static String sha1(String text) {
        return sha1(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
