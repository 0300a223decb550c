// Part of the stand-in for the app store's backend: game appraisals (reviews) — a game's list,
// write / edit / delete, the detail with paged replies, replies, medals earned by appraising, reports.
package backend;

import static backend.Backend.ERR_PARAM;
import static backend.RankRoutes.game;
import static backend.RecommendRoutes.createdAt;
import static backend.RecommendRoutes.display;
import static backend.RecommendRoutes.page;
import static backend.RecommendRoutes.time;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: appraises (shared with RecommendRoutes / MomentRoutes: {commentId, gameId, userId,
 * content, score, frame, music, operation, play, isShowPhone, phone, upNum, downNum, replyNum,
 * createdAt}; replyNum is kept equal to the appraise's rows in appraiseReplies by the writers here),
 * appraiseReplies {commentId (from REPLY_FIRST_ID on, apart from appraise ids), topId = appraise id,
 * toCommentId, gameId, userId, content, upNum, downNum, createdAt}, medals {medalId, medalName,
 * medalIcon, medalLevel, appraises = appraisals needed}, userMedals {userMedalId, medalId, userId,
 * gameId, time}, reports {type, reason, sourceId, gameId, userId, time}. Votes on appraisals and
 * their replies go through api/V5/agree (MomentRoutes, from "1").
 */
final class AppraiseRoutes {

    static final int PAGE = 10;
    static final int REPLY_PREVIEW = 3;
    static final long REPLY_FIRST_ID = 100001;
    static final int ORDER_NEWEST = 1;
    static final int MAX_SCORE = 10;
    static final int MIN_LENGTH = 5;

    private AppraiseRoutes() {
    }

    static void register(Backend b) {
        b.route("api/V5/gameCommentList", AppraiseRoutes::gameCommentList);
        b.route("api/game/gameComment", r -> r.param("topId") == null ? publish(r) : reply(r));
        b.route("api/game/updateGameComment", AppraiseRoutes::update);
        b.route("api/game/deleteGameComment", AppraiseRoutes::delete);
        b.route("api/game/gameCommentDetail", AppraiseRoutes::detail);
    }

    /**
     * List<Appraise> of the game: order 1 newest first, otherwise hottest (ups plus replies); on the
     * first page the caller's own appraisal leads (the tab treats the first row as "yours").
     */
    static Object gameCommentList(Req r) {
        String gameId = r.require("gameId");
        if (game(r.store, gameId) == null) {
            throw new ApiError(ERR_PARAM, "游戏不存在");
        }
        JsonObject viewer = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : r.store.table("appraises")) {
            if (gameId.equals(str(a, "gameId"))) {
                list.add(a);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(RecommendRoutes::createdAt);
        list.sort(r.intParam("order", 2) == ORDER_NEWEST ? newest.reversed()
                : Comparator.comparingInt((JsonObject a) -> num(a, "upNum", 0) + num(a, "replyNum", 0)).thenComparing(newest).reversed());
        JsonObject mine = viewer == null ? null : mine(r.store, gameId, str(viewer, "userId"));
        if (mine != null) {
            list.remove(mine);
            list.add(0, mine);
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : page(list, r.intParam("page", 1), PAGE)) {
            JsonObject v = view(r.store, a, viewer);
            JsonArray replies = new JsonArray();
            for (JsonObject x : page(replies(r.store, str(a, "commentId"), true), 1, REPLY_PREVIEW)) {
                replies.add(replyView(r.store, x, viewer));
            }
            v.add("reply", replies);
            out.add(v);
        }
        return out;
    }

    /** New appraisal (ShareMedalData {medal}); one per user and game; the medal is there when this one earned it. */
    static Object publish(Req r) {
        JsonObject me = r.requireUser();
        String gameId = r.require("gameId");
        if (game(r.store, gameId) == null) {
            throw new ApiError(ERR_PARAM, "游戏不存在");
        }
        if (mine(r.store, gameId, str(me, "userId")) != null) {
            throw new ApiError(ERR_PARAM, "你已经评价过该游戏");
        }
        JsonObject a = new JsonObject();
        a.addProperty("commentId", r.store.nextId("appraises", "commentId", 1));
        a.addProperty("gameId", gameId);
        a.addProperty("userId", str(me, "userId"));
        a.addProperty("upNum", 0);
        a.addProperty("downNum", 0);
        a.addProperty("replyNum", 0);
        a.addProperty("createdAt", System.currentTimeMillis());
        write(r, a);
        r.store.table("appraises").add(a);
        JsonObject out = new JsonObject();
        JsonObject medal = MeRoutes.award(r.store, str(me, "userId"), gameId, "appraises", "medals");
        if (medal != null) {
            out.add("medal", (JsonObject) MeRoutes.detail(r, medal));
        }
        return out;
    }

    /** The caller's own appraisal gets the new text, scores and phone choice. */
    static Object update(Req r) {
        JsonObject a = own(r, r.require("commentId"));
        write(r, a);
        a.addProperty("updatedAt", System.currentTimeMillis());
        return new JsonObject();
    }

    /** The caller's own appraisal goes, with its replies; or the caller's own reply goes from its appraisal. */
    static Object delete(Req r) {
        JsonObject x = r.store.find("appraiseReplies", "commentId", r.require("commentId"));
        if (x != null) {
            if (!str(r.requireUser(), "userId").equals(str(x, "userId"))) {
                throw new ApiError(ERR_PARAM, "只能删除自己的回复");
            }
            r.store.table("appraiseReplies").remove(x);
            JsonObject top = r.store.find("appraises", "commentId", str(x, "topId"));
            if (top != null) {
                top.addProperty("replyNum", replies(r.store, str(top, "commentId"), true).size());
            }
            return new JsonObject();
        }
        JsonObject a = own(r, r.require("commentId"));
        r.store.table("appraises").remove(a);
        r.store.table("appraiseReplies").removeIf(y -> str(a, "commentId").equals(str(y, "topId")));
        return new JsonObject();
    }

    /** Appraise with one page of its replies (order true = oldest first), the reply count and share info. */
    static Object detail(Req r) {
        JsonObject a = r.store.find("appraises", "commentId", r.require("commentId"));
        if (a == null) {
            throw new ApiError(RecommendRoutes.ERR_NOT_FOUND, "评价不存在");
        }
        JsonObject viewer = r.user();
        JsonObject v = view(r.store, a, viewer);
        JsonArray replies = new JsonArray();
        boolean asc = !"false".equalsIgnoreCase(r.param("order", "true"));
        for (JsonObject x : page(replies(r.store, str(a, "commentId"), asc), r.intParam("page", 1), PAGE)) {
            replies.add(replyView(r.store, x, viewer));
        }
        v.add("reply", replies);
        JsonObject g = game(r.store, str(a, "gameId"));
        JsonObject share = RecommendRoutes.share(r.store, g == null ? "" : str(g, "gameName"), str(a, "content"),
                g == null ? "" : str(g, "gameLogo"));
        v.add("shareInfo", RecommendRoutes.link(r.store, share, "commentId=" + str(a, "commentId")));
        return v;
    }

    /** Reply to the appraise topId, aimed at commentId (the appraise itself or one of its replies). */
    static Object reply(Req r) {
        JsonObject me = r.requireUser();
        JsonObject a = r.store.find("appraises", "commentId", r.require("topId"));
        if (a == null) {
            throw new ApiError(RecommendRoutes.ERR_NOT_FOUND, "评价不存在");
        }
        String content = r.require("comment");
        String to = r.param("commentId", str(a, "commentId"));
        JsonObject target = r.store.find("appraiseReplies", "commentId", to);
        if (!to.equals(str(a, "commentId")) && (target == null || !str(a, "commentId").equals(str(target, "topId")))) {
            throw new ApiError(RecommendRoutes.ERR_NOT_FOUND, "回复不存在");
        }
        JsonObject x = new JsonObject();
        x.addProperty("commentId", r.store.nextId("appraiseReplies", "commentId", REPLY_FIRST_ID));
        x.addProperty("topId", str(a, "commentId"));
        x.addProperty("toCommentId", to);
        x.addProperty("gameId", str(a, "gameId"));
        x.addProperty("userId", str(me, "userId"));
        x.addProperty("content", content);
        x.addProperty("upNum", 0);
        x.addProperty("downNum", 0);
        x.addProperty("createdAt", System.currentTimeMillis());
        r.store.table("appraiseReplies").add(x);
        MessageRoutes.appraiseReply(r.store, a, to, me, content);
        a.addProperty("replyNum", replies(r.store, str(a, "commentId"), true).size());
        return replyView(r.store, x, me);
    }

    // ---- internals -----------------------------------------------------------------------------

    /** Text (MIN_LENGTH..5000 chars), the overall score (1..10), detail scores (all 0 or all 1..10), phone choice. */
    private static void write(Req r, JsonObject a) {
        String content = r.require("comment");
        if (content.length() < MIN_LENGTH || content.length() > 5000) {
            throw new ApiError(ERR_PARAM, "评价内容需" + MIN_LENGTH + "-5000字");
        }
        float base = score(r, "base");
        if (base < 1) {
            throw new ApiError(ERR_PARAM, "请给游戏打分");
        }
        String[] keys = {"frame", "music", "operation", "play"};
        float[] detail = new float[keys.length];
        boolean any = false;
        boolean all = true;
        for (int i = 0; i < keys.length; i++) {
            detail[i] = score(r, keys[i]);
            any |= detail[i] > 0;
            all &= detail[i] >= 1;
        }
        if (any && !all) {
            throw new ApiError(ERR_PARAM, "请完成全部细项评分");
        }
        a.addProperty("content", content);
        a.addProperty("score", base);
        for (int i = 0; i < keys.length; i++) {
            a.addProperty(keys[i], detail[i]);
        }
        int showPhone = r.intParam("isShowPhone", 0) == 1 ? 1 : 0;
        a.addProperty("isShowPhone", showPhone);
        // the phone shown is the model the caller's device reported last (api/system/syncDeviceInfo)
        String phone = null;
        for (JsonObject d : r.store.table("devices")) {
            JsonObject info = str(a, "userId").equals(str(d, "userId")) && d.has("info") ? d.getAsJsonObject("info") : null;
            phone = info != null && str(info, "model") != null ? str(info, "model") : phone;
        }
        if (phone != null || !a.has("phone")) {
            a.addProperty("phone", phone == null ? "Android" : phone);
        }
    }

    private static float score(Req r, String key) {
        float v;
        try {
            v = Float.parseFloat(r.param(key, "0").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_PARAM, "参数错误 " + key);
        }
        if (v < 0 || v > MAX_SCORE) {
            throw new ApiError(ERR_PARAM, "评分超出范围 " + key);
        }
        return v;
    }

    private static JsonObject own(Req r, String commentId) {
        JsonObject me = r.requireUser();
        JsonObject a = r.store.find("appraises", "commentId", commentId);
        if (a == null) {
            throw new ApiError(RecommendRoutes.ERR_NOT_FOUND, "评价不存在");
        }
        if (!str(me, "userId").equals(str(a, "userId"))) {
            throw new ApiError(ERR_PARAM, "只能修改自己的评价");
        }
        return a;
    }

    static JsonObject mine(Store s, String gameId, String userId) {
        for (JsonObject a : s.table("appraises")) {
            if (gameId.equals(str(a, "gameId")) && userId.equals(str(a, "userId"))) {
                return a;
            }
        }
        return null;
    }

    static List<JsonObject> replies(Store s, String appraiseId, boolean asc) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : s.table("appraiseReplies")) {
            if (appraiseId.equals(str(x, "topId"))) {
                out.add(x);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(RecommendRoutes::createdAt);
        out.sort(asc ? byTime : byTime.reversed());
        return out;
    }

    /** Appraise as every list shows it; the game as GameEntity. */
    static JsonObject view(Store s, JsonObject a, JsonObject viewer) {
        JsonObject v = RecommendRoutes.appraiseView(s, a, viewer);
        JsonObject g = game(s, str(a, "gameId"));
        if (g != null) {
            v.add("game", RankRoutes.gameEntity(s, g, viewer));
        }
        return v;
    }

    /** Reply: author and target's author as UserInfoBean, counters, and the appraise's reply total. */
    static JsonObject replyView(Store s, JsonObject x, JsonObject viewer) {
        JsonObject v = new JsonObject();
        v.addProperty("gameId", str(x, "gameId"));
        v.addProperty("commentId", str(x, "commentId"));
        JsonObject u = s.user(str(x, "userId"));
        if (u != null) {
            v.add("user", UserRoutes.view(s, u, viewer));
        }
        JsonObject to = s.find("appraiseReplies", "commentId", str(x, "toCommentId"));
        if (to == null) {
            to = s.find("appraises", "commentId", str(x, "toCommentId"));
        }
        JsonObject toUser = to == null ? null : s.user(str(to, "userId"));
        if (toUser != null) {
            v.add("toUser", UserRoutes.view(s, toUser, viewer));
        }
        v.addProperty("content", str(x, "content"));
        v.addProperty("replyNum", "0");
        v.addProperty("upNum", num(x, "upNum", 0));
        v.addProperty("downNum", num(x, "downNum", 0));
        v.addProperty("phone", "");
        v.addProperty("time", time(createdAt(x)));
        v.addProperty("displayUp", display(num(x, "upNum", 0)));
        v.addProperty("displayReply", "0");
        v.addProperty("parentDisplayReply", display(replies(s, str(x, "topId"), true).size()));
        v.addProperty("upAndDown", MomentRoutes.myVote(s, "1", str(x, "commentId"), viewer));
        return v;
    }
}
