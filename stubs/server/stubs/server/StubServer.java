package stubs.server;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the broker's servers (main API, research panel, KYC, IPO service, SMS gateway) and the
 * live feed, for the start and the tests. It runs in-process: {@link #start()} (idempotent) serves HTTP
 * on 127.0.0.1:8089 for every host (one router; no two hosts share a path) and the feed websocket on
 * 127.0.0.1:8090 path NestHtml5MobileInh/socket/stream. State is seeded from seed.json (class path) and
 * kept in memory: {@link #state()}; prices move on a one-second timer and the feed pushes them.
 *
 * HOW AN AREA ADDS ENDPOINTS
 *  1. Write stubs/server/stubs/server/&lt;Area&gt;Api.java (package stubs.server), a final class with
 *     {@code static void register(Router r)}.
 *  2. In register, one line per endpoint, path as in ApiInterface (no leading '/'):
 *       r.post("api/Area/Name", q -> ...)   main API: AES body in; the lambda returns the payload
 *                                            (Map/List/…, see Router.J.o) that goes out encrypted in Data
 *                                            of {Status:"OK",ErrorMessage:"",Data,Timestamp};
 *       r.plain("api/RPTradingo/Name", q -> ...)  research/IPO/KYC/SMS: JSON, form or query in, the payload
 *                                            out as plain JSON (a Router.Page goes out as its own type and
 *                                            bytes: a web page, a picture); "path/*" matches any rest of the path.
 *     Read the request with q.s("key", "otherSpelling") (keys are case-insensitive, "" when absent),
 *     q.need(..) (NOT OK when absent), q.d(..), q.i(..), q.user() (the user named by uid/UserId/…).
 *     Answer an error with {@code throw new Router.Fail("message")}: Status "NOT OK", ErrorMessage
 *     "message", Data = AES of {"stat":"Not_Ok","Emsg":"message"}. Compute every reply from
 *     StubServer.state() and the request; handlers run one at a time under the state's lock.
 *  3. Add the line {@code <Area>Api.register(r);} to {@link #register(Router)} below (one line per area).
 *  A path registered twice fails at start, so a collision shows at once.
 *
 * For tests: {@link #login(String)} opens a session as the login screens would (the userSessionId
 * value), {@link #reset()} reseeds the state, {@code state().pricesMove = false} holds prices still.
 */
public final class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 8089, FEED_PORT = 8090;
    /** Where the running copy leaves its stopper, so a copy in another class loader (Robolectric sandbox) can take over the ports. */
    private static final String STOPPER = "stubs.server.stop";

    private static State state;
    private static HttpServer http;
    private static Feed feed;
    private static ScheduledExecutorService timer;

    private StubServer() {}

    private static void register(Router r) {
        AuthApi.register(r);
        PrefsApi.register(r);
        WatchlistApi.register(r);
        ScripApi.register(r);
        OrderApi.register(r);
        PortfolioApi.register(r);
        FundsApi.register(r);
        MarketApi.register(r);
        AlertApi.register(r);
        ResearchApi.register(r);
        IpoApi.register(r);
        KycApi.register(r);
    }

    public static synchronized void start() {
        if (http != null) return;
        Properties p = System.getProperties();
        if (p.get(STOPPER) instanceof Runnable other) other.run();
        try {
            Router router = new Router();
            register(router);
            state();
            for (int i = 0; http == null; i++) {         // the port may still be held by another run on this machine
                try {
                    http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 64);
                } catch (java.net.BindException e) {
                    if (i == 0) System.err.println("stand-in server: port " + HTTP_PORT + " is busy, waiting up to " + waitSeconds() + " s");
                    if (i >= waitSeconds() * 4) throw e;
                    pause();
                }
            }
            http.createContext("/", router);
            http.setExecutor(Executors.newCachedThreadPool(daemon("stub-http")));
            http.start();
            waitFree(FEED_PORT);
            feed = new Feed(FEED_PORT);
            feed.start();
            timer = Executors.newSingleThreadScheduledExecutor(daemon("stub-prices"));
            timer.scheduleAtFixedRate(() -> {
                try { state().tick(); feed.pushAll(); } catch (RuntimeException e) { e.printStackTrace(); }
            }, 1, 1, TimeUnit.SECONDS);
            p.put(STOPPER, (Runnable) StubServer::stop);
        } catch (java.io.IOException e) {
            stop();
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (timer != null) timer.shutdownNow();
        if (http != null) http.stop(0);
        if (feed != null) try {
            feed.stop();
            // 1.3.0 closes its server channel but not the selector it is registered with, which keeps the port bound
            var selector = org.java_websocket.server.WebSocketServer.class.getDeclaredField("selector");
            selector.setAccessible(true);
            if (selector.get(feed) instanceof java.nio.channels.Selector sel) sel.close();
        } catch (Exception ignored) { }
        timer = null; http = null; feed = null;
        System.getProperties().remove(STOPPER);
    }

    public static synchronized State state() {
        if (state == null) state = new State();
        return state;
    }

    /** Drops every change: users, orders, prices… back to the seed, and the feed's subscriptions (a previous run's connections get nothing more). */
    public static synchronized void reset() { state = new State(); if (feed != null) feed.forget(); }

    static Feed feed() { return feed; }

    /** Opens a session for this user as ValidateAnswer does and returns its id (the app's userSessionId). */
    public static String login(String uid) {
        State st = state();
        synchronized (st) { return AuthApi.openSession(st, st.users.get(uid.toUpperCase())); }
    }

    /** Seconds to wait for a busy port (system property stubs.server.portWaitSeconds, default 180). */
    private static int waitSeconds() { return Integer.getInteger("stubs.server.portWaitSeconds", 180); }

    private static void pause() {
        try { Thread.sleep(250); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /** Until the port can be bound as the feed server binds it (no address reuse); the feed binds on its own thread. */
    private static void waitFree(int port) {
        for (int i = 0; i < waitSeconds() * 4; i++) {
            try (var s = new java.net.ServerSocket()) {
                s.setReuseAddress(false);
                s.bind(new InetSocketAddress(HOST, port));
                return;
            } catch (java.io.IOException e) {
                if (i == 0) System.err.println("stand-in server: port " + port + " is busy, waiting up to " + waitSeconds() + " s");
                pause();
            }
        }
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> { Thread t = new Thread(r, name); t.setDaemon(true); return t; };
    }

    /** Runs the stand-in on its own (java -cp … stubs.server.StubServer). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on http://" + HOST + ":" + HTTP_PORT + "/ and ws://" + HOST + ":" + FEED_PORT + Feed.PATH);
        Thread.currentThread().join();
    }
}
