package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubs.server.Router.Fail;
import stubs.server.Router.J;
import stubs.server.State.Holding;
import stubs.server.State.Order;
import stubs.server.State.Position;
import stubs.server.State.Scrip;
import stubs.server.State.User;

/** Stand-in server area: holdings, positions, square-off and product conversion. */
final class PortfolioApi {
    private PortfolioApi() {}

    static void register(Router r) {
        r.post("api/Holdings/GetHoldings", q -> holdings(StubServer.state(), q.user()));
        r.post("api/PositionBook/GetPositionBookList", q -> {
            State st = StubServer.state();
            String type = q.s("type").isEmpty() ? "DAY" : q.s("type").toUpperCase();
            List<Object> rows = new ArrayList<>();
            for (Position p : st.positions) if (p.uid.equals(q.user().uid) && (p.buyQty > 0 || p.sellQty > 0)) rows.add(row(st, p, type));
            return rows.isEmpty() ? OrderApi.NO_DATA : rows;
        });
        r.post("api/PositionBook/SquareOffPosition", q -> {
            State st = StubServer.state();
            User u = q.user();
            Scrip s = st.need(q.s("Exchangeseg", "Exchange"), q.need("Token", "Symbol"));
            Position p = find(st, u, s, q.need("Pcode"));
            if (p.net() == 0) throw new Fail("No open position in " + s.tsym + " " + p.pcode);
            Order o = OrderApi.place(u, s, p.net() > 0 ? "S" : "B", "MKT", p.pcode, "DAY", Math.abs(p.net()), 0, 0, 0, false);
            if (o.status.equals("rejected")) throw new Fail(o.rejReason);
            return J.o("stat", "Ok", "Emsg", "", "Result", "Square off order " + o.no + " placed", "NordNo", o.no);
        });
        r.post("api/PositionBook/PartialPositionConvertion", q -> {
            State st = StubServer.state();
            User u = q.user();
            Scrip s = st.need(q.s("Exchange", "Exchangeseg"), q.need("Token", "Tsym"));
            String from = q.need("Pcode").toUpperCase(), to = q.need("Ptocode").toUpperCase();
            int qty = q.i("Qty");
            Position p = find(st, u, s, from);
            if (from.equals(to)) throw new Fail("Choose a different product to convert to");
            if (to.equals("CNC") != s.seg.endsWith("cm") && !to.equals("MIS")) throw new Fail("Product " + to + " is not allowed in " + s.seg);
            if (qty <= 0 || qty % s.lot != 0 || qty > Math.abs(p.net())) throw new Fail("Quantity to convert should be a multiple of " + s.lot + " up to " + Math.abs(p.net()));
            boolean longPos = p.net() > 0;
            if (to.equals("CNC") && longPos) {
                double need = OrderApi.margin(s, "CNC", "B", s.ltp, qty) - OrderApi.margin(s, from, "B", s.ltp, qty), have = FundsApi.limits(st, u, FundsApi.commodity(s.seg))[7];
                if (need > have) throw new Fail("RMS:Margin Exceeds, Required: " + J.f2(need) + ", Available: " + J.f2(have));
            }
            Position t = st.position(u.uid, s.seg, s.token, to);
            double avg = longPos ? p.buyAmt / p.buyQty : p.sellAmt / p.sellQty;
            if (longPos) { p.buyQty -= qty; p.buyAmt -= avg * qty; t.buyQty += qty; t.buyAmt += avg * qty; }
            else { p.sellQty -= qty; p.sellAmt -= avg * qty; t.sellQty += qty; t.sellAmt += avg * qty; }
            if (to.equals("CNC") || from.equals("CNC")) {
                Holding h = holding(st, u, s, true);
                int sign = to.equals("CNC") ? 1 : -1;
                if (longPos) { h.t1 += sign * qty; } else h.used += sign * qty;
            }
            return J.o("stat", "Ok", "Result", qty + " " + s.tsym + " converted from " + from + " to " + to);
        });
        r.post("api/TradeBook/PositionConvertion", q -> {
            State st = StubServer.state();
            User u = q.user();
            Order o = st.order(u.uid, q.need("Nstordno"));
            String to = q.need("Pchange").toUpperCase();
            if (!o.status.equals("complete")) throw new Fail("Only traded orders can be converted");
            Position p = st.position(u.uid, o.seg, o.token, o.pcode), t = st.position(u.uid, o.seg, o.token, to);
            if (o.side.equals("B")) { p.buyQty -= o.filled; p.buyAmt -= o.avg * o.filled; t.buyQty += o.filled; t.buyAmt += o.avg * o.filled; }
            else { p.sellQty -= o.filled; p.sellAmt -= o.avg * o.filled; t.sellQty += o.filled; t.sellAmt += o.avg * o.filled; }
            o.pcode = to;
            return J.o("stat", "Ok", "Result", "Order " + o.no + " converted to " + to);
        });
    }

