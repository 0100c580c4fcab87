package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubs.server.Router.Fail;
import stubs.server.Router.J;
import stubs.server.Router.Req;
import stubs.server.State.Order;
import stubs.server.State.Position;
import stubs.server.State.Scrip;
import stubs.server.State.Trade;
import stubs.server.State.User;

/**
 * Stand-in server area: orders. Checks (lot, tick, circuit, margin, holdings), an order book that
 * fills market orders at the price table and limit/stop orders as prices cross them (on each market
 * step), cover and bracket legs, modify/cancel/exit, order and trade books, order history, and an
 * "osf" feed update plus an order notification whenever an order changes.
 */
final class OrderApi {
    static final List<Map<String, Object>> NO_DATA = List.of(J.o("stat", "Not_Ok", "Emsg", "No Data"));
    /** An empty order book: the one marker row, with the order-row field the home and dashboard counters read on every row. */
    static final List<Map<String, Object>> NO_ORDERS = List.of(J.o("stat", "Not_Ok", "Emsg", "No Data", "Status", ""));

    private OrderApi() {}

    static void register(Router r) {
        r.post("api/PlaceOrder/PlaceOrder", q -> {
            Order o = place(q.user(), StubServer.state().need(q.s("exch", "Exchange"), q.need("Tsym", "TokenNo", "Token", "Symbol")),
                    q.need("Ttranstype", "Transtype"), q.s("prctyp"), q.need("Pcode"), q.s("Ret"), q.i("qty"), q.i("discqty"),
                    q.d("Price"), q.d("TrigPrice"), q.s("AMO").equalsIgnoreCase("YES"));
            return J.o("stat", "Ok", "NordNo", o.no, "Result", o.status);
        });
        r.post("api/BracketOrder/PlaceBracketOrder", q -> {
            Order o = place(q.user(), StubServer.state().need(q.s("exch", "Exchange"), q.need("TokenNo", "Token", "Tsym")),
                    q.need("Ttranstype", "Transtype"), q.d("Price") == 0 ? "MKT" : "L", "BO", q.s("Ret"), q.i("qty"), q.i("discqty"),
                    q.d("Price"), 0, false, q.d("SqrOffvalue"), q.d("SLvalue"));
            return J.o("stat", "Ok", "nestOrderNumber", o.no, "NordNo", o.no);
        });
        r.post("api/PlaceOrder/CheckMargin", q -> {
            User u = q.user();
            Scrip s = StubServer.state().need(q.s("exch", "Exchange"), q.need("TokenNo", "Token", "Tsym"));
            double price = q.d("Price") > 0 ? q.d("Price") : s.ltp, need = margin(s, q.s("Pcode"), side(q.s("Ttranstype")), price, q.i("qty"));
            double[] l = FundsApi.limits(StubServer.state(), u, FundsApi.commodity(s.seg));
            // gross cash, and the margin used with this order's own, as the screen adds the order back; short funds named
            return J.o("stat", "Ok", "Order Margin", J.f2(need), "Available Cash", J.f2(l[7] + l[3]), "Margin Used", J.f2(l[3] + need),
                    "Insufficient Fund", need > l[7] + 1e-6 ? J.f2(need - l[7]) : "");
        });
        r.post("api/PlaceOrder/CheckCircuitPriceRange", q -> {
            Scrip s = StubServer.state().need(q.s("Exchange", "exch"), q.need("Token", "Symbol", "TokenNo"));
            double p = q.d("Price");
            if (p < s.lcl() || p > s.ucl()) throw new Fail("Price should be between " + J.f2(s.lcl()) + " and " + J.f2(s.ucl()));
            return J.o("stat", "Ok", "LowerCircuit", J.f2(s.lcl()), "UpperCircuit", J.f2(s.ucl()));
        });
        r.post("api/Search/CheckStrikePriceRange", q -> {
            Scrip s = StubServer.state().need("", q.need("ScripToken", "Token"));
            return J.o("stat", "Ok", "LowerRange", J.f2(s.lcl()), "UpperRange", J.f2(s.ucl()));
        });
        r.post("api/OrderBook/LTPCoverpercentage", q -> {
            Scrip s = ScripApi.scrip(q);
            double lo, hi;
            if (side(q.s("Transtype", "Ttranstype")).equals("B")) { lo = s.roundTick(s.ltp * 0.97); hi = s.roundTick(s.ltp - s.tick); }
            else { lo = s.roundTick(s.ltp + s.tick); hi = s.roundTick(s.ltp * 1.03); }
            return J.o("stat", "Ok", "TriggerPriceRange", J.f2(lo) + " - " + J.f2(hi));
        });
        r.post("api/PlaceOrder/LoadRetentionType", q -> J.o("stat", "Ok", "Exchange", q.s("Exchange"), "Retention", List.of("DAY", "IOC")));
        r.post("api/MarketStatus/MarketStatus", q -> {
            String exch = State.exchOf(q.s("Exchange", "exch").isEmpty() ? "NSE" : q.s("Exchange", "exch"));
            // A single in-memory flag drives both market modes for every exchange, so the normal
            // market and AMO windows are always opposite and never depend on the exchange asked
            // for or the time of day.
            boolean open = StubServer.state().marketOpen;
            return J.o("stat", "Ok", "Marketstaus", List.of(
                    J.o("Exchange", exch, "MarketMode", "Normal Market", "MktStatus", open ? "Normal Market Open" : "Normal Market Closed"),
                    J.o("Exchange", exch, "MarketMode", "AMO Market", "MktStatus", open ? "AMO Market Closed" : "AMO Market Open")));
        });
        r.plain("TradingSetting", q -> {
            var row = J.o();                            // products allowed per exchange: "1" where the segment trades here
            for (String ex : List.of("NSE", "BSE", "NFO", "BFO", "CDS", "BCD")) {
                boolean on = false;
                for (Scrip s : StubServer.state().scrips.values()) on |= s.exch().equals(ex);
                for (String p : List.of("intraday", "delivery", "coverorder", "bracketorder"))
                    row.put("gsx$" + ex.toLowerCase() + p, J.o("$t", on ? "1" : "0"));
            }
            return J.o("feed", J.o("entry", List.of(row)));
        });
        r.post("api/OrderBook/AMOStatusFlag", q -> { q.user(); return J.o("stat", "Ok", "AMOFlag", StubServer.state().marketOpen ? "N" : "Y"); });
        r.post("api/OrderBook/GetOrderBookList", q -> {
            List<Object> rows = new ArrayList<>();
            List<Order> all = StubServer.state().orders;
            for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).uid.equals(q.user().uid)) rows.add(row(all.get(i)));
            return rows.isEmpty() ? NO_ORDERS : rows;
        });
        r.post("api/OrderBook/OrderReport", q -> {
            int open = 0, done = 0, rejected = 0, cancelled = 0;
            for (Order o : StubServer.state().orders)
                if (o.uid.equals(q.user().uid)) switch (o.status) {
                    case "complete" -> done++;
                    case "rejected" -> rejected++;
                    case "cancelled" -> cancelled++;
                    default -> open++;
                }
            return J.o("stat", "Ok", "Open", "" + open, "Complete", "" + done, "Rejected", "" + rejected, "Cancelled", "" + cancelled);
        });
        r.post("api/OrderBook/OrderHistory", q -> StubServer.state().order(q.user().uid, q.need("NOrdNo", "Nstordno", "NestOrd")).history);
        r.post("api/OrderBook/ModifyOpenOrders", OrderApi::modify);
        r.post("api/OrderBook/CancelOpenOrders", q -> {
            Order o = StubServer.state().order(q.user().uid, q.need("NestOrd", "Nstordno", "NOrdNo"));
            if (!isOpen(o)) throw new Fail("Order " + o.no + " is " + o.status + " and cannot be cancelled");
            cancel(StubServer.state(), o, "Cancelled by user");
            return J.o("stat", "Ok", "Result", "Order " + o.no + " cancelled");
        });
        r.post("api/BracketOrder/ExitBracketOrder", q -> exit(q.user(), q.need("nestordernumber", "NestOrd", "Nstordno")));
        r.post("api/OrderBook/ExitCoverOrders", q -> exit(q.user(), q.need("NestOrd", "nestordernumber", "Nstordno")));
        Router.Api trades = q -> {
            List<Object> rows = new ArrayList<>();
            State st = StubServer.state();
            for (Trade t : st.trades) if (t.uid.equals(q.user().uid)) rows.add(0, tradeRow(st, t));
            return rows;                                // no trades: an empty list, as the order sheet and TradeBookFrag read every row as a trade
        };
        r.post("api/TradeBook/GetTradeBookList", trades);
        r.post("api/TradeBook/GetTradeHistoryList", trades);
    }

    static String side(String s) {
        String t = s.trim().toUpperCase();
        if (t.startsWith("B")) return "B";
        if (t.startsWith("S")) return "S";
        throw new Fail("Invalid transaction type " + s);
    }

    static boolean isOpen(Order o) { return o.status.equals("open") || o.status.equals("trigger pending") || o.status.equals("after market order req received"); }

    /** Margin an order blocks: delivery in full, intraday and derivatives a share of the value, option buys the premium. */
    static double margin(Scrip s, String pcode, String side, double price, int qty) {
        // Margins are fixed shares of the order value (option sells use 15% of strike times
        // quantity), unlike exchange margins, which are computed per instrument and portfolio.
        double value = price * qty;
        String p = pcode.toUpperCase();
        if (s.inst.startsWith("OPT")) return side.equals("B") ? value : 0.15 * s.strike * qty;
        if (s.seg.endsWith("cm")) return p.equals("CNC") ? (side.equals("B") ? value : 0) : p.equals("MIS") ? value * 0.2 : value * 0.1;
        return value * (p.equals("MIS") || p.equals("CO") || p.equals("BO") ? 0.075 : 0.15);
    }

    static Order place(User u, Scrip s, String sideText, String prctyp, String pcode, String validity, int qty, int disc,
                       double price, double trig, boolean amo, double... legs) {
        State st = StubServer.state();
        Order o = new Order();
        o.no = st.next("2612");
        o.uid = u.uid; o.seg = s.seg; o.token = s.token; o.side = side(sideText);
        o.prctyp = prctyp.isEmpty() ? "L" : prctyp.toUpperCase();
        o.pcode = pcode.toUpperCase(); o.validity = validity.isEmpty() ? "DAY" : validity.toUpperCase();
        o.qty = qty; o.disc = disc; o.price = o.prctyp.equals("MKT") || o.prctyp.equals("SL-M") ? 0 : price; o.trig = trig;
        o.amo = amo ? "YES" : "NO"; o.time = State.now();
        if (legs.length == 2) { o.target = legs[0]; o.stoploss = legs[1]; }
        if (!List.of("L", "MKT", "SL", "SL-M").contains(o.prctyp)) throw new Fail("Invalid price type " + prctyp);
        if (!List.of("CNC", "MIS", "NRML", "CO", "BO").contains(o.pcode)) throw new Fail("Invalid product " + pcode);
        if (qty <= 0) throw new Fail("Quantity should be greater than zero");
        if (qty % s.lot != 0) throw new Fail("Quantity should be in multiples of lot size " + s.lot);
        if (disc < 0 || disc > qty) throw new Fail("Disclosed quantity cannot exceed quantity");
        String reject = check(st, u, s, o);
        st.orders.add(o);
        if (reject != null) { o.status = "rejected"; o.rejReason = reject; changed(st, o); return o; }
        o.status = amo && !st.marketOpen ? "after market order req received" : o.prctyp.startsWith("SL") ? "trigger pending" : "open";
        changed(st, o);
        match(st, o);
        return o;
    }

    /** The reason the exchange or RMS refuses the order, or null. */
    private static String check(State st, User u, Scrip s, Order o) {
        if (!st.marketOpen && o.amo.equals("NO")) return "Market is closed; place an after market order";
        if (!u.exchEnabled.contains(s.seg)) return "RMS:Segment " + s.seg + " is not enabled for this account";
        if (o.pcode.equals("CNC") && !s.seg.endsWith("cm")) return "RMS:Product CNC is allowed only in cash segments";
        if (o.pcode.equals("NRML") && s.seg.endsWith("cm")) return "RMS:Product NRML is not allowed in cash segments";
        for (double p : new double[]{o.price, o.trig})
            if (p != 0 && Math.abs(p / s.tick - Math.rint(p / s.tick)) > 1e-6) return "Price " + J.f2(p) + " is not a multiple of tick size " + s.tick;
        if (o.prctyp.equals("L") || o.prctyp.equals("SL")) {
            if (o.price <= 0) return "Price should be greater than zero";
            if (o.price < s.lcl() || o.price > s.ucl()) return "Price is out of the circuit range " + J.f2(s.lcl()) + " - " + J.f2(s.ucl());
        }
        if (o.prctyp.startsWith("SL") || o.pcode.equals("CO")) {
            if (o.trig <= 0) return "Trigger price is required";
            if (o.prctyp.startsWith("SL") && (o.side.equals("B") ? o.trig <= s.ltp : o.trig >= s.ltp))
                return "Trigger price should be " + (o.side.equals("B") ? "above" : "below") + " the last traded price";
            if (o.prctyp.equals("SL") && (o.side.equals("B") ? o.price < o.trig : o.price > o.trig))
                return "Limit price should be " + (o.side.equals("B") ? "at or above" : "at or below") + " the trigger price";
            if (o.pcode.equals("CO") && (o.side.equals("B") ? o.trig >= s.ltp : o.trig <= s.ltp)) return "Stop loss trigger is on the wrong side of the last traded price";
        }
        if (o.pcode.equals("CNC") && o.side.equals("S") && o.parent.isEmpty()) {
            int free = PortfolioApi.sellable(st, u, s);
            for (Order x : st.orders) if (x != o && x.uid.equals(u.uid) && isOpen(x) && x.pcode.equals("CNC") && x.side.equals("S") && PortfolioApi.sameIsin(st, x, s)) free -= x.qty - x.filled;
            if (o.qty > free) return "RMS:Insufficient holdings. Sellable quantity " + Math.max(0, free);
        }
        if (o.parent.isEmpty() && !closesPosition(st, u, s, o)) {
            double need = margin(s, o.pcode, o.side, o.price > 0 ? o.price : s.ltp, o.qty), have = FundsApi.limits(st, u, FundsApi.commodity(s.seg))[7];
            if (need > have + 1e-6) return "RMS:Margin Exceeds, Required: " + J.f2(need) + ", Available: " + J.f2(have);
        }
        return null;
    }

    /** A sell (buy) that only reduces an open long (short) intraday or carry-forward position needs no margin. */
    private static boolean closesPosition(State st, User u, Scrip s, Order o) {
        if (o.pcode.equals("CNC")) return o.side.equals("S");
        for (Position p : st.positions)
            if (p.uid.equals(u.uid) && p.seg.equals(s.seg) && p.token.equals(s.token) && p.pcode.equals(o.pcode))
                return o.side.equals("S") ? p.net() >= o.qty : -p.net() >= o.qty;
        return false;
    }

    /** Each market step: waiting orders meet the moving prices. */
    static void match(State st) {
        for (Order o : new ArrayList<>(st.orders)) {
            if (o.status.equals("after market order req received") && st.marketOpen) {
                o.status = o.prctyp.startsWith("SL") ? "trigger pending" : "open";
                changed(st, o);
            }
            match(st, o);
        }
    }

    private static void match(State st, Order o) {
        Scrip s = st.scrips.get(o.seg + "|" + o.token);
        boolean buy = o.side.equals("B");
        if (o.status.equals("trigger pending") && (buy ? s.ltp >= o.trig : s.ltp <= o.trig)) {
            o.status = "open";
            if (o.prctyp.equals("SL-M")) o.price = 0;
            changed(st, o);
        }
        if (!o.status.equals("open")) return;
        // Market orders, and limit orders once the price crosses, fill at the current last traded
        // price. There is no matching against other orders or book depth as on an exchange.
        if (o.price == 0 || (buy ? s.ltp <= o.price : s.ltp >= o.price)) fill(st, o, s.ltp);
        else if (o.validity.equals("IOC")) cancel(st, o, "IOC order not matched");
    }

    /** The order trades in full at this price: a trade, the position, holdings for delivery, and the cover/bracket legs. */
    static void fill(State st, Order o, double price) {
        // The whole unfilled quantity always trades at one price in a single trade, so partial
        // fills never occur here, unlike on an exchange.
        int qty = o.qty - o.filled;
        Trade t = new Trade();
        t.no = st.next("T"); t.orderNo = o.no; t.uid = o.uid; t.seg = o.seg; t.token = o.token; t.side = o.side;
        t.pcode = o.pcode; t.time = State.now(); t.qty = qty; t.price = price;
        st.trades.add(t);
        o.avg = (o.avg * o.filled + price * qty) / (o.filled + qty);
        o.filled += qty;
        o.status = "complete";
        Position p = st.position(o.uid, o.seg, o.token, o.pcode);
        if (o.side.equals("B")) { p.buyQty += qty; p.buyAmt += qty * price; } else { p.sellQty += qty; p.sellAmt += qty * price; }
        if (o.pcode.equals("CNC")) PortfolioApi.delivery(st, o, qty, price);
        changed(st, o);
        if (!o.parent.isEmpty()) {                      // a leg traded: its sibling legs go
            for (Order x : st.orders) if (x != o && x.parent.equals(o.parent) && isOpen(x)) cancel(st, x, "Other leg executed");
            return;
        }
        Scrip s = st.scrips.get(o.seg + "|" + o.token);
        String exit = o.side.equals("B") ? "S" : "B";
        int dir = o.side.equals("B") ? 1 : -1;
        if (o.pcode.equals("CO")) leg(st, o, exit, "SL-M", 0, o.trig, "stoploss");
        if (o.pcode.equals("BO")) {
            leg(st, o, exit, "L", s.roundTick(price + dir * o.target), 0, "target");
            double sl = s.roundTick(price - dir * o.stoploss);
            leg(st, o, exit, "SL", sl, sl, "stoploss");
        }
    }

    private static void leg(State st, Order main, String side, String prctyp, double price, double trig, String kind) {
        Order o = new Order();
        o.no = st.next("2612"); o.uid = main.uid; o.seg = main.seg; o.token = main.token; o.side = side; o.prctyp = prctyp;
        o.pcode = main.pcode; o.qty = main.qty; o.price = price; o.trig = trig; o.time = State.now();
        o.parent = main.no; o.leg = kind; o.ref = main.no;
        o.status = prctyp.startsWith("SL") ? "trigger pending" : "open";
        st.orders.add(o);
        changed(st, o);
    }

    static void cancel(State st, Order o, String reason) {
        o.cancelled = o.qty - o.filled;
        o.status = "cancelled";
        o.rejReason = reason;
        changed(st, o);
    }

    /** Exit a cover/bracket order: an open main order is cancelled; once traded, open legs go and the position closes at the market. */
    private static Object exit(User u, String no) {
        State st = StubServer.state();
        Order o = st.order(u.uid, no);
        Order main = o.parent.isEmpty() ? o : st.order(u.uid, o.parent);
        if (!main.pcode.equals("CO") && !main.pcode.equals("BO")) throw new Fail("Order " + no + " is not a cover or bracket order");
        if (isOpen(main)) { cancel(st, main, "Exited by user"); return J.o("stat", "Ok", "Result", "Order " + main.no + " exited"); }
        boolean any = false;
        for (Order x : new ArrayList<>(st.orders))
            if (x.parent.equals(main.no) && isOpen(x)) {
                any = true;
                x.prctyp = "MKT"; x.price = 0; x.status = "open";
                for (Order y : st.orders) if (y != x && y.parent.equals(main.no) && isOpen(y)) cancel(st, y, "Exited by user");
                fill(st, x, st.scrips.get(x.seg + "|" + x.token).ltp);
                break;
            }
        if (!any) throw new Fail("Order " + main.no + " has nothing left to exit");
        return J.o("stat", "Ok", "Result", "Order " + main.no + " exited");
    }

    private static Object modify(Req q) {
        State st = StubServer.state();
        User u = q.user();
        Order o = st.order(u.uid, q.need("Nstordno", "NestOrd", "NOrdNo"));
        if (!isOpen(o)) throw new Fail("Order " + o.no + " is " + o.status + " and cannot be modified");
        Scrip s = st.scrips.get(o.seg + "|" + o.token);
        Order n = new Order();
        n.no = o.no; n.uid = o.uid; n.seg = o.seg; n.token = o.token; n.side = o.side; n.pcode = o.pcode; n.amo = o.amo; n.parent = o.parent;
        n.prctyp = q.s("Prctype", "prctyp").isEmpty() ? o.prctyp : q.s("Prctype", "prctyp").toUpperCase();
        n.qty = q.s("Qty").isEmpty() ? o.qty : q.i("Qty");
        n.price = n.prctyp.equals("MKT") || n.prctyp.equals("SL-M") ? 0 : q.s("Price").isEmpty() ? o.price : q.d("Price");
        n.trig = q.s("Trgprc", "TrigPrice").isEmpty() ? o.trig : q.d("Trgprc", "TrigPrice");
        n.disc = q.s("Dscqty").isEmpty() ? o.disc : q.i("Dscqty");
        n.validity = q.s("Validity").isEmpty() ? o.validity : q.s("Validity").toUpperCase();
        if (n.qty <= 0 || n.qty % s.lot != 0) throw new Fail("Quantity should be in multiples of lot size " + s.lot);
        if (n.qty < o.filled) throw new Fail("Quantity cannot be less than the filled quantity " + o.filled);
        st.orders.remove(o);
        String reject = check(st, u, s, n);
        st.orders.add(o);
        if (reject != null) throw new Fail(reject);
        o.prctyp = n.prctyp; o.qty = n.qty; o.price = n.price; o.trig = n.trig; o.disc = n.disc; o.validity = n.validity;
        if (o.status.equals("open") && o.prctyp.startsWith("SL")) o.status = "trigger pending";
        if (o.status.equals("trigger pending") && !o.prctyp.startsWith("SL")) o.status = "open";
        changed(st, o);
        match(st, o);
        return J.o("stat", "Ok", "Result", "Order " + o.no + " modified");
    }

    /** An order changed: history row, feed update, notification. */
    static void changed(State st, Order o) {
        var h = row(o);
        h.put("ExchTimeStamp", State.now());
        h.put("rejectionreason", o.rejReason);
        o.history.add(h);
        User u = st.users.get(o.uid);
        Scrip s = st.scrips.get(o.seg + "|" + o.token);
        u.notifications.add(0, J.o("OrderStatus", o.status, "Symbol", s.sym, "TradingSymbol", s.tsym, "Exchange", s.exch(), "Token", s.token,
                "TransactionType", o.side, "Quantity", "" + o.qty, "Price", J.f2(o.status.equals("complete") ? o.avg : o.price),
                "NestOrderNumber", o.no, "ProductCode", o.pcode, "PriceType", o.prctyp, "RejectionReason", o.rejReason, "CreatedDate", AlertApi.appDate(State.now())));
        if (StubServer.feed() != null) StubServer.feed().orderUpdate(o);
    }

    static Map<String, Object> row(Order o) {
        Scrip s = StubServer.state().scrips.get(o.seg + "|" + o.token);
        return J.o("stat", "Ok", "Emsg", "", "Nstordno", o.no, "Trsym", s.tsym, "Sym", s.sym, "Scripname", s.name, "Token", s.token,
                "Exchange", s.exch(), "Exseg", s.seg, "Qty", "" + o.qty, "Prc", J.f2(o.price), "Avgprc", J.f2(o.avg),
                "Trgprc", o.trig == 0 ? "00.00" : J.f2(o.trig), "Dscqty", "" + o.disc, "Status", o.status, "Pcode", o.pcode, "Prctype", o.prctyp,
                "Trantype", o.side, "Fillshares", "" + o.filled, "Unfilledsize", "" + (o.qty - o.filled - o.cancelled),
                "Cancelqty", "" + o.cancelled, "bqty", "" + s.lot, "RejReason", o.rejReason.isEmpty() ? "--" : o.rejReason, "Validity", o.validity,
                "Mktpro", "NA", "AMO", o.amo, "orderentrytime", o.time, "OrderedTime", o.time, "ExchConfrmtime", o.time,
                "ExchOrdID", "EX" + o.no, "SyomOrderId", o.ref, "ModifiedBy", o.uid, "ParentOrder", o.parent, "Leg", o.leg,
                "Target", J.f2(o.target), "StopLoss", J.f2(o.stoploss));
    }

    private static Map<String, Object> tradeRow(State st, Trade t) {
        Scrip s = st.scrips.get(t.seg + "|" + t.token);
        return J.o("stat", "Ok", "Nstordno", t.orderNo, "orderNumber", t.orderNo, "FillId", t.no, "Filltime", t.time, "usecs", t.no,
                "Trantype", t.side, "Fillqty", "" + t.qty, "Fillshares", "" + t.qty, "Qty", "" + t.qty, "Price", J.f2(t.price),
                "Avgprc", J.f2(t.price), "Pcode", t.pcode, "Prctype", "", "Exchange", s.exch(), "Exseg", s.seg, "tradSymbol", s.tsym,
                "Trsym", s.tsym, "Symbol", s.sym, "Token", s.token, "Scripname", s.name, "Status", "complete", "Validity", "DAY",
                "Dscqty", "0", "Mktpro", "NA", "Trgprc", "0.00");
    }
}
