package stubs.server;

import java.util.ArrayList;
import java.util.List;
import stubs.server.Router.Fail;
import stubs.server.Router.J;
import stubs.server.Router.Req;
import stubs.server.State.Scrip;
import stubs.server.State.User;
import stubs.server.State.Watchlist;

/** Stand-in server area: market watch lists (names, scrips, add, remove, delete, default, sort). */
final class WatchlistApi {
    /** The main server's text for a list with no scrips; the app compares it exactly (with the space its repositories append). */
    static final String NO_MW = "Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28.";
    static final int MAX_LISTS = 5, MAX_SCRIPS = 50;

    private WatchlistApi() {}

    static void register(Router r) {
        r.post("api/MarketWatch/GetMarketWatchList", q -> q.s("MWname", "MWName").isEmpty() ? names(q.user()) : scrips(q));
        r.post("api/MarketWatch/GetMarketWatch", WatchlistApi::scrips);
        r.post("api/MarketWatch/AddToMarketWatch", q -> {
            User u = q.user();
            String name = q.need("MWname", "MWName");
            Scrip s = StubServer.state().need(q.s("Exchange", "exch"), q.need("Symbol", "Token"));
            Watchlist w = u.watchlist(name);
            if (w == null) {
                if (u.watchlists.size() >= MAX_LISTS) throw new Fail("Maximum " + MAX_LISTS + " market watches allowed");
                w = new Watchlist();
                w.name = name;
                u.watchlists.add(w);
                if (u.defaultWatchlist.isEmpty()) u.defaultWatchlist = name;
            }
            // no Data: the search screen then shows the ErrorMessage itself (with Data it shows the whole decrypted reply)
            if (w.scrips.contains(s.key())) throw new Fail("Scrip already exists in " + w.name, Router.NO_DATA);
            if (w.scrips.size() >= MAX_SCRIPS) throw new Fail("Maximum " + MAX_SCRIPS + " scrips allowed in a market watch");
            w.scrips.add(s.key());
            return J.o("stat", "Ok", "Result", s.tsym + " added to " + w.name);
        });
        r.post("api/MarketWatch/RemoveFromMarketWatch", q -> {
            Watchlist w = list(q);
            Scrip s = StubServer.state().need(q.s("Exchange", "exch"), q.need("Symbol", "Token"));
            if (!w.scrips.remove(s.key())) throw new Fail(s.tsym + " is not in " + w.name);
            return J.o("stat", "Ok", "Result", s.tsym + " removed from " + w.name);
        });
        r.post("api/MarketWatch/DeleteMarketWatch", q -> {
            User u = q.user();
            Watchlist w = list(q);
            u.watchlists.remove(w);
            if (u.defaultWatchlist.equalsIgnoreCase(w.name)) u.defaultWatchlist = u.watchlists.isEmpty() ? "" : u.watchlists.get(0).name;
            return J.o("stat", "Ok", "Result", w.name + " deleted");
        });
        r.post("api/MarketWatch/SetDefaultMarketWatch", q -> {
            Watchlist w = list(q);
            q.user().defaultWatchlist = w.name;
            return J.o("stat", "Ok", "Result", w.name + " is now the default market watch");
        });
        r.post("api/MarketWatch/SortMarketWatch", q -> {
            Watchlist w = list(q);
            String text = q.need("list");
            List<String> order = new ArrayList<>();
            for (String[] p : Feed.pairs(text.substring(text.indexOf('|') + 1))) {
                Scrip s = StubServer.state().scrip(p[0], p[1]);
                if (s != null && w.scrips.contains(s.key()) && !order.contains(s.key())) order.add(s.key());
            }
            for (String k : w.scrips) if (!order.contains(k)) order.add(k);
            w.scrips = order;
            return J.o("stat", "Ok", "Result", w.name + " sorted");
        });
    }

    private static Watchlist list(Req q) {
        String name = q.need("MWname", "MWName");
        Watchlist w = q.user().watchlist(name);
        if (w == null) throw new Fail("Market watch " + name + " does not exist");
        return w;
    }

    private static Object names(User u) {
        List<String> names = new ArrayList<>();
        for (Watchlist w : u.watchlists) names.add(w.name);
        return J.o("stat", "Ok", "UserId", u.uid, "MaxMWCount", "" + MAX_LISTS, "logindefaultmw", u.defaultWatchlist, "Emsg", "", "values", names);
    }

    private static Object scrips(Req q) {
        Watchlist w = list(q);
        if (w.scrips.isEmpty()) throw new Fail(NO_MW);
        List<Object> rows = new ArrayList<>();
        for (String k : w.scrips) rows.add(ScripApi.row(StubServer.state().scrips.get(k)));
        return J.o("stat", "Ok", "Emsg", "", "MWname", w.name, "values", rows);
    }
}
