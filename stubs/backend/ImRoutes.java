// Part of the stand-in for the app store's backend: the IM HTTP calls (api/system/accessToken,
// api/system/registerDevice), the IM server stand-in (ImServer) started beside the backend, and the
// messages the backend's writes make for other users, which ImServer relays.
package backend;

import static backend.Backend.ERR_ACCOUNT;
import static backend.Backend.ERR_TOKEN;
import static backend.Store.num;
import static backend.Store.str;

import backend.Backend.ApiError;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ImRoutes {

    private static volatile ImServer server;

    private ImRoutes() {
    }

    static void register(Backend b) throws IOException {
        server = ImServer.start(b.store());
        b.route("api/system/accessToken", ImRoutes::accessToken);
        b.route("api/system/registerDevice", ImRoutes::registerDevice);
    }

    /** The IM server started with the last backend (for tests and for pointing the app at it). */
    public static ImServer server() {
        return server;
    }

    /** IMToken {accessToken}: the IM accessToken of the user's newest session; none without a session. */
    static Object accessToken(Req r) {
        String userId = r.param("userId", r.header("userId"));
        if (userId == null || r.store.user(userId) == null) {
            throw new ApiError(ERR_ACCOUNT, "用户不存在");
        }
        String token = latestAccessToken(r.store, userId);
        if (token == null) {
            throw new ApiError(ERR_TOKEN, "登录已失效，请重新登录");
        }
        JsonObject out = new JsonObject();
        out.addProperty("accessToken", token);
        return out;
    }

    /** Binds the device's push token to the user (one row per device_token in imDevices). */
    static Object registerDevice(Req r) {
        String userId = r.require("userId");
        if (r.store.user(userId) == null) {
            throw new ApiError(ERR_ACCOUNT, "用户不存在");
        }
        String deviceToken = r.require("device_token");
        JsonObject row = r.store.find("imDevices", "device_token", deviceToken);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("device_token", deviceToken);
            r.store.table("imDevices").add(row);
        }
        row.addProperty("userId", userId);
        for (String k : new String[]{"token_type", "system_version", "app_version", "unit_type", "lang_code"}) {
            row.addProperty(k, r.param(k, ""));
        }
        row.addProperty("updatedAt", System.currentTimeMillis());
        return new JsonObject();
    }

    // ---- sessions --------------------------------------------------------------------------------

    /** The user's open sessions, oldest first (Store keeps them in a private map). */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> sessionsOf(Store store, String userId) {
        List<JsonObject> out = new ArrayList<>();
        try {
            Field f = Store.class.getDeclaredField("sessions");
            f.setAccessible(true);
            synchronized (store) {
                for (JsonObject s : ((Map<String, JsonObject>) f.get(store)).values()) {
                    if (userId != null && userId.equals(str(s, "userId"))) {
                        out.add(s);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        out.sort(Comparator.comparingLong(s -> s.get("createdAt").getAsLong()));
        return out;
    }

    static List<String> accessTokens(Store store, String userId) {
        List<String> out = new ArrayList<>();
        for (JsonObject s : sessionsOf(store, userId)) {
            out.add(str(s, "accessToken"));
        }
        return out;
    }

    static String latestAccessToken(Store store, String userId) {
        List<String> all = accessTokens(store, userId);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Lower-case hex MD5 (the app's Hash auth: md5(userId + accessToken + timestamp)). */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- messages made by the backend's writes (callers hold the store) -----------------------------

    /** A like (vote type 1) on someone else's item: FabulousBeanCMD for the item's author, son type 300<from>. */
    static void likeMessage(Store s, JsonObject vote) {
        String from = str(vote, "from");
        String id = str(vote, "linkId");
        if (num(vote, "type", 0) != 1 || from == null) {
            return;
        }
        JsonObject item;
        String idKey;
        if ("1".equals(from)) {
            item = s.find("appraises", "commentId", id) != null ? s.find("appraises", "commentId", id) : s.find("appraiseReplies", "commentId", id);
            idKey = "appraiseId";
        } else if ("3".equals(from)) {
            item = s.find("moments", "id", id);
            idKey = "momentId";
        } else if ("4".equals(from)) {
            item = s.find("gameSubjects", "gameSubjectId", id);
            idKey = "commentId";
        } else {
            item = s.find("comments", "commentId", id);
            idKey = "commentId";
        }
        JsonObject c = sender(s, str(vote, "userId"), "avatar");
        if (c == null || item == null) {
            return;
        }
        c.addProperty(idKey, id);
        c.addProperty("gameId", str(item, "gameId"));
        c.addProperty("title", str(item, "title"));
        c.addProperty("summary", text(item.has("content") ? item.get("content") : item.get("comment")));
        c.addProperty("operate", "赞了你");
        add(s, str(item, "userId"), str(vote, "userId"), from.matches("[1-8]") ? "300" + from : "3001", c);
    }

    /** A comment: ReplyBeanCMD for the author of the moment (1001) or of the comment answered (1002). */
    static void replyMessage(Store s, JsonObject comment) {
        String toCommentId = str(comment, "toCommentId");
        JsonObject target;
        String son;
        if (toCommentId != null && !toCommentId.isEmpty()) {
            target = s.find("comments", "commentId", toCommentId);
            son = "1002";
        } else if ("dynamic".equals(str(comment, "kind"))) {
            target = s.find("moments", "id", str(comment, "targetId"));
            son = "1001";
        } else {
            return;
        }
        JsonObject c = sender(s, str(comment, "userId"), "avatar");
        if (c == null || target == null) {
            return;
        }
        c.addProperty("id", parseLong(str(comment, "commentId")));
        c.addProperty("commentId", str(comment, "commentId"));
        c.addProperty("parentId", toCommentId);
        if ("dynamic".equals(str(comment, "kind"))) {
            c.addProperty("momentId", str(comment, "targetId"));
        }
        c.addProperty("comment", text(comment.get("comment")));
        c.addProperty("operate", "回复了你");
        add(s, str(target, "userId"), str(comment, "userId"), son, c);
    }

    /** A follow edge: FollowBeanCMD for the user followed (4001). */
    static void followMessage(Store s, JsonObject follow) {
        JsonObject c = sender(s, str(follow, "fromUserId"), "userAvatar");
        if (c != null) {
            c.addProperty("operate", "关注了你");
            add(s, str(follow, "toUserId"), str(follow, "fromUserId"), "4001", c);
        }
    }

    /** {userId, userNickName, <avatarKey>, timestamp} of the user who acted; null for an unknown user. */
    private static JsonObject sender(Store s, String userId, String avatarKey) {
        JsonObject u = s.user(userId);
        if (u == null) {
            return null;
        }
        JsonObject c = new JsonObject();
        c.addProperty("userId", parseLong(userId));
        c.addProperty("userNickName", str(u, "nickName"));
        c.addProperty(avatarKey, s.url(str(u, "avatar")));
        c.addProperty("timestamp", System.currentTimeMillis());
        return c;
    }

    /** A message for toUserId in imMessages, unless nobody or the actor himself would get it. */
    private static void add(Store s, String toUserId, String actorId, String sonType, JsonObject content) {
        if (toUserId == null || toUserId.equals(actorId) || s.user(toUserId) == null) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("uuid", UUID.randomUUID().toString());
        m.addProperty("toUserId", toUserId);
        m.addProperty("contentSonType", sonType);
        m.addProperty("content", Backend.GSON.toJson(content));
        m.addProperty("timestamp", System.currentTimeMillis());
        m.addProperty("delivered", false);
        s.table("imMessages").add(m);
    }

    /** The text of a rich-content array (its "txt" parts) or of a plain string. */
    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (!e.isJsonArray()) {
            return e.getAsString();
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement part : (JsonArray) e) {
            if (part.isJsonObject() && "txt".equals(str(part.getAsJsonObject(), "type"))) {
                sb.append(str(part.getAsJsonObject(), "content"));
            }
        }
        return sb.toString();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
