// Part of the stand-in for the app store's backend: one comment with its paged replies, replies and
// deletes for the three comment families (moments, specials, game lists), and the OSS upload path.
package backend;

import static backend.Backend.ERR_PARAM;
import static backend.RecommendRoutes.isEmpty;
import static backend.RecommendRoutes.page;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The comments table (RecommendRoutes: {commentId, kind dynamic|subject|gameSubject, targetId,
 * topId, toCommentId, userId, comment[RichEditData], upNum, downNum, createdAt}) serves all three
 * families; listing and adding are RecommendRoutes.listComments / addComment. The OSS stand-in:
 * api/system/ossToken hands out a short-lived token (ossTokens); uploads (PUT <bucket>/<dir>/<name>)
 * land in files/<bucket>/... and in uploads {bucket, key, size, accessKeyId, time}.
 */
final class CommentRoutes {

    static final int PAGE = 10;
    static final long TOKEN_LIFE_MS = 3600_000L;
    /** The one bucket the app uploads to (OssContants.FILE_CONTANTS.APP_IMG_BUCKET). */
    static final String BUCKET = "gamemall-avatars";

    private CommentRoutes() {
    }

    static void register(Backend b) {
        b.route("api/dynamic/singleComment", r -> detail(r, "dynamic", moment(r)));
        b.route("api/game/subjectDetailComment", r -> detail(r, "subject", special(r)));
        b.route("api/gameSubject/detailComment", r -> detail(r, "gameSubject", gameList(r)));
        b.route("api/dynamic/addComment", r -> RecommendRoutes.addComment(r, "dynamic", moment(r)));
        b.route("api/gameSubject/addComment", r -> RecommendRoutes.addComment(r, "gameSubject", gameList(r)));
        b.route("api/dynamic/delComment", r -> delete(r, "dynamic", moment(r)));
        b.route("api/game/subjectDelComment", r -> delete(r, "subject", special(r)));
        b.route("api/gameSubject/delComment", r -> delete(r, "gameSubject", gameList(r)));
        b.route("api/system/ossToken", CommentRoutes::ossToken);
        b.routePrefix(BUCKET + "/", CommentRoutes::upload);
    }

    /** Comment with one page of its replies (sort asc = oldest first, desc = newest first). */
    static Object detail(Req r, String kind, String targetId) {
        JsonObject c = RecommendRoutes.threadComment(r.store, kind, targetId, r.require("commentId"));
        if (!isEmpty(str(c, "topId"))) {
            c = RecommendRoutes.threadComment(r.store, kind, targetId, str(c, "topId"));
        }
        JsonObject viewer = r.user();
        int floor = 0;
        for (JsonObject x : RecommendRoutes.thread(r.store, kind, targetId)) {
            floor += isEmpty(str(x, "topId")) && RecommendRoutes.createdAt(x) <= RecommendRoutes.createdAt(c) ? 1 : 0;
        }
        JsonObject v = RecommendRoutes.commentView(r.store, c, viewer, floor);
        List<JsonObject> replies = new ArrayList<>(RecommendRoutes.replies(r.store, c));
        if ("desc".equalsIgnoreCase(r.param("sort"))) {
            java.util.Collections.reverse(replies);
        }
        JsonArray page = new JsonArray();
        for (JsonObject x : page(replies, r.intParam("page", 1), PAGE)) {
            page.add(RecommendRoutes.replyView(r.store, x, viewer, c));
        }
        v.add("replys", page);
        return v;
    }

    /** The caller's own comment leaves its thread, a top comment with its replies; answers the thread's new count (replyNum). */
    static Object delete(Req r, String kind, String targetId) {
        JsonObject me = r.requireUser();
        JsonObject c = RecommendRoutes.threadComment(r.store, kind, targetId, r.require("commentId"));
        if (!str(me, "userId").equals(str(c, "userId"))) {
            throw new ApiError(ERR_PARAM, "只能删除自己的评论");
        }
        String id = str(c, "commentId");
        r.store.table("comments").removeIf(x -> x == c || (kind.equals(str(x, "kind")) && targetId.equals(str(x, "targetId"))
                && id.equals(str(x, "topId"))));
        JsonObject out = new JsonObject();
        out.addProperty("replyNum", RecommendRoutes.threadSize(r.store, kind, targetId));
        return out;
    }

    /**
     * STS-like token for the upload stand-in (the app asks with its Client-Info header only, no
     * session token); the app reads AccessKeyId, AccessKeySecret, SecurityToken, Expiration. Issued
     * tokens are kept in ossTokens with their expiry time in ms.
     */
    static Object ossToken(Req r) {
        JsonObject t = new JsonObject();
        String n = r.store.nextId("ossTokens", "n", 1);
        String key = "STS." + n + "." + System.nanoTime();
        long expires = System.currentTimeMillis() + TOKEN_LIFE_MS;
        t.addProperty("AccessKeyId", key);
        t.addProperty("AccessKeySecret", Integer.toHexString(key.hashCode()));
        t.addProperty("SecurityToken", java.util.UUID.randomUUID().toString());
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        t.addProperty("Expiration", iso.format(new Date(expires)));
        JsonObject kept = t.deepCopy();
        kept.addProperty("n", n);
        kept.addProperty("expires", expires);
        r.store.table("ossTokens").add(kept);
        return t;
    }

    /**
     * PUT <bucket>/<dir>/<name> as the OSS SDK sends it (path style for an IP endpoint), signed
     * "OSS <AccessKeyId>:<sig>" with the token in x-oss-security-token: the bytes are stored as
     * files/<bucket>/<dir>/<name>, which a GET of the same path then serves.
     */
    static Object upload(Req r) {
        String auth = r.header("Authorization");
        String keyId = auth == null || !auth.startsWith("OSS ") ? null : auth.substring(4, Math.max(4, auth.lastIndexOf(':')));
        JsonObject token = r.store.find("ossTokens", "AccessKeyId", keyId);
        if (token == null || !str(token, "SecurityToken").equals(r.header("x-oss-security-token"))
                || token.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(Backend.ERR_TOKEN, "InvalidAccessKeyId");
        }
        if (r.body.length == 0 || r.path.endsWith("/")) {
            throw new ApiError(ERR_PARAM, "empty object");
        }
        Path file = r.store.file(r.path);
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, r.body);
        } catch (IOException e) {
            throw new ApiError(ERR_PARAM, String.valueOf(e));
        }
        JsonObject u = new JsonObject();
        u.addProperty("bucket", BUCKET);
        u.addProperty("key", r.path.substring(BUCKET.length() + 1));
        u.addProperty("size", r.body.length);
        u.addProperty("accessKeyId", keyId);
        u.addProperty("time", System.currentTimeMillis());
        r.store.table("uploads").add(u);
        return u;
    }

    private static String moment(Req r) {
        String id = r.require("dynamicId");
        JsonObject m = r.store.find("moments", "id", id);
        if (m == null || Store.num(m, "state", 1) == MomentRoutes.MOMENT_STATE_REMOVED) {
            throw new ApiError(RecommendRoutes.ERR_NOT_FOUND, "动态不存在");
        }
        return id;
    }

    private static String special(Req r) {
        String id = r.require("subjectId");
        if (r.store.find("specials", "subjectId", id) == null) {
            throw new ApiError(RecommendRoutes.ERR_NOT_FOUND, "专题不存在");
        }
        return id;
    }

    private static String gameList(Req r) {
        return str(RecommendRoutes.gameSubject(r), "gameSubjectId");
    }
}
