package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import stubs.server.Router.J;
import stubs.server.Router.Req;

/** Stand-in server area: the IPO service (login, ipomaster, transactions, transactions/add) and the SMS gateway. */
final class IpoApi {
    /** The broker's IPO login as the app is configured with it (member, login id, password). */
    static final String MEMBER = "<IPO_USER_ID>", BRANCH = "<IPO_BRANCH_CODE>", PASSWORD = "<IPO_PASSWORD>";

    private IpoApi() {}

    static void register(Router r) {
        r.plain("login", q -> {
            String member = q.s("member"), login = q.s("loginId"), pass = q.s("password");
            var u = StubServer.state().users.get(login.toUpperCase());
            boolean broker = member.equals(MEMBER) && login.equals(BRANCH) && pass.equals(PASSWORD);
            if (!broker && (u == null || !u.password.equals(pass))) return J.o("status", "failed", "reason", "Invalid login id or password");
            String token = UUID.randomUUID().toString();
            StubServer.state().ipoTokens.put(token, broker ? member : u.uid);
            return J.o("status", "success", "token", token, "reason", "");
        });
        r.plain("ipomaster", q -> owner(q) == null ? J.o("status", "failed", "reason", "Invalid token")
                : J.o("status", "success", "data", StubServer.state().seed.get("ipos")));
        r.plain("transactions/*", q -> {
            String owner = owner(q);
            if (owner == null) return J.o("status", "failed", "reason", "Invalid token");
            if (q.path.equals("transactions/add")) return add(q, owner);
            return J.o("status", "success", "data", StubServer.state().ipoBids.getOrDefault(owner, List.of()));
        });
        r.plain("logout", q -> {
            String token = q.header("Authorization").replaceFirst("^Bearer ", "");
            StubServer.state().ipoTokens.remove(token);
            return J.o("status", "success");
        });
        r.plain("BulkSms/SingleMsgApi", q -> {
            String to = q.s("To"), text = q.s("Text");
            if (to.isEmpty() || text.isEmpty()) return "ERROR: To and Text are required";
            // Nothing is actually sent, unlike a real SMS gateway, which delivers the text to the
            // phone. Here the text is only appended to the in-memory outbox of each stored user
            // whose mobile number ends the To value, and the reply reports success even when no
            // user matches.
            for (var u : StubServer.state().users.values()) if (to.endsWith(u.mobile)) u.outbox.add("SMS: " + text);
            return "SUCCESS: message accepted for " + to;
        });
    }

    /** The member whose IPO token the request carries (Authorization: Bearer …), or null. */
    private static String owner(Req q) {
        return StubServer.state().ipoTokens.get(q.header("Authorization").replaceFirst("^Bearer ", ""));
    }

    private static Object add(Req q, String owner) {
        String symbol = q.s("symbol");
        com.google.gson.JsonObject ipo = null;
        for (var e : StubServer.state().seed.getAsJsonArray("ipos")) if (e.getAsJsonObject().get("symbol").getAsString().equals(symbol)) ipo = e.getAsJsonObject();
        if (ipo == null) return J.o("status", "failed", "reason", "Unknown IPO " + symbol);
        if (q.json == null || !q.json.getAsJsonObject().has("bids")) return J.o("status", "failed", "reason", "bids are required");
        double min = ipo.get("minPrice").getAsDouble(), max = ipo.get("maxPrice").getAsDouble();
        int lot = ipo.get("lotSize").getAsInt();
        List<Object> bids = new ArrayList<>();
        for (var b : q.json.getAsJsonObject().getAsJsonArray("bids")) {
            var o = b.getAsJsonObject();
            int qty = o.has("quantity") ? o.get("quantity").getAsInt() : 0;
            boolean cutOff = o.has("atCutOff") && o.get("atCutOff").getAsBoolean();
            double price = cutOff ? max : o.has("price") ? o.get("price").getAsDouble() : 0;
            if (qty <= 0 || qty % lot != 0) return J.o("status", "failed", "reason", "Quantity should be a multiple of " + lot);
            if (price < min || price > max) return J.o("status", "failed", "reason", "Price should be between " + min + " and " + max);
            bids.add(J.o("bidReferenceNumber", StubServer.state().next("B"), "quantity", qty, "price", price, "atCutOff", cutOff, "amount", qty * price, "status", "success"));
        }
        var tx = J.o("symbol", symbol, "applicationNumber", StubServer.state().next("IPO"), "pan", q.s("pan"), "upi", q.s("upi"),
                "status", "success", "timestamp", State.now(), "bids", bids);
        StubServer.state().ipoBids.computeIfAbsent(owner, k -> new ArrayList<>()).add(tx);
        return tx;
    }
}
