// Part of the stand-in for the app store's backend: a user's medals (medal wall and one medal's
// share card).
package backend;

import static backend.Backend.ERR_ACCOUNT;
import static backend.Backend.ERR_PARAM;
import static backend.RankRoutes.game;
import static backend.RankRoutes.longOf;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Table userMedals {userMedalId, userId, medalId, medalName, medalIcon, medalLevel, use (1 worn),
 * time, gameId (the game the medal was earned with)}; the user page reads the same rows
 * (UserRoutes.view). Reads appraises and games for the card of medal 1 (reviews).
 */
final class MeRoutes {

    private MeRoutes() {
    }

    static void register(Backend b) {
        b.route("api/V5/getMedalList", MeRoutes::medalList);
        b.route("api/V5/getMedalDetail", r -> detail(r, r.store.find("userMedals", "userMedalId", r.require("medalId"))));
        b.route("api/V5/getMedalDetailInfo", MeRoutes::detailByType);
    }

    /** ArrayList<ShareMedalDetail>: toUserId's medals (the caller's when absent), latest first. */
    static Object medalList(Req r) {
        String to = r.param("toUserId", null);
        if (to == null) {
            to = str(r.requireUser(), "userId");
        }
        if (r.store.user(to) == null) {
            throw new ApiError(ERR_ACCOUNT, "用户不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : medals(r.store, to)) {
            out.add(view(r.store, m));
        }
        return out;
    }

    /** ShareMedalDetail of the caller's medal of that kind (medalType = medalId). */
    static Object detailByType(Req r) {
        String me = str(r.requireUser(), "userId");
        String type = r.require("medalType");
        for (JsonObject m : medals(r.store, me)) {
            if (type.equals(str(m, "medalId"))) {
                return detail(r, m);
            }
        }
        throw new ApiError(ERR_PARAM, "勋章不存在");
    }

    /** The medal with its holders' count, the game it was earned with and the share texts. */
    static Object detail(Req r, JsonObject m) {
        if (m == null) {
            throw new ApiError(ERR_PARAM, "勋章不存在");
        }
        JsonObject v = view(r.store, m);
        JsonObject g = game(r.store, str(m, "gameId"));
        if (g != null) {
            JsonObject info = new JsonObject();
            info.addProperty("gameId", num(g, "gameId", 0));
            info.addProperty("gameName", str(g, "gameName"));
            info.addProperty("gameLogo", r.store.url(str(g, "gameLogo")));
            info.addProperty("score", RankRoutes.score(g));
            info.addProperty("gameDownloadCount", RankRoutes.downloads(r.store, g));
            for (JsonObject a : MomentRoutes.userAppraises(r.store, str(m, "userId"))) {
                if (str(g, "gameId").equals(str(a, "gameId")) && !info.has("comment")) {
                    info.addProperty("comment", str(a, "content"));
                    for (String key : new String[]{"frame", "music", "play", "operation"}) {
                        info.addProperty(key, num(a, key, 0));
                    }
                    info.addProperty("base", num(a, "score", 0));
                }
            }
            v.add("data", info);
        }
        JsonObject owner = r.store.user(str(m, "userId"));
        String title = (owner == null ? "" : str(owner, "nickName")) + " 获得了 " + str(m, "medalName");
        v.add("shareInfo", RecommendRoutes.share(r.store, title, str(m, "medalName") + " Lv." + num(m, "medalLevel", 1),
                str(m, "medalIcon")));
        // the card's app QR code: the link to the app's package
        v.addProperty("qrCode", RecommendRoutes.qrCode(r.store, r.store.url(str(r.store.object("appVersion"), "apk_url"))));
        return v;
    }

    // ---- internals -----------------------------------------------------------------------------

    static List<JsonObject> medals(Store store, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : store.table("userMedals")) {
            if (userId.equals(str(m, "userId"))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> longOf(m, "time")).reversed());
        return list;
    }

    /**
     * Medals earned by activity: the user's rows in countTable are counted, and for each catalogue
     * medal of medalTable {medalId, medalName, medalIcon, levels = the counts of level 1, 2, ...}
     * reaching a level the user does not hold yet gives them the medal at that level (a new
     * userMedals row or their row raised, with this game and now). Answers the earned row, or null.
     */
    static JsonObject award(Store s, String userId, String gameId, String countTable, String medalTable) {
        int count = 0;
        for (JsonObject row : s.table(countTable)) {
            count += userId.equals(str(row, "userId")) ? 1 : 0;
        }
        for (JsonObject m : s.table(medalTable)) {
            JsonObject held = null;
            for (JsonObject um : medals(s, userId)) {
                held = str(m, "medalId").equals(str(um, "medalId")) ? um : held;
            }
            JsonArray levels = m.getAsJsonArray("levels");
            int level = 0;
            for (int i = 0; i < levels.size(); i++) {
                level = count >= levels.get(i).getAsInt() ? i + 1 : level;
            }
            if (level > (held == null ? 0 : num(held, "medalLevel", 1))) {
                if (held == null) {
                    held = new JsonObject();
                    held.addProperty("userMedalId", Long.parseLong(s.nextId("userMedals", "userMedalId", 1)));
                    held.addProperty("userId", userId);
                    for (String k : new String[]{"medalId", "medalName", "medalIcon"}) {
                        held.add(k, m.get(k));
                    }
                    held.addProperty("use", 0);
                    s.table("userMedals").add(held);
                }
                held.addProperty("medalLevel", level);
                held.addProperty("time", System.currentTimeMillis());
                held.addProperty("gameId", gameId);
                return held;
            }
        }
        return null;
    }

    /** ShareMedalDetail of a userMedals row; total = how many users hold that medal. */
    static JsonObject view(Store store, JsonObject m) {
        JsonObject v = new JsonObject();
        v.addProperty("userMedalId", num(m, "userMedalId", 0));
        v.addProperty("medalId", num(m, "medalId", 0));
        v.addProperty("medalName", str(m, "medalName"));
        v.addProperty("medalLevel", num(m, "medalLevel", 1));
        v.addProperty("medalIcon", store.url(str(m, "medalIcon")));
        v.addProperty("use", num(m, "use", 0));
        v.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(longOf(m, "time"))));
        int total = 0;
        for (JsonObject o : store.table("userMedals")) {
            total += str(m, "medalId").equals(str(o, "medalId")) ? 1 : 0;
        }
        v.addProperty("total", total);
        return v;
    }
}
