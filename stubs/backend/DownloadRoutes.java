// Part of the stand-in for the app store's backend: downloads, updates, play time, assist tools and
// the download line. The APKs are real files in stubs/backend/files/; their hashes are computed here.
package backend;

import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Tables: games and assistTools (GameEntity wire keys; each row whose downloadUrl is "files/x.apk" gets
 * apkHash = MD5 of the file, apkHeadLength = its first HEAD bytes and apkHeadHash = their MD5),
 * downloads (userId, gameId, time; shared with RankRoutes), downloadMedals (levels by download count,
 * rows in userMedals as MeRoutes shows them), plays (userId, gameId, lastOpenTime, duration; shared),
 * downloadLogs (what api/system/downloadLog received); orders (userId, gameId, time; shared) for orderList.
 */
final class DownloadRoutes {
    /** Length of the APK head whose hash the client checks while the file arrives. */
    static final int HEAD = 64;

    private DownloadRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store();
        for (String table : new String[]{"games", "assistTools"}) {
            for (JsonObject g : s.table(table)) {
                hashes(s, g);
            }
        }
        b.route("api/V5/downloadUpdate", DownloadRoutes::downloadUpdate);
        b.route("api/system/downloadLog", DownloadRoutes::downloadLog);
        b.route("api/user/openAppUpdate", DownloadRoutes::openAppUpdate);
        b.route("api/user/updateList", DownloadRoutes::updateList);
        b.route("api/game/assistToolsList", DownloadRoutes::assistTools);
        b.route("api/user/priorityDownloadLine", DownloadRoutes::priorityDownloadLine);
        b.route("api/user/downloadList", r -> myGames(r, "downloads"));
        b.route("api/user/orderList", r -> myGames(r, "orders"));
    }

    /** Sets apkHash / apkHeadHash / apkHeadLength of a row from its served APK, and its URL on each download line. */
    static void hashes(Store s, JsonObject g) {
        String apk = str(g, "downloadUrl");
        if (apk == null || !apk.startsWith("files/")) {
            return;
        }
        Path file = s.file(apk.substring("files/".length()));
        if (!Files.isRegularFile(file)) {
            return;
        }
        try {
            byte[] bytes = Files.readAllBytes(file);
            int head = Math.min(HEAD, bytes.length);
            g.addProperty("apkHash", md5(bytes));
            g.addProperty("apkHeadHash", md5(Arrays.copyOf(bytes, head)));
            g.addProperty("apkHeadLength", head);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonArray urls = new JsonArray();
        for (JsonElement line : s.object("appConfig").getAsJsonArray("downloadLine")) {
            JsonObject u = new JsonObject();
            u.addProperty("url", s.url(str(line.getAsJsonObject(), "url") + apk.substring("files/".length())));
            urls.add(u);
        }
        g.add("downloadUrlList", urls);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A download started: a downloads row (the caller's, or anonymous) and, for a user, the download
     * medal when their count reaches its next level. ShareMedalData: {"medal": the earned medal} or {}.
     */
    static Object downloadUpdate(Req r) {
        String gameId = r.require("gameId");
        if (r.store.find("games", "gameId", gameId) == null && r.store.find("assistTools", "gameId", gameId) == null) {
            throw new ApiError(Backend.ERR_PARAM, "游戏不存在");
        }
        JsonObject me = r.user();
        JsonObject row = new JsonObject();
        row.addProperty("userId", me == null ? "" : str(me, "userId"));
        row.addProperty("gameId", gameId);
        row.addProperty("time", System.currentTimeMillis());
        row.addProperty("downloadSource", r.param("downloadSource", ""));
        r.store.table("downloads").add(row);
        JsonObject out = new JsonObject();
        JsonObject medal = me == null ? null : MeRoutes.award(r.store, str(me, "userId"), gameId, "downloads", "downloadMedals");
        if (medal != null) {
            out.add("medal", MeRoutes.view(r.store, medal));
        }
        return out;
    }


    /** A download event (type: the client's report code) kept in downloadLogs. */
    static Object downloadLog(Req r) {
        JsonObject row = new JsonObject();
        row.addProperty("gameId", r.require("gameId"));
        row.addProperty("type", r.require("type"));
        row.addProperty("appLog", r.param("appLog", ""));
        row.addProperty("gameInfo", r.param("gameInfo", ""));
        row.addProperty("time", System.currentTimeMillis());
        r.store.table("downloadLogs").add(row);
        return true;
    }

    /** The caller opened a game: its plays row gets now as lastOpenTime and gameLength as duration. */
    static Object openAppUpdate(Req r) {
        JsonObject me = r.requireUser();
        String gameId = r.require("gameId");
        long length;
        try {
            length = Long.parseLong(r.param("gameLength", "0"));
        } catch (NumberFormatException e) {
            throw new ApiError(Backend.ERR_PARAM, "参数错误 gameLength");
        }
        JsonObject play = null;
        for (JsonObject p : r.store.table("plays")) {
            play = str(me, "userId").equals(str(p, "userId")) && gameId.equals(str(p, "gameId")) ? p : play;
        }
        if (play == null) {
            play = new JsonObject();
            play.addProperty("userId", str(me, "userId"));
            play.addProperty("gameId", gameId);
            r.store.table("plays").add(play);
        }
        play.addProperty("lastOpenTime", System.currentTimeMillis());
        play.addProperty("duration", length);
        return true;
    }

    /** Of the installed packages sent (packageData: [{packageName, versionCode}]), the games with a higher version. */
    static Object updateList(Req r) {
        JsonArray out = new JsonArray();
        JsonElement sent;
        try {
            sent = JsonParser.parseString(r.param("packageData", "[]"));
        } catch (RuntimeException e) {
            throw new ApiError(Backend.ERR_PARAM, "数据格式错误");
        }
        if (!sent.isJsonArray()) {
            return out;
        }
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            JsonObject g = r.store.find("games", "packageName", str(p, "packageName"));
            if (g != null && num(g, "gameVersionCode", 0) > num(p, "versionCode", 0)) {
                out.add(RecommendRoutes.gameView(r.store, g));
            }
        }
        return out;
    }

    /** The caller's downloaded (downloads) or reserved (orders) games, latest first, once each, 10 a page, with downloadTime. */
    static Object myGames(Req r, String table) {
        String userId = str(r.requireUser(), "userId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.store.table(table)) {
            if (userId.equals(str(row, "userId")) && RankRoutes.game(r.store, str(row, "gameId")) != null) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> RankRoutes.longOf(row, "time")).reversed());
        List<JsonObject> latest = new ArrayList<>();
        for (JsonObject row : rows) {
            if (latest.stream().noneMatch(o -> str(o, "gameId").equals(str(row, "gameId")))) {
                latest.add(row);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : RecommendRoutes.page(latest, r.intParam("page", 1), 10)) {
            JsonObject g = RankRoutes.gameEntity(r.store, RankRoutes.game(r.store, str(row, "gameId")), r.user());
            g.addProperty("downloadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(RankRoutes.longOf(row, "time"))));
            out.add(g);
        }
        return out;
    }

    /** The assist tools, a page of 20 (page from 1). */
    static Object assistTools(Req r) {
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonObject> all = new ArrayList<>(r.store.table("assistTools"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) {
            out.add(RecommendRoutes.gameView(r.store, all.get(i)));
        }
        return out;
    }

    /** The caller's preferred line (value: a downloadLine key), read back as priority_download_line. */
    static Object priorityDownloadLine(Req r) {
        JsonObject me = r.requireUser();
        String key = r.require("value");
        JsonObject line = null;
        for (JsonElement l : r.store.object("appConfig").getAsJsonArray("downloadLine")) {
            line = key.equals(str(l.getAsJsonObject(), "key")) ? l.getAsJsonObject() : line;
        }
        if (line == null) {
            throw new ApiError(Backend.ERR_PARAM, "线路不存在");
        }
        if (!me.has("config")) {
            me.add("config", new JsonObject());
        }
        me.getAsJsonObject("config").add("priority_download_line", line.deepCopy());
        return new JsonObject();
    }
}
