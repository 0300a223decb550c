// Part of the stand-in for the app store's backend: the moment tab (moments, their comments, votes,
// communities) and the social pages of the Me tab (follows, a user's moments, reviews, game lists).
package backend;

import static backend.Backend.ERR_ACCOUNT;
import static backend.Backend.ERR_PARAM;
import static backend.RankRoutes.game;
import static backend.RankRoutes.gameEntity;
import static backend.RankRoutes.longOf;
import static backend.RecommendRoutes.isEmpty;
import static backend.RecommendRoutes.page;
import static backend.RecommendRoutes.passTime;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables: moments {id, userId, gameId, title, content[RichEditData], createdAt, upNum, downNum,
 * excellent, top, state (4 = removed)}, comments (shared; kind "dynamic", targetId = moment id,
 * topId / toCommentId set on replies), momentHeads {dynamicId, img, tag},
 * votes {from, linkId, userId, type 1 up / 2 down}, gameFollows {userId, gameId, time},
 * qiniuTokens {key, token} (video upload tokens not yet used),
 * communities {gameId, official}; shared with other areas: appraises {commentId, gameId, userId,
 * content, score.., createdAt, topId on replies}, gameSubjects {gameSubjectId, gameSubjectName,
 * cover, userId, platformId, gameList[], createdAt}, gameSubjectCollects {userId, gameSubjectId},
 * follows and users (UserRoutes).
 */
final class MomentRoutes {

    static final int MOMENT_STATE_REMOVED = 4;
    static final int MOMENT_PAGE_SIZE = 10;
    static final int USER_PAGE_SIZE = 20;
    static final int COMMUNITY_PREVIEW = 4;
    static final int SUBJECT_PREVIEW = 3;

    /** V5/agree "from" → the table and key of the voted item. */
    private static final Map<String, String[]> VOTE_TARGETS = new HashMap<>();

    static {
        VOTE_TARGETS.put("1", new String[]{"appraises", "commentId", "appraiseReplies", "commentId"});
        VOTE_TARGETS.put("2", new String[]{"comments", "commentId"});
        VOTE_TARGETS.put("3", new String[]{"moments", "id"});
        VOTE_TARGETS.put("4", new String[]{"gameSubjects", "gameSubjectId"});
        VOTE_TARGETS.put("5", new String[]{"comments", "commentId"});
        VOTE_TARGETS.put("6", new String[]{"comments", "commentId"});
    }

    private MomentRoutes() {
    }

    static void register(Backend b) {
        RankRoutes.register(b);
        b.route("api/V5/recommendDynamicList", MomentRoutes::recommendDynamicList);
        b.route("api/V5/dynamicRecommendPosition", MomentRoutes::recommendHeads);
        b.route("api/V5/followList", MomentRoutes::followMoments);
        b.route("api/dynamic/personalList", MomentRoutes::personalList);
        b.route("api/dynamic/detail", MomentRoutes::detail);
        b.route("api/dynamic/commentList", MomentRoutes::commentList);
        b.route("api/dynamic/remove", MomentRoutes::remove);
        b.route("api/V5/agree", MomentRoutes::agree);
        b.route("api/V5/forum", MomentRoutes::forum);
        b.route("api/V5/forumResort", r -> communityList(r.store, resort(r.store, r.user()), r.user()));
        b.route("api/V5/forumCommunityList", MomentRoutes::forumCommunityList);
        b.route("api/user/follow", MomentRoutes::follow);
        b.route("api/user/followList", r -> users(r, "fromUserId", "toUserId"));
        b.route("api/user/fansList", r -> users(r, "toUserId", "fromUserId"));
        b.route("api/user/appraise", MomentRoutes::appraiseList);
        b.route("api/gameSubject/mySubjectList", MomentRoutes::mySubjectList);
        b.route("api/V5/gameDynamicList", MomentRoutes::gameDynamicList);
        b.route("api/community/detail", r -> communityDetail(r));
        b.route("api/community/followListOnly", MomentRoutes::followListOnly);
        b.route("api/dynamic/add", MomentRoutes::add);
        b.route("api/user/checkUserStatus", r -> {
            r.requireUser();
            return new JsonObject();
        });
        b.route("api/system/qiniuToken", MomentRoutes::qiniuToken);
    }

    // ---- moment lists --------------------------------------------------------------------------

