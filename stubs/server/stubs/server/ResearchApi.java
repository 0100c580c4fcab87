/*
 * Registers plain JSON endpoints that answer from the seed's "research" section and the state's
 * users, wrapping results with ok or error. Most routes first pass keyOk, which takes the key from
 * a SecurityKey field or a Bearer Authorization header. list deep-copies seed arrays, so the
 * tagging in notes changes only copies. Pages hold ten items: page 1 gives items 0–9, a page below
 * 1 counts as 1, and a page past the end gives an empty list. png writes the PNG signature
 * followed by IHDR, one deflated IDAT and IEND chunks, each closed by a CRC32 over its type and
 * data.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.google.gson.JsonObject;
import stubs.server.Router.J;
import stubs.server.Router.Req;

/**
 * Stand-in server area: the research panel and back office (plain JSON, {isError,message,statusCode,result:{datas}}):
 * recommendations and their follow-ups, offers and their pictures, general notes, token, brokerage, client information.
 */
final class ResearchApi {
    /** The key the research panel hands out (api/Token/GetToken). */
    static final String SECURITY_KEY = "RP-SECURITY-KEY";
    /** Keys the panel accepts: its own token and the keys the app is configured with (as the AES passphrase is shared). */
    static final java.util.Set<String> KEYS = java.util.Set.of(SECURITY_KEY, "YOUR_API_KEY", "YOUR_API_SECRET", "YOUR_RESEARCH_API_KEY",
            "API_KEY_PLACEHOLDER", "SECURITY_KEY_PLACEHOLDER");
    static final int PAGE = 10;

    private ResearchApi() {}

    static Map<String, Object> ok(Object datas) { return J.o("isError", false, "message", "Success", "statusCode", 200, "result", J.o("datas", datas)); }

    static Map<String, Object> error(String message) { return J.o("isError", true, "message", message, "statusCode", 400, "result", J.o("datas", List.of())); }

    private static List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (var e : StubServer.state().seed.getAsJsonObject("research").getAsJsonArray(name)) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    static boolean keyOk(Req q) {
        return KEYS.contains(q.s("SecurityKey", "securityKey")) || KEYS.contains(q.header("Authorization").replaceFirst("^Bearer ", ""));
    }

