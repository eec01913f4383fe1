// Stand-in for the app's backend server (see README): a small HTTP server with in-memory state,
// one handler per endpoint the app calls under /app-controller/api/. Each request is a JSON object
// that carries the user's id and token; each reply is {"status", "message", "data"}, status 0
// meaning success. Start it with: mvn -q compile exec:java -Dexec.args=<port>
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

    public static final String API_PATH = "/app-controller/api/";

    /** One endpoint: returns the reply's data, or throws ApiError for a refused request. */
    public interface Endpoint {
        Object handle(Call call);
    }

    /** A refused request: its status (not 0) and message go back to the app. */
    public static class ApiError extends RuntimeException {
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its JSON fields and the user its token belongs to, if any. */
    public static class Call {
        public final JsonObject body;
        public final Store.User user;
        /** Fields the reply carries beside status, message and data. */
        final Map<String, Object> extra = new LinkedHashMap<>();

        Call(JsonObject body, Store.User user) {
            this.body = body;
            this.user = user;
        }

        public String string(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        public int integer(String name) {
            return (int) number(name);
        }

        public double number(String name) {
            String value = string(name);
            try {
                return value.isEmpty() ? 0 : Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new ApiError(1, "参数错误：" + name);
            }
        }

        public boolean flag(String name) {
            return "true".equals(string(name));
        }

        /** The logged-in user; refuses the request when the token is unknown. */
        public Store.User user() {
            if (user == null) throw new ApiError(401, "登录已失效，请重新登录");
            return user;
        }

        public void extra(String name, Object value) {
            extra.put(name, value);
        }
    }

    final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;

    public BackendServer() {
        GeneralApi.register(this);
        HomeApi.register(this);
        CabinApi.register(this);
        AccountApi.register(this);
        MoneyApi.register(this);
        OrderApi.register(this);
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    public Store store() {
        return store;
    }

    /** Starts serving on 127.0.0.1 at the port (0 picks a free one). */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API_PATH, this::serve);
        server.start();
        return this;
    }

    /** The address the app's "dev_ip" setting takes to reach this server. */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(API_PATH.length());
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) {
            reply(exchange, 404, "{\"status\":404,\"message\":\"no endpoint " + name + "\"}");
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (store) {
            try {
                JsonObject body = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
                Call call = new Call(body, store.userByToken(body.has("token") ? body.get("token").getAsString() : ""));
                Object data = endpoint.handle(call);
                if (data instanceof byte[]) {
                    // A file download: the bytes themselves are the reply.
                    reply(exchange, 200, "application/octet-stream", (byte[]) data);
                    return;
                }
                reply.put("status", 0);
                reply.put("message", "成功");
                reply.put("data", data);
                reply.putAll(call.extra);
            } catch (ApiError e) {
                reply.put("status", e.status);
                reply.put("message", e.getMessage());
            }
        }
        System.out.println("[backend] " + name + " -> " + reply.get("status"));
        reply(exchange, 200, gson.toJson(reply));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        return text.isEmpty() ? "{}" : text;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = new BackendServer().start(port);
        System.out.println("Backend stand-in serving " + backend.apiUrl());
        System.out.println("Point the app at it: developer settings, custom API address = " + backend.apiUrl());
    }
}
