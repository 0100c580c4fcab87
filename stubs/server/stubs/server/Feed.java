package stubs.server;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;
import java.nio.channels.SocketChannel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import stubs.server.Router.J;

/**
 * Stand-in server: the live feed (websocket on 127.0.0.1:8090, path NestHtml5MobileInh/socket/stream).
 * Takes the client's JSON {channel,task,acctid,user,token} with task cn/mw/dp/sfi/os/hb; channel lists
 * are "seg|key" pairs split on '&' and '|'. Each frame is Base64 of the compressed UTF-8 text of a
 * JSON array of tick objects: scrip ticks (name "sf") for mw, depth (name "dp") for dp, index ticks
 * (name "if", iv/ic) for sfi, order updates (name "osf") for os when an order changes.
 */
public final class Feed extends WebSocketServer {
    public static final String PATH = "/NestHtml5MobileInh/socket/stream";

    /** What one connection asked for. */
    static final class Sub {
        String user = "";
        boolean orders;
        final Set<String> scrips = new LinkedHashSet<>(), depth = new LinkedHashSet<>(), indices = new LinkedHashSet<>();
    }

    private final Map<WebSocket, Sub> subs = new ConcurrentHashMap<>();

    Feed(int port) { super(new InetSocketAddress(StubServer.HOST, port)); }

    @Override public void onOpen(WebSocket conn, ClientHandshake hs) {
        if (!hs.getResourceDescriptor().startsWith(PATH)) { conn.close(1008, "unknown path " + hs.getResourceDescriptor()); return; }
        subs.put(conn, new Sub());
        // closing with a reset leaves no TIME_WAIT on the feed port, so the next run can bind it at once
        if (conn instanceof WebSocketImpl w && w.channel instanceof SocketChannel sc)
            try { sc.socket().setSoLinger(true, 0); } catch (java.io.IOException ignored) { }
    }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { subs.remove(conn); }

    // An error on one message keeps what the connection subscribed; a connection that ends is dropped in onClose.
    @Override public void onError(WebSocket conn, Exception ex) { System.err.println("stand-in feed: " + ex); }

    @Override public void onMessage(WebSocket conn, String message) {
        Sub sub = subs.get(conn);
        if (sub == null) return;
        JsonObject m;
        // A frame that is not a JSON request (the watch list also sends its bare channel string) is ignored, the connection kept.
        try { m = J.obj(message); } catch (JsonParseException | IllegalStateException notJson) { return; }
        String task = m.has("task") ? m.get("task").getAsString() : "", channel = m.has("channel") ? m.get("channel").getAsString() : "";
        State st = StubServer.state();
        synchronized (st) {
            if (m.has("user")) sub.user = m.get("user").getAsString().toUpperCase();
            State.User u = st.users.get(sub.user);
            if (u == null || (m.has("token") && u.session != null && !u.session.equals(m.get("token").getAsString()))) {
                send(conn, List.of(J.o("name", "cn", "stat", "Not_Ok", "Emsg", "Session Expired")));
                return;
            }
            List<String[]> pairs = pairs(channel);
            switch (task) {
                case "cn" -> send(conn, List.of(J.o("name", "cn", "stat", "Ok", "user", sub.user)));
                // each page adds its scrips (the watch list, then the header's indices); an empty channel (unsubscribeFeed) ends them
                case "mw" -> { if (pairs.isEmpty()) sub.scrips.clear(); add(st, sub, sub.scrips, pairs); push(conn, sub, st); }
                case "dp" -> { sub.depth.clear(); add(st, sub, sub.depth, pairs); push(conn, sub, st); }
                case "sfi" -> { add(st, sub, sub.scrips, pairs); push(conn, sub, st); }
                case "os" -> sub.orders = true;
                case "hb" -> send(conn, List.of(J.o("name", "hb", "stat", "Ok", "ltt", State.now())));
                default -> send(conn, List.of(J.o("name", task, "stat", "Not_Ok", "Emsg", "Unknown task")));
            }
        }
    }

    /** The server was reseeded: the open connections keep no subscriptions and their requests are ignored. */
    void forget() { subs.clear(); }

    /** Scrip pairs go to the given set (as "seg|token"), index names to the connection's indices. */
    private static void add(State st, Sub sub, Set<String> scrips, List<String[]> pairs) {
        for (String[] p : pairs) {
            State.Scrip s = st.scrip(p[0], p[1]);
            if (s != null) scrips.add(s.key());
            else if (st.index(p[1]) != null) sub.indices.add(p[1].toLowerCase());
        }
    }

    /** "nse_cm|2885&bse_cm|SENSEX" or "nse_cm|Nifty 50|bse_cm|SENSEX" → (segment, key) pairs. */
    static List<String[]> pairs(String channel) {
        List<String[]> out = new ArrayList<>();
        String[] parts = channel.split("[&|]");
        for (int i = 0; i + 1 < parts.length; i += 2)
            if (!parts[i].isBlank()) out.add(new String[]{State.segOf(parts[i]), parts[i + 1].trim()});
        return out;
    }

    /** Called after each market step: every connection gets the current ticks of what it subscribed. */
    void pushAll() {
        State st = StubServer.state();
        synchronized (st) { subs.forEach((c, s) -> push(c, s, st)); }
    }

