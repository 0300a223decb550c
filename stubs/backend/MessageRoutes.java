// Part of the stand-in for the app store's backend: system messages (api/user/message ...).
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
import java.util.List;

/**
 * Table "messages": one row per message, in the wire shape of SystemBean (messageId, sendId,
 * receiveId, showType, subType, status 1 unread / 5 read, createTime, message{...}); the sender's
 * nickname and avatar are filled in when read. showType: 1 replies, 2 notices, 3 likes, 4 follows;
 * the first digit of subType is the showType. Other routes add rows through notify (and the
 * helpers below) when another user replies, likes or follows.
 */
final class MessageRoutes {

    static final int PAGE_SIZE = 20;
    static final int UNREAD = 1;
    static final int READ = 5;
    private static final String[] COUNT_KEYS = {"replyCount", "notifyCount", "appraiseCount", "followCount"};

    private MessageRoutes() {
    }

    static void register(Backend b) {
        b.route("api/user/message", MessageRoutes::list);
        b.route("api/user/messageRead", r -> {
            mine(r).addProperty("status", READ);
            return null;
        });
        b.route("api/user/messageReadAll", MessageRoutes::readAll);
        b.route("api/user/getUnreadNum", MessageRoutes::unreadNum);
        b.route("api/V5/deleteMessage", r -> {
            r.store.table("messages").remove(mine(r));
            return null;
        });
    }

    /** One page (newest first) of the user's messages of a showType, with that type's unread count. */
    static Object list(Req r) {
        String me = str(r.requireUser(), "userId");
        int showType = r.intParam("showType", 0);
        if (showType < 1 || showType > 4) {
            throw new ApiError(ERR_PARAM, "参数错误 showType");
        }
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonObject> rows = of(r.store, me, showType);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            JsonObject m = rows.get(rows.size() - 1 - i).deepCopy();
            JsonObject body = m.getAsJsonObject("message");
            JsonObject sender = r.store.user(str(m, "sendId"));
            if (sender != null) {
                body.addProperty("userId", num(sender, "userId", 0));
                body.addProperty("userNickName", str(sender, "nickName"));
                body.addProperty("userAvatar", r.store.url(str(sender, "avatar")));
            }
            body.addProperty("timestamp", m.get("createTime").getAsLong());
            list.add(m);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("unreadNum", unread(rows));
        return out;
    }

    /** Marks all of the user's messages of showType read (all types when showType is empty). */
    static Object readAll(Req r) {
        String me = str(r.requireUser(), "userId");
        int showType = r.intParam("showType", 0);
        for (JsonObject m : of(r.store, me, showType)) {
            m.addProperty("status", READ);
        }
        return null;
    }

    /** Unread counts per type under BadgeCounts' keys, plus totalCount. */
    static Object unreadNum(Req r) {
        String me = str(r.requireUser(), "userId");
        JsonObject out = new JsonObject();
        int total = 0;
        for (int t = 1; t <= 4; t++) {
            int n = unread(of(r.store, me, t));
            out.addProperty(COUNT_KEYS[t - 1], n);
            total += n;
        }
        out.addProperty("totalCount", total);
        return out;
    }

    /** The user's own message named by messageId. */
    private static JsonObject mine(Req r) {
        String me = str(r.requireUser(), "userId");
        JsonObject m = r.store.find("messages", "messageId", r.require("messageId"));
        if (m == null || !me.equals(str(m, "receiveId"))) {
            throw new ApiError(RecommendRoutes.ERR_NOT_FOUND, "消息不存在");
        }
        return m;
    }

