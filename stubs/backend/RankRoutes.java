// Part of the stand-in for the app store's backend: the rank tab (api/V5/rank*) and the game pages
// of the Me tab (played, often played, my games, games of followed users).
package backend;

import static backend.Backend.ERR_PARAM;
import static backend.RecommendRoutes.page;
import static backend.RecommendRoutes.passTime;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables read: games (GameEntity wire keys plus "downloads", the count; shared), gamePlatforms
 * {gamePlatformId, name, type, state, icon}, rankColumns {gamePlatformId, columnId, key ("score" or
 * "download"), value, area[{areaId, value, tagName}]}, plays {userId, gameId, lastOpenTime (ms),
 * duration (ms)}, downloads / orders {userId, gameId, time}, gameFollows {userId, gameId},
 * profileGameTabs (the tabs of a user page's games section).
 */
final class RankRoutes {

    static final int RANK_PAGE_SIZE = 10;
    static final int PLAYED_PAGE_SIZE = 10;

    private RankRoutes() {
    }

    static void register(Backend b) {
        b.route("api/V5/rankColumn", RankRoutes::rankColumn);
        b.route("api/V5/rankList", RankRoutes::rankList);
        b.route("api/system/gameTimeDataSwitch", RankRoutes::gameTimeDataSwitch);
        b.route("api/V5/oftenPlayedList", RankRoutes::oftenPlayedList);
        b.route("api/user/myGame", RankRoutes::myGame);
        b.route("api/user/played", RankRoutes::played);
        b.route("api/user/playedGameType", RankRoutes::playedGameType);
        b.route("api/user/followPlayed", RankRoutes::followPlayed);
    }

    // ---- rank ----------------------------------------------------------------------------------

    /** List<GamePlatform>: each platform that has rank columns, with its columns and their areas. */
    static Object rankColumn(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : platforms(r.store)) {
            JsonArray columns = new JsonArray();
            for (JsonObject c : r.store.table("rankColumns")) {
                if (num(c, "gamePlatformId", -1) == num(p, "gamePlatformId", 0)) {
                    JsonObject col = new JsonObject();
                    col.addProperty("columnId", num(c, "columnId", 0));
                    col.addProperty("key", str(c, "key"));
                    col.addProperty("value", str(c, "value"));
                    JsonArray areas = new JsonArray();
                    if (c.has("area")) {
                        for (JsonElement a : c.getAsJsonArray("area")) {
                            JsonObject area = new JsonObject();
                            area.addProperty("areaId", num(a.getAsJsonObject(), "areaId", 0));
                            area.addProperty("value", str(a.getAsJsonObject(), "value"));
                            areas.add(area);
                        }
                    }
                    col.add("area", areas);
                    columns.add(col);
                }
            }
            if (columns.size() > 0) {
                JsonObject v = platform(r.store, p);
                v.add("column", columns);
                out.add(v);
            }
        }
        return out;
    }

    /** List<GameEntity>: the platform's games (of the area's tag), best first by the column's key. */
    static Object rankList(Req r) {
        int pid = r.intParam("gamePlatformId", 0);
        int cid = r.intParam("columnId", 0);
        int areaId = r.intParam("areaId", 0);
        JsonObject column = null;
        for (JsonObject c : r.store.table("rankColumns")) {
            if (num(c, "gamePlatformId", -1) == pid && num(c, "columnId", -1) == cid) {
                column = c;
            }
        }
        if (column == null) {
            throw new ApiError(ERR_PARAM, "榜单不存在");
        }
        String tag = null;
        if (areaId != 0 && column.has("area")) {
            for (JsonElement a : column.getAsJsonArray("area")) {
                if (num(a.getAsJsonObject(), "areaId", 0) == areaId) {
                    tag = str(a.getAsJsonObject(), "tagName");
                }
            }
        }
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject g : games(r.store)) {
            if (num(g, "gamePlatformId", 0) == pid && (tag == null || hasTag(g, tag))) {
                games.add(g);
            }
        }
        Store store = r.store;
        Comparator<JsonObject> order = "download".equals(str(column, "key"))
                ? Comparator.comparingLong(g -> downloads(store, g))
                : Comparator.comparingDouble(g -> score(g));
        games.sort(order.reversed());
        JsonObject viewer = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject g : page(games, r.intParam("page", 1), RANK_PAGE_SIZE)) {
            out.add(gameEntity(store, g, viewer));
        }
        return out;
    }

    // ---- Me tab: games --------------------------------------------------------------------------

    /** switch "1" on / "2" off: whether the caller's play times are taken from oftenPlayedList. */
    static Object gameTimeDataSwitch(Req r) {
        JsonObject u = r.requireUser();
        String s = r.require("switch");
        if (!"1".equals(s) && !"2".equals(s)) {
            throw new ApiError(ERR_PARAM, "参数错误 switch");
        }
        u.addProperty("gameTimeDataSwitch", s);
        return new JsonObject();
    }

    /**
     * packageData: the store games installed on the device; gameTimeData: their usage. Known
     * packages become the caller's "played" records (times only while the switch is on); answers
     * the matching games, most played first, with lastOpenTime and gameDuration.
     */
    static Object oftenPlayedList(Req r) {
        JsonObject u = r.user();
        Map<String, JsonObject> times = new HashMap<>();
        boolean useTimes = u == null || !"2".equals(str(u, "gameTimeDataSwitch"));
        if (useTimes) {
            for (JsonElement t : jsonArray(r.param("gameTimeData"))) {
                // One entry per usage interval: a package's durations add up, its last use is the latest.
                JsonObject sum = times.computeIfAbsent(str(t.getAsJsonObject(), "packageName"), k -> new JsonObject());
                sum.addProperty("lastTimeUsed", Math.max(longOf(sum, "lastTimeUsed"), longOf(t.getAsJsonObject(), "lastTimeUsed")));
                sum.addProperty("totalTimeInForeground", longOf(sum, "totalTimeInForeground") + longOf(t.getAsJsonObject(), "totalTimeInForeground"));
            }
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement p : jsonArray(r.param("packageData"))) {
            JsonObject g = r.store.find("games", "packageName", str(p.getAsJsonObject(), "packageName"));
            if (g == null || matched.contains(g)) {
                continue;
            }
            matched.add(g);
            if (u != null) {
                JsonObject play = play(r.store, str(u, "userId"), str(g, "gameId"));
                JsonObject t = times.get(str(g, "packageName"));
                if (t != null) {
                    play.addProperty("lastOpenTime", t.get("lastTimeUsed").getAsLong());
                    play.addProperty("duration", t.get("totalTimeInForeground").getAsLong());
                }
            }
        }
        String userId = u == null ? null : str(u, "userId");
        matched.sort(Comparator.comparingLong((JsonObject g) -> playField(r.store, userId, g, "duration"))
                .thenComparingLong(g -> playField(r.store, userId, g, "lastOpenTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject g : matched) {
            out.add(playedEntity(r.store, g, userId == null ? null : findPlay(r.store, userId, str(g, "gameId")), u));
        }
        return out;
    }

    /** MineGame: the caller's downloads, reservations, reviews, played games, moments, game lists. */
    static Object myGame(Req r) {
        JsonObject u = r.requireUser();
        String id = str(u, "userId");
        JsonObject out = new JsonObject();
        out.add("download", count(r.store, userGames(r.store, "downloads", id), u));
        out.add("order", count(r.store, userGames(r.store, "orders", id), u));
        out.add("played", count(r.store, userGames(r.store, "plays", id), u));
        JsonObject appraise = new JsonObject();
        appraise.addProperty("number", MomentRoutes.userAppraises(r.store, id).size());
        appraise.add("game", new JsonArray());
        out.add("appraise", appraise);
        JsonObject release = new JsonObject();
        release.addProperty("number", MomentRoutes.userMoments(r.store, id).size());
        release.add("game", new JsonArray());
        out.add("release", release);
        List<JsonObject> created = MomentRoutes.createdSubjects(r.store, id);
        List<JsonObject> collected = MomentRoutes.collectedSubjects(r.store, id);
        out.addProperty("gameSubjectMore", created.size() > MomentRoutes.SUBJECT_PREVIEW ? 1 : 0);
        out.addProperty("collectGameSubjectMore", collected.size() > MomentRoutes.SUBJECT_PREVIEW ? 1 : 0);
        out.add("gameSubject", MomentRoutes.subjectPreview(r.store, created, u));
        out.add("collectGameSubject", MomentRoutes.subjectPreview(r.store, collected, u));
        return out;
    }

    /** List<GameEntity>: games toUserId (the caller when absent) played on the platform, latest first. */
    static Object played(Req r) {
        String to = r.param("toUserId", null);
        JsonObject viewer = r.user();
        if (to == null) {
            to = str(r.requireUser(), "userId");
        }
        int pid = r.intParam("gamePlatformId", 0);
        List<JsonObject> plays = new ArrayList<>();
        for (JsonObject p : r.store.table("plays")) {
            JsonObject g = game(r.store, str(p, "gameId"));
            if (to.equals(str(p, "userId")) && g != null && (pid <= 0 || num(g, "gamePlatformId", 0) == pid)) {
                plays.add(p);
            }
        }
        plays.sort(Comparator.comparingLong((JsonObject p) -> longOf(p, "lastOpenTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : page(plays, r.intParam("page", 1), PLAYED_PAGE_SIZE)) {
            out.add(playedEntity(r.store, game(r.store, str(p, "gameId")), p, viewer));
        }
        return out;
    }

    /** List<GamePlatform>: the tabs of a user page's games section (game lists, then platforms). */
    static Object playedGameType(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : r.store.table("profileGameTabs")) {
            JsonObject p = platformById(r.store, num(t, "gamePlatformId", 0));
            JsonObject v = platform(r.store, p != null ? p : t);
            if (str(t, "name") != null) {
                v.addProperty("name", str(t, "name"));
            }
            out.add(v);
        }
        return out;
    }

    /**
     * FollowUserGame: status 0 with the games the users the caller follows have played (each with
     * those users), 2 when the caller follows nobody, 3 when they have played nothing.
     */
    static Object followPlayed(Req r) {
        JsonObject me = r.requireUser();
        List<String> followed = new ArrayList<>();
        for (JsonObject f : r.store.table("follows")) {
            if (str(me, "userId").equals(str(f, "fromUserId"))) {
                followed.add(str(f, "toUserId"));
            }
        }
        Map<String, List<JsonObject>> players = new LinkedHashMap<>();
        Map<String, Long> latest = new HashMap<>();
        for (JsonObject p : r.store.table("plays")) {
            JsonObject u = r.store.user(str(p, "userId"));
            String gameId = str(p, "gameId");
            if (u != null && followed.contains(str(u, "userId")) && game(r.store, gameId) != null) {
                players.computeIfAbsent(gameId, k -> new ArrayList<>());
                if (!players.get(gameId).contains(u)) {
                    players.get(gameId).add(u);
                }
                latest.merge(gameId, longOf(p, "lastOpenTime"), Math::max);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", followed.isEmpty() ? 2 : players.isEmpty() ? 3 : 0);
        out.addProperty("msg", followed.isEmpty() ? "你还没有关注任何人" : players.isEmpty() ? "你关注的人还没有玩过游戏" : "");
        List<String> ids = new ArrayList<>(players.keySet());
        ids.sort(Comparator.comparingInt((String id) -> players.get(id).size()).thenComparingLong(latest::get).reversed());
        JsonArray list = new JsonArray();
        for (String gameId : ids) {
            JsonObject g = gameEntity(r.store, game(r.store, gameId), me);
            JsonArray users = new JsonArray();
            for (JsonObject u : players.get(gameId)) {
                users.add(UserRoutes.view(r.store, u, me));
            }
            g.add("userList", users);
            g.addProperty("userCount", users.size());
            list.add(g);
        }
        out.add("list", list);
        return out;
    }

    // ---- shared game helpers (also used by MomentRoutes) ---------------------------------------

    /** The games table, first row per gameId (seed files of several areas merge into it). */
    static List<JsonObject> games(Store store) {
        List<JsonObject> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject g : store.table("games")) {
            String id = str(g, "gameId");
            if (id != null && !seen.contains(id)) {
                seen.add(id);
                out.add(g);
            }
        }
        return out;
    }

    static JsonObject game(Store store, String gameId) {
        return store.find("games", "gameId", gameId);
    }

    /** GameEntity of a game row (RecommendRoutes' projection) with the viewer's follow and isOrder. */
    static JsonObject gameEntity(Store store, JsonObject g, JsonObject viewer) {
        JsonObject v = RecommendRoutes.gameView(store, g);
        String viewerId = viewer == null ? null : str(viewer, "userId");
        v.addProperty("follow", has(store, "gameFollows", viewerId, str(g, "gameId")) ? 1 : 0);
        v.addProperty("isOrder", has(store, "orders", viewerId, str(g, "gameId")) ? 1 : 0);
        return v;
    }

    static boolean has(Store store, String table, String userId, String gameId) {
        if (userId == null) {
            return false;
        }
        for (JsonObject row : store.table(table)) {
            if (userId.equals(str(row, "userId")) && gameId.equals(str(row, "gameId"))) {
                return true;
            }
        }
        return false;
    }

    static boolean hasTag(JsonObject g, String tagName) {
        if (g.has("gameTags") && g.get("gameTags").isJsonArray()) {
            for (JsonElement t : g.getAsJsonArray("gameTags")) {
                if (tagName.equals(str(t.getAsJsonObject(), "tagName"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static double score(JsonObject g) {
        try {
            return g.has("score") ? g.get("score").getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The game's download count ("downloads") plus the downloads recorded since (downloads table). */
    static long downloads(Store store, JsonObject g) {
        long n = longOf(g, "downloads");
        for (JsonObject d : store.table("downloads")) {
            n += str(g, "gameId").equals(str(d, "gameId")) ? 1 : 0;
        }
        return n;
    }

    /** The platforms table, first row per gamePlatformId, in table order. */
    static List<JsonObject> platforms(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.table("gamePlatforms")) {
            if (platformById(store, num(p, "gamePlatformId", 0)) == p) {
                out.add(p);
            }
        }
        return out;
    }

    static JsonObject platformById(Store store, int id) {
        return store.find("gamePlatforms", "gamePlatformId", String.valueOf(id));
    }

    /** GamePlatform wire object (without columns). */
    static JsonObject platform(Store store, JsonObject p) {
        JsonObject v = new JsonObject();
        int id = num(p, "gamePlatformId", 0);
        v.addProperty("id", String.valueOf(id));
        v.addProperty("gamePlatformId", id);
        v.addProperty("name", str(p, "name"));
        v.addProperty("type", num(p, "type", 0));
        v.addProperty("state", str(p, "state") == null ? "1" : str(p, "state"));
        v.addProperty("icon", store.url(str(p, "icon")));
        return v;
    }

    static long longOf(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    // ---- internals -----------------------------------------------------------------------------

    private static JsonArray jsonArray(String json) {
        try {
            JsonElement e = json == null || json.isEmpty() ? null : JsonParser.parseString(json);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(ERR_PARAM, "数据格式错误");
        }
    }

    private static JsonObject findPlay(Store store, String userId, String gameId) {
        for (JsonObject p : store.table("plays")) {
            if (userId.equals(str(p, "userId")) && gameId.equals(str(p, "gameId"))) {
                return p;
            }
        }
        return null;
    }

    /** The user's played record of the game, created when missing. */
    private static JsonObject play(Store store, String userId, String gameId) {
        JsonObject p = findPlay(store, userId, gameId);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("userId", userId);
            p.addProperty("gameId", gameId);
            p.addProperty("lastOpenTime", System.currentTimeMillis());
            p.addProperty("duration", 0L);
            store.table("plays").add(p);
        }
        return p;
    }

    private static long playField(Store store, String userId, JsonObject g, String key) {
        return userId == null ? 0L : longOf(findPlay(store, userId, str(g, "gameId")), key);
    }

    /** GameEntity with the play record's lastOpenTime and gameDuration labels. */
    private static JsonObject playedEntity(Store store, JsonObject g, JsonObject play, JsonObject viewer) {
        JsonObject v = gameEntity(store, g, viewer);
        long last = longOf(play, "lastOpenTime");
        long minutes = longOf(play, "duration") / 60000;
        v.addProperty("lastOpenTime", last > 0 ? passTime(last) : "");
        v.addProperty("gameDuration", minutes <= 0 ? "" : minutes < 60 ? minutes + "分钟" : String.format("%.1f小时", minutes / 60.0));
        return v;
    }

    /** The games of the user's rows in a {userId, gameId, time} table, latest first. */
    private static List<JsonObject> userGames(Store store, String table, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (userId.equals(str(row, "userId")) && game(store, str(row, "gameId")) != null) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> Math.max(longOf(row, "time"), longOf(row, "lastOpenTime"))).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject g = game(store, str(row, "gameId"));
            if (!out.contains(g)) {
                out.add(g);
            }
        }
        return out;
    }

    /** MineGameCount: how many, and the first few games for the icons. */
    private static JsonObject count(Store store, List<JsonObject> games, JsonObject viewer) {
        JsonObject c = new JsonObject();
        c.addProperty("number", games.size());
        JsonArray list = new JsonArray();
        for (JsonObject g : page(games, 1, 3)) {
            list.add(gameEntity(store, g, viewer));
        }
        c.add("game", list);
        return c;
    }
}