    private static Position find(State st, User u, Scrip s, String pcode) {
        for (Position p : st.positions)
            if (p.uid.equals(u.uid) && p.seg.equals(s.seg) && p.token.equals(s.token) && p.pcode.equalsIgnoreCase(pcode)) return p;
        throw new Fail("No position in " + s.tsym + " " + pcode);
    }

    static boolean sameIsin(State st, Order o, Scrip s) {
        Scrip x = st.scrips.get(o.seg + "|" + o.token);
        return x == s || (!s.isin.isEmpty() && s.isin.equals(x.isin));
    }

    private static Holding holding(State st, User u, Scrip s, boolean create) {
        for (Holding h : u.holdings) {
            Scrip x = st.scrips.get(h.seg + "|" + h.token);
            if (x == s || (!s.isin.isEmpty() && s.isin.equals(x.isin))) return h;
        }
        if (!create) return null;
        Holding h = new Holding();
        h.seg = s.seg; h.token = s.token;
        u.holdings.add(h);
        return h;
    }

    static int sellable(State st, User u, Scrip s) {
        Holding h = holding(st, u, s, false);
        return h == null ? 0 : h.qty + h.t1 - h.used;
    }

    /** A delivery trade: a buy adds to today's (T1) quantity at its price, a sell uses up held quantity. */
    static void delivery(State st, Order o, int qty, double price) {
        User u = st.users.get(o.uid);
        Holding h = holding(st, u, st.scrips.get(o.seg + "|" + o.token), true);
        if (o.side.equals("B")) {
            h.price = (h.price * (h.qty + h.t1) + price * qty) / (h.qty + h.t1 + qty);
            h.t1 += qty;
        } else h.used += qty;
    }

    private static Object holdings(State st, User u) {
        double nseTotal = 0, bseTotal = 0;
        List<Object> rows = new ArrayList<>();
        for (Holding h : u.holdings) {
            Scrip s = st.scrips.get(h.seg + "|" + h.token), nse = null, bse = null;
            for (Scrip x : st.scrips.values())
                if (x == s || (!s.isin.isEmpty() && s.isin.equals(x.isin))) { if (x.seg.equals("nse_cm")) nse = x; if (x.seg.equals("bse_cm")) bse = x; }
            int qty = h.qty + h.t1 - h.used;
            if (qty <= 0 && h.used == 0) continue;
            double nseVal = nse == null ? 0 : nse.ltp * qty, bseVal = bse == null ? 0 : bse.ltp * qty;
            nseTotal += nseVal;
            bseTotal += bseVal;
            Scrip main = nse != null ? nse : bse;
            Map<String, Object> m = J.o("Token1", nse == null ? "0" : nse.token, "Token2", bse == null ? "0" : bse.token, "Token3", "0", "Token4", "0", "Token5", "0",
                    // as the app reads them: ExchSeg the exchange name (row label, quote, order screen), Exch the feed segment
                    "Exch1", nse == null ? "" : "nse_cm", "Exch2", bse == null ? "" : "bse_cm", "Exch3", "", "Exch4", "", "Exch5", "",
                    "ExchSeg1", nse == null ? "" : "NSE", "ExchSeg2", bse == null ? "" : "BSE", "ExchSeg3", "", "ExchSeg4", "", "ExchSeg5", "",
                    "Nsetsym", nse == null ? "" : nse.tsym, "Bsetsym", bse == null ? "" : bse.tsym, "Csetsym", "", "Mcxsxcmsym", "", "Ysxtsym", "",
                    "LTnse", nse == null ? "0" : J.f2(nse.ltp), "LTbse", bse == null ? "0" : J.f2(bse.ltp), "LTcse", "0", "LTmcxsxcm", "0", "LTysx", "0",
                    "Ltp", J.f2(main.ltp), "Price", J.f2(h.price), "Holdqty", "" + h.qty, "BuyQty", "" + h.t1, "Btst", "" + h.t1,
                    "SellableQty", "" + Math.max(0, qty), "Usedqty", "" + h.used, "HUqty", "0", "CUqty", "0", "WHqty", "0", "WCqty", "0",
                    "Colqty", "0", "Coltype", "", "Haircut", "0", "Series", main.series, "Series1", main.series, "isin", main.isin,
                    "Pcode", "CNC", "Tprod", "CNC", "Scripcode", main.token, "NSEHOldingValue", J.f2(nseVal), "BSEHOldingValue", J.f2(bseVal),
                    "CSEHOldingValue", "0", "MCXHOldingValue", "0", "YSXHOldingValue", "0", "hsflag", "Y", "csflag", "N", "Ttrind", "",
                    "LTPValuation", J.f2(main.ltp * qty), "DaysMTM", J.f2((main.ltp - main.close) * qty));
            rows.add(m);
        }
        return J.o("stat", "Ok", "Totalval", J.o("TotalNSEHoldingValue", J.f2(nseTotal), "TotalBSEHoldingValue", J.f2(bseTotal),
                "TotalCSEHoldingValue", "0", "TotalMCXHoldingValue", "0", "TotalYSXHoldingValue", "0"), "HoldingVal", rows);
    }

