/*
 * Keeps one shared market-feed socket for the whole process and drives its subscriptions through
 * static state. connect_to_server records the requested channel, then either opens a new
 * connection through connectFeed or, when the socket is already open, sends that channel's
 * requests (mw, an optional dp, two sfi, os, an optional hb). The client built in connectFeed
 * sends a cn request when it opens. It decodes and decompresses each incoming message, broadcasts
 * it, and turns order-status entries into notifications and saved orders. It also resends the mw
 * subscription once after a channel change. On close it clears the shared client and the open
 * flag, records a Disconnect request and may reconnect after a pause.
 */
package calvano.tradingo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calvano.trading.Utils.AppConfig;
import com.calvano.trading.Utils.MyPref;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.DefaultSSLWebSocketClientFactory;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calvano.tradingo.R;
import calvano.tradingo.view.login.LoginActivityNew;

public class WebsocketClient {
    /**
     * The single live client. connectFeed replaces it and onClose sets it to null, which sends the
     * next connect_to_server call down its no-client branch straight into connectFeed.
     */
    public static WebSocketClient mWebSocketClient;
    /**
     * Feed URI built by feedUrl. It is rebuilt on every connect_to_server call that gets past the
     * duplicate check, and by the four-argument connectFeed.
     */
    public static URI uri;
    /**
     * Channel of the last accepted connect_to_server call. A call with the same channel returns at
     * once without sending anything. Because it starts as "", a first call with an empty channel
     * also returns immediately.
     */
    public static String lastSubscribedPipeSymbol = "";
    /**
     * Set in onOpen and cleared in onClose. Every send in this class is guarded by it, except the
     * mw resend in onMessage.
     */
    public static Boolean ConnectionIsOpen = false;
    /**
     * Channel read by onMessage for its mw resend, so that request follows the latest
     * connect_to_server call rather than the channel captured when the client was built.
     */
    public static String exchangePipeSymbolGlobal = "";
    /**
     * Set by the overloads of connect_to_server. The market-depth flag is cleared once a dp
     * request has been built, whether or not it was sent. The heartbeat flag is assigned only by
     * connect_to_server_heartBeat, so it stays as last given.
     */
    public static Boolean isMarketDepthGlobal = false, isHeartBeatGlobal = false;
    public static String url = "wss://feed.example/NestHtml5MobileInh/socket/stream";
    public static int position = 0;
    /**
     * Reset to false when connect_to_server accepts a new channel. onMessage resends mw while it
     * is false and then sets it true, so only the first foreground message after a channel change
     * triggers the resend. unsubscribeFeed sets it true so that no resend follows.
     */
    public static boolean sent = false;
    /**
     * Raw text of the latest message received in the foreground. It is reset to empty when
     * connect_to_server uses an existing client and when a connection opens.
     */
    public static String onMessageCheckString = "";

    // The feed sits beside the API server named by R.string.server_base_url: same host, next port,
    // over wss when the server is reached over https.
    private static String feedUrl(Context context) throws URISyntaxException {
        URI base = new URI(context.getString(R.string.server_base_url));
        return ("https".equals(base.getScheme()) ? "wss://" : "ws://") + base.getHost() + ":" + (base.getPort() + 1) + "/NestHtml5MobileInh/socket/stream";
    }

    // masks the session token so it does not end up in the log
    private static String hideToken(String data, String token) {
        // An empty token has to be skipped, because replace with an empty target would insert the
        // mask between every character of the data.
        if (token == null || token.isEmpty()) {
            return data;
        }
        // Every occurrence of the token is masked, not just the first.
        return data.replace(token, "***");
    }

    /**
     * This sends an mw request with an empty channel, and only when the connection is open and
     * userId is non-empty. Setting sent stops onMessage from resubscribing afterwards, and clearing
     * lastSubscribedPipeSymbol lets a later connect_to_server subscribe the same symbol again.
     */
    public static void unsubscribeFeed(String p, String userSessionId, String userId) {

        // The request is built and logged even when the guard below stops it from being sent.
        String sendData = "{\"channel\": \"" + "" + "\", \"task\": \"mw\", \"acctid\": \"" + userId + "\"" + "," +
                "\"user\": \"" + userId + "\", \"token\": \"" + userSessionId + "\"}";
        Log.e("Data1", hideToken(sendData, userSessionId));
        // When the socket is closed or userId is empty, nothing is sent and both sent and
        // lastSubscribedPipeSymbol keep their values.
        if (ConnectionIsOpen && !userId.equals("")) {
            mWebSocketClient.send(sendData);
            sent = true;
            lastSubscribedPipeSymbol = "";
        }

    }

