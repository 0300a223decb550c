/*
 * Static helpers that store conversations through the LiteOrm instance held by IMDatabase. Public
 * methods take a conversation id string and turn it into a Conversation with Conversation.parse
 * before querying by id. Saving refreshes a timestamp that lists are sorted by, newest first.
 * Deleting can also remove the conversation's messages through MessageStore.
 */
package com.vellevel.appstore.im.sdk.util;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.vellevel.appstore.im.sdk.IMDatabase;
import com.vellevel.appstore.im.sdk.bean.Conversation;
import com.vellevel.appstore.im.sdk.constant.MessageType;

import java.util.ArrayList;
import java.util.List;

public class ConversationStore
{
    public static boolean exists(Context context, String id)
    {
        // The id is parsed first and the check uses the parsed object's getId, not the raw string.
        return exists(context, Conversation.parse(context, id));
    }

    private static boolean exists(Context context, Conversation conversation)
    {
        LiteOrm db = IMDatabase.getInstance(context).getDb();
        QueryBuilder<Conversation> qb = QueryBuilder.create(Conversation.class);
        qb.columns(new String[] { "id" });
        qb.whereEquals("id", conversation.getId());
        // Matches on the id column only, so any count above zero means the conversation exists.
        if (db.queryCount(qb) > 0L)
        {
            return true;
        }
        return false;
    }

    public static Conversation saveOrUpdateConversation(Context context, String id)
    {
        return saveOrUpdateConversation(context, Conversation.parse(context, id));
    }

    private static Conversation saveOrUpdateConversation(Context context, Conversation conversation)
    {
        LiteOrm db = IMDatabase.getInstance(context).getDb();
        // Looked up by id so an existing row is updated in place instead of inserted a second
        // time.
        Conversation existed = getConversation(context, conversation.getId());
        if (existed != null)
        {
            // The stored row is returned and the freshly parsed object is dropped. Only the
            // timestamp changes, so other fields of an existing conversation are not overwritten.
            existed.setTimestamp(String.valueOf(System.currentTimeMillis()));
            db.update(existed);
            return existed;
        }
        // A new conversation gets the current time in milliseconds as a string, e.g.
        // "1700000000000", which the timestamp ordering in getConversations relies on.
        conversation.setTimestamp(String.valueOf(System.currentTimeMillis()));
        db.insert(conversation);

        return conversation;
    }

    public static Conversation getConversation(Context context, String id)
    {
        LiteOrm db = IMDatabase.getInstance(context).getDb();
        Conversation c = db.queryById(id, Conversation.class);
        // parse(context) runs on each loaded row before it is returned; a missing id returns null.
        if (c != null) {
            c.parse(context);
        }
        return c;
    }

    public static List<Conversation> getConversations(Context context, MessageType chatType)
    {
        List<Conversation> list = new ArrayList();
        LiteOrm db = IMDatabase.getInstance(context).getDb();
        QueryBuilder<Conversation> qb = QueryBuilder.create(Conversation.class);
        qb.appendOrderDescBy("timestamp");
        // A null chatType skips the filter and returns conversations of every type, still newest
        // first.
        if (chatType != null) {
            qb.whereEquals("type", chatType.getValue());
        }
        list.addAll(db.query(qb));
        for (Conversation conversation : list) {
            conversation.parse(context);
        }
        return list;
    }

    public static int deleteConversation(Context context, String id)
    {
        return deleteConversation(context, id, false);
    }

    public static int deleteConversation(Context context, String id, boolean isDeleteMsg)
    {
        return deleteConversation(context, Conversation.parse(context, id), isDeleteMsg);
    }

    private static int deleteConversation(Context context, Conversation conversation, boolean isDeleteMsg)
    {
        LiteOrm db = IMDatabase.getInstance(context).getDb();
        WhereBuilder wb = WhereBuilder.create(Conversation.class);
        wb.equals("id", conversation.getId());
        // The return value is the number of conversation rows removed, 0 when none matched.
        int result = db.delete(wb);
        // Messages go after the conversation row and only when asked for; the two-argument
        // overload passes false and keeps them.
        if (isDeleteMsg) {
            MessageStore.deleteChatMessages(context, conversation.getId());
        }
        return result;
    }
}
