// Part of the stand-in for the app store's backend: search (results, hot words, suggestions,
// feedback on a poor result).
package backend;

import static backend.Backend.ERR_PARAM;
import static backend.RankRoutes.game;
import static backend.RankRoutes.gameEntity;
import static backend.RankRoutes.longOf;
import static backend.RecommendRoutes.page;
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tables: searchLogs {keyword, userId, type, time} (one row per first page searched; feeds the hot
 * words), searchFeedbacks {keyword, userId, content[], time}; reads games, users and moments.
 */
final class SearchRoutes {

    static final int SEARCH_PAGE_SIZE = 10;
    static final int HOT_WORDS = 10;
    static final int RELATED_WORDS = 10;

    private SearchRoutes() {
    }

    static void register(Backend b) {
        b.route("api/V5/search", SearchRoutes::search);
        b.route("api/game/hotSearch", SearchRoutes::hotSearch);
        b.route("api/game/relatedWord", SearchRoutes::relatedWord);
        b.route("api/V5/searchFeedback", SearchRoutes::feedback);
    }

    /**
     * SearchListBean: the page of the asked type (1 phone games gameList, 2 Steam steamList,
     * 3 users userList, 4 moments dynamicList) and countList with the hits of all four types.
     */
    static Object search(Req r) {
        String keyword = r.require("keyword");
        int type = r.intParam("type", 1);
        if (type < 1 || type > 4) {
            throw new ApiError(ERR_PARAM, "参数错误 type");
        }
        int page = r.intParam("page", 1);
        JsonObject viewer = r.user();
        Store store = r.store;
        List<JsonObject> phone = games(store, keyword, 1);
        List<JsonObject> steam = games(store, keyword, 2);
        List<JsonObject> users = users(store, keyword);
        List<JsonObject> moments = moments(store, keyword);
        if (page <= 1) {
            JsonObject log = new JsonObject();
            log.addProperty("keyword", keyword);
            log.addProperty("userId", viewer == null ? null : str(viewer, "userId"));
            log.addProperty("type", type);
            log.addProperty("time", System.currentTimeMillis());
            store.table("searchLogs").add(log);
        }
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        if (type == 1 || type == 2) {
            for (JsonObject g : page(type == 1 ? phone : steam, page, SEARCH_PAGE_SIZE)) {
                list.add(gameEntity(store, g, viewer));
            }
            out.add(type == 1 ? "gameList" : "steamList", list);
        } else if (type == 3) {
            for (JsonObject u : page(users, page, SEARCH_PAGE_SIZE)) {
                list.add(UserRoutes.view(store, u, viewer));
            }
            out.add("userList", list);
        } else {
            out.add("dynamicList", MomentRoutes.moments(store, page(moments, page, SEARCH_PAGE_SIZE), viewer, null));
        }
        JsonObject counts = new JsonObject();
        int[] n = {phone.size(), steam.size(), users.size(), moments.size()};
        for (int i = 0; i < n.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("number", n[i]);
            c.addProperty("format", RecommendRoutes.display(n[i]));
            counts.add(String.valueOf(i + 1), c);
        }
        out.add("countList", counts);
        return out;
    }

    /** The words searched most (latest on ties), topped up with the most downloaded games' names. */
    static Object hotSearch(Req r) {
        Map<String, Integer> hits = new LinkedHashMap<>();
        Map<String, Long> last = new LinkedHashMap<>();
        for (JsonObject log : r.store.table("searchLogs")) {
            String k = str(log, "keyword");
            hits.merge(k, 1, Integer::sum);
            last.merge(k, longOf(log, "time"), Math::max);
        }
        List<String> words = new ArrayList<>(hits.keySet());
        words.sort(Comparator.comparingInt((String k) -> hits.get(k)).thenComparingLong(last::get).reversed());
        Set<String> out = new LinkedHashSet<>(words);
        List<JsonObject> games = RankRoutes.games(r.store);
        games.sort(Comparator.comparingLong((JsonObject g) -> RankRoutes.downloads(r.store, g)).reversed());
        for (JsonObject g : games) {
            out.add(str(g, "gameName"));
        }
        JsonArray arr = new JsonArray();
        for (String w : out) {
            if (arr.size() < HOT_WORDS) {
                arr.add(w);
            }
        }
        return arr;
    }

    /** Names of games and users containing the keyword, games first; none for a blank keyword. */
    static Object relatedWord(Req r) {
        String keyword = r.param("keyword", "").trim();
        Set<String> words = new LinkedHashSet<>();
        if (!keyword.isEmpty()) {
            for (JsonObject g : RankRoutes.games(r.store)) {
                if (contains(str(g, "gameName"), keyword)) {
                    words.add(str(g, "gameName"));
                }
            }
            for (JsonObject u : users(r.store, keyword)) {
                words.add(str(u, "nickName"));
            }
        }
        JsonArray arr = new JsonArray();
        for (String w : words) {
            if (arr.size() < RELATED_WORDS) {
                arr.add(w);
            }
        }
        return arr;
    }

    /** Keeps the logged-in user's feedback: keyword plus "content", a JSON array of reasons. */
    static Object feedback(Req r) {
        JsonObject me = r.requireUser();
        String keyword = r.param("keyword", "");
        JsonArray content;
        try {
            JsonElement e = JsonParser.parseString(r.require("content"));
            content = e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            content = null;
        }
        if (content == null || content.size() == 0) {
            throw new ApiError(ERR_PARAM, "请选择或填写反馈内容");
        }
        JsonObject row = new JsonObject();
        row.addProperty("keyword", keyword);
        row.addProperty("userId", str(me, "userId"));
        row.add("content", content);
        row.addProperty("time", System.currentTimeMillis());
        r.store.table("searchFeedbacks").add(row);
        return new JsonObject();
    }

    // ---- matching ------------------------------------------------------------------------------

    /** Games of the platform whose name, or one of whose tags, contains the keyword; most downloaded first. */
    static List<JsonObject> games(Store store, String keyword, int platformId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : RankRoutes.games(store)) {
            if (num(g, "gamePlatformId", 0) != platformId) {
                continue;
            }
            boolean hit = contains(str(g, "gameName"), keyword);
            if (!hit && g.has("gameTags") && g.get("gameTags").isJsonArray()) {
                for (JsonElement t : g.getAsJsonArray("gameTags")) {
                    hit |= contains(str(t.getAsJsonObject(), "tagName"), keyword);
                }
            }
            if (hit) {
                list.add(g);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject g) -> RankRoutes.downloads(store, g)).reversed());
        return list;
    }

    /** Users whose nick name contains the keyword or whose user number / id equals it. */
    static List<JsonObject> users(Store store, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : store.table("users")) {
            if (contains(str(u, "nickName"), keyword) || keyword.equals(str(u, "userId"))
                    || keyword.equals(str(u, "userNumber"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** Live moments whose title or text contains the keyword, latest first. */
    static List<JsonObject> moments(Store store, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : store.table("moments")) {
            if (num(m, "state", 1) == MomentRoutes.MOMENT_STATE_REMOVED || game(store, str(m, "gameId")) == null) {
                continue;
            }
            boolean hit = contains(str(m, "title"), keyword);
            if (m.has("content") && m.get("content").isJsonArray()) {
                for (JsonElement e : m.getAsJsonArray("content")) {
                    JsonObject block = e.getAsJsonObject();
                    hit |= "txt".equals(str(block, "type")) && contains(str(block, "content"), keyword);
                }
            }
            if (hit) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> longOf(m, "createdAt")).reversed());
        return list;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }
}