    static void register(Router r) {
        r.plain("api/Token/GetToken", q -> {
            String user = q.s("username", "userName"), pass = q.s("password");
            var u = StubServer.state().users.get(user.toUpperCase());
            boolean app = user.equals(AuthApi.APP_USER) && pass.equals(AuthApi.APP_PASSWORD);
            if (!app && (u == null || !u.password.equals(pass))) return error("Invalid username or password");
            return J.o("isError", false, "message", "Success", "statusCode", 200, "result", J.o("auth_token", SECURITY_KEY,
                    "auth_token_expiration", State.now(), "employeeEmail", u == null ? "" : u.email, "employeeName", u == null ? user : u.name));
        });
        r.plain("api/RPTradingo/GetScripOrder", ResearchApi::orders);
        r.plain("api/ResearchPanel/GetScripOrder", ResearchApi::orders);
        r.plain("api/RPTradingo/GetAllScripInfoWithPagination", q -> {
            if (!keyOk(q)) return error("Invalid security key");
            var all = notes();
            int page = Math.max(1, q.i("PageNo", "PageNumber"));
            return ok(all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)));
        });
        r.plain("api/RPTradingo/GetScripOrderFollowup", q -> {
            if (!keyOk(q)) return error("Invalid security key");
            List<Object> out = new ArrayList<>();
            for (var f : list("followups")) if (f.get("orderId").getAsString().equals(q.s("OrderId"))) out.add(f);
            return ok(out);
        });
        r.plain("api/RPTradingo/GetScripGeneral", q -> keyOk(q) ? ok(list("general")) : error("Invalid security key"));
        r.plain("api/RPTradingo/GetScripOffers", q -> keyOk(q) ? ok(list("offers")) : error("Invalid security key"));
        r.plain("research/get-offer", q -> ok(list("offers")));
        r.plain("offers/*", ResearchApi::offerImage);
        r.plain("api/BackOffice/GetBrokerage", q -> {
            if (!keyOk(q)) return error("Invalid security key");
            if (StubServer.state().users.get(q.s("userId", "UserId").toUpperCase()) == null) return error("Invalid client");
            return ok(List.of(StubServer.state().seed.getAsJsonObject("research").get("brokerage")));
        });
        r.plain("api/BackOffice/GetClientInformation", q -> {
            if (!keyOk(q)) return error("Invalid security key");
            var u = StubServer.state().users.get(q.s("UserId", "userId").toUpperCase());
            if (u == null) return error("Invalid client");
            return ok(List.of(J.o("clienT_CODE", u.uid, "clienT_NAME", u.name, "sex", "M", "email", u.email, "mobile", u.mobile, "pan", u.pan)));
        });
        r.plain("api/BackOffice/ForgotClientId", q -> {
            String pan = q.s("panNumber", "pan", "PanNo"), mobile = q.s("mobileNumber", "mobile"), email = q.s("email", "emailId");
            for (var u : StubServer.state().users.values())
                if (u.pan.equalsIgnoreCase(pan) || (!mobile.isEmpty() && u.mobile.equals(mobile)) || (!email.isEmpty() && u.email.equalsIgnoreCase(email))) {
                    u.outbox.add("Your client id is " + u.uid);
                    return ok(List.of(J.o("clientId", u.uid, "clienT_NAME", u.name)));
                }
            return error("No client found");
        });
    }

    /** The panel's notes, newest first: recommendations ("Order"), their follow-ups, general notes and offers, each tagged with its researchType. */
    private static List<JsonObject> notes() {
        List<JsonObject> out = new ArrayList<>();
        for (var m : list("recommendations")) { m.addProperty("researchType", "Order"); out.add(m); }
        for (var f : list("followups"))
            for (var m : list("recommendations"))
                if (m.get("orderId").equals(f.get("orderId"))) {
                    m.addProperty("researchType", "FollowUp");
                    m.addProperty("messageType", "FollowUp");
                    m.addProperty("followupMessage", f.get("message").getAsString());
                    m.addProperty("followupCreatedOn", f.get("createdOn").getAsString());
                    out.add(m);
                }
        for (var g : list("general")) { g.addProperty("researchType", "General"); g.addProperty("message", g.get("description").getAsString()); out.add(g); }
        for (var o : list("offers")) { o.addProperty("researchType", "Offers"); o.addProperty("subject", o.get("heading").getAsString()); o.addProperty("message", o.get("offerDetailes").getAsString()); out.add(o); }
        out.sort((a, b) -> date(b).compareTo(date(a)));
        return out;
    }

    private static String date(JsonObject o) { return o.has("followupCreatedOn") ? o.get("followupCreatedOn").getAsString() : o.get("createdOn").getAsString(); }

    /** Recommendations, filtered by the search text and the segments the app stores (InstrumentName). */
    private static Object orders(Req q) {
        if (!keyOk(q)) return error("Invalid security key");
        String text = q.s("SearchText").toUpperCase(), segments = q.s("InstrumentName");
        List<Object> out = new ArrayList<>();
        for (var m : list("recommendations"))
            if ((text.isEmpty() || m.get("scripSymbol").getAsString().contains(text)) && inSegments(segments, m.get("exchangeName").getAsString()))
                out.add(m);
        return ok(out);
    }

    /**
     * Whether a recommendation on this exchange is in the segments as sign-in and the preferences store them
     * ("Equity", "Commodity", "Currency", several joined by ","; empty or ALL: every one), grouped as the list's
     * own filters group them: Commodity MCX/NCDEX, Currency CDS/BCD, Equity the rest.
     */
    static boolean inSegments(String names, String exchange) {
        if (names.isBlank() || names.equalsIgnoreCase("ALL")) return true;
        String segment = switch (exchange.toUpperCase()) {
            case "MCX", "NCDEX" -> "Commodity";
            case "CDS", "BCD" -> "Currency";
            default -> "Equity";
        };
        for (String name : names.split(",")) if (name.trim().equalsIgnoreCase(segment)) return true;
        return false;
    }

    /** Colours of the offers' placeholder pictures, one an offer (by its id). */
    private static final int[] OFFER_COLOURS = {0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA};

    /** An offer's picture (its filePath): a plain placeholder, one solid block in the offer's colour on white. */
    private static Object offerImage(Req q) {
        for (var o : list("offers"))
            if (o.get("filePath").getAsString().equals(q.path))
                return new Router.Page("image/png", png(320, 160, OFFER_COLOURS[o.get("offerId").getAsInt() % OFFER_COLOURS.length]));
        throw new Router.Fail("No such offer picture: " + q.path, J.o("Message", "No such offer picture: " + q.path), 404);
    }

    /** A w x h RGB PNG: white, with one solid block of this colour inset by a tenth of each side. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];                // each row: filter 0, then RGB
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                // For 320 x 160 the coloured block covers x 32 to 287 and y 16 to 143; the border
                // around it is white.
                int c = x >= w / 10 && x < w - w / 10 && y >= h / 10 && y < h - h / 10 ? rgb : 0xFFFFFF;
                raw[i++] = (byte) (c >> 16); raw[i++] = (byte) (c >> 8); raw[i++] = (byte) c;
            }
        }
        var z = new java.io.ByteArrayOutputStream();
        try (var d = new java.util.zip.DeflaterOutputStream(z)) { d.write(raw); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        var out = new java.io.ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
        var crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
