package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import stubs.server.Router.Fail;
import stubs.server.Router.J;
import stubs.server.Router.Req;
import stubs.server.State.Scrip;

/** Stand-in server area: quotes, market picture, scrip search, search history, scrip detail, lot and weight, the chart page. */
final class ScripApi {
    private ScripApi() {}

    static void register(Router r) {
        r.post("api/Scrip/ShowQuotes", q -> {
            State.Index x = StubServer.state().scrip(q.s("Exchange", "exch"), q.s("Symbol", "Token")) == null ? StubServer.state().index(q.s("Symbol", "Token")) : null;
            return x == null ? quote(scrip(q)) : J.o("stat", "Ok", "Emsg", "", "Tsymb", x.name, "symbolname", x.name, "companyname", x.name,
                    "UniqueKey", x.name, "Ltp", J.f2(x.ltp), "LTP", J.f2(x.ltp), "PrvClose", J.f2(x.close), "Change", J.f2(x.change()),
                    "PerChange", J.f2(x.perChange()), "High", J.f2(x.high), "Low", J.f2(x.low), "openPrice", J.f2(x.open),
                    "Exchange", State.exchOf(x.seg), "ExchSeg", x.seg, "Series", "INDEX");
        });
        r.post("api/Scrip/ShowMarketPicture", q -> picture(scrip(q)));
        r.post("api/Search/SearchCashAndFuture", q -> search(q.s("ScripName", "ScripSymbol"), q.s("InstrumentType"), q.s("SegmentName"), false));
        r.post("api/Search/SearchOptionsScripSymbol", q -> search(q.s("ScripName", "ScripSymbol"), q.s("InstrumentType"), "OPTIONS", true));
        r.post("api/Search/OptzSearchOptionsByScripSymbol", q -> {    // every option contract of one underlying
            String sym = q.need("ScripSymbol", "ScripName"), seg = State.segOf(q.s("ExchangeName", "Exchange"));
            List<Object> rows = new ArrayList<>();
            Scrip first = null;
            for (Scrip s : StubServer.state().scrips.values())
                if (s.inst.startsWith("OPT") && s.sym.equalsIgnoreCase(sym) && (seg.isEmpty() || s.seg.equals(seg))) {
                    if (first == null) first = s;
                    rows.add(J.o("RI", "" + rowId(s), "ST", s.token, "SP", J.f2(s.strike), "CP", s.opt, "ED", s.expiry, "CN", s.name, "TS", s.tsym));
                }
            if (first == null) throw new Fail("No options found for " + sym);
            return J.o("EN", first.exch(), "SO", first.inst, "SS", first.sym, "ResponseList", rows);
        });
        r.post("api/Search/GetSearchHistory", q -> {
            List<Object> out = new ArrayList<>();
            for (String k : q.user().searchHistory) { Scrip s = StubServer.state().scrips.get(k); if (s != null) out.add(searchRow(s)); }
            return out;
        });
        r.post("api/Search/AddUpdateSearchHistory", q -> {
            var u = q.user();
            Scrip s = byRowId(q.need("RowId"));
            u.searchHistory.remove(s.key());
            u.searchHistory.add(0, s.key());
            while (u.searchHistory.size() > 20) u.searchHistory.remove(20);
            return J.o("stat", "Ok", "Result", "Search history updated");
        });
        r.post("api/Scrip/Detail", q -> {
            String text = q.s("SearchFor").toUpperCase(), seg = State.segOf(q.s("Exchange"));
            List<Object> out = new ArrayList<>();
            for (Scrip s : StubServer.state().scrips.values())
                if ((seg.isEmpty() || s.seg.equals(seg)) && !text.isEmpty() && (s.sym.startsWith(text) || s.tsym.startsWith(text) || s.name.startsWith(text)))
                    out.add(J.o("Symbol", s.token, "Exchange", s.seg, "Exch", s.exch(), "TradSym", s.tsym, "CompanyName", s.name, "Instrument", s.inst));
            return out.isEmpty() ? null : out;
        });
        r.post("api/Search/SearchLotAndWeight", q -> {
            Scrip s = StubServer.state().scrip("", q.need("ScripToken", "Token"));
            if (s == null) throw new Fail("Invalid scrip token");
            return J.o("stat", "Ok", "LotSize", "" + s.lot, "LotWeight", s.seg.startsWith("mcx") ? s.lot + " " + unit(s) : "" + s.lot);
        });
        r.post("Scripsearch", q -> search(q.s("ScripName", "Symbol", "SearchFor"), "", "", false));
        r.plain("default.aspx", ScripApi::chartPage);
    }