    /**
     * Stores the heartbeat flag in the static field before delegating, so the four-argument
     * connect_to_server appends an hb request. The parameter named lastSubscribedPipeSymbol is the
     * channel to subscribe, and it shadows the static field of the same name.
     */
    public static void connect_to_server_heartBeat(Context context, String lastSubscribedPipeSymbol,
                                                   String userSessionId, String userId, Boolean isHeartBeatGlobal
    ) throws InterruptedException, NoSuchAlgorithmException {
        Log.e("HeartBeatSent", "true");
        WebsocketClient.isHeartBeatGlobal = isHeartBeatGlobal;
        connect_to_server(context, lastSubscribedPipeSymbol, userSessionId, userId);
    }

    /**
     * Stores the market-depth flag before delegating. If the channel equals the last one, the
     * delegate returns early and the flag stays set until a later accepted call builds a dp
     * request.
     */
    public static void connect_to_server(Context context, String lastSubscribedPipeSymbol,
                                         String userSessionId, String userId, Boolean isMarketDepthGlobal
    ) throws InterruptedException, NoSuchAlgorithmException {
        WebsocketClient.isMarketDepthGlobal = isMarketDepthGlobal;
        connect_to_server(context, lastSubscribedPipeSymbol, userSessionId, userId);
    }