    static Map<String, Object> row(State st, Position p, String type) {
        Scrip s = st.scrips.get(p.seg + "|" + p.token);
        int net = p.net(), matched = Math.min(p.buyQty, p.sellQty);
        double buyAvg = p.buyQty == 0 ? 0 : p.buyAmt / p.buyQty, sellAvg = p.sellQty == 0 ? 0 : p.sellAmt / p.sellQty;
        double realised = matched * (sellAvg - buyAvg), unrealised = net > 0 ? net * (s.ltp - buyAvg) : net < 0 ? -net * (sellAvg - s.ltp) : 0;
        double bep = net == 0 ? 0 : (p.buyAmt - p.sellAmt) / net;
        return J.o("stat", "Ok", "Emsg", "", "Type", type, "actid", p.uid, "Exchange", s.exch(), "Exchangeseg", s.seg, "Tsym", s.tsym,
                "Symbol", s.sym, "Token", s.token, "companyname", s.name, "Instname", s.inst, "Series", s.series, "Expdate", s.expiry,
                "Opttype", s.opt, "Stikeprc", J.f2(s.strike), "Pcode", p.pcode, "Netqty", "" + net, "Netamt", J.f2(p.sellAmt - p.buyAmt),
                "LTP", J.f2(s.ltp), "MtoM", J.f2(realised + unrealised), "BEP", J.f2(bep), "Buyavgprc", J.f2(buyAvg), "Sellavgprc", J.f2(sellAvg),
                "NetBuyavgprc", J.f2(buyAvg), "NetSellavgprc", J.f2(sellAvg), "Bqty", "" + p.buyQty, "Sqty", "" + p.sellQty,
                "Fillbuyqty", "" + p.buyQty, "Fillsellqty", "" + p.sellQty, "Fillbuyamt", J.f2(p.buyAmt), "Fillsellamt", J.f2(p.sellAmt),
                "netbuyqty", "" + p.buyQty, "netsellqty", "" + p.sellQty, "netbuyamt", J.f2(p.buyAmt), "netSellamt", J.f2(p.sellAmt),
                "BLQty", "" + s.lot, "s_NetQtyPosConv", "" + net, "posflag", "true", "sSqrflg", net == 0 ? "N" : "Y", "discQty", "0",
                "PriceNumerator", "1", "PriceDenomenator", "1", "GeneralNumerator", "1", "GeneralDenomenator", "1",
                "realisedprofitloss", J.f2(realised), "unrealisedprofitloss", J.f2(unrealised), "CFBuyavgprc", "0.00", "CFsellavgprc", "0.00",
                "CFbuyqty", "0", "CFsellqty", "0", "FillbuyamtCF", "0.00", "FillsellamtCF", "0.00");
    }
}
