/*
 * Runs a loopback HTTP server whose /api/ and /branch/api/ contexts share one synchronized
 * handler, so all requests mutate the in-memory JSON state one at a time. Login checks the user's
 * home server: on the other server it answers only a base_url, a stopped user gets a message, and
 * otherwise a random UUID token is mapped to the username in sessions. Every endpoint except login
 * and send_complaint needs an "Authorization: Bearer" token found in sessions, or gets a 401.
 * save_pending_invoice adds an invoice to pending, and add_bill, given the matching delegate code,
 * moves it to the front of bills. Uploaded base64 images are stored by generated name and served
 * back as JPEG from the same prefix.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server on a
 * loopback port that answers the API of Connections.UserService under /api/, and a second
 * server's API under /branch/api/ (for login's base_url answer). Its state is kept in memory,
 * seeded from backend-data.json; every answer is worked out from the request and that state.
 */
public class BackendServer {

    private static final String[] SERVERS = {"main", "branch"};
    private static final String[] PREFIXES = {"/api/", "/branch/api/"};
    private static final int PAGE_SIZE = 10;

    /**
     * The whole state: the seed data plus what the requests add (pending, bills, complaints).
     */
    public final JsonObject data;
    private final HttpServer server;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int lastInvoiceId = 0;

    public BackendServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : new String[]{"pending", "bills", "complaints"})
            data.add(list, new JsonArray());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (int i = 0; i < PREFIXES.length; i++) {
            String name = SERVERS[i], prefix = PREFIXES[i];
            server.createContext(prefix, exchange -> handle(exchange, name, prefix));
        }
        server.start();
    }

    /**
     * The main server's API address, ending in a slash as Retrofit wants it.
     */
    public String url() {
        return root() + PREFIXES[0];
    }

    public void stop() {
        server.stop(0);
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static final class Answer {
        final int code;
        final JsonObject body = new JsonObject();

        Answer(int code, boolean success, String message, JsonElement data) {
            this.code = code;
            body.addProperty("success", success);
            body.addProperty("message", message);
            body.add("data", data == null ? JsonNull.INSTANCE : data);
        }
    }

    private static Answer ok(String message, JsonElement data) {
        return new Answer(200, true, message, data);
    }

    private static Answer refused(String message) {
        return new Answer(200, false, message, null);
    }

    private synchronized void handle(HttpExchange exchange, String serverName, String prefix) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(prefix.length());
        if (endpoint.startsWith("images/") && images.containsKey(endpoint)) {
            send(exchange, 200, "image/jpeg", images.get(endpoint));
            return;
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        JsonObject body = new JsonObject();
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonElement parsed = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (parsed.isJsonObject())
                body = parsed.getAsJsonObject();
        }
        String lang = query.containsKey("lang") ? query.get("lang") : string(body, "lang");
        lang = "ar".equals(lang) ? "ar" : "en";

        Answer answer;
        if (endpoint.equals("login")) {
            answer = login(body, serverName, lang);
        } else if (endpoint.equals("send_complaint")) {
            answer = complaint(body, lang);
        } else {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
            JsonObject user = sessions.containsKey(token) ? find("users", "username", sessions.get(token)) : null;
            if (user == null)
                answer = new Answer(401, false, "Unauthenticated", null);
            else
                answer = authenticated(endpoint, user, token, body, query, lang, prefix);
        }
        send(exchange, answer.code, "application/json; charset=utf-8",
                new Gson().toJson(answer.body).getBytes(StandardCharsets.UTF_8));
    }

    private Answer authenticated(String endpoint, JsonObject user, String token, JsonObject body,
                                 Map<String, String> query, String lang, String prefix) {
        switch (endpoint) {
            case "logout":
                sessions.remove(token);
                return ok(text(lang, "You are logged out", "تم تسجيل الخروج"), null);
            case "permission_clear_cache":
                if (!string(user, "password").equals(string(body, "password")))
                    return refused(text(lang, "Wrong password", "كلمة المرور غير صحيحة"));
                return ok(text(lang, "The cache can be cleared", "يمكن مسح الذاكرة المؤقتة"), null);
            case "profile": {
                JsonObject profile = new JsonObject();
                for (String key : new String[]{"username", "email", "mobile"})
                    profile.add(key, user.get(key));
                return ok("", profile);
            }
            case "settings":
                return ok("", data.get("settings"));
            case "vehicles_model_type": {
                JsonArray styles = new JsonArray();
                for (JsonElement style : data.getAsJsonArray("styles"))
                    styles.add(localized(style.getAsJsonObject(), lang, "id", "title"));
                return ok("", styles);
            }
            case "washing_types": {
                JsonObject style = find("styles", "id", query.get("model_type_id"));
                JsonArray types = new JsonArray();
                if (style != null)
                    for (JsonElement type : style.getAsJsonArray("types"))
                        types.add(localized(type.getAsJsonObject(), lang, "id", "title", "description", "price"));
                return ok("", types);
            }
            case "check_vehicle": {
                JsonObject vehicle = body.has("nfc_serial")
                        ? find("vehicles", "nfc_serial", string(body, "nfc_serial"))
                        : find("vehicles", "qrcode", string(body, "qrcode"));
                if (vehicle == null)
                    return refused(text(lang, "This vehicle is not registered", "هذه المركبة غير مسجلة"));
                return ok("", vehicleJson(vehicle));
            }
            case "save_pending_invoice":
                return savePending(user, body, lang, prefix);
            case "pending_invoices_list": {
                JsonArray list = new JsonArray();
                for (JsonObject invoice : page(mine("pending", user), query.get("page"))) {
                    JsonObject item = new JsonObject();
                    JsonObject type = invoice.getAsJsonObject("washing_type");
                    item.add("id", invoice.get("id"));
                    item.add("vehicle", invoice.get("vehicle"));
                    item.add("cost", type.get("price"));
                    item.add("washing_type_title", localized(type, lang, "title").get("title"));
                    item.add("washing_type_description", localized(type, lang, "description").get("description"));
                    list.add(item);
                }
                return ok("", list);
            }
            case "add_bill":
                return addBill(user, body, lang, prefix);
            case "bills": {
                JsonArray list = new JsonArray();
                for (JsonObject bill : page(mine("bills", user), query.get("page"))) {
                    JsonObject item = bill.deepCopy();
                    item.remove("user");
                    list.add(item);
                }
                return ok("", list);
            }
            case "fuel_types": {
                JsonArray fuels = new JsonArray();
                for (JsonElement fuel : data.getAsJsonArray("fuel_types"))
                    fuels.add(localized(fuel.getAsJsonObject(), lang, "id", "title"));
                return ok("", fuels);
            }
            case "store_points_subscriber":
                return storePoints(body, lang);
            case "alert": {
                JsonArray alerts = new JsonArray();
                for (JsonElement alert : data.getAsJsonArray("alerts"))
                    alerts.add(localized(alert.getAsJsonObject(), lang, "title", "type", "link", "blank"));
                return ok("", alerts);
            }
            default:
                return new Answer(404, false, "No such endpoint", null);
        }
    }

    private Answer login(JsonObject body, String serverName, String lang) {
        JsonObject user = find("users", "username", string(body, "username"));
        if (user == null || !string(user, "password").equals(string(body, "password")))
            return refused(text(lang, "Wrong username or password", "اسم المستخدم أو كلمة المرور غير صحيحة"));
        JsonObject register = new JsonObject();
        String home = string(user, "server");
        if (!home.equals(serverName)) {
            for (int i = 0; i < SERVERS.length; i++)
                if (SERVERS[i].equals(home))
                    register.addProperty("base_url", root() + PREFIXES[i]);
            return ok("", register);
        }
        register.add("stop", user.get("stop"));
        if (user.get("stop").getAsInt() == 1) {
            register.add("stoped_msg", localized(user, lang, "stoped_msg").get("stoped_msg"));
            return ok("", register);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, string(user, "username"));
        register.addProperty("token", token);
        for (String key : new String[]{"stop_qrcode", "stop_points", "enable_points_by", "expirateion_date"})
            register.add(key, user.get(key));
        return ok(text(lang, "Welcome", "أهلاً بك"), register);
    }

    private Answer complaint(JsonObject body, String lang) {
        String[] fields = {"name", "email", "phone", "title", "content"};
        boolean all = true;
        for (String field : fields)
            all &= !string(body, field).trim().isEmpty();
        if (all) {
            data.getAsJsonArray("complaints").add(body);
            return ok(text(lang, "Your complaint was received, number ", "تم استلام شكواك برقم ")
                    + data.getAsJsonArray("complaints").size(), null);
        }
        if (body.has("email") && body.keySet().stream().noneMatch(key -> !key.equals("email") && !key.equals("lang"))) {
            if (find("users", "email", string(body, "email")) != null)
                return ok(text(lang, "Your request was sent to the management", "تم إرسال طلبك إلى الإدارة"), null);
            return refused(text(lang, "No user has this email", "لا يوجد مستخدم بهذا البريد"));
        }
        return refused(text(lang, "Fill in every field", "املأ جميع الحقول"));
    }

    private Answer savePending(JsonObject user, JsonObject body, String lang, String prefix) {
        JsonObject vehicle = find("vehicles", "id", string(body, "vehicle_id"));
        JsonObject style = find("styles", "id", string(body, "model_type_id"));
        JsonObject type = null;
        if (style != null)
            for (JsonElement candidate : style.getAsJsonArray("types"))
                if (string(candidate.getAsJsonObject(), "id").equals(string(body, "washing_type_id")))
                    type = candidate.getAsJsonObject();
        if (vehicle == null || type == null)
            return refused(text(lang, "Choose the vehicle and the washing type", "اختر المركبة ونوع الغسيل"));
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", ++lastInvoiceId);
        invoice.add("vehicle", vehicleJson(vehicle));
        invoice.add("washing_type", type);
        invoice.addProperty("user", string(user, "username"));
        invoice.add("images_before_washing", keepImages(body, prefix, "before"));
        data.getAsJsonArray("pending").add(invoice);
        JsonObject answer = invoice.deepCopy();
        answer.remove("user");
        answer.add("washing_type", localized(type, lang, "id", "title", "description", "price"));
        return ok(text(lang, "The wash has started", "بدأ الغسيل"), answer);
    }

    private Answer addBill(JsonObject user, JsonObject body, String lang, String prefix) {
        if (!string(user, "delegate_code").equals(string(body, "delegate_code")))
            return refused(text(lang, "The delegate code is wrong", "رمز المندوب غير صحيح"));
        JsonObject invoice = null;
        for (JsonObject candidate : mine("pending", user))
            if (string(candidate, "id").equals(string(body, "bill_id")))
                invoice = candidate;
        if (invoice == null)
            return refused(text(lang, "This wash is not pending", "هذا الغسيل ليس قيد الانتظار"));
        data.getAsJsonArray("pending").remove(invoice);
        JsonObject bill = new JsonObject();
        bill.add("id", invoice.get("id"));
        bill.add("vehicle", invoice.get("vehicle"));
        JsonObject created = new JsonObject();
        created.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        bill.add("created", created);
        bill.add("images_after_washing", keepImages(body, prefix, "after"));
        bill.addProperty("location_lat", string(body, "location_lat"));
        bill.addProperty("location_long", string(body, "location_long"));
        bill.add("user", invoice.get("user"));
        data.getAsJsonArray("bills").asList().add(0, bill);
        return ok(text(lang, "The bill was added", "تمت إضافة الفاتورة"), null);
    }

    private Answer storePoints(JsonObject body, String lang) {
        double cost;
        try {
            cost = Double.parseDouble(string(body, "cost"));
        } catch (NumberFormatException e) {
            return refused(text(lang, "Enter a valid amount", "أدخل مبلغًا صحيحًا"));
        }
        if (find("fuel_types", "id", string(body, "fueltype_id")) == null)
            return refused(text(lang, "Choose the type of fuel", "اختر نوع الوقود"));
        JsonObject customer;
        if (body.has("qrcode")) {
            customer = find("customers", "qrcode", string(body, "qrcode"));
            if (customer == null)
                return refused(text(lang, "This QR code belongs to no customer", "رمز QR لا يخص أي عميل"));
        } else {
            customer = find("customers", "mobile", string(body, "mobile"));
            if (customer == null) {
                customer = new JsonObject();
                customer.addProperty("mobile", string(body, "mobile"));
                customer.addProperty("points", 0);
                data.getAsJsonArray("customers").add(customer);
            }
        }
        int points = customer.get("points").getAsInt() + (int) cost;
        customer.addProperty("points", points);
        return ok(text(lang, "Points added. The customer now has " + points + " points",
                "تمت إضافة النقاط. رصيد العميل الآن " + points + " نقطة"), null);
    }

    private JsonArray keepImages(JsonObject body, String prefix, String kind) {
        JsonArray urls = new JsonArray();
        if (body.has("images") && body.get("images").isJsonArray()) {
            for (JsonElement image : body.getAsJsonArray("images")) {
                String name = "images/" + kind + "-" + (images.size() + 1) + ".jpg";
                images.put(name, Base64.getMimeDecoder().decode(image.getAsString()));
                urls.add(root() + prefix + name);
            }
        }
        return urls;
    }

    private JsonObject vehicleJson(JsonObject vehicle) {
        JsonObject json = vehicle.deepCopy();
        json.remove("nfc_serial");
        json.remove("qrcode");
        return json;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list))
            if (string(element.getAsJsonObject(), key).equals(value))
                return element.getAsJsonObject();
        return null;
    }

    private List<JsonObject> mine(String invoices, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement invoice : data.getAsJsonArray(invoices))
            if (string(invoice.getAsJsonObject(), "user").equals(string(user, "username")))
                list.add(invoice.getAsJsonObject());
        return list;
    }

    /**
     * Pages count from 1; a missing or lower page counts as page 1.
     */
    private static List<JsonObject> page(List<JsonObject> list, String page) {
        int number;
        try {
            number = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            number = 1;
        }
        int from = Math.min(list.size(), (number - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    /**
     * A copy of the given keys, with {"en": ..., "ar": ...} texts in the request's language.
     */
    private static JsonObject localized(JsonObject source, String lang, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            JsonElement value = source.get(key);
            copy.add(key, value != null && value.isJsonObject() ? value.getAsJsonObject().get(lang) : value);
        }
        return copy;
    }

    private static String text(String lang, String en, String ar) {
        return "ar".equals(lang) ? ar : en;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