    /** The user's messages of showType (0: all), oldest first. */
    private static List<JsonObject> of(Store s, String userId, int showType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.table("messages")) {
            if (userId.equals(str(m, "receiveId")) && (showType == 0 || num(m, "showType", 0) == showType)) {
                out.add(m);
            }
        }
        return out;
    }

    private static int unread(List<JsonObject> rows) {
        int n = 0;
        for (JsonObject m : rows) {
            n += num(m, "status", READ) == UNREAD ? 1 : 0;
        }
        return n;
    }

    // ---- messages added by other routes ----------------------------------------------------------

    /**
     * Adds an unread message for toUserId from the user from (nothing when either is unknown or
     * they are the same user). fields: key/value pairs of the message body (momentId, gameId,
     * commentId, appraiseId, comment, title, summary ...).
     */
    static JsonObject notify(Store s, String toUserId, JsonObject from, String subType, String operate, String... fields) {
        String fromId = str(from, "userId");
        if (toUserId == null || fromId == null || toUserId.equals(fromId) || s.user(toUserId) == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("operate", operate);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.addProperty(fields[i], fields[i + 1]);
        }
        JsonObject m = new JsonObject();
        m.addProperty("messageId", s.nextId("messages", "messageId", 1));
        m.addProperty("sendId", fromId);
        m.addProperty("receiveId", toUserId);
        m.addProperty("showType", subType.charAt(0) - '0');
        m.addProperty("subType", subType);
        m.addProperty("status", UNREAD);
        m.addProperty("createTime", System.currentTimeMillis());
        m.add("message", body);
        s.table("messages").add(m);
        return m;
    }

    /**
     * A comment c was added by from on a moment ("dynamic"), special ("subject") or game list
     * ("gameSubject"): the owner of what it answers hears of it (to: the comment replied to, or
     * null for a new thread; top: the thread's first comment).
     */
    static void comment(Store s, String kind, String targetId, JsonObject from, JsonObject c, JsonObject top, JsonObject to) {
        String text = text(c.get("comment"));
        if ("dynamic".equals(kind)) {
            JsonObject moment = s.find("moments", "id", targetId);
            if (to == null) {
                notify(s, str(moment, "userId"), from, "1001", "回复了你的动态", "momentId", targetId, "comment", text,
                        "title", str(moment, "title"));
            } else {
                notify(s, str(to, "userId"), from, "1002", "回复了你的评论", "momentId", targetId,
                        "gameId", str(moment, "gameId"), "commentId", str(top, "commentId"), "comment", text);
            }
        } else if ("gameSubject".equals(kind)) {
            JsonObject list = s.find("gameSubjects", "gameSubjectId", targetId);
            if (to == null) {
                notify(s, str(list, "userId"), from, "1006", "评价了你的游戏单", "momentId", targetId, "comment", text,
                        "title", str(list, "gameSubjectName"));
            } else {
                notify(s, str(to, "userId"), from, "1007", "回复了你的评论", "momentId", targetId,
                        "commentId", str(top, "commentId"), "comment", text);
            }
        } else if (to != null) {
            notify(s, str(to, "userId"), from, "1008", "回复了你的评论", "momentId", targetId,
                    "commentId", str(top, "commentId"), "comment", text);
        }
    }

    /** A reply by from to the appraisal a, or to its reply toId: its writer hears of it. */
    static void appraiseReply(Store s, JsonObject a, String toId, JsonObject from, String content) {
        boolean toAppraise = toId.equals(str(a, "commentId"));
        JsonObject to = toAppraise ? a : s.find("appraiseReplies", "commentId", toId);
        notify(s, str(to, "userId"), from, toAppraise ? "1003" : "1005", toAppraise ? "回复了你的评价" : "回复了你的回复",
                "gameId", str(a, "gameId"), "appraiseId", str(a, "commentId"), "comment", content);
    }

    /**
     * An up vote (type 1) by from on item (a row of the table api/V5/agree's "from" names): its
     * writer hears of it.
     */
    static void liked(Store s, String voteFrom, JsonObject item, JsonObject from, int type) {
        if (type != 1 || item == null) {
            return;
        }
        String owner = str(item, "userId");
        if ("1".equals(voteFrom)) {
            boolean reply = str(item, "topId") != null && !str(item, "topId").isEmpty();
            notify(s, owner, from, reply ? "3005" : "3003", reply ? "赞了你的回复" : "赞了你的评价", "gameId", str(item, "gameId"),
                    "commentId", reply ? str(item, "topId") : str(item, "commentId"), "summary", text(item.get("content")));
        } else if ("3".equals(voteFrom)) {
            notify(s, owner, from, "3001", "赞了你的动态", "momentId", str(item, "id"), "title", str(item, "title"),
                    "summary", text(item.get("content")));
        } else if ("4".equals(voteFrom)) {
            notify(s, owner, from, "3006", "赞了你的游戏单", "momentId", str(item, "gameSubjectId"),
                    "title", str(item, "gameSubjectName"));
        } else {
            String kind = str(item, "kind");
            String target = str(item, "targetId");
            String top = str(item, "topId") == null || str(item, "topId").isEmpty() ? str(item, "commentId") : str(item, "topId");
            String text = text(item.get("comment"));
            if ("dynamic".equals(kind)) {
                notify(s, owner, from, "3004", "赞了你的评论", "momentId", target,
                        "gameId", str(s.find("moments", "id", target), "gameId"), "commentId", top, "summary", text);
            } else {
                notify(s, owner, from, "gameSubject".equals(kind) ? "3007" : "3008", "赞了你的评论", "momentId", target,
                        "commentId", top, "summary", text);
            }
        }
    }

    /** from started following to. */
    static void followed(Store s, JsonObject to, JsonObject from) {
        notify(s, str(to, "userId"), from, "4001", "关注了你");
    }

    /** The plain text of a rich comment (array of {content, url}) or of a string. */
    private static String text(JsonElement rich) {
        if (rich == null || rich.isJsonNull()) {
            return "";
        }
        if (!rich.isJsonArray()) {
            return rich.getAsString();
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : rich.getAsJsonArray()) {
            String t = e.isJsonObject() ? str(e.getAsJsonObject(), "content") : null;
            sb.append(t == null ? "" : t);
        }
        return sb.toString();
    }
}
