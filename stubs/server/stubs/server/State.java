package stubs.server;

import com.google.gson.reflect.TypeToken;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in server: the in-memory state of the broker (users, scrips and their moving prices, indices,
 * watchlists, orders, trades, positions, holdings, funds, alerts), seeded from seed.json on the class
 * path. Every endpoint reads and changes this; the price timer calls {@link #tick()}.
 */
public final class State {
    public static final class User {
        public String uid, password, yob, pan, email, dob, name, mobile, address, bankName, bankBranch, bankAddress,
                bankAccount, ifsc, dpId, dpName, dpAccount, defaultWatchlist = "";
        public String exchEnabled = "nse_cm|nse_fo|bse_cm|mcx_fo";
        public boolean blocked, passwordReset, passwordOk;
        public double cash, payin, payout;
        /** The commodity account's cash, pay-in and pay-out (GetLimits segment "COM"). */
        public double comCash, comPayin, comPayout;
        public int wrongTries;
        public List<Watchlist> watchlists = new ArrayList<>();
        public List<Holding> holdings = new ArrayList<>();
        /** Session id from ValidateAnswer; null when logged out. */
        public String session;
        public final Map<String, String> prefs = new LinkedHashMap<>();
        public final Map<String, Long> sorts = new LinkedHashMap<>();
        public final List<String> searchHistory = new ArrayList<>(), passwordHistory = new ArrayList<>();
        /** Mails and text messages "sent" to the user (new passwords, alerts). */
        public final List<String> outbox = new ArrayList<>();
        public final List<Map<String, Object>> loginLog = new ArrayList<>(), feedRequests = new ArrayList<>(),
                payouts = new ArrayList<>(), notifications = new ArrayList<>();
        public final List<Alert> alerts = new ArrayList<>();

        public Watchlist watchlist(String name) {
            for (Watchlist w : watchlists) if (w.name.equalsIgnoreCase(name)) return w;
            return null;
        }
    }

    public static final class Watchlist {
        public String name;
        /** "seg|token" keys in the user's order. */
        public List<String> scrips = new ArrayList<>();
    }

    public static final class Holding {
        public String seg, token;
        public int qty, t1, used;
        public double price;
    }

    public static class Instrument {
        public String seg, token, name;
        public double close, ltp, open, high, low;
        public long vol;
        public double change() { return ltp - close; }
        public double perChange() { return close == 0 ? 0 : (ltp - close) * 100 / close; }
    }

    public static final class Index extends Instrument {}

    public static final class Scrip extends Instrument {
        public String sym, tsym, inst = "EQ", series = "EQ", expiry = "", opt = "XX", isin = "", under = "";
        public int lot = 1, ltq;
        public double tick = 0.05, strike, band = 20, yh, yl;
        public String ltt = "";
        public double ucl() { return roundTick(close * (1 + band / 100)); }
        public double lcl() { return roundTick(close * (1 - band / 100)); }
        public double roundTick(double p) { return Math.round(Math.round(p / tick) * tick * 100) / 100.0; }
        public String exch() { return exchOf(seg); }
        public String key() { return seg + "|" + token; }
    }

    public static final class Order {
        public String no, uid, seg, token, side, prctyp, pcode, validity = "DAY", status, rejReason = "", time, amo = "NO",
                parent = "", leg = "", ref = "";
        public int qty, filled, disc, cancelled;
        public double price, trig, avg, target, stoploss;
        public final List<Map<String, Object>> history = new ArrayList<>();
    }

    public static final class Trade {
        public String no, orderNo, uid, seg, token, side, pcode, time;
        public int qty;
        public double price;
    }

    public static final class Position {
        public String uid, seg, token, pcode;
        public int buyQty, sellQty;
        public double buyAmt, sellAmt;
        public int net() { return buyQty - sellQty; }
    }

    public static final class Alert {
        public String id, seg, token, field = "LTP", direction, comment = "", status = "Pending", source = "Mob", sentOn = "", created;
        public double target;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Scrip> scrips = new LinkedHashMap<>();
    public final List<Index> indices = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Trade> trades = new ArrayList<>();
    public final List<Position> positions = new ArrayList<>();
    /** IPO service: login token → member (the broker's login or a client code), and each member's bids. */
    public final Map<String, String> ipoTokens = new LinkedHashMap<>();
    public final Map<String, List<Object>> ipoBids = new LinkedHashMap<>();
    /** Profile change requests of the KYC host, by RequestId - 1. */
    public final List<Map<String, Object>> kycRequests = new ArrayList<>();
    /** The whole seed, for the lists that only some areas read (research, IPOs, ledger categories…). */
    public final com.google.gson.JsonObject seed;
    final Random random = new Random(42);
    private long serial = 1000;
    /** When false, orders other than after-market orders are rejected; after-market orders wait until it is true again. */
    public volatile boolean marketOpen = true;
    /** When false the timer leaves prices alone (a test may stop them to check exact values). */
    public volatile boolean pricesMove = true;

    State() {
        com.google.gson.JsonObject seed;
        try (var in = State.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            seed = com.google.gson.JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        List<User> us = convert(seed.get("users"), new TypeToken<List<User>>() {});
        for (User u : us) users.put(u.uid.toUpperCase(), u);
        for (Scrip s : convert(seed.get("scrips"), new TypeToken<List<Scrip>>() {})) {
            if (s.tsym == null) s.tsym = s.sym;
            s.ltp = s.open = s.high = s.low = s.close;
            s.ltq = s.lot;
            s.ltt = now();
            if (s.yh == 0) { s.yh = s.roundTick(s.close * 1.3); s.yl = s.roundTick(s.close * 0.7); }
            scrips.put(s.key(), s);
        }
        for (Index x : convert(seed.get("indices"), new TypeToken<List<Index>>() {})) {
            x.token = x.name;
            x.ltp = x.open = x.high = x.low = x.close;
            indices.add(x);
        }
        this.seed = seed;
    }

    private static <T> T convert(com.google.gson.JsonElement tree, TypeToken<T> type) {
        return Router.GSON.fromJson(tree, type.getType());
    }

    public synchronized String next(String prefix) { return prefix + (++serial); }

    public static String now() { return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()); }

    /** Exchange name or segment as requests send it (NSE, nse_cm, NFO…) → segment. */
    public static String segOf(String exch) {
        String e = exch == null ? "" : exch.trim();
        return switch (e.toUpperCase()) {
            case "NSE", "NSE_CM", "NSECM", "1" -> "nse_cm";
            case "BSE", "BSE_CM", "BSECM", "3" -> "bse_cm";
            case "NFO", "NSE_FO", "NSEFO", "2" -> "nse_fo";
            case "MCX", "MCX_FO", "MCXFO", "MCDEX", "7" -> "mcx_fo";      // MCDEX: the commodity index lists
            default -> e.toLowerCase();
        };
    }

    public static String exchOf(String seg) {
        return switch (segOf(seg)) {
            case "nse_cm" -> "NSE";
            case "bse_cm" -> "BSE";
            case "nse_fo" -> "NFO";
            case "mcx_fo" -> "MCX";
            default -> seg;
        };
    }

    /** The scrip by exchange/segment and token (or trading symbol); without an exchange, by token alone. */
    public Scrip scrip(String exch, String tokenOrSymbol) {
        String seg = segOf(exch), t = tokenOrSymbol == null ? "" : tokenOrSymbol.trim();
        Scrip s = scrips.get(seg + "|" + t);
        if (s != null) return s;
        for (Scrip x : scrips.values())
            if ((seg.isEmpty() || x.seg.equals(seg)) && (x.token.equals(t) || x.tsym.equalsIgnoreCase(t) || x.sym.equalsIgnoreCase(t)))
                return x;
        return null;
    }

    public Scrip need(String exch, String token) {
        Scrip s = scrip(exch, token);
        if (s == null) throw new Router.Fail("Invalid scrip: " + exch + " " + token);
        return s;
    }

    public Index index(String name) {
        for (Index x : indices) if (x.name.equalsIgnoreCase(name.trim())) return x;
        return null;
    }

    public Order order(String uid, String no) {
        for (Order o : orders) if (o.no.equals(no.trim()) && o.uid.equalsIgnoreCase(uid)) return o;
        throw new Router.Fail("Order not found: " + no);
    }

    public Position position(String uid, String seg, String token, String pcode) {
        for (Position p : positions)
            if (p.uid.equals(uid) && p.seg.equals(seg) && p.token.equals(token) && p.pcode.equals(pcode)) return p;
        Position p = new Position();
        p.uid = uid; p.seg = seg; p.token = token; p.pcode = pcode;
        positions.add(p);
        return p;
    }

    /** One step of the market: every price moves a few ticks within its circuit, then orders and alerts react. */
    public synchronized void tick() {
        if (pricesMove) {
            String t = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            for (Scrip s : scrips.values()) {
                double p = s.roundTick(Math.min(s.ucl(), Math.max(s.lcl(), s.ltp + (random.nextInt(7) - 3) * s.tick)));
                s.ltq = s.lot * (1 + random.nextInt(20));
                s.vol += s.ltq;
                s.ltt = t;
                move(s, p);
            }
            for (Index x : indices) move(x, Math.round((x.ltp + (random.nextInt(21) - 10) * x.close / 20000) * 100) / 100.0);
        }
        OrderApi.match(this);
        AlertApi.check(this);
    }

    private static void move(Instrument x, double p) {
        x.ltp = p;
        x.high = Math.max(x.high, p);
        x.low = Math.min(x.low, p);
    }
}
