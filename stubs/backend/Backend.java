// Stand-in for the app store's backend (the real server can't be had): a small in-memory HTTP
// server on com.sun.net.httpserver, seeded from stubs/backend/seed.json. It answers the app's
// Retrofit paths (api/...) with the envelope the app reads ({"errcode","errmsg","data"}) and serves
// static files under /files/ from stubs/backend/files/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Backend {

    /** Error codes (errcode) the app's screens react to. */
    public static final int ERR_PARAM = 1000;      // missing or malformed parameter (generic failure)
    public static final int ERR_TOKEN = 2000;      // unknown / expired token (not logged in)
    public static final int ERR_ACCOUNT = 2001;    // mobile not registered, already registered, no such user
    public static final int ERR_LOGIN = 2130;      // login failed: wrong password or SMS code
    public static final int ERR_CAPTCHA = 3060;    // wrong or missing SMS code (register / password recovery)
    public static final int ERR_NO_ROUTE = 4040;   // path the stand-in does not serve

    /** DES parameters of the app's protocol (com.evmebex.android.lib.utils.DESUtils and its callers). */
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    static final String DES_IV = "XXXXXXXX";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: turns a request into the envelope's data (never null) or throws ApiError. */
    public interface Handler {
        Object handle(Req req);
    }

    /** A failure answered as {"errcode":code,"errmsg":msg,"data":null}: any data type reads it. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The parsed request: query and form fields merged, headers, and the caller's session. */
    public static final class Req {
        public final String path;
        public final Store store;
        final Map<String, String> params;
        final HttpExchange exchange;
        /** The request body as sent (also when it is not a form, e.g. an uploaded file). */
        public final byte[] body;

        Req(String path, Store store, Map<String, String> params, HttpExchange exchange, byte[] body) {
            this.path = path;
            this.store = store;
            this.params = params;
            this.exchange = exchange;
            this.body = body;
        }

        /** A query or form value, or null when absent (Retrofit omits null fields). */
        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public String require(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(ERR_PARAM, "缺少参数 " + name);
            }
            return v.trim();
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(ERR_PARAM, "参数错误 " + name);
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The session token: header "token" first, then a "token" query/form field. */
        public String token() {
            String t = header("token");
            return t == null || t.isEmpty() ? param("token") : t;
        }

        /** The logged-in user, or null when no valid token came with the request. */
        public JsonObject user() {
            return store.sessionUser(token());
        }

        public JsonObject requireUser() {
            JsonObject u = user();
            if (u == null) {
                throw new ApiError(ERR_TOKEN, "登录已失效，请重新登录");
            }
            return u;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Path filesDir;
    private final String baseUrl;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();

    private Backend(HttpServer server, Path dataDir) throws IOException {
        this.server = server;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        this.filesDir = dataDir.resolve("files").toAbsolutePath().normalize();
        this.store = Store.load(dataDir.resolve("seed.json"), baseUrl, filesDir);
        UserRoutes.register(this);
        SystemRoutes.register(this);
        MessageRoutes.register(this);
        ImRoutes.register(this);
        DownloadRoutes.register(this);
        AppraiseRoutes.register(this);
        CommentRoutes.register(this);
        GameRoutes.register(this);
        SearchRoutes.register(this);
        MeRoutes.register(this);
        MomentRoutes.register(this);
        RecommendRoutes.register(this);
        DiscoverRoutes.register(this);
        this.pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.createContext("/qiniu", ex -> MomentRoutes.qiniuUpload(ex, store));
        server.start();
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the data under stubs/backend of the working directory. */
    public static Backend start(int port) throws IOException {
        return start(port, Paths.get("stubs", "backend"));
    }

    public static Backend start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            return new Backend(server, dataDir);
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw e;
        }
    }

    /** Base URL of the running server, ending in '/', e.g. "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Registers a handler for a path relative to the base URL, e.g. "api/user/login" (GET or POST). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /**
     * Registers a handler for every path under a prefix, e.g. "bucket/" (uploads: a PUT goes to the
     * handler, which answers HTTP 403 on ApiError; a GET serves the file stored as files/<path>).
     */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("line2/files/")) {
                // the second download line (appConfig.downloadLine) serves the same files
                path = path.substring("line2/".length());
            }
            if (path.equals("api/user/userAgreement")) {
                // the user agreement the login screen links to is a page, stored as files/agreement.html
                path = "files/agreement.html";
            }
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            Handler handler = routes.get(path);
            boolean prefixed = false;
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (handler == null && path.startsWith(e.getKey())) {
                    handler = e.getValue();
                    prefixed = true;
                }
            }
            if (prefixed && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            if (handler == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        envelope(ERR_NO_ROUTE, "no such api: " + path, new JsonObject()));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String json;
            try {
                Object data;
                synchronized (store) {
                    data = handler.handle(new Req(path, store, params, ex, body));
                }
                json = envelope(0, "ok", data == null ? new JsonObject() : data);
            } catch (ApiError e) {
                json = envelope(e.code, e.getMessage(), JsonNull.INSTANCE);
                if (prefixed) {
                    send(ex, 403, "application/json; charset=utf-8", json);
                    return;
                }
            }
            send(ex, 200, "application/json; charset=utf-8", json);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static String envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Path file = filesDir.resolve(urlDecode(rel)).normalize();
        if (!file.startsWith(filesDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".json") ? "application/json"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long size = Files.size(file);
        long from = 0;
        long to = size - 1;
        // one range "bytes=from-[to]" or "bytes=-suffix" (a resumed download): 206 with that part
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        boolean partial = range.matches() && !(range.group(1) + range.group(2)).isEmpty();
        if (partial) {
            if (range.group(1).isEmpty()) {
                from = Math.max(0, size - Long.parseLong(range.group(2)));
            } else {
                from = Long.parseLong(range.group(1));
                to = range.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(range.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, "text/plain; charset=utf-8", "range not satisfiable");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
        try (InputStream in = Files.newInputStream(file); OutputStream out = ex.getResponseBody()) {
            in.skip(from);
            byte[] chunk = new byte[8192];
            for (long left = to - from + 1, n; left > 0 && (n = in.read(chunk, 0, (int) Math.min(chunk.length, left))) > 0; left -= n) {
                out.write(chunk, 0, (int) n);
            }
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Decodes a value the app sent through DESUtils.encode (passwords, the device-info JSON):
     * upper-case hex of DES/CBC/PKCS5 with the protocol's key and IV. Null when it is not such a value.
     */
    public static String desDecode(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] raw = new byte[hex.length() / 2];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(DES_IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** java -cp ... backend.Backend [port]: serves on 127.0.0.1 (default port 8080) until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = start(port);
        System.out.println("backend stand-in listening on " + backend.baseUrl() + ", IM on -Dappstore.im.server="
                + ImRoutes.server().host() + ":" + ImRoutes.server().port());
    }
}
