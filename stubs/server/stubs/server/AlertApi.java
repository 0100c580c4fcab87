package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubs.server.Router.Fail;
import stubs.server.Router.J;
import stubs.server.Router.Req;
import stubs.server.State.Alert;
import stubs.server.State.Index;
import stubs.server.State.Order;
import stubs.server.State.Scrip;
import stubs.server.State.User;

/**
 * Stand-in server area: price/volume alerts kept per user (set, modify, cancel, history; they trigger as
 * prices move and "send" a message to the user's outbox) and the order push notification list.
 */
final class AlertApi {
    private AlertApi() {}

    static void register(Router r) {
        r.post("api/Alert/SecTradeAlert", q -> {
            User u = q.user();
            // the alert goes out by mail and text message: its comment names where ("<mail>|::<mobile>", as the alert list shows it)
            Alert a = add(u, q.s("Exchange"), q.need("Symbol"), q.s("Source").isEmpty() ? "SLTP" : q.s("Source"), q.need("Direction"), q.d("Value"), q.s("SendOn"),
                    u.email + "|::" + u.mobile);
            return J.o("stat", "Ok", "Result", a.id, "ATMNumbr", a.id);
        });
        r.post("api/Alert/AlertIndex", q -> {
            User u = q.user();
            List<Object> ids = new ArrayList<>();
            for (String[] p : Feed.pairs(q.need("exarry")))
                ids.add(add(u, p[0], p[1], "SLTP", "gt=", StubServer.state().index(p[1]) == null ? 0 : StubServer.state().index(p[1]).ltp, "", "").id);
            return J.o("stat", "Ok", "Result", ids);
        });
        r.post("api/Alert/PresonalTradeAlert", q -> {
            User u = q.user();
            double target = q.d("Target");
            double ltp = ltp(q.s("Exchange"), q.need("Token"));
            Alert a = add(u, q.s("Exchange"), q.s("Token"), "SLTP", target >= ltp ? "gt=" : "lt=", target, q.s("Senton"), q.s("Comment"));
            return J.o("stat", "Ok", "Result", a.id, "ATMNumbr", a.id);
        });
        r.post("api/Alert/ModifySecAlert", q -> {
            Alert a = find(q);
            a.target = q.d("Target");
            if (!q.s("Operation").isEmpty()) a.direction = q.s("Operation");
            if (!q.s("Senton").isEmpty()) a.sentOn = q.s("Senton");
            return J.o("stat", "Ok", "Result", a.id);
        });
        r.post("api/Alert/ModifyPersonalAlrt", q -> {
            Alert a = find(q);
            a.target = q.d("Target");
            a.comment = q.s("Comment");
            if (!q.s("Senton").isEmpty()) a.sentOn = q.s("Senton");
            a.direction = a.target >= ltp(a.seg, a.token) ? "gt=" : "lt=";
            return J.o("stat", "Ok", "Result", a.id);
        });
        r.post("api/Alert/CancelAlert", q -> {
            Alert a = find(q);
            if (!a.status.equals("Pending")) throw new Fail("Alert " + a.id + " is already " + a.status);
            a.status = "Cancelled";
            return J.o("stat", "Ok", "Result", "Alert " + a.id + " cancelled");
        });
        r.post("api/Alert/AlertHistory", q -> {
            State st = StubServer.state();
            List<Object> rows = new ArrayList<>();
            for (Alert a : q.user().alerts) if (!a.status.equals("Cancelled")) rows.add(row(st, a));
            return rows.isEmpty() ? List.of(J.o("stat", "Not_Ok", "Emsg", "No Data")) : rows;
        });
        r.post("api/Alert/Openorders", q -> {
            List<Object> rows = new ArrayList<>();
            for (Order o : StubServer.state().orders) if (o.uid.equals(q.user().uid) && OrderApi.isOpen(o)) rows.add(OrderApi.row(o));
            return rows.isEmpty() ? OrderApi.NO_DATA : rows;
        });
        r.post("api/Alert/ScripsearchAlerts", q -> ScripApi.search(q.s("SearchFor"), "", "", false));
        r.post("api/Notifications/GetOrderPushNotificationInfoWithPagination", q -> {
            User u = q.user();
            List<Map<String, Object>> all = new ArrayList<>(u.notifications);
            List<Order> mine = new ArrayList<>();
            for (Order o : StubServer.state().orders) if (o.uid.equals(u.uid)) mine.add(0, o);
            for (Order o : mine) {
                boolean recorded = false;
                for (var n : u.notifications) recorded |= o.no.equals(n.get("NestOrderNumber")) && o.status.equalsIgnoreCase(String.valueOf(n.get("OrderStatus")));
                if (!recorded) all.add(notification(o));
            }
            int size = q.s("PageSize").isEmpty() ? 10 : Math.max(1, q.i("PageSize")), page = Math.max(1, q.i("PageNumber"));
            return J.o("stat", "Ok", "TotalCount", all.size(), "OrderPushNotificationInfoResponse",
                    all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
        });
        r.post("api/Notifications/AddOrderPushNotifications", q -> {
            User u = q.user();
            String no = q.s("NestOrderNumber"), status = q.s("OrderStatus");
            for (var n : u.notifications)
                if (no.equals(n.get("NestOrderNumber")) && status.equalsIgnoreCase(String.valueOf(n.get("OrderStatus"))))
                    return J.o("stat", "Ok", "Result", "Already recorded");
            var n = J.o("CreatedDate", appDate(State.now()));
            for (String k : List.of("OrderStatus", "Symbol", "TradingSymbol", "Exchange", "Token", "TransactionType", "Quantity", "Price",
                    "NestOrderNumber", "PriceType", "FilledQuantity", "TradePrice", "TriggerPrice", "OrderUserMessage"))
                n.put(k, q.s(k));
            u.notifications.add(0, n);
            return J.o("stat", "Ok", "Result", "Notification saved");
        });
    }

    /** An order the stand-in holds, as an order push notification row. */
    private static Map<String, Object> notification(Order o) {
        Scrip s = StubServer.state().scrips.get(o.seg + "|" + o.token);
        return J.o("OrderStatus", o.status, "Symbol", s.sym, "TradingSymbol", s.tsym, "Exchange", s.exch(), "Token", s.token,
                "TransactionType", o.side, "Quantity", "" + o.qty, "Price", J.f2(o.price), "NestOrderNumber", o.no, "PriceType", o.prctyp,
                "FilledQuantity", "" + o.filled, "TradePrice", J.f2(o.avg), "TriggerPrice", J.f2(o.trig), "OrderUserMessage", o.rejReason,
                "CreatedDate", appDate(o.time));
    }

    /** A state time (dd/MM/yyyy HH:mm:ss) in the notification list's form (MM/dd/yyyy hh:mm:ss a). */
    static String appDate(String time) {
        try {
            return new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", java.util.Locale.ENGLISH)
                    .format(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(time));
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    private static double ltp(String exch, String key) {
        State st = StubServer.state();
        Scrip s = st.scrip(exch, key);
        if (s != null) return s.ltp;
        Index x = st.index(key);
        if (x == null) throw new Fail("Invalid symbol " + key);
        return x.ltp;
    }

    private static Alert add(User u, String exch, String symbol, String source, String direction, double target, String sendOn, String comment) {
        State st = StubServer.state();
        if (!direction.equals("gt=") && !direction.equals("lt=")) throw new Fail("Invalid Direction " + direction);
        if (target <= 0) throw new Fail("Enter a valid value");
        Alert a = new Alert();
        Scrip s = st.scrip(exch, symbol);
        Index x = s == null ? st.index(symbol) : null;
        if (s == null && x == null) throw new Fail("Invalid symbol " + symbol);
        a.id = st.next("A");
        a.seg = s != null ? s.seg : x.seg;
        a.token = s != null ? s.token : x.name;
        a.field = source.toUpperCase();
        a.direction = direction;
        a.target = target;
        a.source = sendOn.isEmpty() ? "Mob" : sendOn;
        a.comment = comment;
        a.created = State.now();
        u.alerts.add(a);
        return a;
    }

    private static Alert find(Req q) {
        String id = q.need("AlertId", "ATMNumbr");
        for (Alert a : q.user().alerts) if (a.id.equals(id)) return a;
        throw new Fail("Alert " + id + " not found");
    }

    /** The names the alert list shows for each alert source. */
    private static final Map<String, String> FIELDS = Map.of("SLTP", "Security Last trade Price", "TTVOLFD", "Total Traded Volume for the day",
            "INDXALRT", "Index Value");

    private static Map<String, Object> row(State st, Alert a) {
        Scrip s = st.scrips.get(a.seg + "|" + a.token);
        return J.o("stat", "Ok", "Emsg", "", "ATMNumbr", a.id, "Tsym", s != null ? s.tsym : a.token, "Symbol", s != null ? s.sym : a.token,
                "symbolname", s != null ? s.sym : a.token, "companyname", s != null ? s.name : a.token, "Exchange", State.exchOf(a.seg),
                "ExchSeg", a.seg, "Field", FIELDS.getOrDefault(a.field, a.field), "Operation", a.direction.equals("gt=") ? ">t=" : "<t=", "alertcomparatortype", a.direction, "Target", J.f2(a.target),
                "Senton", a.sentOn, "Source", a.source, "Comment", a.comment, "Nordno", "", "Status", a.status);
    }

    /** Each market step: pending alerts whose condition now holds trigger and "send" their message. */
    static void check(State st) {
        for (User u : st.users.values())
            for (Alert a : u.alerts) {
                if (!a.status.equals("Pending")) continue;
                Scrip s = st.scrips.get(a.seg + "|" + a.token);
                Index x = s == null ? st.index(a.token) : null;
                double v = a.field.equals("TTVOLFD") ? (s == null ? 0 : s.vol) : s != null ? s.ltp : x.ltp;
                if (a.direction.equals("gt=") ? v >= a.target : v <= a.target) {
                    a.status = "Triggered";
                    a.sentOn = State.now();
                    u.outbox.add("Alert " + a.id + ": " + (s != null ? s.tsym : a.token) + " " + a.field + " " + (a.direction.equals("gt=") ? ">= " : "<= ")
                            + J.f2(a.target) + " (now " + J.f2(v) + ")" + (a.comment.isEmpty() ? "" : " " + a.comment));
                }
            }
    }
}
