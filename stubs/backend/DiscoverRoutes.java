// Part of the stand-in for the app store's backend: making, editing and deleting game lists, and
// the lists a user made or collected (api/gameSubject/*; viewing and collecting are in RecommendRoutes).
package backend;

import static backend.Backend.ERR_PARAM;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Tables: gameSubjects {gameSubjectId, gameSubjectName, cover, userId, platformId, gameList[game ids],
 * upNum, createdAt}, gameSubjectCollects {userId, gameSubjectId}, games (a list's games must exist on
 * its platform).
 */
final class DiscoverRoutes {

    static final int MIN_GAMES = 2;
    static final int PAGE = 10;

    private DiscoverRoutes() {
    }

    static void register(Backend b) {
        b.route("api/gameSubject/add", DiscoverRoutes::add);
        b.route("api/gameSubject/update", DiscoverRoutes::update);
        b.route("api/gameSubject/delete", DiscoverRoutes::delete);
        b.route("api/gameSubject/myCreateList", DiscoverRoutes::myCreateList);
        b.route("api/gameSubject/collectList", DiscoverRoutes::collectList);
    }

    /** A new game list of the caller: a name, at least MIN_GAMES games of the platform, a cover. */
    static Object add(Req r) {
        JsonObject u = r.requireUser();
        int platformId = r.intParam("gamePlatformId", 1);
        JsonObject gs = new JsonObject();
        gs.addProperty("gameSubjectId", r.store.nextId("gameSubjects", "gameSubjectId", 1));
        gs.addProperty("userId", str(u, "userId"));
        gs.addProperty("platformId", platformId);
        gs.addProperty("upNum", 0);
        gs.addProperty("createdAt", System.currentTimeMillis());
        fill(r, gs, platformId);
        r.store.table("gameSubjects").add(gs);
        return RecommendRoutes.gameListView(r.store, gs, u);
    }

    /** The caller's own list gets the new name, games and cover. */
    static Object update(Req r) {
        JsonObject u = r.requireUser();
        JsonObject gs = own(r, u);
        fill(r, gs, num(gs, "platformId", 1));
        return RecommendRoutes.gameListView(r.store, gs, u);
    }

    /** The caller's own list goes, with its collections. */
    static Object delete(Req r) {
        JsonObject u = r.requireUser();
        JsonObject gs = own(r, u);
        String id = str(gs, "gameSubjectId");
        r.store.table("gameSubjects").remove(gs);
        r.store.table("gameSubjectCollects").removeIf(c -> id.equals(str(c, "gameSubjectId")));
        return new JsonObject();
    }

    /** List<GameListBean>: the caller's lists, newest first. */
    static Object myCreateList(Req r) {
        JsonObject u = r.requireUser();
        return views(r, MomentRoutes.createdSubjects(r.store, str(u, "userId")), u);
    }

    /** List<GameListBean>: the lists toUserId (default the caller) collected. */
    static Object collectList(Req r) {
        JsonObject viewer = r.user();
        String userId = r.param("toUserId", viewer == null ? null : str(viewer, "userId"));
        if (userId == null || userId.isEmpty()) {
            throw new ApiError(ERR_PARAM, "参数错误 toUserId");
        }
        return views(r, MomentRoutes.collectedSubjects(r.store, userId), viewer);
    }

    private static JsonArray views(Req r, List<JsonObject> lists, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject gs : RecommendRoutes.page(lists, r.intParam("page", 1), PAGE)) {
            out.add(RecommendRoutes.gameListView(r.store, gs, viewer));
        }
        return out;
    }

    private static JsonObject own(Req r, JsonObject u) {
        JsonObject gs = RecommendRoutes.gameSubject(r);
        if (!str(u, "userId").equals(str(gs, "userId"))) {
            throw new ApiError(ERR_PARAM, "只能修改自己的游戏单");
        }
        return gs;
    }

    /** Name, games (comma-separated ids, each a game of the platform, no repeats) and cover from the request. */
    private static void fill(Req r, JsonObject gs, int platformId) {
        String name = r.require("gameSubjectName").trim();
        if (name.isEmpty()) {
            throw new ApiError(ERR_PARAM, "游戏单名称不能为空");
        }
        JsonArray games = new JsonArray();
        for (String id : r.require("gameList").split(",")) {
            JsonObject g = r.store.find("games", "gameId", id.trim());
            if (g == null || num(g, "gamePlatformId", 0) != platformId) {
                throw new ApiError(ERR_PARAM, "游戏不存在: " + id);
            }
            if (!games.contains(g.get("gameId"))) {
                games.add(g.get("gameId"));
            }
        }
        if (games.size() < MIN_GAMES) {
            throw new ApiError(ERR_PARAM, "游戏单至少需要" + MIN_GAMES + "款游戏");
        }
        gs.addProperty("gameSubjectName", name);
        gs.add("gameList", games);
        String cover = r.param("cover");
        if (cover != null && !cover.isEmpty()) {
            gs.addProperty("cover", cover);
        } else if (!gs.has("cover")) {
            gs.addProperty("cover", "files/banner.png");
        }
    }
}
