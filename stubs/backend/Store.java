// Part of the backend stand-in (see BackendServer): its in-memory state. The models every area
// shares (users with their wallets, devices, exercise orders) live here; each area's own state
// lives in its API class.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** The server's own settings, shown by the app's about page. */
    public final Map<String, String> settings = new HashMap<>();

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    private int nextUserId = 1;
    private int nextOrderId = 1;
    /** What the start and home screens show (a1, HomeApi). */
    public final HomeApi.Content home = new HomeApi.Content();

    public static class User {
        public final int id;
        public final String phone;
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
        /** Balances in fen: cashback from activities and money recharged. */
        public int cashBalance;
        public int rechargeBalance;
        /** Deposit: 0 none, 1 paid; amount in fen. */
        public int depositStatus;
        public int depositAmount;
        public boolean autoPay;
        /** The feedback texts the user sent, oldest first. */
        public final List<String> feedback = new ArrayList<>();

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
            this.nickname = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        }

        public int totalBalance() {
            return cashBalance + rechargeBalance;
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

        Order(int id, int userId, String deviceNumber, long startTime) {
            this.id = id;
            this.userId = userId;
            this.deviceNumber = deviceNumber;
            this.startTime = startTime;
        }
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
    }

    public void addDevice(Device device) {
        devices.put(device.number, device);
    }

    /** The user with this phone number, created on first use, with a fresh token. */
    public User login(String phone) {
        User user = null;
        for (User u : users.values()) {
            if (u.phone.equals(phone)) user = u;
        }
        if (user == null) {
            user = new User(nextUserId++, phone);
            users.put(user.id, user);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    /** Starts an exercise order on a free device. */
    public Order openOrder(User user, Device device, long now) {
        Order order = new Order(nextOrderId++, user.id, device.number, now);
        orders.put(order.id, order);
        device.status = 1;
        return order;
    }
}
