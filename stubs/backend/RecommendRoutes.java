// Part of the stand-in for the app store's backend: the Recommend tab (today feed, specials,
// evaluations, today's hot appraisals) and the Discover tab (platforms, game groups, tags, game lists).
package backend;

import static backend.Backend.ERR_PARAM;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Tables (seed-recommend.json): games (GameEntity wire keys plus platform/downloads), gamePlatforms,
 * discoverBanners, discoverBlocks, gameSubjects (game lists, gameList = game ids), gameSubjectCollects
 * {userId, gameSubjectId}, specials, evaluations, recommendCards, appraises (game reviews; counters
 * upNum/downNum/replyNum kept on the row by their writers) and comments {commentId, kind
 * subject|gameSubject|dynamic, targetId, topId, toCommentId, userId, comment[RichEditData], createdAt,
 * upNum, downNum}. The viewer's vote state comes from table votes {from, linkId, userId, type 1|2}.
 */
final class RecommendRoutes {

    static final int ERR_GAME_OFF = 3051;          // the evaluation's game is off the shelf
    static final int ERR_NOT_FOUND = 3052;         // unknown special / game list
    static final int FEED_PAGE = 5;
    static final int PAGE = 10;
    static final int REPLY_PREVIEW = 3;

    private RecommendRoutes() {
    }

    static void register(Backend b) {
        b.route("api/V5/adIndex", RecommendRoutes::adIndex);
        b.route("api/game/subject", RecommendRoutes::subject);
        b.route("api/game/subjectListComment", r -> listComments(r, "subject", r.require("subjectId")));
        b.route("api/game/subjectAddComment", r -> addComment(r, "subject", r.require("subjectId")));
        b.route("api/game/evaluation", RecommendRoutes::evaluation);
        b.route("api/game/hotGameCommentList", RecommendRoutes::hotAppraises);
        b.route("api/game/discover", RecommendRoutes::discover);
        b.route("api/game/newDiscoverList", RecommendRoutes::discoverList);
        b.route("api/V5/searchTag", RecommendRoutes::searchTag);
        b.route("api/gameSubject/info", RecommendRoutes::gameSubjectInfo);
        b.route("api/gameSubject/detailList", RecommendRoutes::gameSubjectGames);
        b.route("api/gameSubject/listComment", r -> listComments(r, "gameSubject", gameSubject(r).get("gameSubjectId").getAsString()));
        b.route("api/gameSubject/collect", r -> collect(r, true));
        b.route("api/gameSubject/cancelCollect", r -> collect(r, false));
    }

    // ---- Recommend tab -------------------------------------------------------------------------