    /**
     * There are three paths. With no client, or with a client whose socket is not open,
     * connectFeed builds a new connection. With an open socket and a non-empty userid, the
     * subscription requests are sent directly. Exceptions while sending fall back to connectFeed.
     */
    public static void connect_to_server(Context context, String exchangePipeSymbol,
                                         String userSessionId, String userid) throws InterruptedException, NoSuchAlgorithmException {

        // Example: two calls in a row with the same channel both pass through here, and the second
        // one returns without any network traffic. The same channel is only tried again after a
        // different one, or after unsubscribeFeed clears the field.
        if (lastSubscribedPipeSymbol.equals(exchangePipeSymbol)) {
            return;
        }
        // These are recorded before any connection attempt, so onMessage's resend on a new client
        // already targets this channel.
        lastSubscribedPipeSymbol = exchangePipeSymbol;
        sent = false;

        exchangePipeSymbolGlobal = exchangePipeSymbol;
        try {
            // If the URI cannot be parsed, the method returns with the channel already recorded,
            // so a repeat call with that channel stops at the duplicate check.
            uri = new URI(feedUrl(context));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (mWebSocketClient != null) {
            onMessageCheckString = "";
            try {
                String sendData = "{\"channel\": \"" + exchangePipeSymbol + "\", \"task\": \"mw\", \"acctid\": \"" + userid + "\"" + ", " +
                        "\"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";

                try {
                    // A client that exists but is not open is replaced by a new one. The channel
                    // then reaches the server through the mw resend that onMessage makes while
                    // sent is false.
                    if (!ConnectionIsOpen) {
                        connectFeed(context, uri, userid, userSessionId, exchangePipeSymbol);

                    } else if (!userid.equals("")) {
                        Log.e("SendData>>>", hideToken(sendData, userSessionId));
                        mWebSocketClient.send(sendData);
                        if (userid.equals("")) {
                            Log.e("WebSocketJSON", "UserIDBlank");
                        } else {
                            // The subscription is recorded through AppConfig with the full request
                            // text. Only the log line has the token masked.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("UserId", userid);
                            jsonObject.put("RequestType", "Subscribe");
                            jsonObject.put("JsonObject", sendData);
                            jsonObject.put("Source", "Mob");
                            Log.e("WebSocketJSON", hideToken(jsonObject.toString(), userSessionId));
                            AppConfig.Companion.saveFeedRequest(context, jsonObject);
                        }

                    }
                } catch (AssertionError e) {
                    Log.e("AssertionError", "Occured");
                }

                try {
                    // The dp request is built only when the flag is set. The flag is cleared right
                    // after, even if the guard stopped the send.
                    if (isMarketDepthGlobal) {
                        String sendData2 = "{\"channel\": \"" + exchangePipeSymbol + "\"," +
                                " \"task\": \"dp\", \"acctid\": \"" + userid + "\", \"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";
                        try {
                            if (ConnectionIsOpen && !userid.equals("")) {
                                Log.e("SendData>>>", hideToken(sendData2, userSessionId));

                                mWebSocketClient.send(sendData2);
                            }
                        } catch (AssertionError e) {
                            Log.e("AssertionError", "Occured");
                        }
                        isMarketDepthGlobal = false;
                    }

                    // sfi request for the chosen channel, sent only on an open socket with a
                    // non-empty userid, like the other requests here.
                    String sendData1 = "{\"channel\": \"" + exchangePipeSymbol + "\", \"task\": \"sfi\", \"" +
                            "acctid\": \"" + userid + "\", \"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";
                    try {
                        if (ConnectionIsOpen && !userid.equals("")) {
                            Log.e("SendData>>>", hideToken(sendData1, userSessionId));

                            mWebSocketClient.send(sendData1);

                        }
                    } catch (AssertionError e) {
                        Log.e("AssertionError", "Occured");
                    }
                    // A second sfi request covering a fixed list of channels in exchange|name
                    // pairs. It is repeated on every accepted channel change.
                    String sendData3 = "{\"channel\": \"" + "" +
                            "nse_cm|Nifty Bank|nse_cm|Nifty CPSE|nse_cm|Nifty Pharma|nse_cm|Nifty SML100 Free|nse_cm|Nifty MID100 Free|nse_cm|Nifty GS Compsite|nse_cm|Nifty GS 15YrPlus|nse_cm|Nifty GS 11 15Yr|nse_cm|Nifty GS 4 8Yr|nse_cm|Nifty GS 10Yr Cln|nse_cm|Nifty GS 10Yr|nse_cm|Nifty GS 8 13Yr|nse_cm|INDIA VIX|nse_cm|LIX 15|nse_cm|CNX Media|nse_cm|Nifty PSE|nse_cm|Nifty FMCG|nse_cm|Nifty Auto|nse_cm|Nifty 50|nse_cm|Nifty50 USD|nse_cm|Nifty 500|nse_cm|Nifty Next 50|nse_cm|Nifty Midcap 100|nse_cm|Nifty IT|nse_cm|Nifty 200|nse_cm|Nifty 100" +
                            "|" +
                            "bse_cm|DOLLEX-100|bse_cm|BSE-100|bse_cm|SENSEX|bse_cm|BSE METAL|bse_cm|BSE IT|bse_cm|BSE HC|bse_cm|BSE FMCG|bse_cm|BSE CD|bse_cm|BSE CG|bse_cm|BSE BANKEX|bse_cm|BSE AUTO|bse_cm|BSE PSU|bse_cm|BSE TECk|bse_cm|BSESMLCAP|bse_cm|BSEMIDCAP|bse_cm|BSE-500|bse_cm|DOLLEX-200|bse_cm|BSE-200" +
                            "\", \"task\": \"sfi\", \"acctid\": \"" + userid + "\", \"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";
                    try {
                        if (ConnectionIsOpen && !userid.equals("")) {
                            Log.e("SendData>>>", hideToken(sendData3, userSessionId));

                            mWebSocketClient.send(sendData3);
                        }
                    } catch (AssertionError e) {
                        Log.e("AssertionError", "Occured");
                    }
                    // os request with an empty channel, sent under the same guard.
                    String sendData4 = "{\"channel\": \"" + "" + "\", \"task\": \"os\", " +
                            "\"acctid\": \"" + userid + "\", \"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";
                    try {
                        if (ConnectionIsOpen && !userid.equals("")) {
                            Log.e("SendData>>>Order", hideToken(sendData4, userSessionId));

                            mWebSocketClient.send(sendData4);
                        }
                    } catch (AssertionError e) {
                        Log.e("AssertionError", "Occured");
                    }

                    String sendData5 = "{\"channel\": \"" + "" + "\", \"task\": \"os\", " +
                            "\"acctid\": \"" + userid + "\", \"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";
                    try {
                        if (ConnectionIsOpen && !userid.equals("")) {
                            Log.e("SendData>>>Order", hideToken(sendData5, userSessionId));

                            mWebSocketClient.send(sendData5);
                        }
                    } catch (AssertionError e) {
                        Log.e("AssertionError", "Occured");
                    }

                    // The hb request is sent only while the heartbeat flag is set.
                    if (isHeartBeatGlobal) {
                        String sendData6 = "{\"channel\": \"" + "" + "\", \"task\": \"hb\", " +
                                "\"acctid\": \"" + userid + "\", \"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";
                        try {
                            if (ConnectionIsOpen && !userid.equals("")) {
                                Log.e("SendData>>>Order", hideToken(sendData6, userSessionId));

                                mWebSocketClient.send(sendData6);
                            }
                        } catch (AssertionError e) {
                            Log.e("AssertionError", "Occured");
                        }
                    }

                } catch (Exception e) {
                    // Any exception while building or sending falls back to opening a fresh
                    // connection. Failures of that attempt are swallowed, so the caller sees a
                    // normal return.
                    try {
                        connectFeed(context, uri, userid, userSessionId, exchangePipeSymbol);
                    } catch (Exception e1) {
                    } catch (AssertionError e1) {
                    }
                } catch (AssertionError e) {

                }
            } catch (Exception e) {
                try {
                    connectFeed(context, uri, userid, userSessionId, exchangePipeSymbol);
                } catch (Exception e1) {
                } catch (AssertionError e1) {
                }
            } catch (AssertionError e) {
            }
        } else {
            // This is the first-call path when no client exists. Errors from connectFeed are
            // swallowed here too.
            try {
                connectFeed(context, uri, userid, userSessionId, exchangePipeSymbol);
            } catch (Exception e) {
            } catch (AssertionError e) {
            }
        }
    }

    /**
     * This builds the feed URI from the server setting and delegates. An invalid URI is only printed, and no
     * connection is attempted.
     */
    public static void connectFeed(Context context, String userid, String userSessionId, String exchangePipeSymbol) throws NoSuchAlgorithmException, InterruptedException {

        try {
            uri = new URI(feedUrl(context));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        connectFeed(context, uri, userid, userSessionId, exchangePipeSymbol);
    }

    /**
     * Builds a new client that captures userid, userSessionId, exchangePipeSymbol and uri1.
     * onOpen, onMessage and onClose reuse these captured values, including for reconnects. It then
     * connects only if the connection is neither connecting nor closed.
     */
    public static void connectFeed(Context context, URI uri1, String userid, String userSessionId, String exchangePipeSymbol) throws NoSuchAlgorithmException, InterruptedException {

        mWebSocketClient = new WebSocketClient(uri1, new Draft_17()) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                // The flag is set before the guard below reads it, so the cn request is sent
                // whenever userid is non-empty.
                ConnectionIsOpen = true;
                Log.e("Websocket", "Opened");
                String sendUserData = "{\"channel\": \"" + "" + "\", \"task\": \"cn\", \"" +
                        "acctid\": \"" + userid + "\"" + "," +
                        "\"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";
                onMessageCheckString = "";
                try {
                    if (ConnectionIsOpen && !userid.equals("")) {
                        Log.e("RequestData", hideToken(sendUserData, userSessionId));
                        mWebSocketClient.send(sendUserData);
                    }

                    if (userid.equals("")) {
                        Log.e("WebSocketJSON", "UserIDBlank");
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("UserId", userid);
                        // A Connect record holding the cn request is saved only for a non-empty
                        // userid.
                        jsonObject.put("RequestType", "Connect");
                        jsonObject.put("JsonObject", sendUserData);
                        jsonObject.put("Source", "Mob");
                        Log.e("WebSocketJSON", hideToken(jsonObject.toString(), userSessionId));
                        AppConfig.Companion.saveFeedRequest(context, jsonObject);
                    }
                } catch (Exception e) {
                } catch (AssertionError e) {
                    Log.e("AssertionError", "Occured");
                }

            }

            @Override
            public void onCloseInitiated(int code, String reason) {
                // The super call keeps the library's own close handling. Only the reason is
                // logged.
                super.onCloseInitiated(code, reason);
                Log.e("Session closed", reason);

            }

            @Override
            public void onMessage(String message) {
                // Messages that arrive while the app is in the background are dropped entirely,
                // including the resend step, so sent stays false until a foreground message
                // arrives.
                if (!MyApp.isAppInBackground) {
                    Log.i("OnMessageRecieved>>>", message.toString());
                    onMessageCheckString = message.toString();
                    try {

                        // The text is decoded with Base64.decode using flag 0, then decompressed
                        // by CompressDecompressStream and read as UTF-8. The
                        // UnsupportedEncodingException from getBytes is caught at the outer
                        // handler.
                        byte[] base64decodedBytes = Base64.decode(message.getBytes("UTF-8"), 0);
                        String s = new String(CompressDecompressStream.decompress(base64decodedBytes), StandardCharsets.UTF_8);
                        System.out.println("OnMessaage2---" + s.length() + ">>>>" + s);

                        try {
                            // broadcast the decoded feed

                            Log.e("Message2", "" + s);
                            // Every decoded message is broadcast with action "return.liveFeed",
                            // carrying the text in "data" and "getLiveFeed" in "method".
                            Intent intent = new Intent("return.liveFeed");
                            intent.putExtra("data", "" + s);
                            intent.putExtra("method", "getLiveFeed");
                            try {
                                // The background flag is checked again because it can change while
                                // the message is being decoded.
                                if (!MyApp.isAppInBackground) {
                                    Log.e("SendDataFeed", "" + s.length());
                                    context.sendBroadcast(intent);
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // Only messages that contain "osf" are parsed as a JSON array.
                                // Within them, only entries whose name is "osf" produce a
                                // notification and a saved order.
                                if (s.contains("osf")) {

                                    // A message that contains "osf" but is not a JSON array throws
                                    // JSONException, which is logged and skips the rest of the
                                    // message. The same happens when an "osf" entry has no "os"
                                    // key, because getString throws. Entries after the failing one
                                    // are not processed.
                                    JSONArray jsonArray = new JSONArray(s);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject orderFeedJSON = jsonArray.getJSONObject(i);
                                        String name = "";
                                        String title = "";
                                        String guiOrderId = "";
                                        if (orderFeedJSON.has("name")) {
                                            name = orderFeedJSON.getString("name");
                                            if (name.equals("osf")) {
                                                // The title, the text and guiOrderId all come from
                                                // the "os" value.
                                                title = orderFeedJSON.getString("os");
                                                String message1 = orderFeedJSON.getString("os");
                                                guiOrderId = orderFeedJSON.getString("os");

                                                NotificationManager notificationManager =
                                                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                                Notification notification = new Notification.Builder(context)
                                                        .setContentTitle(title)
                                                        .setContentText(message1)
                                                        .setContentTitle(guiOrderId)
                                                        .setSmallIcon(R.drawable.dark_arrow_one).build();
                                                // With FLAG_AUTO_CANCEL, the notification is
                                                // dismissed when the user taps it.
                                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                                // A fixed id of 0 means each new order notification
                                                // replaces the previous one instead of stacking.
                                                notificationManager.notify(0, notification);

                                                // Short feed keys are mapped to descriptive names.
                                                // optString returns "" for a missing key, so absent
                                                // fields leave blanks rather than raising an error.
                                                JSONObject orderJSON = new JSONObject();
                                                orderJSON.put("OSFName", orderFeedJSON.optString("name"));
                                                orderJSON.put("TransactionType", orderFeedJSON.optString("tt"));
                                                orderJSON.put("AccountId", orderFeedJSON.optString("a"));
                                                orderJSON.put("UserId", userid);
                                                orderJSON.put("Quantity", orderFeedJSON.optString("qtf"));
                                                orderJSON.put("Price", orderFeedJSON.optString("ptf"));
                                                orderJSON.put("OrderStatus", orderFeedJSON.optString("os"));
                                                orderJSON.put("PriceType", orderFeedJSON.optString("pt"));
                                                orderJSON.put("NestOrderNumber", orderFeedJSON.optString("non"));
                                                orderJSON.put("FilledQuantity", orderFeedJSON.optString("fs"));
                                                orderJSON.put("UnfilledSize", orderFeedJSON.optString("uf"));
                                                orderJSON.put("OrderDuration", orderFeedJSON.optString("od"));
                                                orderJSON.put("ReportType", orderFeedJSON.optString("rpt"));
                                                orderJSON.put("TokenOrSymbol", orderFeedJSON.optString("tk"));
                                                orderJSON.put("ExchangeOrderId", orderFeedJSON.optString("eoi"));
                                                orderJSON.put("TradingSymbol", orderFeedJSON.optString("ts"));
                                                orderJSON.put("RequestId", orderFeedJSON.optString("reqid"));
                                                orderJSON.put("DisclosedQuantity", orderFeedJSON.optString("discqty"));
                                                orderJSON.put("TradePrice", orderFeedJSON.optString("fillprc"));
                                                orderJSON.put("TriggerPrice", orderFeedJSON.optString("trigprc"));
                                                orderJSON.put("OrderGenerationType", orderFeedJSON.optString("ordgentype"));
                                                orderJSON.put("ExchangeTimestamp", orderFeedJSON.optString("exchtim"));
                                                orderJSON.put("SymOrderId", orderFeedJSON.optString("syomid"));
                                                orderJSON.put("TradeId", orderFeedJSON.optString("fillid"));
                                                orderJSON.put("ValidDate", orderFeedJSON.optString("valdate"));
                                                orderJSON.put("OrderCritirea", orderFeedJSON.optString("ordcrtria"));
                                                orderJSON.put("CustomText", orderFeedJSON.optString("custmtxt"));
                                                orderJSON.put("OrderUserMessage", orderFeedJSON.optString("oumsg"));
                                                orderJSON.put("GuiOrderId", orderFeedJSON.optString("guiordid"));
                                                // The notification has already been shown by this
                                                // point. The dashboard broadcast and the saved order
                                                // happen only for a non-empty userid.
                                                if (!userid.equals("")) {
                                                    Intent updateDashboard = new Intent("update.dashboard");
                                                    updateDashboard.putExtra("data", "");
                                                    updateDashboard.putExtra("method", "UpdateDashboard");
                                                    context.sendBroadcast(updateDashboard);
                                                    AppConfig.Companion.saveOrder(context, orderJSON);
                                                }
                                            }

                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("orderJSON", e.getMessage());
                            }
                        } catch (Exception e) {
                            // Any other exception from building or sending the broadcast or from
                            // order handling, such as a null getMessage or a NullPointerException,
                            // is treated as a logged-out session. A toast is shown and the login
                            // screen is started.
                            Log.e("ERRR", e.getMessage());
                            Toast.makeText(context, "You are logged out", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(context, LoginActivityNew.class);
                            context.startActivity(intent);
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.e("ErrorUnsupported", e.getMessage());
                    }

                    // This runs once per channel change, on the first foreground message. The mw
                    // request uses the global channel, while the dp request below uses the channel
                    // captured when this client was built.
                    if (!sent) {
                        String sendData2 = "{\"channel\": \"" + exchangePipeSymbolGlobal + "\", \"task\": \"mw\", \"acctid\": \"" + userid + "\"" + ", " +
                                "\"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";
                        mWebSocketClient.send(sendData2);
                        if (isMarketDepthGlobal) {
                            String sendData3 = "{\"channel\": \"" + exchangePipeSymbol + "\"," +
                                    " \"task\": \"dp\", \"acctid\": \"" + userid + "\", \"user\": \"" + userid + "\", \"token\": \"" + userSessionId + "\"}";
                            Log.e("SendData>>>", hideToken(sendData3, userSessionId));
                            try {
                                if (ConnectionIsOpen && !userid.equals("")) {
                                    Log.e("SendData>>>", hideToken(sendData3, userSessionId));
                                    mWebSocketClient.send(sendData3);
                                }
                            } catch (AssertionError e) {
                                Log.e("AssertionError", "Occured");
                            }
                            isMarketDepthGlobal = false;
                        }

                        String sendData3 = "nse_cm|Nifty Bank|nse_cm|Nifty CPSE|nse_cm|Nifty Pharma|nse_cm|Nifty SML100 Free|nse_cm|Nifty MID100 Free|nse_cm|Nifty GS Compsite|nse_cm|Nifty GS 15YrPlus|nse_cm|Nifty GS 11 15Yr|nse_cm|Nifty GS 4 8Yr|nse_cm|Nifty GS 10Yr Cln|nse_cm|Nifty GS 10Yr|nse_cm|Nifty GS 8 13Yr|nse_cm|INDIA VIX|nse_cm|LIX 15|nse_cm|CNX Media|nse_cm|Nifty PSE|nse_cm|Nifty FMCG|nse_cm|Nifty Auto|nse_cm|Nifty 50|nse_cm|Nifty50 USD|nse_cm|Nifty 500|nse_cm|Nifty Next 50|nse_cm|Nifty Midcap 100|nse_cm|Nifty IT|nse_cm|Nifty 200|nse_cm|Nifty 100" +
                                "|" +
                                "bse_cm|DOLLEX-100|bse_cm|BSE-100|bse_cm|SENSEX|bse_cm|BSE METAL|bse_cm|BSE IT|bse_cm|BSE HC|bse_cm|BSE FMCG|bse_cm|BSE CD|bse_cm|BSE CG|bse_cm|BSE BANKEX|bse_cm|BSE AUTO|bse_cm|BSE PSU|bse_cm|BSE TECk|bse_cm|BSESMLCAP|bse_cm|BSEMIDCAP|bse_cm|BSE-500|bse_cm|DOLLEX-200|bse_cm|BSE-200";
                        // Setting the flag stops later messages from resending until
                        // connect_to_server picks a new channel.
                        sent = true;
                    }
                }
            }

            @Override
            public void onWebsocketPing(WebSocket conn, Framedata f) {
                // The super call keeps the library's reply to the ping.
                super.onWebsocketPing(conn, f);
                Log.e("onWebsocketPing", "");
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Clearing both fields makes the next connect_to_server call take the connectFeed
                // path.
                ConnectionIsOpen = false;
                mWebSocketClient = null;
                Log.e("Websocket", "" + code + ": " + "Closed " + reason);
                try {
                    if (userid.equals("")) {
                        Log.e("WebSocketJSON", "UserIDBlank");
                    } else {
                        // The Disconnect record carries an empty request text, so there is no
                        // token to mask in its log line.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("UserId", userid);
                        jsonObject.put("RequestType", "Disconnect");
                        jsonObject.put("JsonObject", "");
                        jsonObject.put("Source", "Mob");
                        Log.e("WebSocketJSON", jsonObject.toString());
                        AppConfig.Companion.saveFeedRequest(context, jsonObject);
                    }
                    // A reconnect happens five seconds after the close, so an unreachable server is
                    // not retried in a tight loop, and only when a non-empty "expires" preference
                    // is stored and the app is in the foreground at that time. It reuses the same
                    // URI and the credentials captured by this client.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    if (!MyPref.Companion.getValueFromSharedPrefrence(context, "expires").equals("")) {
                        if (!MyApp.isAppInBackground)
                            connectFeed(context, uri1, userid, userSessionId, exchangePipeSymbol);
                    }
                } catch (Exception e) {

                } catch (AssertionError e) {

                }
            }

            @Override
            public void onError(Exception ex) {
                // Errors are only logged here. The open flag and the shared client are changed
                // only by onOpen and onClose.
                Log.e("Websocket", "Error " + ex.getMessage());
            }
        };
        // A client that is already connecting is left alone. A closed one is only logged and not
        // retried here. Only a client in neither state gets the connect call below.
        if (mWebSocketClient.getConnection().isConnecting()) {

        } else if (mWebSocketClient.getConnection().isClosed()) {
            Log.e("Connection is closed", "Websocket");
        } else {
            try {
                SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                SSLContext sslContext = SSLContext.getDefault();
                // The SSL factory built from the default SSLContext is installed only for wss
                // URIs, and ws URIs connect over a plain socket.
                if ("wss".equals(uri1.getScheme()))
                    mWebSocketClient.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(sslContext));
                // connectBlocking waits until the handshake succeeds or fails, so whichever thread
                // calls connectFeed, including onClose's reconnect, is held for that time. Any
                // failure is swallowed.
                mWebSocketClient.connectBlocking();
            } catch (Exception e) {
            } catch (AssertionError e) {
                Log.e("AssertionError", "Occured" );
            }
        }
    }
}