    private void push(WebSocket conn, Sub sub, State st) {
        List<Object> ticks = new ArrayList<>();
        for (String k : sub.scrips) { State.Scrip s = st.scrips.get(k); if (s != null) ticks.add(tick(s, false)); }
        for (String k : sub.depth) { State.Scrip s = st.scrips.get(k); if (s != null) ticks.add(tick(s, true)); }
        for (State.Index x : st.indices)
            if (sub.indices.contains(x.name.toLowerCase()))
                ticks.add(J.o("name", "if", "tk", x.name, "e", x.seg, "iv", J.f2(x.ltp), "ic", J.f2(x.close), "ltp", J.f2(x.ltp),
                        "c", J.f2(x.close), "h", J.f2(x.high), "lo", J.f2(x.low), "op", J.f2(x.open),
                        "cng", J.f2(x.change()), "nc", J.f2(x.perChange()), "ltt", State.now()));
        if (!ticks.isEmpty()) send(conn, ticks);
    }

    /** One scrip tick; with depth, five levels of bids and offers around the price. */
    static Map<String, Object> tick(State.Scrip s, boolean depth) {
        double[][] book = book(s);
        var t = J.o("name", depth ? "dp" : "sf", "tk", s.token, "e", s.seg, "ts", s.tsym, "ltp", J.f2(s.ltp), "ltq", "" + s.ltq,
                "ltt", s.ltt, "ut", s.ltt, "c", J.f2(s.close), "op", J.f2(s.open), "h", J.f2(s.high), "lo", J.f2(s.low),
                "v", "" + s.vol, "ap", J.f2((s.high + s.low + s.ltp) / 3), "bp", J.f2(book[0][0]), "bq", "" + (long) book[1][0],
                "sp", J.f2(book[2][0]), "bs", "" + (long) book[3][0], "tbq", "" + (long) book[4][0], "tsq", "" + (long) book[4][1],
                "yh", J.f2(s.yh), "yl", J.f2(s.yl), "ucl", J.f2(s.ucl()), "lcl", J.f2(s.lcl()), "nc", J.f2(s.perChange()),
                "cng", J.f2(s.change()), "to", J.f2(s.vol * s.ltp), "toi", s.seg.endsWith("fo") ? "" + s.lot * 1000L : "0",
                "mc", "0", "isdc", "0");
        if (depth)
            for (int i = 0; i < 5; i++) {
                String n = i == 0 ? "" : "" + i;
                t.put("bp" + n, J.f2(book[0][i])); t.put("bq" + n, "" + (long) book[1][i]);
                t.put("sp" + n, J.f2(book[2][i])); t.put("bs" + n, "" + (long) book[3][i]);
                t.put("bno" + (i + 1), "" + (1 + i)); t.put("sno" + (i + 1), "" + (2 + i));
            }
        return t;
    }

    /** The order book around the last price: [bid prices, bid qty, ask prices, ask qty, {total bid, total ask}]. */
    static double[][] book(State.Scrip s) {
        double[][] b = new double[5][5];
        long seed = s.token.hashCode() + (long) (s.ltp * 100);
        for (int i = 0; i < 5; i++) {
            b[0][i] = s.roundTick(s.ltp - (i + 1) * s.tick);
            b[2][i] = s.roundTick(s.ltp + (i + 1) * s.tick);
            b[1][i] = s.lot * (1 + Math.floorMod(seed * (i + 3), 97));
            b[3][i] = s.lot * (1 + Math.floorMod(seed * (i + 7), 89));
            b[4][0] += b[1][i];
            b[4][1] += b[3][i];
        }
        return b;
    }

    /** An order changed: its owner's connections that sent "os" get an "osf" update. */
    void orderUpdate(State.Order o) {
        var msg = List.of(J.o("name", "osf", "os", o.status, "tt", o.side, "a", o.uid, "qtf", "" + o.qty, "ptf", J.f2(o.price),
                "pt", o.prctyp, "non", o.no, "fs", "" + o.filled, "uf", "" + (o.qty - o.filled - o.cancelled), "od", o.validity,
                "rpt", o.status, "tk", o.token, "e", o.seg, "eoi", "EX" + o.no, "ts", StubServer.state().scrips.get(o.seg + "|" + o.token).tsym,
                "discqty", "" + o.disc, "fillprc", J.f2(o.avg), "trigprc", J.f2(o.trig), "ordgentype", "--", "exchtim", State.now(),
                "syomid", o.ref, "fillid", "", "valdate", "", "ordcrtria", "", "custmtxt", "", "oumsg", o.rejReason, "guiordid", o.no));
        subs.forEach((c, s) -> { if (s.orders && s.user.equalsIgnoreCase(o.uid)) send(c, msg); });
    }

    private static void send(WebSocket conn, List<?> data) {
        if (conn.isOpen()) conn.send(encode(Router.GSON.toJson(data)));
    }

    /** Base64 of the zlib-compressed (RFC 1950, Deflater defaults) UTF-8 text, as CompressDecompressStream.decompress undoes it. */
    static String encode(String text) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(bos)) { z.write(text.getBytes(StandardCharsets.UTF_8)); }
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
