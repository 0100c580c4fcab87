package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server: the one router behind port 8089. Every host of the app (main API, research panel,
 * KYC, IPO, SMS) is served here, since no two hosts share a path. Two kinds of route:
 * {@link #post} for the main API (AES body in, {Status,ErrorMessage,Data(AES),Timestamp} out) and
 * {@link #plain} for plain JSON/form/query hosts. A path ending in "/*" matches any rest.
 * Handlers run one at a time under the state's lock.
 */
public final class Router implements HttpHandler {
    /** One endpoint: computes the reply payload (Map, List, String, number…) from the request and the state. */
    public interface Api { Object call(Req q) throws Exception; }

    /** Thrown by an endpoint to answer "NOT OK" with this message (main API) or an error object (plain hosts). */
    public static final class Fail extends RuntimeException {
        final Object data;
        final int code;
        public Fail(String message) { this(message, null); }
        public Fail(String message, Object data) { this(message, data, 200); }
        /** With an HTTP code other than 200: only for plain hosts whose real server answers so (OAuth Token, client id by PAN). */
        public Fail(String message, Object data, int code) { super(message); this.data = data; this.code = code; }
    }

    /** A reply of a plain endpoint that is no JSON (a web page, a picture): its content type and bytes. */
    public record Page(String type, byte[] bytes) {}

    /** As a Fail's data: the main API's NOT OK envelope carries no Data (the reply where the caller then shows ErrorMessage). */
    public static final Object NO_DATA = new Object();

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Object[]> routes = new LinkedHashMap<>();

    /** Main API endpoint: encrypted request body, envelope reply with encrypted Data. */
    public void post(String path, Api api) { add(path, api, true); }

    /** Plain endpoint (research, IPO, KYC, Token, SMS): JSON, form or query in, the payload as JSON out. */
    public void plain(String path, Api api) { add(path, api, false); }

    private void add(String path, Api api, boolean envelope) {
        if (routes.put(path, new Object[]{api, envelope}) != null)
            throw new IllegalStateException("endpoint registered twice: " + path);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Object[] route = routes.get(path);
        for (var e : routes.entrySet())
            if (route == null && e.getKey().endsWith("/*") && path.startsWith(e.getKey().substring(0, e.getKey().length() - 1)))
                route = e.getValue();
        String reply;
        byte[] page = null;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (route == null) {
            code = 404;
            reply = "{\"Message\":\"No HTTP resource was found that matches the request URI '" + path + "'.\"}";
        } else {
            boolean envelope = (Boolean) route[1];
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object out;
            String status = "OK", message = "";
            try {
                Req q = new Req(ex, path, body, envelope);
                synchronized (StubServer.state()) { out = ((Api) route[0]).call(q); }
            } catch (Fail f) {
                status = "NOT OK";
                message = f.getMessage();
                code = f.code;
                out = f.data != null ? f.data : envelope ? J.o("stat", "Not_Ok", "Emsg", message) : J.o("isError", true, "message", message, "statusCode", 400);
            } catch (Exception e) {
                e.printStackTrace();
                status = "NOT OK";
                message = String.valueOf(e);
                out = J.o("stat", "Not_Ok", "Emsg", message);
            }
            if (out instanceof Page p) { page = p.bytes(); type = p.type(); reply = ""; }
            else reply = !envelope ? (out instanceof String s ? s : GSON.toJson(out))
                    : GSON.toJson(J.o("Status", status, "ErrorMessage", message, "Data", out == NO_DATA ? null : Aes.encrypt(GSON.toJson(out)),
                        "Timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));
        }
        byte[] bytes = page != null ? page : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** One request: its query, form or JSON fields (keys case-insensitive) and the raw body. */
    public static final class Req {
        public final String method, path, body;
        public JsonElement json;
        private final Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final HttpExchange ex;

        Req(HttpExchange ex, String path, String raw, boolean encrypted) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
            addForm(ex.getRequestURI().getRawQuery());
            String text = raw.trim();
            if (text.startsWith("\"")) text = GSON.fromJson(text, String.class);    // a @Body String sent through Gson
            if (encrypted && !text.isEmpty()) {
                try { text = Aes.decrypt(text); } catch (RuntimeException e) { throw new Fail("Invalid request: " + e.getMessage()); }
            }
            this.body = text;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                for (String part : raw.split(java.util.regex.Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")))) {
                    int name = part.indexOf("name=\""), head = part.indexOf("\r\n\r\n");
                    if (name < 0 || head < 0) continue;
                    String key = part.substring(name + 6, part.indexOf('"', name + 6));
                    int file = part.indexOf("filename=\"");
                    fields.put(key, file >= 0 && file < head ? part.substring(file + 10, part.indexOf('"', file + 10))
                            : part.substring(head + 4).replaceFirst("\r\n$", ""));
                }
            } else if (text.startsWith("{") || text.startsWith("[")) {
                json = JsonParser.parseString(text);
                if (json.isJsonObject())
                    for (var e : json.getAsJsonObject().entrySet())
                        fields.put(e.getKey().trim(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString()
                                : e.getValue().isJsonNull() ? "" : e.getValue().toString());
            } else if (text.contains("=")) addForm(text);
        }

        private void addForm(String form) {
            if (form == null) return;
            for (String kv : form.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) fields.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        /** The first of these keys that the request holds, trimmed; "" if none. */
        public String s(String... keys) {
            for (String k : keys) { String v = fields.get(k); if (v != null && !v.equals("null")) return v.trim(); }
            return "";
        }

        /** Like {@link #s} but answers NOT OK "<first key> is required" when missing. */
        public String need(String... keys) {
            String v = s(keys);
            if (v.isEmpty()) throw new Fail(keys[0] + " is required");
            return v;
        }

        public double d(String... keys) {
            String v = s(keys).replace(",", "");
            try { return v.isEmpty() ? 0 : Double.parseDouble(v); } catch (NumberFormatException e) { throw new Fail("Invalid " + keys[0] + ": " + v); }
        }

        public int i(String... keys) { return (int) Math.round(d(keys)); }

        public String header(String name) { String v = ex.getRequestHeaders().getFirst(name); return v == null ? "" : v; }

        /** The user the request names (uid, UserId, ClientCode…); NOT OK if there is none such. */
        public State.User user() {
            String id = need("uid", "UserId", "userId", "ClientCode", "ClientId", "loginId", "user");
            State.User u = StubServer.state().users.get(id.toUpperCase());
            if (u == null) throw new Fail("Invalid User Id");
            return u;
        }
    }

    /** Small builders for reply payloads. */
    public static final class J {
        private J() {}
        public static Map<String, Object> o(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
            return m;
        }
        public static List<Object> list() { return new ArrayList<>(); }
        /** A price/amount as the server writes it: two decimals; a figure that rounds to zero reads 0.00, not -0.00. */
        public static String f2(double v) { String s = String.format(java.util.Locale.ROOT, "%.2f", v); return s.equals("-0.00") ? "0.00" : s; }
        public static JsonObject obj(String json) { return JsonParser.parseString(json).getAsJsonObject(); }
    }
}