    /**
     * The chart page Chart opens (exch N/B/M, sc the token, ss the symbol, thm light/dark): a plain page naming the
     * scrip, its exchange and its prices now (no chart is drawn).
     */
    private static Object chartPage(Req q) {
        String exch = q.s("exch").toUpperCase(), token = q.s("sc");
        Scrip s = null;
        for (Scrip x : StubServer.state().scrips.values())
            if (s == null && x.token.equals(token) && !exch.isEmpty() && x.exch().startsWith(exch)) s = x;
        String body = s == null ? "<p>No scrip " + html(token) + " (" + html(q.s("ss")) + ") on exchange " + html(exch) + "</p>"
                : "<h1>" + html(s.tsym) + "</h1><p>" + html(s.name) + " &middot; " + s.exch() + "</p>"
                + "<p>LTP " + J.f2(s.ltp) + " (" + J.f2(s.change()) + ", " + J.f2(s.perChange()) + "%)</p>"
                + "<p>Open " + J.f2(s.open) + " &middot; High " + J.f2(s.high) + " &middot; Low " + J.f2(s.low) + " &middot; Close " + J.f2(s.close) + "</p>";
        String colours = q.s("thm").equalsIgnoreCase("dark") ? "background:#121212;color:#eeeeee" : "background:#ffffff;color:#222222";
        return new Router.Page("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + (s == null ? "Chart" : html(s.tsym)) + "</title></head><body style=\"" + colours + "\">" + body + "</body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String html(String text) { return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static Scrip scrip(Req q) { return StubServer.state().need(q.s("Exchange", "exch", "ExchSeg"), q.need("Symbol", "Token", "TokenNo", "ScripToken")); }

    private static String unit(Scrip s) { return s.sym.equals("GOLD") ? "x 10 GM" : s.sym.equals("SILVER") ? "KG" : "UNITS"; }

    static Scrip byRowId(String id) {
        int i = 0;
        for (Scrip s : StubServer.state().scrips.values()) if (String.valueOf(++i).equals(id.trim())) return s;
        throw new Fail("Invalid RowId " + id);
    }

    static int rowId(Scrip s) { return new ArrayList<>(StubServer.state().scrips.keySet()).indexOf(s.key()) + 1; }

    /** The watchlist/top-list row of a scrip. */
    static Map<String, Object> row(Scrip s) {
        return J.o("symbolname", s.sym, "companyname", s.name, "ltp", J.f2(s.ltp), "close", J.f2(s.close), "open", J.f2(s.open),
                "high", J.f2(s.high), "low", J.f2(s.low), "Exchange", s.exch(), "TradeVolume", "" + s.vol, "TradSym", s.tsym,
                "PerChange", J.f2(s.perChange()), "Change", J.f2(s.change()), "token", s.token, "ExchSeg", s.seg,
                "Instrument", s.inst, "maxQty", "" + s.lot * 1000, "trandingStatus", "", "Expiry", rowExpiry(s));
    }

    /** A row's expiry as the app parses it ("28 Jan, 2027"); the server's "1 Jan, 1980" for a scrip without one. */
    private static String rowExpiry(Scrip s) {
        if (s.expiry.length() < 9) return "1 Jan, 1980";
        String e = s.expiry;
        return Integer.parseInt(e.substring(0, 2)) + " " + e.charAt(2) + e.substring(3, 5).toLowerCase() + ", " + e.substring(5);
    }

    static Map<String, Object> quote(Scrip s) {
        double[][] b = Feed.book(s);
        // Several quote fields here are fixed or made up, not taken from a market.
        // vwapAveragePrice is the plain mean of high, low and last price, with no volume
        // weighting: high 110, low 90 and LTP 100 give 100.00. theoreticalPrice is the last price
        // itself. Multiplier is always "1", DecimalPrecision always "2", and both market-order
        // sizes always "0".
        return J.o("stat", "Ok", "Emsg", "", "Tsymb", s.tsym, "symbolname", s.sym, "companyname", s.name, "UniqueKey", s.token,
                "Ltp", J.f2(s.ltp), "LTP", J.f2(s.ltp), "LTQ", "" + s.ltq, "LTT", s.ltt, "PerChange", J.f2(s.perChange()),
                "Change", J.f2(s.change()), "Series", s.series, "Exp", s.expiry, "LTD", s.expiry, "Bqty", "" + (long) b[1][0],
                "Sqty", "" + (long) b[3][0], "Brate", J.f2(b[0][0]), "Srate", J.f2(b[2][0]), "PrvClose", J.f2(s.close),
                "High", J.f2(s.high), "Low", J.f2(s.low), "openPrice", J.f2(s.open), "TotalBuy", "" + (long) b[4][0],
                "TotalSell", "" + (long) b[4][1], "Multiplier", "1", "TickSize", "" + Math.round(s.tick * 100), "DecimalPrecision", "2",
                "BodLotQty", "" + s.lot, "TradeVolume", "" + s.vol, "yearlyHighPrice", J.f2(s.yh), "yearlyLowPrice", J.f2(s.yl),
                "vwapAveragePrice", J.f2((s.high + s.low + s.ltp) / 3), "exchFeedTime", s.ltt, "theoreticalPrice", J.f2(s.ltp),
                "marketorderBuySize", "0", "marketorderSellSize", "0", "optionType", s.opt,
                "strikeprice", s.strike == 0 ? "0" : J.f2(s.strike), "Exchange", s.exch(), "ExchSeg", s.seg);
    }

    static Map<String, Object> picture(Scrip s) {
        double[][] b = Feed.book(s);
        var m = J.o("stat", "Ok", "Emsg", "", "totalbuyqty", "" + (long) b[4][0], "totalsellqty", "" + (long) b[4][1],
                "lowercircuitlimit", J.f2(s.lcl()), "highercircuitlimit", J.f2(s.ucl()), "ltp", J.f2(s.ltp), "Tsymb", s.tsym);
        for (int i = 0; i < 5; i++) {
            // The order counts come from the depth level alone, not from any orders: level 1 shows
            // 1 buy and 2 sell orders, level 5 shows 5 and 6, whatever quantity that level holds.
            m.put("bprice" + (i + 1), J.f2(b[0][i])); m.put("bqty" + (i + 1), "" + (long) b[1][i]); m.put("borders" + (i + 1), "" + (i + 1));
            m.put("sprice" + (i + 1), J.f2(b[2][i])); m.put("sqty" + (i + 1), "" + (long) b[3][i]); m.put("sorders" + (i + 1), "" + (i + 2));
        }
        return m;
    }

    static Map<String, Object> searchRow(Scrip s) {
        Scrip cash = s.under.isEmpty() ? null : StubServer.state().scrip("nse_cm", s.under);
        return J.o("ExchangeName", s.exch(), "SegmentName", s.seg, "ScripSymbol", s.sym, "ScripToken", s.token, "TradSym", s.tsym,
                "CompanyName", s.name, "InstrumentName", s.inst, "RowId", "" + rowId(s), "ScripOption", s.opt,
                "StrikePrice", s.strike == 0 ? "" : J.f2(s.strike), "CallOrPut", s.opt.equals("XX") ? "" : s.opt, "ExpiryDate", s.expiry,
                "CashToken", cash != null ? cash.token : s.seg.endsWith("cm") ? s.token : "");
    }

    /** Scrips whose symbol, trading symbol or name starts with the text, in the asked instrument type and segment. */
    static List<Map<String, Object>> search(String text, String type, String segment, boolean symbolsOnly) {
        String t = text.trim().toUpperCase(), ty = type.toUpperCase(), sg = segment.toUpperCase();
        List<Map<String, Object>> out = new ArrayList<>();
        var seen = new LinkedHashSet<String>();
        if (t.isEmpty()) return out;
        for (Scrip s : StubServer.state().scrips.values()) {
            boolean commodity = s.seg.startsWith("mcx");
            if (ty.startsWith("COMM") != commodity && !ty.isEmpty()) continue;
            if (ty.startsWith("CURR") || ty.startsWith("DEBT")) continue;
            boolean fut = s.inst.startsWith("FUT"), opt = s.inst.startsWith("OPT");
            if (sg.equals("CASH") && (fut || opt) || sg.equals("FUTURES") && !fut || sg.equals("OPTIONS") && !opt || sg.equals("INDEX") && !s.inst.endsWith("IDX")) continue;
            if (!(s.sym.startsWith(t) || s.tsym.startsWith(t) || s.name.toUpperCase().startsWith(t))) continue;
            if (symbolsOnly && !seen.add(s.seg + s.sym)) continue;
            out.add(searchRow(s));
        }
        return out;
    }
}
