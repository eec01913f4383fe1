// Part of the backend stand-in (see BackendServer): its in-memory state.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** The server's own settings, shown by the app's about page. */
    public final Map<String, String> settings = new HashMap<>();

    final Map<Integer, User> users = new HashMap<>();
    private int nextUserId = 1;

    public static class User {
        public final int id;
        public final String phone;
        public String token;
        /** The feedback texts the user sent, oldest first. */
        public final List<String> feedback = new ArrayList<>();

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    Store() {
        settings.put("versionCode", "2.4.23");
        settings.put("publicCode", "fitcabin");
        settings.put("linkPhone", "400-000-0000");
        settings.put("linkEmail", "service@backend.example");
        settings.put("webUrl", "https://app.backend.example/");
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
}
