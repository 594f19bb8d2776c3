// Stand-in for the app's cloud API, the store's local API and the sale-log collector (app.network.ApiService).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norrevik.ipospackage.app.App;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's three HTTP servers: the cloud API (device registry, auth, revisions, item
 * types), the store's local API (login, device delete, partners, orders) and the sale-log collector,
 * all on one port. It does the work on its own data, read at start from a JSON file a tester can
 * edit (stubs/server/data.json: devices, users, partners, orders, revisions, item_types, logs,
 * index_process); changes live in memory. Every reply is {"data": ..., "error": {"message", "code"}}.
 *
 * Start it by hand: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=standin.ApiServer -Dexec.args="8080 [data file]"}; the app's default URLs
 * (ApiClient: http://127.0.0.1:8080/, local API port 8080) then reach it.
 *
 * In a test: {@code ApiServer server = ApiServer.start(0);} (0 = a free port; or start(port, file)),
 * then {@code ApiServer.pointApp(server.getPort());} before the app's screens or services start
 * (it writes KEY_API_URL, KEY_LOG_URL and KEY_API_PORT; ApiClient builds its clients from them on
 * each call, and the local API host is the registered ip_local_server this server hands out,
 * 127.0.0.1, or 127.0.0.1 while none is stored); {@code server.stop()} at the end. The state can be
 * read and changed for assertions: device(code), user(login), order(code), logs(), data().
 */
public class ApiServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    public static final String LOCAL_SERVER_IP = "127.0.0.1";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final JsonObject data;

    public ApiServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (String key : Arrays.asList("devices", "users", "partners", "orders", "revisions", "item_types", "logs")) {
            if (!data.has(key)) {
                data.add(key, new JsonArray());
            }
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, DEFAULT_DATA);
    }

    public static ApiServer start(int port, String dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Stand-in API server on http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Points the running app at a stand-in on this machine: cloud, log and local API URLs. */
    public static void pointApp(int port) {
        App.getInstance().getPrefs().putString("KEY_API_URL", "http://127.0.0.1:" + port + "/");
        App.getInstance().getPrefs().putString("KEY_LOG_URL", "http://127.0.0.1:" + port + "/");
        App.getInstance().getPrefs().putInt("KEY_API_PORT", port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The whole live data tree (lock on this server when changing it while the app runs). */
    public JsonObject data() {
        return data;
    }

    public synchronized JsonObject device(String code) {
        return find("devices", "device_code", code);
    }

    public synchronized JsonObject order(String code) {
        return find("orders", "foodbook_code", code);
    }

    public synchronized JsonObject user(String login) {
        JsonObject user = find("users", "email", login);
        return user != null ? user : find("users", "phone", login);
    }

    /** The sale logs received so far, oldest first. */
    public synchronized List<JsonObject> logs() {
        List<JsonObject> list = new ArrayList<>();
        data.getAsJsonArray("logs").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A reply: status, data, and an error message when data is absent. */
    private static final class Reply {
        final int status;
        final JsonElement data;
        final String message;
        final int code;

        Reply(int status, JsonElement data, String message, int code) {
            this.status = status;
            this.data = data;
            this.message = message;
            this.code = code;
        }
    }

    private static Reply ok(JsonElement data) {
        return new Reply(200, data, null, 200);
    }

    private static Reply error(int status, String message) {
        return new Reply(status, JsonNull.INSTANCE, message, status);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(body));
            }
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), body, params);
            }
        } catch (RuntimeException e) {
            reply = error(400, "Bad request: " + e.getMessage());
        }
        JsonObject out = new JsonObject();
        out.add("data", reply.data);
        if (reply.message != null) {
            JsonObject err = new JsonObject();
            err.addProperty("message", reply.message);
            err.addProperty("code", String.valueOf(reply.code));
            out.add("error", err);
        }
        System.out.println("standin: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status
                + (reply.message != null ? " " + reply.message : ""));
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private Reply route(String method, String path, String body, Map<String, String> params) {
        JsonObject in = "POST".equals(method) && body.trim().startsWith("{")
                ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        switch (method + " " + path) {
            case "POST /api/devices/fetch": return fetchDevice(in);
            case "POST /api/devices/activate": return activateDevice(in);
            case "POST /api/devices/register": return registerDevice(in);
            case "POST /api/devices/config": return updateDeviceConfig(in);
            case "POST /api/devices/delete": return deleteDevice(in);
            case "POST /api/auth/refresh": return refreshAuth(params.get("refresh_token"));
            case "POST /api/users/login": return login(in);
            case "GET /api/revisions": return ok(data.getAsJsonArray("revisions").deepCopy());
            case "GET /api/item-types": return itemTypes(params.get("brand_id"));
            case "GET /api/partners": return ok(data.getAsJsonArray("partners").deepCopy());
            case "GET /api/orders": return ordersByIds(params.get("ids"));
            case "POST /api/orders/index-process":
                data.add("index_process", JsonParser.parseString(params.getOrDefault("data", "[]")));
                return ok(new JsonPrimitive("1"));
            case "POST /api/logs":
                data.getAsJsonArray("logs").add(in);
                return ok(new JsonPrimitive("1"));
            default:
                if ("POST".equals(method) && path.matches("/api/orders/[^/]+/status")) {
                    return updateStatus(path.split("/")[3], params.get("status"));
                }
                return error(404, "No endpoint " + method + " " + path);
        }
    }

    private JsonObject bound(String deviceId) {
        return deviceId.isEmpty() ? null : find("devices", "device_id", deviceId);
    }

    private Reply fetchDevice(JsonObject in) {
        JsonObject device = bound(str(in, "device_id"));
        return device == null ? new Reply(200, JsonNull.INSTANCE, "Device not registered", 404) : ok(device.deepCopy());
    }

    private Reply activateDevice(JsonObject in) {
        String code = str(in, "device_code");
        String deviceId = str(in, "device_id");
        JsonObject device = find("devices", "device_code", code);
        if (device == null) {
            return error(404, "Device code " + code + " does not exist");
        }
        String boundTo = str(device, "device_id");
        if (!boundTo.isEmpty() && !boundTo.equals(deviceId)) {
            return error(400, "Device code " + code + " is already used by another device");
        }
        if (deviceId.isEmpty()) {
            return error(400, "Device id is missing");
        }
        JsonObject other = bound(deviceId);
        if (other != null && other != device) {
            other.add("device_id", JsonNull.INSTANCE);
        }
        device.addProperty("device_id", deviceId);
        if (str(device, "ip_local_server").isEmpty()) {
            device.addProperty("ip_local_server", LOCAL_SERVER_IP);
        }
        if (str(device, "device_name").isEmpty() && in.has("device_name")) {
            device.add("device_name", in.get("device_name"));
        }
        return ok(device.deepCopy());
    }

    /** The device named by code, checked against the posted device id; null reply when it matches. */
    private Reply checkDevice(JsonObject in, JsonObject device) {
        if (device == null) {
            return error(404, "Device code " + str(in, "device_code") + " not found");
        }
        if (!str(device, "device_id").equals(str(in, "device_id"))) {
            return error(401, "Device code " + str(in, "device_code") + " belongs to another device");
        }
        return null;
    }

    private Reply registerDevice(JsonObject in) {
        JsonObject device = find("devices", "device_code", str(in, "device_code"));
        Reply refused = checkDevice(in, device);
        if (refused != null) {
            return refused;
        }
        for (String key : Arrays.asList("device_name", "push_id", "version_app", "my_ip_local", "hardware_info", "software_info")) {
            if (in.has(key) && !in.get(key).isJsonNull()) {
                device.add(key, in.get(key));
            }
        }
        return ok(device.deepCopy());
    }

    private Reply updateDeviceConfig(JsonObject in) {
        JsonObject device = find("devices", "device_code", str(in, "device_code"));
        Reply refused = checkDevice(in, device);
        if (refused != null) {
            return refused;
        }
        if (in.has("extra_data") && in.get("extra_data").isJsonObject()) {
            device.add("extra_data", in.get("extra_data"));
        }
        return ok(device.deepCopy());
    }

    private Reply deleteDevice(JsonObject in) {
        JsonObject device = find("devices", "device_code", str(in, "device_code"));
        Reply refused = checkDevice(in, device);
        if (refused != null) {
            return refused;
        }
        if (!str(device, "store_id").equals(str(in, "store_id"))) {
            return error(400, "Store ID " + str(in, "store_id") + " does not match the device's store");
        }
        data.getAsJsonArray("devices").remove(device);
        return ok(device);
    }

    /** The user as the app receives it: without the password, with the current tokens. */
    private static JsonObject member(JsonObject user) {
        JsonObject m = user.deepCopy();
        m.remove("password");
        return m;
    }

    private Reply login(JsonObject in) {
        JsonObject user = user(str(in, "email"));
        if (user == null || !str(user, "password").equals(str(in, "password"))) {
            return error(401, "Wrong email or password");
        }
        if (!"1".equals(str(user, "active"))) {
            return error(403, "User " + str(in, "email") + " is not active");
        }
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("refresh_token", UUID.randomUUID().toString());
        return ok(member(user));
    }

    private Reply refreshAuth(String refreshToken) {
        JsonObject user = refreshToken == null || refreshToken.isEmpty() ? null : find("users", "refresh_token", refreshToken);
        if (user == null) {
            return error(401, "Refresh token is not valid");
        }
        if (!"1".equals(str(user, "active"))) {
            return error(403, "User is not active");
        }
        user.addProperty("token", UUID.randomUUID().toString());
        return ok(member(user));
    }

    private Reply itemTypes(String brandId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("item_types")) {
            String brand = str(e.getAsJsonObject(), "brand_id");
            if (brand.isEmpty() || brand.equals(brandId)) {
                list.add(e.deepCopy());
            }
        }
        return ok(list);
    }

    private Reply ordersByIds(String ids) {
        JsonArray list = new JsonArray();
        for (String code : (ids == null ? "" : ids).split(",")) {
            JsonObject order = order(code.trim());
            if (order != null) {
                list.add(order.deepCopy());
            }
        }
        return ok(list);
    }

    private Reply updateStatus(String code, String status) {
        JsonObject order = order(code);
        if (order == null) {
            // A refusal the app shows: no data, the error's message.
            return new Reply(200, JsonNull.INSTANCE, "Order " + code + " not found", 404);
        }
        if (status == null || status.isEmpty()) {
            return error(400, "Status is missing");
        }
        order.addProperty("status", status);
        return ok(new JsonPrimitive("1"));
    }
}