    /**
     * MomentInfoBean: live moments posted up to the time cursor (now on the first page), pinned
     * then featured then most up-voted first; the cursor comes back so later pages stay stable.
     */
    static Object recommendDynamicList(Req r) {
        long cursor = cursor(r.param("time"));
        Store store = r.store;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : liveMoments(store)) {
            if (longOf(m, "createdAt") <= cursor) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> "1".equals(str(m, "top")))
                .thenComparing(m -> "1".equals(str(m, "excellent")))
                .thenComparingInt(m -> num(m, "upNum", 0))
                .thenComparingLong(m -> longOf(m, "createdAt")).reversed());
        JsonObject out = new JsonObject();
        out.add("feedInfo", moments(store, page(list, r.intParam("page", 1), MOMENT_PAGE_SIZE), r.user(), null));
        out.addProperty("time", String.valueOf(cursor));
        return out;
    }

    /** List<RecommendHead>: the recommend page's heads whose moment is still live. */
    static Object recommendHeads(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject h : r.store.table("momentHeads")) {
            JsonObject m = r.store.find("moments", "id", str(h, "dynamicId"));
            if (m != null && num(m, "state", 1) != MOMENT_STATE_REMOVED) {
                JsonObject v = new JsonObject();
                v.addProperty("dynamicId", Long.parseLong(str(m, "id")));
                v.addProperty("img", r.store.url(str(h, "img")));
                v.addProperty("tag", str(h, "tag"));
                v.addProperty("title", str(m, "title"));
                out.add(v);
            }
        }
        return out;
    }

    /** ArrayList<MomentBean>: moments of the users (feedType 1) and communities (4) the caller follows. */
    static Object followMoments(Req r) {
        JsonObject me = r.requireUser();
        String myId = str(me, "userId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : liveMoments(r.store)) {
            if (!myId.equals(str(m, "userId")) && feedType(r.store, m, myId) != 0) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> longOf(m, "createdAt")).reversed());
        return moments(r.store, page(list, r.intParam("page", 1), MOMENT_PAGE_SIZE), me, myId);
    }

    /** ArrayList<MomentBean>: toUserId's live moments, latest first. */
    static Object personalList(Req r) {
        String to = r.param("toUserId", null);
        if (to == null) {
            to = str(r.requireUser(), "userId");
        }
        return moments(r.store, page(userMoments(r.store, to), r.intParam("page", 1), MOMENT_PAGE_SIZE), r.user(), null);
    }

    /**
     * ArrayList<MomentBean>: a community's live moments; type 1 all / 2 elite (excellent), order
     * 1 by post time / 2 by last reply (post time when none), latest first, pinned ones on top.
     */
    static Object gameDynamicList(Req r) {
        String gameId = r.require("gameId");
        if (game(r.store, gameId) == null) {
            throw new ApiError(3052, "游戏不存在");
        }
        boolean elite = r.intParam("type", 1) == 2;
        boolean byReply = r.intParam("order", 2) == 2;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : liveMoments(r.store)) {
            if (gameId.equals(str(m, "gameId")) && (!elite || "1".equals(str(m, "excellent")))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> "1".equals(str(m, "top")))
                .thenComparingLong(m -> byReply ? lastReply(r.store, m) : longOf(m, "createdAt")).reversed());
        return moments(r.store, page(list, r.intParam("page", 1), MOMENT_PAGE_SIZE), r.user(), null);
    }

    /** GameEntity of the community's game, with the viewer's follow state; 3052 for an unknown game. */
    static Object communityDetail(Req r) {
        JsonObject g = game(r.store, r.require("gameId"));
        if (g == null) {
            throw new ApiError(3052, "游戏不存在");
        }
        JsonObject v = gameEntity(r.store, g, r.user());
        v.addProperty("num", momentCount(r.store, str(g, "gameId")));
        return v;
    }

    /** List<GameEntity>: the caller's followed games of platform communityId (0 = all), latest first. */
    static Object followListOnly(Req r) {
        JsonObject me = r.requireUser();
        int pid = r.intParam("communityId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : r.store.table("gameFollows")) {
            JsonObject g = game(r.store, str(f, "gameId"));
            if (str(me, "userId").equals(str(f, "userId")) && g != null && (pid == 0 || num(g, "gamePlatformId", 0) == pid)) {
                rows.add(f);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject f) -> longOf(f, "time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject f : page(rows, r.intParam("page", 1), USER_PAGE_SIZE)) {
            out.add(gameEntity(r.store, game(r.store, str(f, "gameId")), me));
        }
        return out;
    }

    /**
     * Posts a moment in community community_id; content is the RichEditData JSON array. A post
     * with no text, picture or video is refused. Answers the new id.
     */
    static Object add(Req r) {
        JsonObject me = r.requireUser();
        String gameId = r.require("community_id");
        if (game(r.store, gameId) == null) {
            throw new ApiError(3052, "游戏不存在");
        }
        JsonArray blocks = new JsonArray();
        try {
            String raw = r.param("content", "[]");
            for (JsonElement e : com.google.gson.JsonParser.parseString(raw).getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                String type = str(b, "type");
                boolean text = "txt".equals(type) && !isEmpty(str(b, "content"));
                boolean media = ("img".equals(type) || "video".equals(type)) && !isEmpty(str(b, "url"));
                if (text || media) {
                    blocks.add("video".equals(type) ? played(r.store, b) : b);
                }
            }
        } catch (RuntimeException e) {
            throw new ApiError(ERR_PARAM, "参数错误 content");
        }
        String title = r.param("title", "").trim();
        if (blocks.size() == 0) {
            throw new ApiError(ERR_PARAM, "内容不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", r.store.nextId("moments", "id", 501));
        m.addProperty("userId", str(me, "userId"));
        m.addProperty("gameId", gameId);
        m.addProperty("title", title);
        m.add("content", blocks);
        m.addProperty("createdAt", System.currentTimeMillis());
        m.addProperty("upNum", 0);
        m.addProperty("downNum", 0);
        r.store.table("moments").add(m);
        return str(m, "id");
    }

    /**
     * A video block as the app sends it: a playvideo link whose videoInfo is marked transcoding
     * (status 1). The stand-in does not transcode, so a video it holds as an upload plays as
     * stored: its status becomes 0. Any other link is kept as sent.
     */
    private static JsonObject played(Store store, JsonObject block) {
        String link = str(block, "url");
        int at = link.lastIndexOf("result=");
        if (!link.startsWith("vellevel://playvideo") || at < 0) {
            return block;
        }
        JsonObject entity = com.google.gson.JsonParser.parseString(link.substring(at + "result=".length())).getAsJsonObject();
        JsonObject info = entity.getAsJsonObject("videoInfo");
        String url = str(info, "url");
        String files = store.url("files/");
        if (url != null && url.startsWith(files) && Files.isRegularFile(store.file(url.substring(files.length())))) {
            info.addProperty("status", 0);
            block.addProperty("url", "vellevel://playvideo?result=" + entity);
        }
        return block;
    }

    /**
     * VideoUploadKey {key, token}: a fresh object key under videos/ and a one-time upload token,
     * kept in qiniuTokens {key, token} until qiniuUpload uses it.
     */
    static Object qiniuToken(Req r) {
        r.requireUser();
        String key = "videos/" + r.param("type", "dynamic") + "-" + Long.toHexString(System.nanoTime()) + ".mp4";
        JsonObject token = new JsonObject();
        token.addProperty("key", key);
        token.addProperty("token", java.util.UUID.randomUUID() + ":" + key);
        r.store.table("qiniuTokens").add(token.deepCopy());
        return token;
    }

    /**
     * The Qiniu upload host (the setting appstore.qiniu.host points the Qiniu stand-in's default
     * host here): a multipart POST of token, key and file. A token that qiniuToken issued for that
     * key is used up, the bytes are stored as files/<key> and the answer is Qiniu's own body, not
     * the envelope: {key, url} (FileUploadResponse; no transcoding job, so no persistentId). Any
     * other token gets 401 {"error"}.
     */
    static void qiniuUpload(HttpExchange ex, Store store) throws IOException {
        JsonObject out = new JsonObject();
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body.toByteArray());
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : "";
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
            synchronized (store) {
                JsonObject issued = store.find("qiniuTokens", "token", token);
                if (issued == null || !key.equals(str(issued, "key"))) {
                    status = 401;
                    out.addProperty("error", "bad token");
                } else if (!form.containsKey("file")) {
                    status = 400;
                    out.addProperty("error", "file is empty");
                } else {
                    store.table("qiniuTokens").remove(issued);
                    Path file = store.file(key);
                    Files.createDirectories(file.getParent());
                    Files.write(file, form.get("file"));
                    out.addProperty("key", key);
                    out.addProperty("url", store.url("files/" + key));
                }
            }
            byte[] answer = Backend.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(status, answer.length);
            ex.getResponseBody().write(answer);
        } finally {
            ex.close();
        }
    }

    /** The named parts of a multipart/form-data body (the boundary from its Content-Type). */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + type.substring(at + "boundary=".length()).replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    // ---- moment detail, comments, votes, removal -----------------------------------------------

    /** MomentDetailBean; 3052 when the moment's community game is gone. */
    static Object detail(Req r) {
        JsonObject m = r.store.find("moments", "id", r.require("ids"));
        if (m == null) {
            throw new ApiError(ERR_PARAM, "动态不存在");
        }
        if (game(r.store, str(m, "gameId")) == null) {
            throw new ApiError(3052, "游戏不存在");
        }
        JsonObject viewer = r.user();
        JsonObject feed = feedInfo(r.store, m, viewer, 1, null);
        JsonObject author = r.store.user(str(m, "userId"));
        JsonObject out = new JsonObject();
        out.add("dynamicDetail", feed);
        out.add("userInfo", author == null ? new JsonObject() : UserRoutes.view(r.store, author, viewer));
        JsonObject share = new JsonObject();
        share.addProperty("switch", num(r.store.object("appConfig").getAsJsonObject("share"), "status", 0));
        share.addProperty("title", str(m, "title"));
        share.addProperty("content", str(feed, "describe"));
        share.addProperty("pic", feed.getAsJsonArray("img").size() > 0
                ? str(feed.getAsJsonArray("img").get(0).getAsJsonObject(), "url") : str(feed, "gameLogo"));
        share.addProperty("url", r.store.url("files/help.html?dynamicId=" + str(m, "id")));
        out.add("shareInfo", share);
        return out;
    }

    /** MomentCommentBean: the moment's comment thread (kind "dynamic" of the shared comments table). */
    static Object commentList(Req r) {
        String dynamicId = r.require("dynamicId");
        if (r.store.find("moments", "id", dynamicId) == null) {
            throw new ApiError(ERR_PARAM, "动态不存在");
        }
        return RecommendRoutes.listComments(r, "dynamic", dynamicId);
    }

    /** The caller's own moment becomes removed (state 4): gone from lists, detail shows it removed. */
    static Object remove(Req r) {
        JsonObject me = r.requireUser();
        JsonObject m = r.store.find("moments", "id", r.require("id"));
        if (m == null || num(m, "state", 1) == MOMENT_STATE_REMOVED) {
            throw new ApiError(ERR_PARAM, "动态不存在");
        }
        if (!str(me, "userId").equals(str(m, "userId"))) {
            throw new ApiError(ERR_PARAM, "只能删除自己的动态");
        }
        m.addProperty("state", MOMENT_STATE_REMOVED);
        m.addProperty("removedAt", System.currentTimeMillis());
        return new JsonObject();
    }

    /**
     * Vote (type 1 up / 2 down) by the caller on the item of kind "from"; the same vote again takes
     * it back. The item is sourceId or, failing that, linkId (every binder sends the voted item's id
     * as sourceId and its parent — game, moment, special, game list — as linkId).
     * The caller's vote goes to votes, the counts to the item's upNum / downNum. Answers
     * {upAndDown, displayUp, upNum, downNum}.
     */
    static Object agree(Req r) {
        JsonObject me = r.requireUser();
        String from = r.require("from");
        int type = r.intParam("type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError(ERR_PARAM, "参数错误 type");
        }
        String[] target = VOTE_TARGETS.get(from);
        JsonObject item = null;
        String id = r.param("sourceId", r.param("linkId"));
        if (target != null) {
            for (String candidate : new String[]{r.param("sourceId"), r.param("linkId")}) {
                for (int t = 0; t < target.length; t += 2) { // appraisals ("1"): the reviews, then their replies
                    if (item == null && candidate != null && r.store.find(target[t], target[t + 1], candidate) != null) {
                        item = r.store.find(target[t], target[t + 1], candidate);
                        id = candidate;
                    }
                }
            }
            if (item == null) {
                throw new ApiError(ERR_PARAM, "内容不存在");
            }
        }
        if (id == null) {
            throw new ApiError(ERR_PARAM, "缺少参数 linkId");
        }
        String userId = str(me, "userId");
        JsonObject vote = null;
        for (JsonObject v : r.store.table("votes")) {
            if (from.equals(str(v, "from")) && id.equals(str(v, "linkId")) && userId.equals(str(v, "userId"))) {
                vote = v;
            }
        }
        if (vote != null) {
            count(item, num(vote, "type", 0), -1);
        }
        if (vote != null && num(vote, "type", 0) == type) {
            r.store.table("votes").remove(vote);
        } else if (vote != null) {
            vote.addProperty("type", type);
            count(item, type, 1);
        } else {
            vote = new JsonObject();
            vote.addProperty("from", from);
            vote.addProperty("linkId", id);
            vote.addProperty("userId", userId);
            vote.addProperty("type", type);
            vote.addProperty("time", System.currentTimeMillis());
            r.store.table("votes").add(vote);
            count(item, type, 1);
            MessageRoutes.liked(r.store, from, item, me, type);
        }
        JsonObject out = new JsonObject();
        out.addProperty("upAndDown", myVote(r.store, from, id, me));
        out.addProperty("displayUp", String.valueOf(num(item, "upNum", 0)));
        out.addProperty("upNum", num(item, "upNum", 0));
        out.addProperty("downNum", num(item, "downNum", 0));
        return out;
    }

    /** Moves the item's upNum (type 1) or downNum (type 2) counter by delta; no item, no counter. */
    private static void count(JsonObject item, int type, int delta) {
        if (item != null && (type == 1 || type == 2)) {
            String key = type == 1 ? "upNum" : "downNum";
            item.addProperty(key, Math.max(0, num(item, key, 0) + delta));
        }
    }

    // ---- communities ---------------------------------------------------------------------------

    /** CommunityBean: often visited, followed, official, hot mobile and hot Steam communities. */
    static Object forum(Req r) {
        JsonObject viewer = r.user();
        Store store = r.store;
        JsonObject out = new JsonObject();
        out.add("resort", group(store, resort(store, viewer), viewer, 0, Integer.MAX_VALUE));
        List<JsonObject> followed = new ArrayList<>();
        if (viewer != null) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : store.table("gameFollows")) {
                if (str(viewer, "userId").equals(str(f, "userId")) && game(store, str(f, "gameId")) != null) {
                    rows.add(f);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject f) -> longOf(f, "time")).reversed());
            for (JsonObject f : rows) {
                followed.add(game(store, str(f, "gameId")));
            }
        }
        out.add("follow", group(store, followed, viewer, 0, COMMUNITY_PREVIEW));
        out.add("authority", group(store, official(store), viewer, 3, COMMUNITY_PREVIEW));
        out.add("game", group(store, hotCommunities(store, 1), viewer, 1, COMMUNITY_PREVIEW));
        out.add("steam", group(store, hotCommunities(store, 2), viewer, 2, COMMUNITY_PREVIEW));
        JsonArray platforms = new JsonArray();
        for (JsonObject p : RankRoutes.platforms(store)) {
            platforms.add(RankRoutes.platform(store, p));
        }
        out.add("gamePlatformType", platforms);
        return out;
    }

    /** CommunityGameBean: a page of the platform's communities (3 = official), hottest first. */
    static Object forumCommunityList(Req r) {
        int pid = r.intParam("gamePlatformId", 0);
        int page = r.intParam("page", 1);
        List<JsonObject> all = pid == 3 ? official(r.store) : hotCommunities(r.store, pid);
        JsonObject out = new JsonObject();
        out.addProperty("isMore", page * MOMENT_PAGE_SIZE < all.size());
        out.add("list", communityList(r.store, page(all, page, MOMENT_PAGE_SIZE), r.user()));
        out.addProperty("gamePlatformId", pid);
        return out;
    }

    // ---- Me tab: follows, a user's reviews and game lists --------------------------------------

    /** operate "1" follow, "2" unfollow toUserId; answers toUserId's UserInfoBean as the caller sees it. */
    static Object follow(Req r) {
        JsonObject me = r.requireUser();
        String myId = str(me, "userId");
        String from = r.param("fromUserId", myId);
        if (!myId.equals(from)) {
            throw new ApiError(Backend.ERR_TOKEN, "登录已失效，请重新登录");
        }
        JsonObject to = r.store.user(r.require("toUserId"));
        if (to == null) {
            throw new ApiError(ERR_ACCOUNT, "用户不存在");
        }
        if (to == me) {
            throw new ApiError(ERR_PARAM, "不能关注自己");
        }
        String operate = r.require("operate");
        String toId = str(to, "userId");
        JsonObject edge = null;
        for (JsonObject f : r.store.table("follows")) {
            if (myId.equals(str(f, "fromUserId")) && toId.equals(str(f, "toUserId"))) {
                edge = f;
            }
        }
        if ("1".equals(operate) && edge == null) {
            edge = new JsonObject();
            edge.addProperty("fromUserId", myId);
            edge.addProperty("toUserId", toId);
            edge.addProperty("time", System.currentTimeMillis());
            r.store.table("follows").add(edge);
            MessageRoutes.followed(r.store, to, me);
        } else if ("2".equals(operate)) {
            r.store.table("follows").remove(edge);
        } else if (!"1".equals(operate)) {
            throw new ApiError(ERR_PARAM, "参数错误 operate");
        }
        return UserRoutes.view(r.store, to, me);
    }

    /** followList (whom toUserId follows) and fansList (who follows toUserId), latest first. */
    static Object users(Req r, String self, String other) {
        JsonObject viewer = r.user();
        String to = r.param("toUserId", null);
        if (to == null) {
            to = str(r.requireUser(), "userId");
        }
        List<JsonObject> edges = new ArrayList<>();
        for (JsonObject f : r.store.table("follows")) {
            if (to.equals(str(f, self)) && r.store.user(str(f, other)) != null) {
                edges.add(f);
            }
        }
        java.util.Collections.reverse(edges);
        JsonArray out = new JsonArray();
        for (JsonObject f : page(edges, r.intParam("page", 1), USER_PAGE_SIZE)) {
            out.add(UserRoutes.view(r.store, r.store.user(str(f, other)), viewer));
        }
        return out;
    }

    /** List<Appraise>: the reviews toUserId wrote, latest first, each with its game. */
    static Object appraiseList(Req r) {
        String to = r.param("toUserId", null);
        if (to == null) {
            to = str(r.requireUser(), "userId");
        }
        JsonObject viewer = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject a : page(userAppraises(r.store, to), r.intParam("page", 1), MOMENT_PAGE_SIZE)) {
            out.add(appraise(r.store, a, viewer));
        }
        return out;
    }

    /** UserInfoGameListBean: the first game lists toUserId created and collected. */
    static Object mySubjectList(Req r) {
        String to = r.param("toUserId", null);
        JsonObject viewer = r.user();
        if (to == null) {
            to = str(r.requireUser(), "userId");
        }
        List<JsonObject> created = createdSubjects(r.store, to);
        List<JsonObject> collected = collectedSubjects(r.store, to);
        JsonObject out = new JsonObject();
        out.add("create", subjectPreview(r.store, created, viewer));
        out.add("collect", subjectPreview(r.store, collected, viewer));
        out.addProperty("createIsMore", created.size() > SUBJECT_PREVIEW);
        out.addProperty("collectIsMore", collected.size() > SUBJECT_PREVIEW);
        return out;
    }

    // ---- shared with RankRoutes ----------------------------------------------------------------

    static List<JsonObject> userMoments(Store store, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : liveMoments(store)) {
            if (userId.equals(str(m, "userId"))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> longOf(m, "createdAt")).reversed());
        return list;
    }

    /** The user's reviews (not replies) of games still in the store, latest first. */
    static List<JsonObject> userAppraises(Store store, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.table("appraises")) {
            if (userId.equals(str(a, "userId")) && isEmpty(str(a, "topId")) && game(store, str(a, "gameId")) != null) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject a) -> longOf(a, "createdAt")).reversed());
        return list;
    }

    static List<JsonObject> createdSubjects(Store store, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : store.table("gameSubjects")) {
            if (userId.equals(str(s, "userId"))) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject s) -> longOf(s, "createdAt")).reversed());
        return list;
    }

    static List<JsonObject> collectedSubjects(Store store, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.table("gameSubjectCollects")) {
            if (userId.equals(str(c, "userId")) && store.find("gameSubjects", "gameSubjectId", str(c, "gameSubjectId")) != null) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject c) -> longOf(c, "time")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows) {
            list.add(store.find("gameSubjects", "gameSubjectId", str(c, "gameSubjectId")));
        }
        return list;
    }

    /** GameListBean of the first few game lists. */
    static JsonArray subjectPreview(Store store, List<JsonObject> subjects, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject s : page(subjects, 1, SUBJECT_PREVIEW)) {
            out.add(RecommendRoutes.gameListView(store, s, viewer));
        }
        return out;
    }

    // ---- views ---------------------------------------------------------------------------------

    /** MomentBeans of the moments; viewerId given = the follow feed (feedType 1 user / 4 community). */
    static JsonArray moments(Store store, List<JsonObject> list, JsonObject viewer, String followerId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            JsonObject featured = featuredComment(store, m);
            JsonObject bean = new JsonObject();
            bean.add("feedinfo", feedInfo(store, m, viewer, followerId == null ? 1 : feedType(store, m, followerId), featured));
            JsonObject author = store.user(str(m, "userId"));
            bean.add("userinfo", author == null ? new JsonObject() : UserRoutes.view(store, author, viewer));
            JsonArray info = new JsonArray();
            if (featured != null) {
                for (JsonElement e : featured.getAsJsonArray("comment")) {
                    JsonObject block = e.getAsJsonObject();
                    JsonObject ci = new JsonObject();
                    ci.addProperty("commentType", str(block, "type"));
                    ci.addProperty("content", str(block, "content") == null ? "" : str(block, "content"));
                    ci.addProperty("url", str(block, "url") == null ? "" : store.url(str(block, "url")));
                    info.add(ci);
                }
            }
            bean.add("commentInfo", info);
            out.add(bean);
        }
        return out;
    }

    /** MomentFeedInfoBean of a moment as the viewer sees it. */
    private static JsonObject feedInfo(Store store, JsonObject m, JsonObject viewer, int feedType, JsonObject featured) {
        String id = str(m, "id");
        JsonObject g = game(store, str(m, "gameId"));
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("replyId", featured == null ? "" : str(featured, "commentId"));
        f.addProperty("parentId", g == null ? "" : String.valueOf(num(g, "gamePlatformId", 0)));
        f.addProperty("communityId", str(m, "gameId"));
        f.addProperty("communityName", g == null ? "" : str(g, "gameName"));
        f.addProperty("gameId", str(m, "gameId"));
        f.addProperty("gameName", g == null ? "" : str(g, "gameName"));
        f.addProperty("gameLogo", g == null ? "" : store.url(str(g, "gameLogo")));
        f.addProperty("title", str(m, "title"));
        JsonArray content = rich(store, m.getAsJsonArray("content"));
        StringBuilder txt = new StringBuilder();
        JsonArray img = new JsonArray();
        for (JsonElement e : content) {
            JsonObject block = e.getAsJsonObject();
            if ("txt".equals(str(block, "type")) && str(block, "content") != null) {
                txt.append(txt.length() > 0 ? "\n" : "").append(str(block, "content"));
            } else if ("img".equals(str(block, "type"))) {
                JsonObject i = new JsonObject();
                i.addProperty("url", str(block, "url"));
                i.addProperty("bgColor", str(block, "color") == null ? "#EEEEEE" : str(block, "color"));
                img.add(i);
            } else if ("video".equals(str(block, "type")) && !f.has("video")) {
                f.add("video", block);
            }
        }
        f.addProperty("txt", txt.toString());
        f.addProperty("describe", txt.length() > 100 ? txt.substring(0, 100) : txt.toString());
        f.add("content", content);
        f.add("img", img);
        f.addProperty("excellent", "1".equals(str(m, "excellent")) ? "1" : "0");
        f.addProperty("top", "1".equals(str(m, "top")) ? "1" : "0");
        f.addProperty("feedType", feedType);
        int state = num(m, "state", 1);
        f.addProperty("state", state);
        f.addProperty("deteleUrl", state == MOMENT_STATE_REMOVED ? store.url("files/banner.png") : "");
        JsonObject author = store.user(str(m, "userId"));
        f.addProperty("followRelation", author == null ? 0 : UserRoutes.bothStatus(store, viewer, author));
        f.addProperty("passTimeLabel", passTime(longOf(m, "createdAt")));
        f.addProperty("sourceLabel", "");
        JsonObject extra = new JsonObject();
        extra.addProperty("dynamicId", id);
        extra.addProperty("upNum", String.valueOf(num(m, "upNum", 0)));
        extra.addProperty("downNum", String.valueOf(num(m, "downNum", 0)));
        extra.addProperty("displayUp", RecommendRoutes.display(num(m, "upNum", 0)));
        int replies = 0;
        for (JsonObject c : store.table("comments")) {
            replies += isMomentComment(c, id) ? 1 : 0;
        }
        extra.addProperty("replyNum", String.valueOf(replies));
        extra.addProperty("upAndDown", myVote(store, "3", id, viewer));
        f.add("extraInfo", extra);
        return f;
    }

    /** Appraise of a review row, with the reviewer's name and avatar and the game. */
    private static JsonObject appraise(Store store, JsonObject a, JsonObject viewer) {
        String id = str(a, "commentId");
        JsonObject v = new JsonObject();
        v.addProperty("commentId", id);
        JsonObject u = store.user(str(a, "userId"));
        v.addProperty("userId", str(a, "userId"));
        v.addProperty("userNickName", u == null ? "" : str(u, "nickName"));
        v.addProperty("userAvatar", u == null ? "" : store.url(str(u, "avatar")));
        v.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(longOf(a, "createdAt"))));
        for (String key : new String[]{"score", "frame", "music", "operation", "play"}) {
            v.addProperty(key, a.has(key) ? a.get(key).getAsFloat() : 0f);
        }
        v.addProperty("content", str(a, "content"));
        v.addProperty("isShowPhone", num(a, "isShowPhone", 0) == 1);
        v.addProperty("phone", num(a, "isShowPhone", 0) == 1 && str(a, "phone") != null ? str(a, "phone") : "");
        v.addProperty("upNum", num(a, "upNum", 0));
        v.addProperty("downNum", num(a, "downNum", 0));
        v.addProperty("displayUp", RecommendRoutes.display(num(a, "upNum", 0)));
        v.addProperty("upAndDown", myVote(store, "1", id, viewer));
        int replies = num(a, "replyNum", 0);
        for (JsonObject rc : store.table("appraises")) {
            replies += id.equals(str(rc, "topId")) ? 1 : 0;
        }
        v.addProperty("replyNum", replies);
        v.addProperty("displayReply", String.valueOf(replies));
        v.add("reply", new JsonArray());
        v.add("game", gameEntity(store, game(store, str(a, "gameId")), viewer));
        return v;
    }

    /** CommunityGameBean of the first "limit" communities. */
    private static JsonObject group(Store store, List<JsonObject> games, JsonObject viewer, int pid, int limit) {
        JsonObject out = new JsonObject();
        out.addProperty("isMore", games.size() > limit);
        out.add("list", communityList(store, games.size() > limit ? games.subList(0, limit) : games, viewer));
        out.addProperty("gamePlatformId", pid);
        return out;
    }

    /** GameDetail of each community: the game, id = gameId, num = its live moments. */
    private static JsonArray communityList(Store store, List<JsonObject> games, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject g : games) {
            JsonObject v = gameEntity(store, g, viewer);
            v.addProperty("id", str(g, "gameId"));
            v.addProperty("num", momentCount(store, str(g, "gameId")));
            out.add(v);
        }
        return out;
    }

    // ---- internals -----------------------------------------------------------------------------

    private static List<JsonObject> liveMoments(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : store.table("moments")) {
            if (num(m, "state", 1) != MOMENT_STATE_REMOVED && game(store, str(m, "gameId")) != null) {
                list.add(m);
            }
        }
        return list;
    }

    /** 1 when the follower follows the author, 4 when (only) the community, else 0. */
    private static int feedType(Store store, JsonObject m, String followerId) {
        if (UserRoutes.follows(store, followerId, str(m, "userId"))) {
            return 1;
        }
        return RankRoutes.has(store, "gameFollows", followerId, str(m, "gameId")) ? 4 : 0;
    }

    private static List<JsonObject> topComments(Store store, String dynamicId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.table("comments")) {
            if (isMomentComment(c, dynamicId) && isEmpty(str(c, "topId"))) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong(c -> longOf(c, "createdAt")));
        return list;
    }

    /** The moment's most up-voted top-level comment (earliest on ties), or null. */
    private static JsonObject featuredComment(Store store, JsonObject m) {
        JsonObject best = null;
        int bestUp = -1;
        for (JsonObject c : topComments(store, str(m, "id"))) {
            int up = num(c, "upNum", 0);
            if (up > bestUp) {
                best = c;
                bestUp = up;
            }
        }
        return best;
    }

    /** The viewer's vote on the item: 0 none, 1 up, 2 down. */
    static int myVote(Store store, String from, String id, JsonObject viewer) {
        if (viewer == null) {
            return 0;
        }
        for (JsonObject v : store.table("votes")) {
            if (from.equals(str(v, "from")) && id.equals(str(v, "linkId")) && str(viewer, "userId").equals(str(v, "userId"))) {
                return num(v, "type", 0);
            }
        }
        return 0;
    }

    /** Rich blocks with their image / video URLs made absolute. */
    private static JsonArray rich(Store store, JsonArray blocks) {
        JsonArray out = new JsonArray();
        if (blocks != null) {
            for (JsonElement e : blocks) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                for (String key : new String[]{"url", "placeholder_url"}) {
                    if (str(b, key) != null) {
                        b.addProperty(key, store.url(str(b, key)));
                    }
                }
                out.add(b);
            }
        }
        return out;
    }

    private static boolean isMomentComment(JsonObject c, String dynamicId) {
        return "dynamic".equals(str(c, "kind")) && dynamicId != null && dynamicId.equals(str(c, "targetId"));
    }

    private static long cursor(String value) {
        try {
            return value == null || value.trim().isEmpty() ? System.currentTimeMillis() : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_PARAM, "参数错误 time");
        }
    }

    /** Time of the moment's latest comment, or its post time when it has none. */
    private static long lastReply(Store store, JsonObject m) {
        long last = longOf(m, "createdAt");
        for (JsonObject c : store.table("comments")) {
            if (isMomentComment(c, str(m, "id"))) {
                last = Math.max(last, longOf(c, "createdAt"));
            }
        }
        return last;
    }

    private static int momentCount(Store store, String gameId) {
        int n = 0;
        for (JsonObject m : liveMoments(store)) {
            n += gameId.equals(str(m, "gameId")) ? 1 : 0;
        }
        return n;
    }

    /** Communities the viewer posted or commented in, latest activity first. */
    private static List<JsonObject> resort(Store store, JsonObject viewer) {
        Map<String, Long> last = new HashMap<>();
        if (viewer != null) {
            String me = str(viewer, "userId");
            for (JsonObject m : liveMoments(store)) {
                if (me.equals(str(m, "userId"))) {
                    last.merge(str(m, "gameId"), longOf(m, "createdAt"), Math::max);
                }
            }
            for (JsonObject c : store.table("comments")) {
                JsonObject m = store.find("moments", "id", str(c, "targetId"));
                if (me.equals(str(c, "userId")) && "dynamic".equals(str(c, "kind")) && m != null && game(store, str(m, "gameId")) != null) {
                    last.merge(str(m, "gameId"), longOf(c, "createdAt"), Math::max);
                }
            }
        }
        List<String> ids = new ArrayList<>(last.keySet());
        ids.sort(Comparator.comparingLong((String id) -> last.get(id)).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            out.add(game(store, id));
        }
        return out;
    }

    /** Games of the platform, most moments first (then most downloads). */
    private static List<JsonObject> hotCommunities(Store store, int pid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : RankRoutes.games(store)) {
            if (num(g, "gamePlatformId", 0) == pid) {
                list.add(g);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject g) -> momentCount(store, str(g, "gameId")))
                .thenComparingLong(g -> RankRoutes.downloads(store, g)).reversed());
        return list;
    }

    private static List<JsonObject> official(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.table("communities")) {
            JsonObject g = game(store, str(c, "gameId"));
            if (g != null && num(c, "official", 0) == 1 && !list.contains(g)) {
                list.add(g);
            }
        }
        return list;
    }
}
