// Stand-in for the hospital's server, which cannot be had here. It answers the app's endpoints
// (Mobile/getPda, getHospital, syncBase, syncHospPause, syncData_new, countnum, syncReceiveData,
// syncProcessedData, upfile, Service/saveException) and the update check, from the data in
// server/seed.json and from what it is sent: uploaded logs, orders, reports and files are kept
// and answered from. The offered update's download is a placeholder file, not an APK. It listens
// on this machine only.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves each loopback request by matching the end of its path: the body is parsed by multipart or
 * formFields, the resulting form picks answers out of seed.json or is recorded in the public
 * lists, and paths that match nothing get 404 with no body. The seed is read once, and seed()
 * returns that same object, so changes made through it shape later answers.
 */
public class StandInServer {
    private final HttpServer http;
    private final JsonObject seed;
    /** The logs uploaded with syncData_new, each as the app sent it. */
    public final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<>());
    /** The orders, with "path" telling syncReceiveData from syncProcessedData. */
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    /** The abnormal bag reports of saveException. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    /** The files sent to upfile, by file name. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every request path, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The seed data that can be changed while running, such as "devices" or "pause". */
    public JsonObject seed() {
        return seed;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The query string is cut off, so "x/check?a=1" is matched and recorded as "x/check".
        String path = exchange.getRequestURI().toString().replaceFirst("\\?.*", "");
        requests.add(path);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = type != null && type.startsWith("multipart/")
                ? multipart(body, type.substring(type.indexOf("boundary=") + 9))
                : formFields(new String(body, StandardCharsets.UTF_8));
        String answer;
        if (path.endsWith("Mobile/getPda")) {
            JsonElement hid = seed.getAsJsonObject("devices").get(form.getOrDefault("deviceid", ""));
            answer = ok(object("hid", hid == null ? -1 : hid.getAsInt()));
        } else if (path.endsWith("Mobile/getHospital")) {
            answer = ok(seed.get("hospitals"));
        } else if (path.endsWith("Mobile/syncBase")) {
            answer = ok(seed.getAsJsonObject("base").get(form.getOrDefault("hid", "")));
        } else if (path.endsWith("Mobile/syncHospPause")) {
            answer = ok(seed.getAsJsonObject("pause").get(form.getOrDefault("hid", "")));
        } else if (path.endsWith("Mobile/syncData_new")) {
            JsonArray accepted = new JsonArray();
            for (JsonElement log : JsonParser.parseString(form.get("log")).getAsJsonArray()) {
                JsonObject stored = log.getAsJsonObject();
                stored.addProperty("devid", form.get("devid"));
                stored.addProperty("hid", form.get("hid"));
                logs.add(stored);
                accepted.add(stored.get("logid"));
            }
            answer = accepted.toString();
        } else if (path.endsWith("Mobile/countnum")) {
            answer = new Gson().toJson(object("html", "今日已上传 <b>" + countToday(form.get("hid"), form.get("pdate")) + "</b> 个日志"));
        } else if (path.endsWith("Mobile/syncReceiveData") || path.endsWith("Mobile/syncProcessedData")) {
            form.put("path", path.substring(path.lastIndexOf('/') + 1));
            orders.add(form);
            answer = ok(new com.google.gson.JsonPrimitive("ok"));
        } else if (path.endsWith("Service/saveException")) {
            reports.add(form);
            answer = "ok";
        } else if (path.endsWith("Mobile/upfile")) {
            answer = ok(form.containsKey("db") ? new com.google.gson.JsonPrimitive("ok") : null);
        } else if (path.endsWith("/check")) {
            answer = updateAnswer(form);
        } else if (path.endsWith("/app.apk")) {
            answer = "stand-in update file, not an APK";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private int countToday(String userId, String date) {
        int count = 0;
        synchronized (logs) {
            for (JsonObject log : logs) {
                if (log.get("userid").getAsString().equals(userId) && log.get("starttime").getAsString().startsWith(date)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A newer version is offered when the seed's version code is above the app's. */
    private String updateAnswer(Map<String, String> form) {
        JsonObject update = seed.getAsJsonObject("update");
        int versionCode = update.get("versionCode").getAsInt();
        int installed = Integer.parseInt(form.getOrDefault("versionCode", "0"));
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", 0);
        answer.addProperty("Msg", "");
        answer.addProperty("UpdateStatus", versionCode > installed ? 1 : 0);
        answer.addProperty("VersionCode", versionCode);
        answer.addProperty("VersionName", update.get("versionName").getAsString());
        answer.addProperty("ModifyContent", update.get("modifyContent").getAsString());
        answer.addProperty("DownloadUrl", "http://127.0.0.1:" + getPort() + "/app.apk");
        return answer.toString();
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    /**
     * A null data gives code 1, success false and msg "unknown"; any other value gives code 0,
     * success true and an empty msg.
     */
    private static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", data == null ? 1 : 0);
        o.addProperty("success", data != null);
        o.addProperty("msg", data == null ? "unknown" : "");
        o.add("data", data);
        return o.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> formFields(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Text parts as fields; a file part is kept in files under its file name, which its field holds. */
    private Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> fields = new LinkedHashMap<>();
        // ISO-8859-1 maps each byte to exactly one char, so splitting keeps file bytes intact;
        // text fields are then decoded back as UTF-8.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            // The last two chars dropped are the CRLF that comes before the next boundary.
            String content = part.substring(split + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            if (name != null) {
                fields.put(name, fileName != null ? fileName : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 2;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
