// Stand-in for the app's IM server (the real one can't be had): a plain-socket server on 127.0.0.1
// speaking the app's framing (im.sdk.codec.MessageCodec: 4-byte big-endian body length, packet type,
// format, CRLF, JSON body). It opens each connection with a HeartbeatReq, answers heartbeats,
// authenticates AuthRequests against the IM accessTokens of the backend stand-in's sessions, relays
// the messages the backend's writes make for other users (a like, a comment, a follow), and kicks a
// connection off when its user logs in again elsewhere.
package backend;

import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImServer {

    /** Packet types (im.sdk.constant.PacketType). */
    static final int CONTENT_LIST = 2, RESPONSE = 3, HEARTBEAT_REQ = 4, HEARTBEAT_RESP = 5, AUTH = 6, SYS_CMD = 7;
    /** SysCMD error codes (im.sdk.constant.ErrorCode). */
    static final int AUTH_FAILED = -1, KICK_OFF = -4;
    /** Content type of the app's system notifications (ImSdkHelper.handleCommand). */
    static final int CONTENT_TYPE_SYSTEM = 403;
    static final int MESSAGE_TYPE_NOTIFICATION = 9;

    private final ServerSocket server;
    private final Store store;
    private final AtomicInteger seq = new AtomicInteger();
    /** Logged-in connections by user id. */
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    /** Store rows the relay has already looked at (the seed's rows count as seen). */
    private final Set<JsonObject> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private volatile boolean running = true;

    private ImServer(Store store) throws IOException {
        this.store = store;
        this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        synchronized (store) {
            for (String t : new String[]{"votes", "comments", "follows"}) {
                seen.addAll(store.table(t));
            }
        }
        daemon(this::acceptLoop, "im-accept");
        daemon(this::relayLoop, "im-relay");
    }

    static ImServer start(Store store) throws IOException {
        return new ImServer(store);
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return server.getLocalPort();
    }

    /** True while the user has a logged-in connection. */
    public boolean isOnline(String userId) {
        return userId != null && online.containsKey(userId);
    }

    /** Heartbeats (type 4) received from the user's current connection. */
    public int heartbeatsFrom(String userId) {
        Conn c = userId == null ? null : online.get(userId);
        return c == null ? 0 : c.heartbeats;
    }

    /** Drops the user's connection as a network failure would (the app is to reconnect). */
    public boolean drop(String userId) {
        Conn c = userId == null ? null : online.get(userId);
        if (c != null) {
            c.close();
        }
        return c != null;
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Conn c : online.values()) {
            c.close();
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Conn c = new Conn(server.accept());
                daemon(c::run, "im-conn");
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- connections -------------------------------------------------------------------------

    private final class Conn {
        final Socket socket;
        String userId;
        String accessToken;
        volatile int heartbeats;
        /** seq of a content list sent → the imMessages rows in it, until the app acknowledges. */
        final Map<Integer, List<JsonObject>> unacked = new ConcurrentHashMap<>();

        Conn(Socket socket) {
            this.socket = socket;
        }

        /** True while the row waits in a content list this connection has not acknowledged. */
        boolean pending(JsonObject row) {
            for (List<JsonObject> rows : unacked.values()) {
                for (JsonObject r : rows) {
                    if (r == row) {
                        return true;
                    }
                }
            }
            return false;
        }

        void run() {
            try {
                JsonObject hello = new JsonObject();
                hello.addProperty("S", seq.incrementAndGet());
                hello.addProperty("P", String.valueOf(System.currentTimeMillis() * 1000000L));
                send(HEARTBEAT_REQ, hello);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running) {
                    int length = in.readInt();
                    int type = in.readByte();
                    in.readByte(); // format: the app only sends plain text
                    while (in.readByte() != '\r' || in.readByte() != '\n') {
                        // skip to the CRLF that ends the header
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    handle(type, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            } catch (IOException | RuntimeException e) {
                // connection gone or unreadable: end it
            } finally {
                close();
            }
        }

        void handle(int type, JsonObject body) throws IOException {
            switch (type) {
                case HEARTBEAT_REQ:
                    heartbeats++;
                    send(HEARTBEAT_RESP, body);
                    break;
                case AUTH:
                    auth(body);
                    break;
                case RESPONSE: // the app's acknowledgement of a content list
                    List<JsonObject> rows = unacked.remove(body.has("S") ? body.get("S").getAsInt() : -1);
                    if (rows != null) {
                        synchronized (store) {
                            for (JsonObject row : rows) {
                                row.addProperty("delivered", true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /** Checks {"P":{"U","C","T"},"AT"} against the user's IM accessTokens; answers a Response of the same seq. */
        void auth(JsonObject body) throws IOException {
            JsonObject p = body.has("P") ? body.getAsJsonObject("P") : new JsonObject();
            String user = str(p, "U");
            String cookie = str(p, "C");
            String match = null;
            for (String token : ImRoutes.accessTokens(store, user)) {
                String expected = body.has("AT") && body.get("AT").getAsInt() == 2 ? token
                        : ImRoutes.md5(user + token + str(p, "T"));
                if (expected.equals(cookie)) {
                    match = token;
                }
            }
            JsonObject resp = new JsonObject();
            resp.add("S", body.get("S"));
            resp.addProperty("EC", match == null ? AUTH_FAILED : 0);
            resp.addProperty("EM", match == null ? "Auth failed." : "Success");
            send(RESPONSE, resp);
            if (match != null) {
                userId = user;
                accessToken = match;
                Conn old = online.put(user, this);
                if (old != null && old != this) {
                    old.close();
                }
                deliver(this, true);
            }
        }

        synchronized void send(int type, JsonObject body) throws IOException {
            byte[] json = ascii(Backend.GSON.toJson(body)).getBytes(StandardCharsets.US_ASCII);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            buf.write(new byte[]{(byte) (json.length >>> 24), (byte) (json.length >>> 16), (byte) (json.length >>> 8), (byte) json.length});
            buf.write(type);
            buf.write(0);
            buf.write('\r');
            buf.write('\n');
            buf.write(json);
            OutputStream out = socket.getOutputStream();
            out.write(buf.toByteArray());
            out.flush();
        }

        void close() {
            if (userId != null) {
                online.remove(userId, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** The app frames by String.length(), so the body is kept to ASCII with \\u escapes. */
    static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char ch : json.toCharArray()) {
            if (ch < 128) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /** Sends the user's undelivered imMessages as one ContentMessageList ("O" 1 for the batch kept while offline). */
    private void deliver(Conn c, boolean offline) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonObject m : store.table("imMessages")) {
                if (c.userId.equals(str(m, "toUserId")) && !m.get("delivered").getAsBoolean() && !c.pending(m)) {
                    rows.add(m);
                }
            }
        }
        if (rows.isEmpty()) {
            return;
        }
        JsonObject body = new JsonObject();
        int s = seq.incrementAndGet();
        body.addProperty("S", s);
        body.addProperty("O", offline ? 1 : 0);
        JsonArray list = new JsonArray();
        for (JsonObject m : rows) {
            JsonObject msg = new JsonObject();
            msg.addProperty("uuid", str(m, "uuid"));
            msg.addProperty("conversationId", "system");
            msg.addProperty("messageType", MESSAGE_TYPE_NOTIFICATION);
            msg.addProperty("timestamp", m.get("timestamp").getAsLong());
            JsonObject payload = new JsonObject();
            payload.addProperty("contentType", CONTENT_TYPE_SYSTEM);
            payload.addProperty("contentSonType", str(m, "contentSonType"));
            payload.addProperty("content", str(m, "content"));
            msg.add("payload", payload);
            list.add(msg);
        }
        body.add("M", list);
        c.unacked.put(s, rows);
        try {
            c.send(CONTENT_LIST, body);
        } catch (IOException e) {
            c.close();
        }
    }

    // ---- relay -------------------------------------------------------------------------------

    /** Every 200 ms: turns new likes, comments and follows into imMessages, delivers, checks logins elsewhere. */
    private void relayLoop() {
        while (running) {
            try {
                Thread.sleep(200);
                synchronized (store) {
                    for (JsonObject v : newRows("votes")) {
                        ImRoutes.likeMessage(store, v);
                    }
                    for (JsonObject c : newRows("comments")) {
                        ImRoutes.replyMessage(store, c);
                    }
                    for (JsonObject f : newRows("follows")) {
                        ImRoutes.followMessage(store, f);
                    }
                }
                for (Conn c : online.values()) {
                    String latest = ImRoutes.latestAccessToken(store, c.userId);
                    if (latest != null && !latest.equals(c.accessToken)) {
                        kick(c, KICK_OFF, "Logged in on another device.");
                    } else {
                        deliver(c, false);
                    }
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // a bad row must not stop the relay
            }
        }
    }

    private List<JsonObject> newRows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (seen.add(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** SysCMD {"CT":1,"P":{"EC":code,"EM":msg}}, then the connection ends. */
    private void kick(Conn c, int code, String msg) {
        JsonObject payload = new JsonObject();
        payload.addProperty("EC", code);
        payload.addProperty("EM", msg);
        JsonObject body = new JsonObject();
        body.addProperty("S", seq.incrementAndGet());
        body.addProperty("CT", 1);
        body.add("P", payload);
        try {
            c.send(SYS_CMD, body);
        } catch (IOException ignored) {
            // closing anyway
        }
        online.remove(c.userId, c);
    }
}