    /** ArrayList<TodayRecommendbean>: the scene's cards in sort order, FEED_PAGE a page (page from 1). */
    static Object adIndex(Req r) {
        String scene = r.param("scene");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject c : r.store.table("recommendCards")) {
            if (scene == null || scene.isEmpty() || str(c, "scene") == null || scene.equals(str(c, "scene"))) {
                cards.add(c);
            }
        }
        cards.sort(Comparator.comparingInt(c -> num(c, "sort", 0)));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * FEED_PAGE; i < Math.min(cards.size(), page * FEED_PAGE); i++) {
            JsonObject card = card(r.store, cards.get(i), i + 1);
            if (card != null) {
                out.add(card);
            }
        }
        return out;
    }

    /** One TodayRecommendbean; the card's target (special, evaluation, game, game list) gives link, title, cover and score. */
    static JsonObject card(Store s, JsonObject c, int site) {
        String mode = str(c, "mode");
        JsonObject out = new JsonObject();
        out.addProperty("mode", mode);
        out.addProperty("ad", num(c, "ad", 0));
        out.addProperty("site", site);
        if ("hotComments".equals(mode)) {
            JsonArray list = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject a : hotOrder(s)) {
                JsonObject g = s.find("games", "gameId", str(a, "gameId"));
                if (g == null || seen.contains(str(g, "gameId")) || seen.size() >= 3) {
                    continue;
                }
                seen.add(str(g, "gameId"));
                JsonObject h = new JsonObject();
                h.addProperty("gameId", str(g, "gameId"));
                h.addProperty("title", str(g, "gameName"));
                h.addProperty("icon", s.url(str(g, "gameLogo")));
                h.addProperty("score", g.has("score") ? g.get("score").getAsFloat() : 0f);
                h.add("tags", g.has("gameTags") ? g.get("gameTags").deepCopy() : new JsonArray());
                list.add(h);
            }
            out.add("list", list);
            return out;
        }
        String title = str(c, "title");
        String img = str(c, "img");
        String url = str(c, "link");
        JsonObject game = null;
        if (str(c, "subjectId") != null) {
            JsonObject sp = s.find("specials", "subjectId", str(c, "subjectId"));
            if (sp == null) {
                return null;
            }
            title = title != null ? title : str(sp, "subjectName");
            img = img != null ? img : str(sp, "cover");
            url = "vellevel://entersubject?id=" + str(sp, "subjectId");
        } else if (str(c, "evaluationId") != null) {
            JsonObject ev = s.find("evaluations", "evaluationId", str(c, "evaluationId"));
            if (ev == null) {
                return null;
            }
            title = title != null ? title : str(ev, "evaluationName");
            img = img != null ? img : str(ev, "cover");
            url = "vellevel://enterEvaluation?evaluationId=" + str(ev, "evaluationId");
            game = s.find("games", "gameId", str(ev, "gameId"));
        } else if (str(c, "gameId") != null) {
            game = s.find("games", "gameId", str(c, "gameId"));
            if (game == null) {
                return null;
            }
            JsonObject ref = new JsonObject();
            ref.addProperty("id", str(game, "gameId"));
            ref.addProperty("name", str(game, "gameName"));
            ref.addProperty("gameId", str(game, "gameId"));
            ref.addProperty("gameName", str(game, "gameName"));
            title = title != null ? title : str(game, "gameName");
            img = img != null ? img : str(game, "gameCover");
            url = "vellevel://entergame?result=" + encode(ref.toString());
        } else if (str(c, "gameSubjectId") != null) {
            JsonObject ref = new JsonObject();
            ref.addProperty("id", str(c, "gameSubjectId"));
            url = "vellevel://entergamelist?result=" + encode(ref.toString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", str(c, "cardId"));
        data.addProperty("title", title);
        data.addProperty("img", s.url(img));
        data.addProperty("video", c.has("video") ? videoLink(s, c.getAsJsonObject("video"), title, str(c, "cardId")) : "");
        data.addProperty("url", url);
        data.addProperty("type", str(c, "type"));
        data.addProperty("column", str(c, "column"));
        data.addProperty("fontColor", str(c, "fontColor"));
        data.addProperty("ombreBgColor", str(c, "ombreBgColor"));
        data.addProperty("score", game != null && game.has("score") ? game.get("score").getAsFloat() : 0f);
        out.add("data", data);
        return out;
    }

    /** SpecialDetailBean: header info, content blocks (games expanded), the games in it, comment count, share. */
    static Object subject(Req r) {
        JsonObject sp = r.store.find("specials", "subjectId", r.require("subjectId"));
        if (sp == null) {
            throw new ApiError(ERR_NOT_FOUND, "专题不存在");
        }
        JsonObject out = new JsonObject();
        JsonObject info = new JsonObject();
        for (String k : new String[]{"gamePlatformId", "platformName", "subjectName", "foreColor", "bgColor", "descColor", "reasonText", "reText"}) {
            info.addProperty(k, str(sp, k));
        }
        if (sp.has("header")) {
            info.add("header", content(r.store, sp.getAsJsonObject("header"), str(sp, "subjectName")));
        }
        out.add("info", info);
        JsonArray gameList = new JsonArray();
        out.add("contentList", contentList(r.store, sp, gameList));
        out.add("gameList", gameList);
        int count = threadSize(r.store, "subject", str(sp, "subjectId"));
        out.addProperty("subjectCommentCount", count);
        out.addProperty("subjectCommentCountFormat", display(count));
        out.add("shareInfo", share(r.store, str(sp, "subjectName"), str(sp, "reasonText"), str(sp, "cover")));
        return out;
    }

    /** EvaluationDetailBean; 3051 when its game is gone or off the shelf (onShelf false). */
    static Object evaluation(Req r) {
        JsonObject ev = r.store.find("evaluations", "evaluationId", r.require("evaluationId"));
        if (ev == null) {
            throw new ApiError(ERR_NOT_FOUND, "评测不存在");
        }
        JsonObject game = r.store.find("games", "gameId", str(ev, "gameId"));
        if (game == null || (game.has("onShelf") && !game.get("onShelf").getAsBoolean())) {
            throw new ApiError(ERR_GAME_OFF, "该游戏已下架");
        }
        JsonObject out = new JsonObject();
        JsonObject info = new JsonObject();
        for (String k : new String[]{"evaluationId", "evaluationName", "gamePlatformId", "platformName", "foreColor", "bgColor", "descColor", "reasonText", "reText"}) {
            info.addProperty(k, str(ev, k));
        }
        if (ev.has("header")) {
            info.add("header", content(r.store, ev.getAsJsonObject("header"), str(ev, "evaluationName")));
        }
        out.add("info", info);
        int count = 0;
        for (JsonObject a : r.store.table("appraises")) {
            count += str(game, "gameId").equals(str(a, "gameId")) ? 1 : 0;
        }
        out.addProperty("gameEvaluateCount", count);
        out.addProperty("gameEvaluateCountFormat", display(count));
        out.add("contentList", contentList(r.store, ev, new JsonArray()));
        out.add("game", gameView(r.store, game));
        out.add("shareInfo", share(r.store, str(ev, "evaluationName"), str(ev, "reasonText"), str(ev, "cover")));
        return out;
    }

    /** List<Appraise>: reviews by heat (ups plus replies, then newest), PAGE a page. */
    static Object hotAppraises(Req r) {
        JsonObject viewer = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject a : page(hotOrder(r.store), r.intParam("page", 1), PAGE)) {
            out.add(appraiseView(r.store, a, viewer));
        }
        return out;
    }

    static List<JsonObject> hotOrder(Store s) {
        List<JsonObject> all = new ArrayList<>(s.table("appraises"));
        all.sort(Comparator.comparingInt((JsonObject a) -> num(a, "upNum", 0) + num(a, "replyNum", 0))
                .thenComparingLong(RecommendRoutes::createdAt).reversed());
        return all;
    }

    static JsonObject appraiseView(Store s, JsonObject a, JsonObject viewer) {
        JsonObject v = new JsonObject();
        v.addProperty("commentId", str(a, "commentId"));
        JsonObject u = s.user(str(a, "userId"));
        v.addProperty("userId", str(a, "userId"));
        v.addProperty("userNickName", u == null ? "" : str(u, "nickName"));
        v.addProperty("userAvatar", u == null ? "" : s.url(str(u, "avatar")));
        v.addProperty("time", time(createdAt(a)));
        for (String k : new String[]{"score", "frame", "music", "operation", "play"}) {
            v.addProperty(k, a.has(k) ? a.get(k).getAsFloat() : 0f);
        }
        v.addProperty("content", str(a, "content"));
        boolean showPhone = num(a, "isShowPhone", 0) == 1;
        v.addProperty("isShowPhone", showPhone);
        v.addProperty("phone", showPhone && str(a, "phone") != null ? str(a, "phone") : "");
        int up = num(a, "upNum", 0);
        int replies = num(a, "replyNum", 0);
        v.addProperty("upNum", up);
        v.addProperty("downNum", num(a, "downNum", 0));
        v.addProperty("replyNum", replies);
        v.addProperty("displayUp", display(up));
        v.addProperty("displayReply", display(replies));
        v.addProperty("upAndDown", vote(s, "1", str(a, "commentId"), viewer));
        JsonObject g = s.find("games", "gameId", str(a, "gameId"));
        if (g != null) {
            v.add("game", gameView(s, g));
        }
        return v;
    }

    // ---- Discover tab --------------------------------------------------------------------------

    /** DiscoverHomeBean: banners, platforms, and per platform ("1", "2") the tags of its games, most used first. */
    static Object discover(Req r) {
        JsonObject out = new JsonObject();
        List<JsonObject> banners = new ArrayList<>(r.store.table("discoverBanners"));
        banners.sort(Comparator.comparingInt(b -> num(b, "sort", 0)));
        JsonArray banner = new JsonArray();
        for (JsonObject b : banners) {
            JsonObject o = new JsonObject();
            o.addProperty("img", r.store.url(str(b, "img")));
            o.addProperty("link", str(b, "link"));
            banner.add(o);
        }
        out.add("banner", banner);
        JsonArray platforms = new JsonArray();
        for (JsonObject p : r.store.table("gamePlatforms")) {
            JsonObject o = p.deepCopy();
            o.addProperty("icon", r.store.url(str(p, "icon")));
            platforms.add(o);
        }
        out.add("platformList", platforms);
        JsonObject tagList = new JsonObject();
        for (String platform : new String[]{"1", "2"}) {
            Map<String, Integer> uses = new LinkedHashMap<>();
            for (JsonObject g : r.store.table("games")) {
                if (platform.equals(str(g, "gamePlatformId")) && g.has("gameTags")) {
                    for (JsonElement t : g.getAsJsonArray("gameTags")) {
                        uses.merge(str(t.getAsJsonObject(), "tagName"), 1, Integer::sum);
                    }
                }
            }
            List<String> names = new ArrayList<>(uses.keySet());
            names.sort((a, b) -> uses.get(b) - uses.get(a));
            JsonArray tags = new JsonArray();
            for (String name : names) {
                JsonObject t = new JsonObject();
                t.addProperty("name", name);
                tags.add(t);
            }
            tagList.add(platform, tags);
        }
        out.add("tagList", tagList);
        return out;
    }

    /** List<DiscoverGameListBean>: the platform's blocks in sort order, PAGE a page. */
    static Object discoverList(Req r) {
        int platformId = r.intParam("platformId", 1);
        JsonObject viewer = r.user();
        List<JsonObject> blocks = new ArrayList<>();
        for (JsonObject b : r.store.table("discoverBlocks")) {
            if (num(b, "platformId", 0) == platformId) {
                blocks.add(b);
            }
        }
        blocks.sort(Comparator.comparingInt(b -> num(b, "sort", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject b : page(blocks, r.intParam("page", 1), PAGE)) {
            JsonObject o = new JsonObject();
            int mode = num(b, "mode", 3);
            o.addProperty("mode", mode);
            if (mode == 2) {
                o.addProperty("gameSubjectName", str(b, "title"));
                JsonArray lists = new JsonArray();
                for (JsonElement id : b.has("gameSubjectIds") ? b.getAsJsonArray("gameSubjectIds") : new JsonArray()) {
                    JsonObject gs = r.store.find("gameSubjects", "gameSubjectId", id.getAsString());
                    if (gs != null) {
                        lists.add(gameListView(r.store, gs, viewer));
                    }
                }
                o.add("gameSubjectList", lists);
            } else {
                JsonObject gs = r.store.find("gameSubjects", "gameSubjectId", str(b, "gameSubjectId"));
                if (gs == null) {
                    continue;
                }
                o.addProperty("gameSubjectId", str(gs, "gameSubjectId"));
                o.addProperty("gameSubjectName", str(b, "title") != null ? str(b, "title") : str(gs, "gameSubjectName"));
                o.add("gameList", gamesOf(r.store, gs));
                o.addProperty("img", r.store.url(str(b, "img")));
                o.addProperty("bgImg", r.store.url(str(b, "bgImg")));
                o.addProperty("bgColor", str(b, "bgColor"));
            }
            out.add(o);
        }
        return out;
    }

    /** MoreGameListBean: games carrying the tag (on the platform when gamePlatformId > 0), most downloaded first. */
    static Object searchTag(Req r) {
        String tag = r.require("tagName");
        int platform = r.intParam("gamePlatformId", 0);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : r.store.table("games")) {
            if (platform > 0 && num(g, "gamePlatformId", 0) != platform) {
                continue;
            }
            for (JsonElement t : g.has("gameTags") ? g.getAsJsonArray("gameTags") : new JsonArray()) {
                if (tag.equals(str(t.getAsJsonObject(), "tagName"))) {
                    hits.add(g);
                    break;
                }
            }
        }
        hits.sort(Comparator.comparingInt((JsonObject g) -> num(g, "downloads", 0)).reversed());
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject g : page(hits, page, PAGE)) {
            list.add(gameView(r.store, g));
        }
        JsonObject out = new JsonObject();
        out.addProperty("isMore", hits.size() > page * PAGE);
        out.add("list", list);
        return out;
    }

    static Object gameSubjectInfo(Req r) {
        return gameListView(r.store, gameSubject(r), r.user());
    }

    static Object gameSubjectGames(Req r) {
        return gamesOf(r.store, gameSubject(r));
    }

    /** Collect / un-collect a game list for the caller; repeating either is harmless. */
    static Object collect(Req r, boolean on) {
        JsonObject u = r.requireUser();
        String id = str(gameSubject(r), "gameSubjectId");
        String userId = str(u, "userId");
        List<JsonObject> rows = r.store.table("gameSubjectCollects");
        rows.removeIf(c -> userId.equals(str(c, "userId")) && id.equals(str(c, "gameSubjectId")));
        if (on) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", userId);
            c.addProperty("gameSubjectId", id);
            c.addProperty("createdAt", System.currentTimeMillis());
            rows.add(c);
        }
        return new JsonObject();
    }

    static JsonObject gameSubject(Req r) {
        JsonObject gs = r.store.find("gameSubjects", "gameSubjectId", r.require("gameSubjectId"));
        if (gs == null) {
            throw new ApiError(ERR_NOT_FOUND, "游戏单不存在");
        }
        return gs;
    }

    /** GameListBean of a game list as seen by viewer (may be null). */
    static JsonObject gameListView(Store s, JsonObject gs, JsonObject viewer) {
        String id = str(gs, "gameSubjectId");
        JsonObject v = new JsonObject();
        v.addProperty("gameSubjectId", id);
        v.addProperty("gameSubjectName", str(gs, "gameSubjectName"));
        v.addProperty("cover", s.url(str(gs, "cover")));
        JsonObject u = s.user(str(gs, "userId"));
        v.addProperty("userId", str(gs, "userId"));
        v.addProperty("userNickName", u == null ? "" : str(u, "nickName"));
        v.addProperty("userAvatar", u == null ? "" : s.url(str(u, "avatar")));
        boolean collected = false;
        for (JsonObject c : s.table("gameSubjectCollects")) {
            collected |= viewer != null && id.equals(str(c, "gameSubjectId")) && str(viewer, "userId").equals(str(c, "userId"));
        }
        v.addProperty("isCollect", collected);
        v.addProperty("displayUp", display(num(gs, "upNum", 0)));
        v.addProperty("replyNum", String.valueOf(threadSize(s, "gameSubject", id)));
        v.addProperty("upAndDown", vote(s, "4", id, viewer));
        int platformId = num(gs, "platformId", 1);
        v.addProperty("platformId", platformId);
        JsonObject p = s.find("gamePlatforms", "gamePlatformId", String.valueOf(platformId));
        v.addProperty("platform", p == null ? "" : str(p, "name"));
        v.addProperty("gameCount", gamesOf(s, gs).size());
        JsonObject share = share(s, str(gs, "gameSubjectName"), u == null ? "" : str(u, "nickName"), str(gs, "cover"));
        v.add("shareInfo", link(s, share, "gameSubjectId=" + id));
        return v;
    }

    static JsonArray gamesOf(Store s, JsonObject gs) {
        JsonArray out = new JsonArray();
        for (JsonElement id : gs.has("gameList") ? gs.getAsJsonArray("gameList") : new JsonArray()) {
            JsonObject g = s.find("games", "gameId", id.getAsString());
            if (g != null) {
                out.add(gameView(s, g));
            }
        }
        return out;
    }

    // ---- comment threads (kind subject / gameSubject) ------------------------------------------

    /** MomentCommentBean: top-level comments of the thread; page 1 opens a cursor (timestamp) later pages keep. */
    static Object listComments(Req r, String kind, String targetId) {
        if ("subject".equals(kind) && r.store.find("specials", "subjectId", targetId) == null) {
            throw new ApiError(ERR_NOT_FOUND, "专题不存在");
        }
        int page = Math.max(1, r.intParam("page", 1));
        long cursor = System.currentTimeMillis();
        if (page > 1) {
            try {
                cursor = Long.parseLong(r.param("timestamp", String.valueOf(cursor)));
            } catch (NumberFormatException ignored) {
                // keep now
            }
        }
        List<JsonObject> tops = new ArrayList<>();
        for (JsonObject c : thread(r.store, kind, targetId)) {
            if (isEmpty(str(c, "topId"))) {
                tops.add(c);
            }
        }
        tops.sort(Comparator.comparingLong(RecommendRoutes::createdAt));
        List<JsonObject> visible = new ArrayList<>();
        for (JsonObject c : tops) {
            if (createdAt(c) <= cursor) {
                visible.add(c);
            }
        }
        boolean desc = "desc".equalsIgnoreCase(r.param("sort"));
        List<JsonObject> ordered = new ArrayList<>(visible);
        if (desc) {
            java.util.Collections.reverse(ordered);
        }
        JsonObject viewer = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject c : page(ordered, page, PAGE)) {
            list.add(commentView(r.store, c, viewer, tops.indexOf(c) + 1));
        }
        JsonObject out = new JsonObject();
        out.add("commentList", list);
        out.addProperty("timestamp", String.valueOf(cursor));
        return out;
    }

    /** New comment (Comment) or, with topId, a reply in its thread (CommentReply); comment is a RichEditData JSON array. */
    static Object addComment(Req r, String kind, String targetId) {
        JsonObject u = r.requireUser();
        if ("subject".equals(kind) && r.store.find("specials", "subjectId", targetId) == null) {
            throw new ApiError(ERR_NOT_FOUND, "专题不存在");
        }
        JsonArray rich;
        try {
            rich = JsonParser.parseString(r.require("comment")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(ERR_PARAM, "参数错误 comment");
        }
        boolean blank = true;
        for (JsonElement e : rich) {
            JsonObject d = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            blank &= (str(d, "content") == null || str(d, "content").trim().isEmpty()) && isEmpty(str(d, "url"));
        }
        if (blank) {
            throw new ApiError(ERR_PARAM, "评论内容不能为空");
        }
        String topId = isEmpty(r.param("topId")) ? "" : r.param("topId").trim();
        String toId = r.param("toCommentId");
        JsonObject top = null;
        JsonObject to = null;
        if (!topId.isEmpty()) {
            top = threadComment(r.store, kind, targetId, topId);
            to = isEmpty(toId) ? top : threadComment(r.store, kind, targetId, toId.trim());
        }
        JsonObject c = new JsonObject();
        c.addProperty("commentId", r.store.nextId("comments", "commentId", 1));
        c.addProperty("kind", kind);
        c.addProperty("targetId", targetId);
        c.addProperty("topId", topId);
        c.addProperty("toCommentId", to == null ? "" : str(to, "commentId"));
        c.addProperty("userId", str(u, "userId"));
        c.add("comment", rich);
        c.addProperty("upNum", 0);
        c.addProperty("downNum", 0);
        c.addProperty("createdAt", System.currentTimeMillis());
        r.store.table("comments").add(c);
        MessageRoutes.comment(r.store, kind, targetId, u, c, top, to);
        if (top == null) {
            int floor = 0;
            for (JsonObject x : thread(r.store, kind, targetId)) {
                floor += isEmpty(str(x, "topId")) ? 1 : 0;
            }
            JsonObject v = commentView(r.store, c, u, floor);
            // the app reads the answer's replyNum as the thread's new count (GameListCommentFragment)
            v.addProperty("replyNum", threadSize(r.store, kind, targetId));
            return v;
        }
        return replyView(r.store, c, u, top);
    }

    static JsonObject threadComment(Store s, String kind, String targetId, String id) {
        for (JsonObject c : thread(s, kind, targetId)) {
            if (id.equals(str(c, "commentId"))) {
                return c;
            }
        }
        throw new ApiError(ERR_NOT_FOUND, "评论不存在");
    }

    static List<JsonObject> thread(Store s, String kind, String targetId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.table("comments")) {
            if (kind.equals(str(c, "kind")) && targetId.equals(str(c, "targetId"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** All comments and replies of a thread (the count the app shows). */
    static int threadSize(Store s, String kind, String targetId) {
        return thread(s, kind, targetId).size();
    }

    static List<JsonObject> replies(Store s, JsonObject top) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : thread(s, str(top, "kind"), str(top, "targetId"))) {
            if (str(top, "commentId").equals(str(c, "topId"))) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong(RecommendRoutes::createdAt));
        return out;
    }

    static JsonObject commentView(Store s, JsonObject c, JsonObject viewer, int floor) {
        JsonObject v = commentBase(s, c, viewer);
        List<JsonObject> replies = replies(s, c);
        v.addProperty("floor", floor);
        v.addProperty("passTimeLabel", passTime(createdAt(c)));
        v.addProperty("isShowPhone", false);
        v.addProperty("timestamp", createdAt(c));
        v.addProperty("replyNum", replies.size());
        v.addProperty("displayReply", display(replies.size()));
        JsonArray rs = new JsonArray();
        for (JsonObject x : replies.subList(0, Math.min(REPLY_PREVIEW, replies.size()))) {
            rs.add(replyView(s, x, viewer, c));
        }
        v.add("replys", rs);
        return v;
    }

    static JsonObject replyView(Store s, JsonObject c, JsonObject viewer, JsonObject top) {
        JsonObject v = commentBase(s, c, viewer);
        int total = replies(s, top).size();
        v.addProperty("replyNum", "0");
        v.addProperty("displayReply", "0");
        v.addProperty("parentDisplayReply", display(total));
        v.addProperty("isUp", v.get("upAndDown").getAsInt() == 1);
        v.addProperty("isDown", v.get("upAndDown").getAsInt() == 2);
        return v;
    }

    /** Fields Comment and CommentReply share; the thread's id goes under subjectId / gameSubjectId / dynamicId. */
    static JsonObject commentBase(Store s, JsonObject c, JsonObject viewer) {
        String kind = str(c, "kind");
        JsonObject v = new JsonObject();
        v.addProperty("commentId", str(c, "commentId"));
        v.addProperty("dynamic".equals(kind) ? "dynamicId" : kind + "Id", str(c, "targetId"));
        v.addProperty("createTime", time(createdAt(c)));
        JsonArray rich = new JsonArray();
        for (JsonElement e : c.has("comment") ? c.getAsJsonArray("comment") : new JsonArray()) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (str(d, "url") != null) {
                d.addProperty("url", s.url(str(d, "url")));
            }
            rich.add(d);
        }
        v.add("comment", rich);
        JsonObject u = s.user(str(c, "userId"));
        if (u != null) {
            v.add("user", UserRoutes.view(s, u, viewer));
        }
        JsonObject to = isEmpty(str(c, "topId")) ? null : s.find("comments", "commentId", str(c, "toCommentId"));
        JsonObject toUser = to == null ? null : s.user(str(to, "userId"));
        if (toUser != null) {
            v.add("toUser", UserRoutes.view(s, toUser, viewer));
        }
        v.addProperty("phone", "");
        int up = num(c, "upNum", 0);
        v.addProperty("upNum", up);
        v.addProperty("downNum", num(c, "downNum", 0));
        v.addProperty("displayUp", display(up));
        v.addProperty("upAndDown", vote(s, "subject".equals(kind) ? "6" : "gameSubject".equals(kind) ? "5" : "2", str(c, "commentId"), viewer));
        return v;
    }

    // ---- shared projections --------------------------------------------------------------------

    /** GameEntity of a games row: the row's wire keys with file paths made absolute. */
    static JsonObject gameView(Store s, JsonObject g) {
        JsonObject v = g.deepCopy();
        for (String k : new String[]{"gameLogo", "gameCover", "img", "bg"}) {
            if (str(v, k) != null) {
                v.addProperty(k, s.url(str(v, k)));
            }
        }
        String apk = str(g, "downloadUrl");
        if (apk != null && apk.startsWith("files/")) {
            Path file = s.file(apk.substring("files/".length()));
            if (Files.isRegularFile(file)) {
                try {
                    v.addProperty("gameSize", String.format("%.1fM", Files.size(file) / 1048576.0));
                } catch (IOException ignored) {
                    // keep the seed's size
                }
            }
            v.addProperty("downloadUrl", s.url(apk));
        }
        if (str(v, "gameState") == null) {
            v.addProperty("gameState", "2");
        }
        return v;
    }

    /** contentList of a special / evaluation; game blocks become GameEntity (collected into games). */
    static JsonArray contentList(Store s, JsonObject owner, JsonArray games) {
        JsonArray out = new JsonArray();
        for (JsonElement e : owner.has("contentList") ? owner.getAsJsonArray("contentList") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject();
            if ("game".equals(str(item, "contentTypeId"))) {
                JsonObject g = s.find("games", "gameId", str(item, "gameId"));
                if (g == null) {
                    continue;
                }
                JsonObject view = gameView(s, g);
                games.add(view.deepCopy());
                JsonObject o = new JsonObject();
                o.addProperty("contentTypeId", "game");
                o.add("content", view);
                out.add(o);
            } else {
                out.add(content(s, item, str(owner, "subjectName") != null ? str(owner, "subjectName") : str(owner, "evaluationName")));
            }
        }
        return out;
    }

    /** A text / img / video block: {contentTypeId, content{text, img, bg, url}}; video blocks carry a playvideo link in url. */
    static JsonObject content(Store s, JsonObject item, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("contentTypeId", str(item, "contentTypeId"));
        JsonObject c = item.has("content") ? item.getAsJsonObject("content").deepCopy() : new JsonObject();
        for (String k : new String[]{"img", "bg"}) {
            if (str(c, k) != null) {
                c.addProperty(k, s.url(str(c, k)));
            }
        }
        if (item.has("video")) {
            JsonObject video = item.getAsJsonObject("video");
            c.addProperty("url", videoLink(s, video, title, null));
            if (str(c, "img") == null) {
                c.addProperty("img", s.url(str(video, "coverUrl")));
            }
        }
        o.add("content", c);
        return o;
    }

    /** vellevel://playvideo?result=<PlayVideoEntity JSON> with videoInfo{url, coverUrl, width, height, duration}. */
    static String videoLink(Store s, JsonObject video, String title, String id) {
        JsonObject info = video.deepCopy();
        info.addProperty("url", s.url(str(video, "url")));
        info.addProperty("coverUrl", s.url(str(video, "coverUrl")));
        JsonObject entity = new JsonObject();
        entity.addProperty("title", title);
        if (id != null) {
            entity.addProperty("id", id);
        }
        entity.addProperty("src", info.get("url").getAsString());
        entity.add("videoInfo", info);
        return "vellevel://playvideo?result=" + encode(entity.toString());
    }

    static JsonObject share(Store s, String title, String content, String pic) {
        JsonObject o = new JsonObject();
        o.addProperty("switch", num(s.object("appConfig").getAsJsonObject("share"), "status", 0));
        o.addProperty("title", title);
        o.addProperty("content", content == null ? "" : content);
        o.addProperty("pic", s.url(pic));
        return o;
    }

    /** The share's link (files/help.html?query) and the QR code image of that link. */
    static JsonObject link(Store s, JsonObject share, String query) {
        share.addProperty("url", s.url("files/help.html?" + query));
        share.addProperty("qrCode", qrCode(s, share.get("url").getAsString()));
        return share;
    }

    /** URL of a QR code image of the link (zxing), written once as files/qr/<name>.png. */
    static String qrCode(Store s, String link) {
        String rel = "qr/" + java.util.UUID.nameUUIDFromBytes(link.getBytes(StandardCharsets.UTF_8)) + ".png";
        Path file = s.file(rel);
        if (!Files.isRegularFile(file)) {
            try {
                BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
                for (int y = 0; y < m.getHeight(); y++) {
                    for (int x = 0; x < m.getWidth(); x++) {
                        img.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
                    }
                }
                Files.createDirectories(file.getParent());
                ImageIO.write(img, "png", file.toFile());
            } catch (WriterException | IOException e) {
                throw new ApiError(ERR_PARAM, String.valueOf(e));
            }
        }
        return s.url("files/" + rel);
    }

    /** The viewer's vote on an item: 0 none, 1 up, 2 down (votes{from, linkId, userId, type}). */
    static int vote(Store s, String from, String linkId, JsonObject viewer) {
        if (viewer == null) {
            return 0;
        }
        for (JsonObject v : s.table("votes")) {
            if (from.equals(str(v, "from")) && linkId.equals(str(v, "linkId")) && str(viewer, "userId").equals(str(v, "userId"))) {
                return num(v, "type", 0);
            }
        }
        return 0;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(1, page) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static String display(int n) {
        return n >= 10000 ? String.format("%.1f万", n / 10000.0) : String.valueOf(n);
    }

    static long createdAt(JsonObject o) {
        try {
            return o.has("createdAt") ? o.get("createdAt").getAsLong() : 0L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    static String passTime(long ms) {
        long min = (System.currentTimeMillis() - ms) / 60000;
        return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前"
                : min < 43200 ? min / 1440 + "天前" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static boolean isEmpty(String v) {
        return v == null || v.isEmpty() || "0".equals(v);
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
