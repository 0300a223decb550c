// Part of the stand-in for the app store's backend: the in-memory store, seeded from seed.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records are Gson JsonObjects. Every top-level array of the seed file becomes a table (users,
 * follows, devices, and later games, moments, comments ...), every top-level object a named object
 * (appConfig, appVersion ...). Sessions and SMS codes live beside them. Callers hold the store's
 * monitor (Backend serializes requests on it).
 */
public final class Store {

    private static volatile Store current;

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> objects = new LinkedHashMap<>();
    /** token → {token, accessToken, userId, createdAt}. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** mobile → {code, operate, sentAt}: the last SMS code sent to that phone. */
    private final Map<String, JsonObject> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String baseUrl;
    private final Path filesDir;

    private Store(String baseUrl, Path filesDir) {
        this.baseUrl = baseUrl;
        this.filesDir = filesDir;
    }

    static Store load(Path seedFile, String baseUrl, Path filesDir) throws IOException {
        Store s = new Store(baseUrl, filesDir);
        // seed.json, then each seed-<area>.json beside it, in name order
        List<Path> seeds = new ArrayList<>();
        seeds.add(seedFile);
        try (java.util.stream.Stream<Path> more = Files.list(seedFile.getParent())) {
            more.filter(p -> p.getFileName().toString().matches("seed-.*\\.json")).sorted().forEach(seeds::add);
        }
        for (Path seedPath : seeds) {
            s.merge(JsonParser.parseString(new String(Files.readAllBytes(seedPath), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        current = s;
        return s;
    }

    private void merge(JsonObject seed) {
        Store s = this;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = s.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            } else if (e.getValue().isJsonObject()) {
                s.objects.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    /** The store of the backend started last (for tests). */
    public static Store current() {
        return current;
    }

    /** The SMS code last sent to this phone by the backend started last, or null (for tests). */
    public static String smsCode(String mobile) {
        Store s = current;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return s.codeFor(mobile);
        }
    }

    // ---- generic tables ------------------------------------------------------------------------

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** First row of the table whose key (compared as text) equals value, or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (row.has(key) && !row.get(key).isJsonNull() && value.equals(row.get(key).getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest numeric key in the table (ids are numeric strings). */
    public synchronized String nextId(String table, String key, long first) {
        long max = first - 1;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, key)));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part
            }
        }
        return String.valueOf(max + 1);
    }

    /** A named object of the seed (appConfig, appVersion ...), created empty if absent. */
    public synchronized JsonObject object(String name) {
        JsonObject o = objects.get(name);
        if (o == null) {
            o = new JsonObject();
            objects.put(name, o);
        }
        return o;
    }

    // ---- users, sessions, SMS codes ------------------------------------------------------------

    public synchronized JsonObject user(String userId) {
        return find("users", "userId", userId);
    }

    public synchronized JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile == null ? null : mobile.trim());
    }

    /** Opens a new session for the user: a token the app sends back, and the IM accessToken. */
    public synchronized JsonObject openSession(JsonObject user) {
        JsonObject s = new JsonObject();
        s.addProperty("token", randomHex(16));
        s.addProperty("accessToken", randomHex(16));
        s.addProperty("userId", str(user, "userId"));
        s.addProperty("createdAt", System.currentTimeMillis());
        sessions.put(s.get("token").getAsString(), s);
        return s;
    }

    public synchronized JsonObject session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized JsonObject sessionUser(String token) {
        JsonObject s = session(token);
        return s == null ? null : user(str(s, "userId"));
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    /** Generates and keeps a 4-digit code for the phone (the app's code view takes 4 digits). */
    public synchronized String issueCode(String mobile, String operate) {
        String code = String.format("%04d", random.nextInt(10000));
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("operate", operate);
        c.addProperty("sentAt", System.currentTimeMillis());
        smsCodes.put(mobile, c);
        return code;
    }

    public synchronized String codeFor(String mobile) {
        JsonObject c = smsCodes.get(mobile);
        return c == null ? null : str(c, "code");
    }

    /** True when the code matches the one sent to the phone; a matched code is used up. */
    public synchronized boolean takeCode(String mobile, String code) {
        String expected = codeFor(mobile);
        if (expected == null || code == null || !expected.equals(code.trim())) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Absolute URL for a stored path relative to the server ("files/a.png"); URLs pass unchanged. */
    public String url(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.contains("://")) {
            return pathOrUrl;
        }
        return baseUrl + (pathOrUrl.startsWith("/") ? pathOrUrl.substring(1) : pathOrUrl);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** A file under stubs/backend/files/ (for sizes and hashes of served files). */
    public Path file(String relative) {
        return filesDir.resolve(relative).normalize();
    }

    public static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static int num(JsonObject o, String key, int def) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
