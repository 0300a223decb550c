// Part of the stand-in for the app store's backend: one game's page and what hangs off it (detail,
// follow, hot tags, gift bags, report, update log and permissions).
package backend;

import static backend.Backend.ERR_PARAM;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (seed-game.json): gameDetails {gameId, formerlyName, updateLog, updateTime, pushTime, steamUrl,
 * banner[], rescourse[] (type 1 = video with a video{} block), gameIntroduceArr[], content[], auth[],
 * contentIcon[]}, luckyBags {luckyBagId, gameId, name, describe, total, codePrefix, startTime, endTime},
 * luckyBagReceives {luckyBagId, userId, code, time}, gameTagged {userId, gameId, tagId, tagName} (tags
 * users put on games), reports {userId, type, reason, sourceId, gameId, time}. Shared: games (a row with
 * "offShelf": true is off the shelf), gameFollows {userId, gameId, time}, appraises.
 */
final class GameRoutes {

    static final int ERR_BAG_EMPTY = 3050;     // gift bag sold out
    static final int ERR_GAME_OFF = 3051;      // game off the shelf
    static final int ERR_GAME_GONE = 3052;     // no such game
    static final int PAGE = 10;
    static final int HOT_COMMENTS = 3;
    static final int LIKE_GAMES = 6;
    static final int TAG_MAX = 10;

    private GameRoutes() {
    }

    static void register(Backend b) {
        b.route("api/V5/gameDetail", GameRoutes::gameDetail);
        b.route("api/game/detailAndAuth", r -> detail(r.store, liveGame(r), r.user()));
        b.route("api/V5/gameDetailComment", GameRoutes::detailComment);
        b.route("api/community/addFollow", GameRoutes::addFollow);
        b.route("api/game/hotTag", r -> hotTags(r.store, liveGame(r), r.user()));
        b.route("api/game/frequentTag", GameRoutes::frequentTag);
        b.route("api/game/tagged", GameRoutes::tagged);
        b.route("api/game/tagCancel", GameRoutes::tagCancel);
        b.route("api/game/luckyBagList", GameRoutes::luckyBagList);
        b.route("api/game/luckyBagReceive", GameRoutes::luckyBagReceive);
        b.route("api/game/maybeLike", GameRoutes::maybeLike);
        b.route("api/system/report", GameRoutes::report);
    }

    /** The game named by "gameId": 3052 when unknown, 3051 when off the shelf. */
    static JsonObject liveGame(Req r) {
        JsonObject g = RankRoutes.game(r.store, r.require("gameId"));
        if (g == null) {
            throw new ApiError(ERR_GAME_GONE, "游戏不存在");
        }
        if (g.has("offShelf") && g.get("offShelf").getAsBoolean()) {
            throw new ApiError(ERR_GAME_OFF, "游戏已下架");
        }
        return g;
    }

    /** GameDetailsData {gameDetail, commentScore, luckyBag, shareInfo} as the caller sees it. */
    static Object gameDetail(Req r) {
        JsonObject g = liveGame(r);
        JsonObject viewer = r.user();
        JsonObject out = new JsonObject();
        JsonObject detail = detail(r.store, g, viewer);
        out.add("gameDetail", detail);
        out.add("commentScore", commentScore(r.store, str(g, "gameId"), viewer));
        List<JsonObject> bags = bags(r.store, str(g, "gameId"));
        if (!bags.isEmpty()) {
            JsonObject bag = bagView(r.store, bags.get(0), viewer);
            bag.addProperty("count", bags.size());
            out.add("luckyBag", bag);
        }
        out.add("shareInfo", RecommendRoutes.link(r.store, RecommendRoutes.share(r.store, str(g, "gameName"),
                str(g, "gameIntroduce"), str(g, "gameLogo")), "gameId=" + str(g, "gameId")));
        return out;
    }

