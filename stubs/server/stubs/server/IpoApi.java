package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import stubs.server.Router.J;
import stubs.server.Router.Req;

/** Stand-in server area: the IPO service (login, ipomaster, transactions, transactions/add) and the SMS gateway. */
final class IpoApi {
    private IpoApi() {}

    static void register(Router r) {
        r.plain("login", q -> {
            var u = StubServer.state().users.get(q.s("loginId").toUpperCase());
            if (u == null || !u.password.equals(q.s("password"))) return J.o("status", "failed", "reason", "Invalid login id or password");
            u.ipoToken = UUID.randomUUID().toString();
            return J.o("status", "success", "token", u.ipoToken, "reason", "", "member", q.s("member"));
        });
        r.plain("ipomaster", q -> user(q) == null ? J.o("status", "failed", "reason", "Invalid token")
                : J.o("status", "success", "data", StubServer.state().seed.get("ipos")));
        r.plain("transactions/*", q -> {
            var u = user(q);
            if (u == null) return J.o("status", "failed", "reason", "Invalid token");
            if (q.path.equals("transactions/add")) return add(q, u);
            return J.o("status", "success", "data", u.ipoBids);
        });
        r.plain("logout", q -> { var u = user(q); if (u != null) u.ipoToken = null; return J.o("status", "success"); });
        r.plain("BulkSms/SingleMsgApi", q -> {
            String to = q.s("To"), text = q.s("Text");
            if (to.isEmpty() || text.isEmpty()) return "ERROR: To and Text are required";
            for (var u : StubServer.state().users.values()) if (to.endsWith(u.mobile)) u.outbox.add("SMS: " + text);
            return "SUCCESS: message accepted for " + to;
        });
    }

    /** The user whose IPO token one of the request's headers carries. */
    private static State.User user(Req q) {
        for (var u : StubServer.state().users.values())
            if (u.ipoToken != null && (q.header("Authorization").contains(u.ipoToken) || q.header("token").equals(u.ipoToken)
                    || q.header("Access-Token").equals(u.ipoToken))) return u;
        return null;
    }

    private static Object add(Req q, State.User u) {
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
        u.ipoBids.add(tx);
        return tx;
    }
}
