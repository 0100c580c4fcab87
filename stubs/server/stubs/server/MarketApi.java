package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import stubs.server.Router.J;
import stubs.server.State.Index;
import stubs.server.State.Scrip;

/** Stand-in server area: index list, top gainers/losers, top keys, exchange messages. */
final class MarketApi {
    static final int TOP = 5;

    private MarketApi() {}

    static void register(Router r) {
        r.post("api/Preferences/GetIndicesList", q -> {
            String seg = State.segOf(q.s("Exchange", "exch"));
            List<Object> out = new ArrayList<>();
            for (Index x : StubServer.state().indices)
                if (seg.isEmpty() || seg.equals("all") || x.seg.equals(seg))
                    out.add(J.o("IndexName", x.name, "ExchangeSegment", State.exchOf(x.seg), "Segment", x.seg, "IndexValue", J.f2(x.ltp),
                            "IndexClose", J.f2(x.close), "IndexChange", J.f2(x.change()), "PerChange", J.f2(x.perChange())));
            return out;
        });
        r.post("api/Market/Topn", q -> {
            // Category names the exchange (dashboard, from Topkeys) or the measure (market movers: %CHANGE_PREV_CLOSE, VOLUME, with Basket NSE_OPEN_MARKET).
            String cat = q.s("Category"), basket = q.s("Basket").toUpperCase();
            String seg = State.segOf(cat.isEmpty() || cat.startsWith("%") || cat.equalsIgnoreCase("VOLUME") ? (basket.startsWith("BSE") ? "BSE" : "NSE") : cat);
            List<Scrip> list = new ArrayList<>();
            // Only seeded EQ scrips of the chosen segment are ranked. The Basket value only picks
            // NSE or BSE and does not narrow the list to that basket's members, so gainers and
            // losers can overlap when the segment holds fewer than ten scrips.
            for (Scrip s : StubServer.state().scrips.values()) if (s.seg.equals(seg) && s.inst.equals("EQ")) list.add(s);
            list.sort(cat.equalsIgnoreCase("VOLUME") ? Comparator.comparingDouble((Scrip s) -> s.vol).reversed() : Comparator.comparingDouble(Scrip::perChange).reversed());
            List<Object> gainers = new ArrayList<>(), losers = new ArrayList<>();
            for (int i = 0; i < Math.min(TOP, list.size()); i++) {
                gainers.add(top(list.get(i)));
                losers.add(top(list.get(list.size() - 1 - i)));
            }
            // TopScrip: the Toptype asked for (the movers page and the dashboard's gainers read it); BotScrip: the bottom of
            // the list, the losers (the dashboard's losers read it from the Losers reply)
            boolean lose = q.s("Toptype").toUpperCase().startsWith("LOS");
            return J.o("stat", "Ok", "Basket", q.s("Basket"), "TopScrip", lose ? losers : gainers, "BotScrip", losers);
        });
        r.post("api/Market/Topkeys", q -> {
            q.user();
            List<Object> keys = new ArrayList<>();
            for (String exch : List.of("NSE", "BSE")) for (String type : List.of("Gainers", "Losers")) keys.add(J.o("Category", exch, "Basket", exch.equals("NSE") ? "NIFTY 50" : "SENSEX", "Toptype", type));
            return J.o("stat", "Ok", "Topkeys", keys);
        });
        r.post("api/ExchangeMessage/ExchangeMessage", q -> {
            String exch = State.exchOf(q.s("Exch", "Exchange").isEmpty() ? "NSE" : q.s("Exch", "Exchange"));
            int max = q.s("itemCount").isEmpty() ? 10 : q.i("itemCount");
            StringBuilder sb = new StringBuilder();
            int n = 0;
            for (var m : StubServer.state().seed.getAsJsonArray("exchangeMessages")) {
                var o = m.getAsJsonObject();
                if (o.get("exch").getAsString().equals(exch) && n++ < max) sb.append("::").append(exch).append(' ').append(o.get("text").getAsString());
            }
            return J.o("stat", "Ok", "Exchmsg", sb.toString());
        });
    }

    private static Object top(Scrip s) {
        double[][] b = Feed.book(s);
        return J.o("TradSym", s.tsym, "symbolname", s.sym, "companyname", s.name, "TradPrice", J.f2(s.ltp), "ClosePrice", J.f2(s.close),
                "Change", J.f2(s.change()), "PerChange", J.f2(s.perChange()), "Exch", s.exch(), "ExchSeg", s.seg, "Token", s.token,
                "BodLot", "" + s.lot, "TickSize", "" + Math.round(s.tick * 100), "Multiplier", "1", "Dec_Precision", "2",
                "Instrument", s.inst, "Series", s.series, "volume", "" + s.vol, "BestBuyPrice", J.f2(b[0][0]), "BestBuySize", "" + (long) b[1][0],
                "BestSellPrice", J.f2(b[2][0]), "BestSellSize", "" + (long) b[3][0], "52_week_high", J.f2(s.yh), "52_week_low", J.f2(s.yl),
                "expdate", s.expiry, "Expiry", s.expiry, "optionType", s.opt, "strikePrice", J.f2(s.strike), "MKTpro", "NA",
                "defmktproval", "3", "noMktPro", "0");
    }
}