    /** GameDetail: the game's entity keys, its detail row (URLs absolute, videos as play links), tags and follow. */
    static JsonObject detail(Store s, JsonObject g, JsonObject viewer) {
        JsonObject d = RankRoutes.gameEntity(s, g, viewer);
        String gameId = str(g, "gameId");
        d.addProperty("id", gameId);
        JsonObject extra = s.find("gameDetails", "gameId", gameId);
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                d.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        for (String list : new String[]{"banner", "rescourse", "gameIntroduceArr", "contentIcon"}) {
            if (!d.has(list)) {
                continue;
            }
            for (JsonElement e : d.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject();
                for (String k : new String[]{"url", "thumbUrl", "icon"}) {
                    if (str(item, k) != null) {
                        item.addProperty(k, s.url(str(item, k)));
                    }
                }
                if ("url".equals(str(item, "type")) && str(item, "content") != null) {
                    item.addProperty("content", s.url(str(item, "content")));
                }
                if (item.has("video")) {
                    item.addProperty("url", RecommendRoutes.videoLink(s, item.getAsJsonObject("video"), str(g, "gameName"), gameId));
                    item.remove("video");
                }
            }
        }
        d.add("gameTags", gameTags(s, g, viewer));
        return d;
    }

    /** The game's own tags then the ones users added, most used first; use 1 marks the viewer's own. */
    static JsonArray gameTags(Store s, JsonObject g, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tagCounts(s, g, viewer).values()) {
            JsonObject o = new JsonObject();
            o.addProperty("tagId", str(t, "tag_id"));
            o.addProperty("tagName", str(t, "tag_name"));
            o.addProperty("use", num(t, "use", 0));
            out.add(o);
        }
        return out;
    }

    /** tagId → Tag {tag_id, game_id, tag_name, use, count}, ordered by count (stable). */
    static Map<String, JsonObject> tagCounts(Store s, JsonObject g, JsonObject viewer) {
        String gameId = str(g, "gameId");
        Map<String, JsonObject> tags = new LinkedHashMap<>();
        if (g.has("gameTags")) {
            for (JsonElement e : g.getAsJsonArray("gameTags")) {
                count(tags, gameId, str(e.getAsJsonObject(), "tagId"), str(e.getAsJsonObject(), "tagName"), false);
            }
        }
        String me = viewer == null ? null : str(viewer, "userId");
        for (JsonObject t : s.table("gameTagged")) {
            if (gameId.equals(str(t, "gameId"))) {
                count(tags, gameId, str(t, "tagId"), str(t, "tagName"), str(t, "userId").equals(me));
            }
        }
        List<JsonObject> sorted = new ArrayList<>(tags.values());
        sorted.sort((a, b) -> num(b, "count", 0) - num(a, "count", 0));
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject t : sorted) {
            out.put(str(t, "tag_id"), t);
        }
        return out;
    }

    private static void count(Map<String, JsonObject> tags, String gameId, String tagId, String tagName, boolean mine) {
        JsonObject t = tags.get(tagId);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("tag_id", tagId);
            t.addProperty("game_id", gameId);
            t.addProperty("tag_name", tagName);
            t.addProperty("use", 0);
            t.addProperty("count", 0);
            tags.put(tagId, t);
        }
        t.addProperty("count", num(t, "count", 0) + 1);
        if (mine) {
            t.addProperty("use", 1);
        }
    }

    /** CommentScore from the game's appraisals (scores out of 10): averages, rater count, star shares, isScored. */
    static JsonObject commentScore(Store s, String gameId, JsonObject viewer) {
        List<JsonObject> list = appraises(s, gameId);
        String me = viewer == null ? null : str(viewer, "userId");
        JsonObject o = new JsonObject();
        boolean scored = false;
        int[] stars = new int[6];
        for (JsonObject a : list) {
            scored |= str(a, "userId").equals(me);
            stars[Math.max(1, Math.min(5, (int) Math.ceil(f(a, "score") / 2)))]++;
        }
        for (String k : new String[]{"score", "frame", "music", "operation", "play"}) {
            float sum = 0;
            for (JsonObject a : list) {
                sum += f(a, k);
            }
            o.addProperty(k, list.isEmpty() ? 0f : Math.round(sum / list.size() * 10) / 10f);
        }
        o.addProperty("isScored", scored);
        o.addProperty("userNum", list.size());
        o.addProperty("userNumFormat", RecommendRoutes.display(list.size()));
        JsonArray statics = new JsonArray();
        for (int star = 5; star >= 1; star--) {
            JsonObject st = new JsonObject();
            st.addProperty("star", star);
            st.addProperty("value", list.isEmpty() ? 0f : stars[star] / (float) list.size());
            statics.add(st);
        }
        o.add("statics", statics);
        return o;
    }

    /** Top-level appraisals of a game (replies carry a topId). */
    static List<JsonObject> appraises(Store s, String gameId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.table("appraises")) {
            String top = str(a, "topId");
            if (gameId.equals(str(a, "gameId")) && (top == null || top.isEmpty())) {
                out.add(a);
            }
        }
        return out;
    }

    /** GameCommentListBean: the hottest appraisals, games like this one, and the appraisal count. */
    static Object detailComment(Req r) {
        JsonObject g = liveGame(r);
        JsonObject viewer = r.user();
        List<JsonObject> all = appraises(r.store, str(g, "gameId"));
        List<JsonObject> hot = new ArrayList<>(RecommendRoutes.hotOrder(r.store));
        hot.retainAll(all);
        JsonArray comments = new JsonArray();
        for (JsonObject a : hot.subList(0, Math.min(HOT_COMMENTS, hot.size()))) {
            comments.add(RecommendRoutes.appraiseView(r.store, a, viewer));
        }
        JsonObject out = new JsonObject();
        out.add("commentList", comments);
        JsonArray like = new JsonArray();
        for (JsonObject o : RecommendRoutes.page(likeGames(r.store, g), 1, LIKE_GAMES)) {
            like.add(RankRoutes.gameEntity(r.store, o, viewer));
        }
        out.add("likeGames", like);
        out.addProperty("commentCount", all.size());
        out.addProperty("commentCountFormat", RecommendRoutes.display(all.size()));
        return out;
    }

    /** Other live games of the same platform, those sharing the most tags first. */
    static List<JsonObject> likeGames(Store s, JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : RankRoutes.games(s)) {
            if (o != g && num(o, "gamePlatformId", 0) == num(g, "gamePlatformId", 0)
                    && !(o.has("offShelf") && o.get("offShelf").getAsBoolean())) {
                out.add(o);
            }
        }
        out.sort((a, b) -> shared(b, g) - shared(a, g));
        return out;
    }

    private static int shared(JsonObject a, JsonObject g) {
        int n = 0;
        if (a.has("gameTags")) {
            for (JsonElement t : a.getAsJsonArray("gameTags")) {
                n += RankRoutes.hasTag(g, str(t.getAsJsonObject(), "tagName")) ? 1 : 0;
            }
        }
        return n;
    }

    /** List<GameEntity> of games like this one, paged. */
    static Object maybeLike(Req r) {
        JsonObject g = liveGame(r);
        JsonArray out = new JsonArray();
        for (JsonObject o : RecommendRoutes.page(likeGames(r.store, g), r.intParam("page", 1), PAGE)) {
            out.add(RankRoutes.gameEntity(r.store, o, r.user()));
        }
        return out;
    }

    /** type is the caller's CURRENT state: 0 → follow the game, 1 → unfollow it. */
    static Object addFollow(Req r) {
        JsonObject u = r.requireUser();
        JsonObject g = liveGame(r);
        String type = r.require("type");
        String userId = str(u, "userId");
        String gameId = str(g, "gameId");
        boolean following = RankRoutes.has(r.store, "gameFollows", userId, gameId);
        if ("0".equals(type) && !following) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", userId);
            f.addProperty("gameId", gameId);
            f.addProperty("time", System.currentTimeMillis());
            r.store.table("gameFollows").add(f);
        } else if ("1".equals(type)) {
            r.store.table("gameFollows").removeIf(f -> userId.equals(str(f, "userId")) && gameId.equals(str(f, "gameId")));
        } else if (!"0".equals(type)) {
            throw new ApiError(ERR_PARAM, "参数错误 type");
        }
        return new JsonObject();
    }

    static Object hotTags(Store s, JsonObject g, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tagCounts(s, g, viewer).values()) {
            out.add(t.deepCopy());
        }
        return out;
    }

    /** InsertTagPageEntity: the tags the caller uses most on any game, and this game's hot tags. */
    static Object frequentTag(Req r) {
        JsonObject g = liveGame(r);
        JsonObject u = r.requireUser();
        Map<String, JsonObject> mine = new LinkedHashMap<>();
        Map<String, JsonObject> onGame = tagCounts(r.store, g, u);
        for (JsonObject t : r.store.table("gameTagged")) {
            if (str(u, "userId").equals(str(t, "userId"))) {
                count(mine, str(g, "gameId"), str(t, "tagId"), str(t, "tagName"), false);
            }
        }
        List<JsonObject> sorted = new ArrayList<>(mine.values());
        sorted.sort((a, b) -> num(b, "count", 0) - num(a, "count", 0));
        JsonArray frequent = new JsonArray();
        for (JsonObject t : sorted) {
            JsonObject here = onGame.get(str(t, "tag_id"));
            t.addProperty("use", here == null ? 0 : num(here, "use", 0));
            frequent.add(t);
        }
        JsonObject out = new JsonObject();
        out.add("frequentTag", frequent);
        out.add("hotTag", (JsonArray) hotTags(r.store, g, u));
        return out;
    }

    /** Puts the caller's tag on the game; an empty tagId means a typed name (an existing tag of that name, or a new one). */
    static Object tagged(Req r) {
        JsonObject u = r.requireUser();
        JsonObject g = liveGame(r);
        String name = r.require("tagName");
        if (name.length() > TAG_MAX) {
            throw new ApiError(ERR_PARAM, "标签名称过长");
        }
        String tagId = r.param("tagId", "");
        if (tagId.isEmpty()) {
            tagId = tagIdOf(r.store, name);
        }
        String userId = str(u, "userId");
        String gameId = str(g, "gameId");
        for (JsonObject t : r.store.table("gameTagged")) {
            if (userId.equals(str(t, "userId")) && gameId.equals(str(t, "gameId")) && tagId.equals(str(t, "tagId"))) {
                return new JsonObject();
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("userId", userId);
        t.addProperty("gameId", gameId);
        t.addProperty("tagId", tagId);
        t.addProperty("tagName", name);
        r.store.table("gameTagged").add(t);
        return new JsonObject();
    }

    /** The id of a tag with this name on any game or tagging, or the next free numeric id. */
    private static String tagIdOf(Store s, String name) {
        long max = 100;
        List<JsonObject> all = new ArrayList<>(s.table("gameTagged"));
        for (JsonObject g : s.table("games")) {
            if (g.has("gameTags")) {
                for (JsonElement e : g.getAsJsonArray("gameTags")) {
                    all.add(e.getAsJsonObject());
                }
            }
        }
        for (JsonObject t : all) {
            if (name.equals(str(t, "tagName"))) {
                return str(t, "tagId");
            }
            try {
                max = Math.max(max, Long.parseLong(str(t, "tagId")));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part
            }
        }
        return String.valueOf(max + 1);
    }

    static Object tagCancel(Req r) {
        JsonObject u = r.requireUser();
        JsonObject g = liveGame(r);
        String tagId = r.require("tagId");
        r.store.table("gameTagged").removeIf(t -> str(u, "userId").equals(str(t, "userId"))
                && str(g, "gameId").equals(str(t, "gameId")) && tagId.equals(str(t, "tagId")));
        return new JsonObject();
    }

    /** The game's running gift bags, in table order. */
    static List<JsonObject> bags(Store s, String gameId) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : s.table("luckyBags")) {
            if (gameId.equals(str(b, "gameId")) && longOf(b, "startTime", 0) <= now && longOf(b, "endTime", Long.MAX_VALUE) > now) {
                out.add(b);
            }
        }
        return out;
    }

    /** GiftBagBean: percentage taken, receive 1 when the viewer already has a code. */
    static JsonObject bagView(Store s, JsonObject b, JsonObject viewer) {
        List<JsonObject> taken = receives(s, str(b, "luckyBagId"));
        int total = Math.max(1, num(b, "total", 1));
        JsonObject o = new JsonObject();
        o.addProperty("luckyBagId", num(b, "luckyBagId", 0));
        o.addProperty("gameId", num(b, "gameId", 0));
        o.addProperty("name", str(b, "name"));
        o.addProperty("describe", str(b, "describe"));
        o.addProperty("startTime", longOf(b, "startTime", 0));
        o.addProperty("endTime", longOf(b, "endTime", 0));
        o.addProperty("percentage", Math.min(100, taken.size() * 100 / total));
        o.addProperty("status", taken.size() >= total ? 2 : 1);
        boolean mine = false;
        for (JsonObject t : taken) {
            mine |= viewer != null && str(viewer, "userId").equals(str(t, "userId"));
        }
        o.addProperty("receive", mine ? 1 : 0);
        o.addProperty("count", 1);
        return o;
    }

    private static List<JsonObject> receives(Store s, String bagId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.table("luckyBagReceives")) {
            if (bagId.equals(str(t, "luckyBagId"))) {
                out.add(t);
            }
        }
        return out;
    }

    static Object luckyBagList(Req r) {
        JsonObject g = liveGame(r);
        JsonArray out = new JsonArray();
        for (JsonObject b : RecommendRoutes.page(bags(r.store, str(g, "gameId")), r.intParam("page", 1), PAGE)) {
            out.add(bagView(r.store, b, r.user()));
        }
        return out;
    }

    /** {"code"}: the caller's code (the one already received, or the next of the bag); 3050 when none is left. */
    static Object luckyBagReceive(Req r) {
        JsonObject u = r.requireUser();
        JsonObject b = r.store.find("luckyBags", "luckyBagId", r.require("luckyBagId"));
        if (b == null) {
            throw new ApiError(ERR_PARAM, "礼包不存在");
        }
        List<JsonObject> taken = receives(r.store, str(b, "luckyBagId"));
        JsonObject out = new JsonObject();
        for (JsonObject t : taken) {
            if (str(u, "userId").equals(str(t, "userId"))) {
                out.addProperty("code", str(t, "code"));
                return out;
            }
        }
        if (taken.size() >= num(b, "total", 0)) {
            throw new ApiError(ERR_BAG_EMPTY, "礼包已领完");
        }
        JsonObject t = new JsonObject();
        t.addProperty("luckyBagId", str(b, "luckyBagId"));
        t.addProperty("userId", str(u, "userId"));
        t.addProperty("code", String.format("%s-%04d", str(b, "codePrefix"), taken.size() + 1));
        t.addProperty("source", r.param("giftSource"));
        t.addProperty("time", System.currentTimeMillis());
        r.store.table("luckyBagReceives").add(t);
        out.addProperty("code", str(t, "code"));
        return out;
    }

    /** Report of a game ("2"), moment ("3"), review ("5") or comment: kept in reports. */
    static Object report(Req r) {
        JsonObject u = r.requireUser();
        JsonObject row = new JsonObject();
        row.addProperty("userId", str(u, "userId"));
        row.addProperty("type", r.require("type"));
        row.addProperty("reason", r.require("reason"));
        row.addProperty("sourceId", r.param("sourceId"));
        row.addProperty("gameId", r.param("gameId"));
        row.addProperty("time", System.currentTimeMillis());
        r.store.table("reports").add(row);
        return new JsonObject();
    }

    private static float f(JsonObject o, String k) {
        try {
            return o.has(k) ? o.get(k).getAsFloat() : 0f;
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    private static long longOf(JsonObject o, String k, long def) {
        try {
            return o.has(k) ? o.get(k).getAsLong() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }
}
